package channel

import config.AppConfig

/** Whether the app was packed for the given distribution channel. */
object ChannelChecker {
    fun isChannel(name: String): Boolean = ChannelHelper.getChannel(AppConfig.application) == name
}
