/*
 * Starts Bugly crash reporting with a fixed appId and then logs INFO through Quill. If the trimmed
 * appId is empty, it logs WARN and returns without calling CrashReport.
 */
package com.brivelix.yuehome.init

import android.app.Application
import com.brivelix.quill.Quill
import com.brivelix.quill.QuillLevel
import com.brivelix.quill.QuillWriter
import com.tencent.bugly.crashreport.CrashReport

/**
 * Bugly 初始化器.
 */
object BuglyInitializer {

    private const val TAG: String = "BuglyInitializer"

    /**
     * 初始化 Bugly.
     *
     * @param application Android Application
     */
    fun initialize(application: Application) {
        val appId: String = "YOUR_BUGLY_APP_ID".trim()
        if (appId.isEmpty()) {
            val level: QuillLevel = QuillLevel.WARN
            val writers: List<QuillWriter> = Quill.selectWriters(level, TAG)
            // Writers are looked up first, so nothing is published when no writer accepts this
            // level and tag.
            if (writers.isEmpty()) {
                return
            }
            Quill.publish(writers, level, TAG, null, "Bugly appId is empty.")
            return
        }
        CrashReport.initCrashReport(application, appId, false)
        val level: QuillLevel = QuillLevel.INFO
        val writers: List<QuillWriter> = Quill.selectWriters(level, TAG)
        if (writers.isEmpty()) {
            return
        }
        Quill.publish(writers, level, TAG, null, "Bugly initialized.")
    }
}
