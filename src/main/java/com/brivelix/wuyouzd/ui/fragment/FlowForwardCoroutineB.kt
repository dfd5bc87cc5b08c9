/*
 * Forwards each value of a state flow to a callback until the collecting coroutine is cancelled.
 */
package com.brivelix.wuyouzd.ui.fragment

import kotlinx.coroutines.flow.MutableStateFlow

class FlowForwardCoroutineB(
    private val observer: MutableStateFlow<Any?>,
    private val onCollect: (Any?) -> Unit
) {
    suspend fun collect() {
        observer.collect { onCollect(it) }
    }
}
