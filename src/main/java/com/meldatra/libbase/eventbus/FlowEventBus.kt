package com.meldatra.libbase.eventbus

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lifecycle-bound subscriptions to the EventStreams of an event class: events reach onReceived on
 * the dispatcher while the owner is at least minActiveState; others are dropped. The stream is
 * removed when the owner is destroyed.
 */
object FlowEventBus {
    inline fun <reified T : Any> observe(
        owner: LifecycleOwner,
        isSticky: Boolean = false,
        minActiveState: Lifecycle.State = Lifecycle.State.CREATED,
        dispatcher: CoroutineDispatcher = Dispatchers.Main,
        noinline onReceived: (T) -> Unit,
    ) = observe(T::class.java, owner, isSticky, minActiveState, dispatcher, onReceived)

    fun <T : Any> observe(
        type: Class<T>,
        owner: LifecycleOwner,
        isSticky: Boolean,
        minActiveState: Lifecycle.State,
        dispatcher: CoroutineDispatcher,
        onReceived: (T) -> Unit,
    ) {
        val key = type.simpleName
        val flow = if (isSticky) EventStreams.getStickyEventFlow(key) else EventStreams.getEventFlow(key)
        owner.lifecycleScope.launch {
            flow.collect { event ->
                if (type.isInstance(event) && owner.lifecycle.currentState.isAtLeast(minActiveState)) {
                    withContext(dispatcher) { onReceived(type.cast(event)!!) }
                }
            }
        }
        owner.lifecycle.addObserver(ObserveLifecycleObserver(isSticky, key))
    }
}
