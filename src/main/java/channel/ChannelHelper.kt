package channel

import android.content.Context
import android.content.pm.PackageManager

/** The distribution channel the app was packed for, from the manifest's "CHANNEL" meta-data. */
object ChannelHelper {
    fun getChannel(context: Context): String? = try {
        context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("CHANNEL")
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
