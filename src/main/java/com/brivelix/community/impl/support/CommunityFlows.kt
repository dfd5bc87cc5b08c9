/*
 * Factories for MutableSharedFlows that buffer one extra value and drop the oldest when full, so
 * tryEmit never fails. The plain variants replay the latest value to new collectors and the
 * NoStick variants replay nothing. The value extension reads the replay cache and writes via
 * tryEmit, and the observer functions collect inside the owner's lifecycleScope.
 */
package com.brivelix.community.impl.support

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Replay 1 means a late collector immediately gets the current status; during bursts only the
 * newest values survive.
 */
fun LoadStateFlow(): MutableSharedFlow<LoadStatus> = MutableSharedFlow<LoadStatus>(
    replay = 1,
    extraBufferCapacity = 1,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
)

fun <T> DataFlow(): MutableSharedFlow<T> = MutableSharedFlow<T>(
    replay = 1,
    extraBufferCapacity = 1,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
)

// Without replay: new collectors do not receive the last emitted value.
fun NoStickLoadStateFlow(): MutableSharedFlow<LoadStatus> = MutableSharedFlow<LoadStatus>(
    replay = 0,
    extraBufferCapacity = 1,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
)

fun <T> NoStickDataFlow(): MutableSharedFlow<T> = MutableSharedFlow<T>(
    replay = 0,
    extraBufferCapacity = 1,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
)

// Null values are ignored on assignment.
var <T> MutableSharedFlow<T>.value: T?
    get() = replayCache.firstOrNull()
    set(value) {
        // The getter reads replayCache, which stays empty for the NoStick flows, so it returns
        // null there even after emits.
        if (value != null) {
            this.tryEmit(value)
        }
    }

inline fun <reified T> MutableSharedFlow<LoadStatus>.observerLoadStatus(
    owner: LifecycleOwner,
    minState: Lifecycle.State = Lifecycle.State.CREATED,
    noinline onLoading: (() -> Unit)? = null,
    noinline onError: ((LoadStatus.Error) -> Unit)? = null,
    noinline onSuccess: ((data: T?) -> Unit)? = null
): Job {
    return owner.lifecycleScope.launch {
        // Collection is cancelled below minState and restarted on re-entry, so sticky flows
        // redeliver their last value each time.
        owner.lifecycle.repeatOnLifecycle(minState) {
            // A Success whose data is not a T reaches onSuccess as null because of the safe cast.
            this@observerLoadStatus.collect { status ->
                when (status) {
                    is LoadStatus.Loading -> onLoading?.invoke()
                    is LoadStatus.Error -> onError?.invoke(status)
                    is LoadStatus.Success<*> -> onSuccess?.invoke(status.data as? T)
                }
            }
        }
    }
}

fun <T> MutableSharedFlow<T>.observer(
    owner: LifecycleOwner,
    minState: Lifecycle.State = Lifecycle.State.CREATED,
    onCollect: (T) -> Unit
): Job {
    return owner.lifecycleScope.launch {
        owner.lifecycle.repeatOnLifecycle(minState) {
            this@observer.collect {
                onCollect(it)
            }
        }
    }
}
