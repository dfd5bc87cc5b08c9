/*
 * Subscribes a JS callback to a named event stream. invoke picks the sticky or plain flow for key
 * and collects it with a ProfileH5Collector, which is given the lifecycle owner, minimum state,
 * dispatcher, scope, bridge and callback.
 */
package com.brivelix.wuyouzd.hybrid.js

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.meldatra.libbase.eventbus.EventStreams
import com.meldatra.libbase.hybrid.jsbride.JsCallback
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

internal class EventFlowCollector(
    private val sticky: Boolean,
    private val key: String?,
    private val lifecycleOwner: LifecycleOwner,
    private val minState: Lifecycle.State,
    private val dispatcher: CoroutineDispatcher,
    private val bridge: BriveLixJsBridge,
    private val handler: JsCallback
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // key must be non-null. Either branch throws NullPointerException otherwise, before any
        // collection starts.
        val flow = if (sticky) {
            EventStreams.getStickyEventFlow(key!!)
        } else {
            EventStreams.getEventFlow(key!!)
        }
        // collect suspends the caller for as long as collection runs.
        flow.collect(
            ProfileH5Collector(
                owner = lifecycleOwner,
                state = minState,
                context = dispatcher,
                sticky = sticky,
                eventName = key,
                scope = scope,
                bridge = bridge,
                handler = handler
            )
        )
    }
}
