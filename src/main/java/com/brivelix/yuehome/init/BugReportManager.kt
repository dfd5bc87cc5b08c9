/*
 * Installs, at most once, a default uncaught-exception handler that logs the crash through Quill
 * and then passes it on to the handler installed before it. prepareWhenPrivacyAccepted installs
 * the handler at once if consent is already given. Otherwise it waits for the first screen resume
 * at which the consent check returns true.
 */
package com.brivelix.yuehome.init

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.brivelix.quill.Quill
import java.util.concurrent.atomic.AtomicBoolean

/** Reports crashes to the log once the user accepted the privacy policy, and never before. */
internal object BugReportManager {

    private const val TAG = "BugReport"
    private val installed = AtomicBoolean(false)

    fun onPrivacyAccepted() {
        // compareAndSet makes repeated or concurrent calls install only one handler.
        if (!installed.compareAndSet(false, true)) return
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            Quill.error(TAG, error) { "Uncaught exception on ${thread.name}." }
            // Chaining keeps the earlier handler's behaviour after the crash is logged.
            previous?.uncaughtException(thread, error)
        }
    }

    /** Starts reporting as soon as [isAccepted] turns true, checked whenever a screen resumes. */
    fun prepareWhenPrivacyAccepted(context: Context, isAccepted: () -> Boolean) {
        if (isAccepted()) {
            onPrivacyAccepted()
            return
        }
        // Without an Application context nothing waits, and reporting starts only when
        // onPrivacyAccepted is called directly.
        val application = context.applicationContext as? Application ?: return
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                if (!isAccepted()) return
                // Unregistered before installing, so the check stops after the first accepted
                // resume.
                application.unregisterActivityLifecycleCallbacks(this)
                onPrivacyAccepted()
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
