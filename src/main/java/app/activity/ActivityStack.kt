/*
 * Keeps a push-ordered list of activities through weak references, so tracking never keeps an
 * activity from being collected. New entries go on the end, which is treated as the top. Entries
 * whose activity has been collected are dropped lazily, when sizes or tops are read and during the
 * finish and remove loops.
 */
package app.activity

import android.app.Activity
import java.lang.ref.WeakReference
import java.util.Stack

object ActivityStack {

    val activities = Stack<WeakReference<Activity>>()

    fun push(activity: Activity) {
        activities.add(WeakReference(activity))
    }

    /**
     * Drops cleared references, so the size and top lookups see only live activities.
     */
    private fun removeDeadRefs() {
        val iterator = activities.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().get() == null) {
                iterator.remove()
            }
        }
    }

    fun getTopActivity() : Activity? {
        removeDeadRefs()
        return if (activities.isNotEmpty()) activities.lastElement().get() else null
    }

    // Returns the top activity unless it is finishing; then falls back to the one below it.
    fun getTopActiveActivity() : Activity? {
        removeDeadRefs()
        return if (activities.isNotEmpty()) {
            val top = activities.lastElement().get()
            if (top != null && !top.isFinishing) {
                return top
            }
            // With one entry the index is -1 and null is returned. Otherwise the entry just below
            // the top is returned without checking whether it is finishing.
            if (activities.size -2 >= 0 && activities.elementAt(activities.size - 2) != null)
                return activities.elementAt(activities.size - 2).get()
            null
        } else null
    }

    /**
     * Compares by identity, so every other live activity is removed and then finished. A null
     * argument leaves the list unchanged.
     */
    fun finishOthers(current: Activity?) {
        if (current == null) return
        val iterator = activities.iterator()
        while (iterator.hasNext()) {
            val activityRef = iterator.next()
            val activity = activityRef.get()
            if (activity == null) {
                iterator.remove()
                continue
            }
            if (activity !== current) {
                iterator.remove()
                activity.finish()
            }
        }
    }

    fun finishAllOf(activityClass: Class<*>) {
        val iterator = activities.iterator()
        while (iterator.hasNext()) {
            val activityRef = iterator.next()
            val activity = activityRef.get()
            if (activity == null) {
                iterator.remove()
                continue
            }
            // Requires an exact runtime class match, so subclasses of activityClass are left
            // running.
            if (activity::class.java == activityClass) {
                iterator.remove()
                activity.finish()
            }
        }
    }

    fun size(): Int {
        removeDeadRefs()
        return activities.size
    }

    /**
     * Keeps scanning after a match, so every copy of a duplicated push is removed.
     */
    fun remove(activity: Activity?) {
        if (activity == null) return
        val iterator = activities.iterator()
        while (iterator.hasNext()) {
            val activityRef = iterator.next()
            val stacked = activityRef.get()
            if (stacked == null) {
                iterator.remove()
                continue
            }
            if (stacked === activity) {
                iterator.remove()
            }
        }
    }
}
