/*
 * Listens to a keyed event stream, sticky or plain, and refreshes MineFragment's data for each
 * UserStatusEvent received while the lifecycle is at least minState.
 */
package com.brivelix.wuyouzd.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.meldatra.libbase.eventbus.EventStreams
import analytics.event.UserStatusEvent
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

class StickyEventCollector(
    private val sticky: Boolean,
    private val key: String?,
    private val lifecycleOwner: LifecycleOwner,
    private val minState: Lifecycle.State,
    private val dispatcher: CoroutineContext,
    private val fragment: MineFragment
) {
    suspend fun collect() {
        // A null key throws NullPointerException here, before anything is collected.
        val flow = if (sticky) EventStreams.getStickyEventFlow(key!!) else EventStreams.getEventFlow(key!!)
        // Events of any other type, or those arriving below minState, are dropped rather than
        // queued.
        flow.collect { value ->
            if (lifecycleOwner.lifecycle.currentState.isAtLeast(minState) && value is UserStatusEvent) {
                // The collector waits for these refreshes before it takes the next event.
                withContext(dispatcher) {
                    // The user info is refreshed on every status change, the rest only when logged in.
                    fragment.refreshUserInfo()
                    if (value.isLogin) {
                        fragment.refreshStoreInfo()
                        fragment.refreshOrderCounts()
                        fragment.refreshCoupons()
                    }
                }
            }
        }
    }
}
