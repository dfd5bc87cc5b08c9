package com.brivelix.wuyouzd.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.whenStateAtLeast
import kotlinx.coroutines.flow.Flow

/**
 * Observes this load status flow while [owner]'s lifecycle is at least [minState].
 */
suspend fun Flow<LoadStatus>.observerLoadStatus(
    owner: LifecycleOwner,
    minState: Lifecycle.State,
    onLoading: () -> Boolean,
    onError: (Throwable) -> Boolean,
    onSuccess: (Any?) -> Boolean
) {
    // The collection runs only while the lifecycle is at least minState. It pauses below that
    // state and is cancelled on destroy.
    owner.lifecycle.whenStateAtLeast(minState, ResultStatusObserver(this, onLoading, onError, onSuccess))
}
