/*
 * Builds a Bugly crash-report strategy from the encoded device ID, device model and app channel,
 * then starts crash reporting with it and logs completion.
 */
package com.brivelix.wuyouzd.comm

import android.content.Context
import android.os.Build
import app.AppInfo
import app.log.XLogger
import app.util.DeviceUtils
import com.tencent.bugly.crashreport.CrashReport

object BuglyManager {


    fun init(context: Context) {
        val strategy = CrashReport.UserStrategy(context)
                .setDeviceID(DeviceUtils.getEncodedDeviceId())
                .setDeviceModel(Build.MODEL)
                .setAppChannel(AppInfo.channel)

        // The strategy must be built before this call, since initialization takes it as its final
        // argument.
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy as CrashReport.UserStrategy)
        XLogger.debug("BuglyManager", "Bugly initialized finish")
    }

}
