package app.flow

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

fun <T> createReplayFlow() = MutableSharedFlow<T>(1, 1, BufferOverflow.DROP_OLDEST)

fun <T> createSharedReplayFlow() = MutableSharedFlow<T>(1, 1, BufferOverflow.DROP_OLDEST)

/**
 * With no replay, late collectors miss earlier values. The one-slot buffer drops the oldest, so
 * emit never suspends.
 */
fun <T> createLatestFlow() = MutableSharedFlow<T>(0, 1, BufferOverflow.DROP_OLDEST)

// Value held in the replay cache, or null when nothing is cached
fun <T> MutableSharedFlow<T>.collectValue(): T? {
    return replayCache.lastOrNull()
}
