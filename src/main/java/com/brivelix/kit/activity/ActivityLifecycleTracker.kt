/*
 * Keeps a weakly held list of activities, ordered by their latest create or resume event, and
 * reports the newest one that is neither finishing nor destroyed. install registers the callbacks
 * once. Every read and write of the list is synchronized on the list itself.
 */
package com.brivelix.kit.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/** Keeps the most recently resumed (or else created) activity that is still alive. */
object ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {

    /**
     * compareAndSet lets only the first install call register the callbacks.
     */
    private val started = java.util.concurrent.atomic.AtomicBoolean(false)
    private val activities = ArrayList<WeakReference<Activity>>()

    val topActivity: Activity?
        get() = synchronized(activities) {
            // Skips entries whose activity was collected or is finishing or destroyed, and returns
            // the next live one below them.
            activities.lastOrNull { ref -> ref.get()?.let { !it.isFinishing && !it.isDestroyed } == true }?.get()
        }

    fun install(application: Application) {
        if (started.compareAndSet(false, true)) {
            application.registerActivityLifecycleCallbacks(this)
        }
    }

    private fun moveToTop(activity: Activity) = synchronized(activities) {
        // Removing the activity first keeps at most one entry per activity, and collected
        // references are pruned along the way.
        activities.removeAll { it.get() == null || it.get() === activity }
        activities += WeakReference(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = moveToTop(activity)

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) = moveToTop(activity)

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        synchronized(activities) { activities.removeAll { it.get() == null || it.get() === activity } }
    }
}
