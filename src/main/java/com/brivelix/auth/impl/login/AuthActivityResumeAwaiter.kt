/*
 * Suspends until a host Activity is resumed after having been paused, or until it is destroyed,
 * using application-wide lifecycle callbacks. The callbacks are registered when the coroutine
 * suspends. They are unregistered once, by whichever comes first of completion or cancellation,
 * guarded by a shared AtomicBoolean.
 */
package com.brivelix.auth.impl.login

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class AuthActivityResumeAwaiter(
    private val application: Application,
) {
    private val mainHandler = Handler(Looper.getMainLooper())

    suspend fun awaitReturn(host: Activity) {
        suspendCancellableCoroutine { continuation ->
            val completed = AtomicBoolean(false)
            // Set on the host's pause, so a resume before the host ever left does not end the
            // wait.
            var leftHost = false
            lateinit var callbacks: Application.ActivityLifecycleCallbacks

            fun finishAwait() {
                // The flag makes unregistering and resuming happen once, even if cancellation
                // races with completion.
                if (completed.compareAndSet(false, true)) {
                    application.unregisterActivityLifecycleCallbacks(callbacks)
                    if (continuation.isActive) continuation.resume(Unit)
                }
            }

            callbacks = object : Application.ActivityLifecycleCallbacks {
                override fun onActivityPaused(activity: Activity) {
                    if (activity === host) leftHost = true
                }

                override fun onActivityResumed(activity: Activity) {
                    if (activity !== host || !leftHost) return
                    // The posted check runs after the current resume dispatch. If the host is
                    // finishing by then, the wait continues until onActivityDestroyed.
                    mainHandler.post {
                        if (host.isFinishing || host.isDestroyed) return@post
                        finishAwait()
                    }
                }

                override fun onActivityDestroyed(activity: Activity) {
                    // Destruction also completes the wait, so the caller never stays suspended on
                    // a dead host.
                    if (activity === host) finishAwait()
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
                override fun onActivityStarted(activity: Activity) = Unit
                override fun onActivityStopped(activity: Activity) = Unit
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            }

            application.registerActivityLifecycleCallbacks(callbacks)
            // Cancellation only unregisters. The continuation is already cancelled, so there is
            // nothing to resume.
            continuation.invokeOnCancellation {
                if (completed.compareAndSet(false, true)) {
                    application.unregisterActivityLifecycleCallbacks(callbacks)
                }
            }
        }
    }
}
