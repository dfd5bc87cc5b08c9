package com.brivelix.wuyouzd.mine

import android.view.View
import android.widget.TextView
import app.log.XLogger
import backend.OssRoutes
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.ui.activity.others.LogReportActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Uploading the app's logs to object storage. */
@RunWith(RobolectricTestRunner::class)
class LogReportTest : MineTestBase() {
    @Test
    fun theLogsAreZippedAndStoredUnderTheDevice() {
        XLogger.init(app, true) // as the app's start-up does once the agreement is accepted
        XLogger.info("LogReportTest", "a line to report")
        val screen = Robolectric.buildActivity(LogReportActivity::class.java).setup().get()
        screen.requireViewById<View>(R.id.submit).performClick()
        val info = screen.requireViewById<TextView>(R.id.device_info)
        waitFor("the result") { info.text.contains("日志上报结果") }

        assertTrue(info.text.toString(), info.text.contains("上报成功"))
        assertTrue(OssRoutes.OBJECTS.keys.any { it.startsWith("user/log/") && it.endsWith(".zip") })
    }
}
