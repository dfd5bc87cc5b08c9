/*
 * Watches the activity's lifecycle and, on ON_DESTROY, unregisters the launcher returned by
 * getLauncher and removes itself, so the launcher is not left registered.
 */
package com.brivelix.wuyouzd.ui.fragment

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.meldatra.libbase.extensions.getLauncher
import o00O0oOO.o00O000_2

internal class ScanResultObserver(
    private val activity: ComponentActivity,
    private val launcher: o00O000_2
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Other events are ignored.
        if (event == Lifecycle.Event.ON_DESTROY) {
            getLauncher(launcher).unregister()
            activity.lifecycle.removeObserver(this)
        }
    }
}
