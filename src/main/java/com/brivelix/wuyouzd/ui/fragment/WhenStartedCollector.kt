/*
 * Collects a state flow into a callback, but only while the owner's lifecycle is at least
 * minState.
 */
package com.brivelix.wuyouzd.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.whenStateAtLeast
import kotlinx.coroutines.flow.MutableStateFlow

class WhenStartedCollector(
    private val owner: LifecycleOwner,
    private val minState: Lifecycle.State,
    private val observer: MutableStateFlow<Any?>,
    private val onCollect: (Any?) -> Unit
) {
    suspend fun collect() {
        // whenStateAtLeast pauses this block below minState and cancels it on destroy, so the
        // conflating state flow gives only its latest value on resume.
        owner.lifecycle.whenStateAtLeast(minState) {
            observer.collect { onCollect(it) }
        }
    }
}
