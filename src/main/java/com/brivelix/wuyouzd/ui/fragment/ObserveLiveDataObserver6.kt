/*
 * Runs cleanup in EventStreams for one event name when the observed lifecycle owner is destroyed.
 * A flag set at construction chooses between the sticky and the plain removal call.
 */
package com.brivelix.wuyouzd.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.meldatra.libbase.eventbus.EventStreams

class ObserveLiveDataObserver6(
    private val sticky: Boolean,
    private val eventName: String?
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // All other lifecycle events are ignored, and eventName is passed on as given, null
        // included.
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (sticky) {
                EventStreams.removeSticky(eventName)
            } else {
                EventStreams.remove(eventName)
            }
        }
    }
}
