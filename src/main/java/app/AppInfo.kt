/*
 * Builds a multi-line diagnostic text of device, build, channel and server details, one
 * "label：value" pair per line. The channel is looked up lazily through the channel helper and
 * cached in its backing field. The central server address is resolved again on every read.
 */
package app

import android.os.Build
import channel.ChannelHelper
import com.brivelix.common.network.routing.ServerAddress
import com.brivelix.wuyouzd.comm.TenantConfigManager
import config.AppConfig

object AppInfo {

    /**
     * The tenant gateway and the central server are read on each call, so the text shows their
     * current values. The last line has no trailing newline.
     */
    fun getAppInfo(): String {
        val info = StringBuilder()
        info.append("brand：").append(Build.MANUFACTURER).append("\n")
            .append("model：").append(Build.MODEL).append("\n")
            .append("targetSDK").append("：").append(34).append("\n")
            .append("channel").append("：").append(channel).append("\n")
            .append("pkgDate").append("：").append("202603191728").append("\n")
            .append("versionName").append("：").append("1.1.3").append("\n")
            .append("versionCode")
            .append("：").append(113).append("\n")
            .append("packageName".orEmpty()).append("：").append("com.example.app")
            .append("\n")
            .append("log").append("：").append(false).append("\n")
            .append("tenant server").append("：")
            .append(TenantConfigManager.getCurrentGatewayUrl()).append("\n")
            .append("center pub server").append("：")
            .append(serverUrl)
        return info.toString()
    }

    /** The central server; the system property "backend.url" points it elsewhere (the stand-in). */
    val serverUrl: String
        get() = ServerAddress.resolve("https://api.example")

    var channel: String = ""
        get() {
            if (field.isNotEmpty()) {
                return field
            }
            // An empty lookup result leaves the field empty, so the helper is asked again on the
            // next read, and "official" is returned in the meantime.
            if (field.isEmpty()) {
                field = ChannelHelper.getChannel(AppConfig.context) ?: ""
            }
            return field.ifEmpty { "official" }
        }
}
