/*
 * Waits until the owner's lifecycle reaches at least minState, then collects the flow through
 * flowCollectLambda. The block pauses while the lifecycle is below minState and is cancelled when
 * it is destroyed.
 */
package com.brivelix.wuyouzd.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.whenStateAtLeast
import kotlinx.coroutines.flow.MutableStateFlow

internal suspend fun whenStartedCollector2(
    owner: LifecycleOwner,
    minState: Lifecycle.State,
    thisObserver: MutableStateFlow<Any?>,
    onCollect: (Any?) -> Unit
) {
    owner.lifecycle.whenStateAtLeast(minState) {
        flowCollectLambda(thisObserver, onCollect)
    }
}
