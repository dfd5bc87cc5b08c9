/*
 * Same teardown with sticky and key fixed at construction. On ON_DESTROY it hands key to
 * EventStreams.removeSticky when sticky is true, and to remove otherwise. Other lifecycle events
 * are ignored.
 */
package com.meldatra.libbase.eventbus

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class ObserveLifecycleObserver(
    private val sticky: Boolean,
    private val key: String
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                if (sticky) {
                    EventStreams.removeSticky(key)
                } else {
                    EventStreams.remove(key)
                }
            }
            else -> Unit
        }
    }
}
