/*
 * Walks the first launch through the privacy dialog, so the app's start-up starts the logger. It
 * then waits for log files, asks the log-report screen to upload them, and checks both the success
 * text and the object stored in the OSS routes. Each wait polls until its condition holds, since
 * the logging and the upload finish asynchronously.
 */
package com.brivelix.wuyouzd.mine

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.util.FileUtils
import backend.OssRoutes
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.ui.activity.others.LogReportActivity
import com.brivelix.wuyouzd.ui.activity.splash.SplashActivity
import com.meldatra.libbase.extensions.InstanceHolder
import java.io.File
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
        // The start-up starts the logger once the agreement is accepted on the first launch.
        InstanceHolder.getInstance().putBoolean("sp_privacy", false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        (splash.supportFragmentManager.findFragmentByTag("privacy_dialog") as DialogFragment).requireView().requireViewById<View>(R.id.agree).performClick()
        // list() returns null when the folder does not exist yet, and that counts as not ready.
        waitFor("the log file") { File(FileUtils.getFilePath(app, "log"), "xlog").list()?.isNotEmpty() == true }
        val report = Robolectric.buildActivity(LogReportActivity::class.java).setup().get()
        report.requireViewById<View>(R.id.submit).performClick()
        val info = report.requireViewById<TextView>(R.id.device_info)
        // Waits for the result heading, then checks that the result says success; the failure
        // message includes the whole text.
        waitFor("the result") { info.text.contains("日志上报结果") }

        assertTrue(info.text.toString(), info.text.contains("上报成功"))
        // The object key must sit under user/log/ and end in .zip.
        assertTrue(OssRoutes.OBJECTS.keys.any { it.startsWith("user/log/") && it.endsWith(".zip") })
    }
}
