/*
 * Bridges a phone-verification interface onto a one-click provider by turning the provider's
 * callback-based binding flow into a coroutine and reporting a single result through a callback.
 * `initialize` must run before `prepare` or `authenticate`, because both read the stored
 * application or consent. `prepare` warms availability in a private main-thread scope.
 * `authenticate` allows one attempt at a time in the caller's lifecycle scope and falls back to
 * SMS when one-click is unavailable. `dismiss` cancels the running attempt, which still closes its
 * page and reports.
 */
package com.brivelix.auth.impl.capability

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.brivelix.auth.api.capability.PhoneVerificationCapability
import com.brivelix.auth.api.model.PhoneVerificationResult
import com.brivelix.auth.impl.model.oneclick.AuthOneClickAvailability
import com.brivelix.auth.impl.model.oneclick.AuthOneClickBindResult
import com.brivelix.auth.impl.oneclick.JVerifyOneClickProvider
import com.brivelix.common.storage.LocalStore
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class PhoneVerificationCapabilityImpl : PhoneVerificationCapability {

    /**
     * A `SupervisorJob` keeps one failed `prepare` launch from cancelling the scope for later
     * calls.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private lateinit var application: Application
    /**
     * Holds the in-flight `authenticate` job, used to reject overlapping attempts and cancelled by
     * `dismiss`.
     */
    private var attempt: Job? = null

    override fun initialize(application: Application) { this.application = application }
    /**
     * Consent reads as false when nothing has been stored.
     */
    private suspend fun consent() = LocalStore.space("app.agreement").readBoolean("agreed", false)

    override fun prepare() {
        scope.launch {
            JVerifyOneClickProvider.checkAvailability(application, consent())
        }
    }

    @OptIn(InternalCoroutinesApi::class)
    override fun authenticate(context: Context, callback: (PhoneVerificationResult) -> Unit) {
        val activity = context as? Activity
        val owner = context as? LifecycleOwner
        // Non-activity contexts, finishing or destroyed activities, and a second attempt while one
        // is active all get `Failed(null)` synchronously, without launching.
        if (activity == null || owner == null || activity.isFinishing || activity.isDestroyed || attempt?.isActive == true) {
            callback(PhoneVerificationResult.Failed(null))
            return
        }
        attempt = owner.lifecycleScope.launch {
            // Starts as `Cancelled` so a cancellation before any outcome reports `Cancelled`.
            var result: PhoneVerificationResult = PhoneVerificationResult.Cancelled
            var presented = false
            try {
                val agreed = consent()
                if (
                    JVerifyOneClickProvider.checkAvailability(activity, agreed) ==
                    AuthOneClickAvailability.Available
                ) {
                    // Suspends until the provider's callback delivers an outcome, or until
                    // `startBindMobile` reports that nothing was shown.
                    result = suspendCancellableCoroutine { continuation ->
                        presented = JVerifyOneClickProvider.startBindMobile(activity, agreed) { bound ->
                            // Only the first outcome resumes the continuation; later ones are ignored.
                            continuation.tryResume(
                                when (bound) {
                                    is AuthOneClickBindResult.Success ->
                                        PhoneVerificationResult.Token(bound.token)
                                    AuthOneClickBindResult.UseSmsBinding -> PhoneVerificationResult.UseSms
                                    AuthOneClickBindResult.Cancelled -> PhoneVerificationResult.Cancelled
                                    is AuthOneClickBindResult.Failed -> PhoneVerificationResult.Failed(bound.message)
                                },
                            )?.let { continuation.completeResume(it) }
                        }
                        // When the page was not presented, resume with `Failed`; `tryResume`
                        // returns null if the callback already resumed, which prevents a double
                        // resume.
                        if (!presented) {
                            continuation.tryResume(PhoneVerificationResult.Failed(null))
                                ?.let { continuation.completeResume(it) }
                        }
                    }
                } else {
                    result = PhoneVerificationResult.UseSms
                }
            } catch (cancelled: CancellationException) {
                // Rethrown so the generic catch below does not turn cancellation into `Failed`;
                // the finally block still reports.
                throw cancelled
            } catch (_: Exception) {
                result = PhoneVerificationResult.Failed(null)
            } finally {
                if (presented) {
                    // Close the authorization page even when cancelled; an SMS fallback
                    // is only usable if the page could actually be dismissed.
                    withContext(NonCancellable) {
                        // If dismissal fails, a `UseSms` outcome becomes `Failed(null)`, while
                        // `Token`, `Cancelled` and `Failed` pass through unchanged.
                        if (!JVerifyOneClickProvider.dismissAuthorization() && result == PhoneVerificationResult.UseSms) {
                            result = PhoneVerificationResult.Failed(null)
                        }
                    }
                }
                // Runs for every launched attempt, including cancelled ones.
                callback(result)
            }
        }
    }

    override fun dismiss() {
        // Does nothing when no attempt exists; otherwise cancellation drives the finally block
        // above.
        attempt?.cancel()
    }
}
