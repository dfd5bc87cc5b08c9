package app.log.internal

import functions.Callback

/**
 * Creates a new instance of the [Lazy] that uses the specified initialization function [initializer]
 * and the thread-safety mode [mode].
 */
public fun <T> createLazy(mode: LazyThreadSafetyMode, initializer: Callback<T>): Lazy<T> =
        when (mode) {
            LazyThreadSafetyMode.SYNCHRONIZED -> SynchronizedLazyImpl(initializer)
            LazyThreadSafetyMode.PUBLICATION -> SafePublicationLazyImpl(initializer)
            // UnsafeLazy has no locking, so use it from only one thread.
            LazyThreadSafetyMode.NONE -> UnsafeLazy(initializer)
        }

/**
 * Plain lazy matches createLazy with the SYNCHRONIZED mode.
 */
public fun <T> lazy(initializer: Callback<T>): Lazy<T> = SynchronizedLazyImpl(initializer)
