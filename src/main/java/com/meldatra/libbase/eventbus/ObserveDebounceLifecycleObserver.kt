/*
 * On ON_DESTROY of the observed owner, passes key to EventStreams.removeSticky or remove, chosen
 * by sticky. key must be set before then, since it is lateinit.
 */
package com.meldatra.libbase.eventbus

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class ObserveDebounceLifecycleObserver : LifecycleEventObserver {
    lateinit var key: String
    var sticky: Boolean = false
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (sticky) {
                EventStreams.removeSticky(key)
            } else {
                EventStreams.remove(key)
            }
        }
    }
}
