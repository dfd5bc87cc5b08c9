/*
 * Does the same lifecycle-gated collection as whenStartedCollector2, but with an inline collector
 * lambda instead of createFlowEmitterL1.
 */
package com.brivelix.wuyouzd.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.whenStateAtLeast
import kotlinx.coroutines.flow.MutableStateFlow

suspend fun whenStartedFlowCollector(
    owner: LifecycleOwner,
    minState: Lifecycle.State,
    thisObserver: MutableStateFlow<Any?>,
    onCollect: (Any?) -> Unit
) {
    owner.lifecycle.whenStateAtLeast(minState) {
        // A StateFlow first delivers its current value and may skip quick intermediate updates.
        thisObserver.collect { onCollect(it) }
    }
}
