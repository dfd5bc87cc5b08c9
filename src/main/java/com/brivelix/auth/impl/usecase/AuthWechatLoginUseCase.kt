/*
 * Runs one authorization request through a Gateway, which by default forwards to CommonWechat, and
 * turns the outcome into a Result. requestAuthCode first checks availability, then builds a unique
 * state string and starts listening on authResults for that state. Only after that does it submit
 * the request. It then waits for the matching result, or races that result against the caller's
 * optional return signal. The whole wait is capped at two minutes, and both waiting coroutines are
 * cancelled on every exit path.
 */
package com.brivelix.auth.impl.usecase

import com.brivelix.common.wechat.CommonWechat
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withTimeoutOrNull

class AuthWechatLoginUseCase(
    private val gateway: Gateway = CommonWechatGateway,
) {

    enum class Scene(internal val statePrefix: String) {
        LOGIN("auth_login_"),
    }

    sealed interface Result {
        data object NotInstalled : Result
        data object Unavailable : Result
        data object Cancelled : Result
        data class AuthFailed(
            val errCode: Int,
            val message: String?,
        ) : Result
        data class Success(val code: String) : Result
        data object TimedOut : Result
        data object LaunchFailed : Result
    }

    suspend fun requestAuthCode(
        scene: Scene,
        awaitRequestReturn: (suspend () -> Unit)? = null,
        onRequestSubmitted: suspend () -> Unit = {},
    ): Result {
        // Configuration is checked before installation, so an unconfigured or uninitialized
        // gateway yields Unavailable even when isInstalled would be true.
        if (!gateway.isConfigured() || !gateway.isInitialized()) return Result.Unavailable
        if (!gateway.isInstalled()) return Result.NotInstalled

        // This state links the result to this request; results carrying any other state are
        // skipped by the filter below.
        val state = buildAuthState(scene)
        return withTimeoutOrNull(AUTHORIZATION_TIMEOUT_MILLIS) {
            coroutineScope {
                // UNDISPATCHED runs the collector up to its first suspension right away, so
                // collection has already begun before requestAuth is called.
                val authResultDeferred = async(start = CoroutineStart.UNDISPATCHED) {
                    gateway.authResults
                        .first { result -> result.state == state }
                }
                val requestReturnDeferred = awaitRequestReturn?.let { waitForReturn ->
                    async(start = CoroutineStart.UNDISPATCHED) {
                        waitForReturn()
                    }
                }
                try {
                    val submitted = gateway.requestAuth(state)
                    // Returning here still runs the finally block, so both waiters are cancelled.
                    if (!submitted) return@coroutineScope Result.LaunchFailed

                    onRequestSubmitted()
                    if (requestReturnDeferred != null) {
                        // Returning to the app before a matching auth result arrives counts as cancellation.
                        select {
                            authResultDeferred.onAwait { result ->
                                mapAuthResult(result)
                            }
                            requestReturnDeferred.onAwait {
                                Result.Cancelled
                            }
                        }
                    } else {
                        mapAuthResult(authResultDeferred.await())
                    }
                } finally {
                    // Without these cancels, coroutineScope would wait on a collector that never
                    // finds a match, or on a return signal that never arrives.
                    authResultDeferred.cancel()
                    requestReturnDeferred?.cancel()
                }
            }
        } ?: Result.TimedOut
    }

    /**
     * success is tested before cancelled; a success whose code is null or only whitespace, such as
     * "  ", trims to empty and becomes AuthFailed.
     */
    private fun mapAuthResult(result: CommonWechat.AuthResult): Result {
        return when {
            result.success -> {
                val code = result.code?.trim().orEmpty()
                if (code.isEmpty()) {
                    Result.AuthFailed(result.errCode, result.errStr)
                } else {
                    Result.Success(code)
                }
            }

            result.cancelled -> Result.Cancelled
            else -> Result.AuthFailed(result.errCode, result.errStr)
        }
    }

    private fun buildAuthState(scene: Scene): String {
        // The state is the prefix, the wall-clock millis, an underscore and nanoTime, so two calls
        // within the same millisecond still differ.
        return "${scene.statePrefix}${System.currentTimeMillis()}_${System.nanoTime()}"
    }

    /**
     * The constructor takes any Gateway, so the default can be swapped for another implementation.
     */
    interface Gateway {
        val authResults: Flow<CommonWechat.AuthResult>
        fun isConfigured(): Boolean
        fun isInitialized(): Boolean
        fun isInstalled(): Boolean
        fun requestAuth(state: String): Boolean
    }

    /**
     * Each member forwards directly to the matching CommonWechat property or call.
     */
    private object CommonWechatGateway : Gateway {
        override val authResults: Flow<CommonWechat.AuthResult> = CommonWechat.authResults

        override fun isConfigured(): Boolean = CommonWechat.isConfigured

        override fun isInitialized(): Boolean = CommonWechat.isInitialized

        override fun isInstalled(): Boolean = CommonWechat.isInstalled

        override fun requestAuth(state: String): Boolean = CommonWechat.requestAuth(state)
    }

    companion object {
        private const val AUTHORIZATION_TIMEOUT_MILLIS = 120_000L
    }
}
