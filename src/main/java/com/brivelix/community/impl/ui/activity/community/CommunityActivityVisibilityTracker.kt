/*
 * Counts started activities by identity and calls onForeground when the first one starts and
 * onBackground when the last one stops, unless that stop is part of a configuration change.
 */
package com.brivelix.community.impl.ui.activity.community

import java.util.Collections
import java.util.IdentityHashMap

internal class CommunityActivityVisibilityTracker(
    private val onForeground: () -> Unit,
    private val onBackground: () -> Unit,
) {
    private var foreground = false
    /**
     * The identity-based set counts each activity instance separately, even if an activity class
     * overrides equals.
     */
    private val startedActivities: MutableSet<Any> =
        Collections.newSetFromMap(IdentityHashMap())

    fun onActivityStarted(activity: Any) {
        startedActivities.add(activity)
        if (!foreground) {
            foreground = true
            onForeground()
        }
    }

    fun onActivityStopped(activity: Any, changingConfigurations: Boolean) {
        startedActivities.remove(activity)
        // A stop during a configuration change leaves foreground true, so the recreated activity's
        // start does not fire onForeground again.
        if (startedActivities.isEmpty() && foreground && !changingConfigurations) {
            foreground = false
            onBackground()
        }
    }

    fun onActivityDestroyed(activity: Any) {
        startedActivities.remove(activity)
    }

    fun clear() {
        startedActivities.clear()
        foreground = false
    }
}
