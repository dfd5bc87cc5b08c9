/*
 * Does the same as WhenStartedCollector: it delivers state flow values to the callback only while
 * the lifecycle is at least minState.
 */
package com.brivelix.wuyouzd.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.whenStateAtLeast
import kotlinx.coroutines.flow.MutableStateFlow

class WhenStartedCollectorAlt(
    private val owner: LifecycleOwner,
    private val minState: Lifecycle.State,
    private val observer: MutableStateFlow<Any?>,
    private val onCollect: (Any?) -> Unit
) {
    suspend fun collect() {
        // While the lifecycle is paused, intermediate values are skipped; collection ends when the
        // lifecycle is destroyed.
        owner.lifecycle.whenStateAtLeast(minState) {
            observer.collect { onCollect(it) }
        }
    }
}
