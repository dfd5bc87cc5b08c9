/*
 * Runs one login attempt at a time. startLogin waits for the review-mode flag, picks a usable
 * activity, stores a new LoginTransaction and opens the SMS login page with that transaction's id.
 * The page then reports back with the id (ready, SMS begin or finish, WeChat start, cancel,
 * destroy), and each callback does nothing unless the id matches activeTransaction. Review mode
 * chooses the path: true allows SMS submission, false allows WeChat authorization followed by a
 * code login through the repository. loginRequested and activeTransaction are shared state, and
 * completeTransaction clears both so the next startLogin can proceed.
 */
package com.brivelix.auth.impl.login

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.brivelix.architecture.business.model.ArchitectureBusiness
import com.brivelix.architecture.ui.message.UiMessageTone
import com.brivelix.auth.api.model.AuthLoginLaunchResult
import com.brivelix.auth.impl.R
import com.brivelix.auth.impl.model.domain.AuthErrorCode
import com.brivelix.auth.impl.repository.AuthRepository
import com.brivelix.auth.impl.ui.activity.AuthSmsLoginActivity
import com.brivelix.auth.impl.usecase.AuthWechatLoginUseCase
import com.brivelix.common.config.LoginConfigManager
import com.brivelix.kit.activity.ActivityLifecycleTracker
import com.brivelix.quill.Quill
import com.brivelix.quill.QuillLevel
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.IdentityHashMap
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AuthLoginManager {
    private const val TAG = "AuthLoginManager"

    /**
     * SupervisorJob keeps one failed login job from cancelling the scope. Main.immediate keeps
     * transaction state and UI changes on the main thread without a re-dispatch when the caller is
     * already there.
     */
    private val loginScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var configuredUserAgreementUrl: String? = null
    private var configuredPrivacyPolicyUrl: String? = null
    /**
     * Set before the suspending review-mode wait, so a second caller gets AlreadyInProgress even
     * before activeTransaction exists. It is reset by completeTransaction and by every failed or
     * cancelled start.
     */
    private val loginRequested = AtomicBoolean(false)

    /**
     * Callbacks compare their id with this value, and the WeChat job compares the object by
     * identity, so a replaced or cleared transaction turns late events into no-ops.
     */
    internal var activeTransaction: LoginTransaction? = null

    fun configureAgreementUrls(userAgreementUrl: String, privacyPolicyUrl: String) {
        configuredUserAgreementUrl = userAgreementUrl
        configuredPrivacyPolicyUrl = privacyPolicyUrl
    }

    /**
     * Throws IllegalStateException until configureAgreementUrls has been called.
     */
    internal fun requireUserAgreementUrl(): String {
        return checkNotNull(configuredUserAgreementUrl) { "User agreement URL is not configured." }
    }

    internal fun requirePrivacyPolicyUrl(): String {
        return checkNotNull(configuredPrivacyPolicyUrl) { "Privacy policy URL is not configured." }
    }

    /**
     * True once the review-mode value has been resolved to either true or false.
     */
    fun canStartLoginImmediately(context: Context): Boolean = LoginConfigManager.reviewMode.value != null

    /**
     * ENTRY is idle, AUTHORIZING covers the WeChat authorization step, and SUBMITTING covers an
     * in-flight login request. Any stage other than ENTRY marks the page busy, and only SUBMITTING
     * blocks cancellation.
     */
    internal enum class LoginStage {
        ENTRY,
        AUTHORIZING,
        SUBMITTING
    }

    suspend fun startLogin(context: Context): AuthLoginLaunchResult {
        if (!loginRequested.compareAndSet(false, true)) {
            return AuthLoginLaunchResult.AlreadyInProgress
        }

        return try {
            // Awaited while the guard flag is held, so concurrent starts cannot race past this
            // wait.
            val reviewMode = LoginConfigManager.awaitReviewMode()
            withContext(Dispatchers.Main.immediate) {
                // No transaction is created here, so only the flag needs resetting.
                val activity = resolveLoginActivity(context) ?: run {
                    loginRequested.set(false)
                    return@withContext AuthLoginLaunchResult.NoUsableActivity
                }

                val transaction = LoginTransaction(
                    id = UUID.randomUUID().toString(),
                    reviewMode = reviewMode
                )
                // Stored before the page starts, so its onSmsLoginReady call finds a matching id.
                activeTransaction = transaction
                activity.startActivity(AuthSmsLoginActivity.createIntent(activity, transaction.id, reviewMode))
                if (reviewMode) {
                    AuthLoginLaunchResult.SmsLoginStarted
                } else {
                    AuthLoginLaunchResult.WechatLoginStarted
                }
            }
        } catch (cancellationException: CancellationException) {
            // NonCancellable lets the reset run on main even though this coroutine is cancelled.
            // The exception is then rethrown so cancellation still propagates.
            withContext(NonCancellable + Dispatchers.Main.immediate) {
                activeTransaction = null
                loginRequested.set(false)
            }
            throw cancellationException
        } catch (exception: Exception) {
            withContext(Dispatchers.Main.immediate) {
                activeTransaction = null
                loginRequested.set(false)
            }
            val writers = Quill.selectWriters(QuillLevel.WARN, TAG)
            if (writers.isNotEmpty()) {
                Quill.publish(writers, QuillLevel.WARN, TAG, exception, "Start login page failed.")
            }
            // The message may be null. The failure is logged only when a WARN writer is selected.
            AuthLoginLaunchResult.Failed(exception.message)
        }
    }

    internal fun onSmsLoginReady(
        activity: AuthSmsLoginActivity,
        transactionId: String
    ) {
        val transaction = activeTransaction.takeIf { it?.id == transactionId } ?: return
        // Rebinding on every ready call lets a recreated page replace the previous instance.
        transaction.activityRef = WeakReference(activity)
        // Restores the busy state for a page that reports ready while a WeChat flow is still
        // running.
        activity.setWechatBusy(transaction.stage != LoginStage.ENTRY)
        transaction.pendingError?.let { error ->
            transaction.pendingError = null
            showCenterLoginError(transaction, error.code, error.message)
        }
    }

    internal fun isTransactionActive(transactionId: String): Boolean =
        activeTransaction?.id == transactionId

    /**
     * False when there is no transaction or the id is stale. The flag becomes true only in
     * startWechatLogin.
     */
    internal fun isAgreementAccepted(transactionId: String): Boolean =
        activeTransaction
            .takeIf { it?.id == transactionId }
            ?.agreementAccepted == true

    internal fun beginSmsLogin(transactionId: String): Boolean {
        val transaction = activeTransaction.takeIf { it?.id == transactionId } ?: return false
        // All three conditions must hold: the transaction was created in review mode, it is idle,
        // and review mode is still true now. A false result tells the caller not to submit.
        if (!transaction.reviewMode ||
            transaction.stage != LoginStage.ENTRY ||
            LoginConfigManager.reviewMode.value != true
        ) {
            return false
        }

        transaction.stage = LoginStage.SUBMITTING
        return true
    }

    internal fun onSmsLoginFinished(transactionId: String) {
        val transaction = activeTransaction.takeIf { it?.id == transactionId }
            ?: return
        if (!transaction.reviewMode) return
        // Returning to ENTRY keeps the transaction open for another attempt, unless the checks
        // below find it can no longer continue.
        transaction.stage = LoginStage.ENTRY
        val activity = transaction.activityRef?.get()
        // The transaction ends when review mode has changed, the page has been collected, or the
        // page was destroyed for a reason other than a configuration change.
        if (LoginConfigManager.reviewMode.value != true ||
            activity == null ||
            (activity.isDestroyed && !activity.isChangingConfigurations)
        ) {
            activity?.cancelLogin()
            completeTransaction(transactionId)
        }
    }

    internal fun onSmsLoginSucceeded(transactionId: String) {
        val transaction = activeTransaction.takeIf { it?.id == transactionId }
            ?: return
        // Non-review transactions are finished only by the WeChat job.
        if (!transaction.reviewMode) return
        completeTransaction(transactionId)
    }

    internal fun onSmsLoginCancelled(transactionId: String): Boolean {
        // A missing or stale transaction returns true, because there is nothing to keep. Returning
        // false during SUBMITTING refuses the cancel while a request is in flight.
        val transaction = activeTransaction.takeIf { it?.id == transactionId } ?: return true
        if (transaction.stage == LoginStage.SUBMITTING) return false
        // Cancelling the WeChat job makes its catch rethrow and its finally find the transaction
        // already cleared.
        transaction.job?.cancel()
        completeTransaction(transactionId)
        return true
    }

    internal fun onLoginHostDestroyed(transactionId: String) {
        // Destruction is treated as a cancel, so a transaction in SUBMITTING survives and the
        // running flow decides when it ends.
        onSmsLoginCancelled(transactionId)
    }

    internal fun startWechatLogin(activity: AuthSmsLoginActivity, transactionId: String) {
        val transaction = activeTransaction.takeIf { it?.id == transactionId } ?: return
        // Mirrors beginSmsLogin for the non-review path: the transaction must be non-review and
        // idle, and review mode must be false right now.
        if (transaction.reviewMode ||
            transaction.stage != LoginStage.ENTRY ||
            LoginConfigManager.reviewMode.value != false
        ) {
            return
        }

        transaction.agreementAccepted = true
        transaction.stage = LoginStage.AUTHORIZING
        activity.setWechatBusy(true)
        // The job is stored so onSmsLoginCancelled can cancel it.
        transaction.job = loginScope.launch {
            try {
                // The awaitRequestReturn lambda builds an AuthActivityResumeAwaiter on the
                // application and waits on this activity.
                val authResult = AuthWechatLoginUseCase().requestAuthCode(
                    scene = AuthWechatLoginUseCase.Scene.LOGIN,
                    awaitRequestReturn = {
                        val awaiter = AuthActivityResumeAwaiter(activity.application)
                        awaiter.awaitReturn(activity)
                    }
                )
                // The transaction may have been completed or replaced while authorization was
                // suspended. A stale result is dropped, and the finally then skips its reset.
                if (activeTransaction !== transaction) return@launch
                when (authResult) {
                    is AuthWechatLoginUseCase.Result.Success -> {
                        // Review mode is checked again after authorization. If it is no longer
                        // false, the page is cancelled instead of submitting the code.
                        if (LoginConfigManager.reviewMode.value == false) {
                            transaction.stage = LoginStage.SUBMITTING
                            // Prefers the current page instance, in case it was recreated, and
                            // falls back to the captured activity.
                            val controller = AuthLoginUiController(transaction.activityRef?.get() ?: activity)
                            try {
                                controller.showCenterLoginLoading()
                                // The repository flow is collected on IO, but each emission is
                                // handled on main because it touches UI and transaction state.
                                withContext(Dispatchers.IO) {
                                    AuthRepository().loginWithWechatCode(authResult.code).collect { business ->
                                        withContext(Dispatchers.Main.immediate) {
                                            when (val businessState = business) {
                                                ArchitectureBusiness.Loading -> Unit
                                                is ArchitectureBusiness.Success -> {
                                                    controller.showLoginMessage(
                                                        message = activity.getString(R.string.auth_sms_login_success),
                                                        tone = UiMessageTone.SUCCESS
                                                    )
                                                    // Finishing and completing here makes the identity
                                                    // check in the finally fail, so no idle reset
                                                    // follows.
                                                    transaction.activityRef?.get()?.finishFromCoordinator()
                                                    completeTransaction(transactionId)
                                                }

                                                is ArchitectureBusiness.Error -> {
                                                    // An error leaves the transaction open, and the
                                                    // finally returns it to ENTRY so the user can retry.
                                                    showCenterLoginError(
                                                        transaction = transaction,
                                                        code = businessState.metadata?.code,
                                                        message = businessState.metadata?.message
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            } finally {
                                // In finally, so the loading state is dismissed on success, error
                                // and cancellation alike.
                                controller.dismissCenterLoginLoading()
                            }
                        } else {
                            activity.cancelLogin()
                        }
                    }

                    else -> showWechatAuthorizationResult(activity, authResult)
                }
            } catch (cancellationException: CancellationException) {
                // Rethrown so cancellation is not logged or shown as a login failure.
                throw cancellationException
            } catch (exception: Exception) {
                val writers = Quill.selectWriters(QuillLevel.WARN, TAG)
                if (writers.isNotEmpty()) {
                    Quill.publish(writers, QuillLevel.WARN, TAG, exception, "Wechat login failed.")
                }
                showCenterLoginError(transaction, null, exception.message)
            } finally {
                // Back to the entry stage; the transaction ends once its page is gone.
                if (activeTransaction === transaction) {
                    transaction.stage = LoginStage.ENTRY
                    transaction.activityRef?.get()?.setWechatBusy(false)
                    val activeActivity = transaction.activityRef?.get()
                    // A review-mode value that is now true or unknown means the WeChat path no
                    // longer applies, so a live page is cancelled.
                    if (LoginConfigManager.reviewMode.value != false && activeActivity != null) {
                        activeActivity.cancelLogin()
                    }
                    // Precedence is: missing page, or (destroyed or finishing, and not changing
                    // configuration). For example, a page finishing for rotation keeps the
                    // transaction, while a page finishing for good completes it.
                    if (activeActivity == null ||
                        (activeActivity.isDestroyed || activeActivity.isFinishing) &&
                        !activeActivity.isChangingConfigurations
                    ) {
                        completeTransaction(transactionId)
                    }
                }
            }
        }
    }

    internal data class LoginError(
        val code: Int?,
        val message: String?
    )

    /**
     * A finishing or destroyed page counts as absent. Only one pending error is kept, so a later
     * one overwrites an earlier one.
     */
    private fun showCenterLoginError(
        transaction: LoginTransaction,
        code: Int?,
        message: String?
    ) {
        val activity = transaction.activityRef?.get()
            ?.takeIf { !it.isFinishing && !it.isDestroyed }
        if (activity != null) {
            val controller = AuthLoginUiController(activity)
            // The error code decides between the high-importance and the normal centered error
            // style.
            if (AuthErrorCode.requiresHighImportanceMessage(code)) {
                controller.showHighImportanceCenterLoginError(message)
            } else {
                controller.showCenterLoginError(message)
            }
        } else {
            // Shown later when the login page reports ready.
            transaction.pendingError = LoginError(code, message)
        }
    }

    private fun showWechatAuthorizationResult(
        activity: Activity,
        result: AuthWechatLoginUseCase.Result
    ) {
        // Success returns before any message is shown. Every other result maps to a string and a
        // tone.
        val (message, tone) = when (result) {
            is AuthWechatLoginUseCase.Result.Success -> return
            AuthWechatLoginUseCase.Result.Unavailable ->
                activity.getString(R.string.auth_sms_login_wechat_unavailable) to UiMessageTone.ERROR

            AuthWechatLoginUseCase.Result.NotInstalled ->
                activity.getString(R.string.auth_sms_login_wechat_not_installed) to UiMessageTone.WARNING

            AuthWechatLoginUseCase.Result.LaunchFailed ->
                activity.getString(R.string.auth_sms_login_wechat_launch_failed) to UiMessageTone.ERROR

            AuthWechatLoginUseCase.Result.Cancelled ->
                activity.getString(R.string.auth_sms_login_wechat_cancelled) to UiMessageTone.INFO

            AuthWechatLoginUseCase.Result.TimedOut ->
                activity.getString(R.string.auth_login_wechat_timeout) to UiMessageTone.INFO

            is AuthWechatLoginUseCase.Result.AuthFailed ->
                (result.message?.takeIf { it.isNotBlank() }
                    ?: activity.getString(R.string.auth_sms_login_wechat_auth_failed)) to UiMessageTone.ERROR
        }
        AuthLoginUiController(activity).showLoginMessage(message, tone)
    }

    internal fun completeTransaction(transactionId: String) {
        // Stale ids are ignored, so a late callback from an old page cannot clear a newer
        // transaction or release the guard.
        if (activeTransaction?.id != transactionId) return
        activeTransaction = null
        loginRequested.set(false)
    }

    internal fun resolveLoginActivity(context: Context): Activity? {
        // The activity behind the given context is preferred. The tracker's top activity is used
        // only when that one is missing or not ready.
        findActivity(context)
            ?.takeIf(::isLoginUiReady)
            ?.let { return it }

        return ActivityLifecycleTracker.topActivity
            ?.takeIf(::isLoginUiReady)
    }

    private fun isLoginUiReady(activity: Activity): Boolean {
        if (activity.isFinishing || activity.isDestroyed) return false
        // An activity that is not a LifecycleOwner is counted as ready if it is neither finishing
        // nor destroyed. A LifecycleOwner must be at least RESUMED.
        return (activity as? LifecycleOwner)
            ?.lifecycle
            ?.currentState
            ?.isAtLeast(Lifecycle.State.RESUMED)
            ?: true
    }

    private fun findActivity(context: Context): Activity? {
        var current: Context? = context
        // Identity set stops the walk on wrapper cycles.
        val visited = Collections.newSetFromMap(IdentityHashMap<Context, Boolean>())
        while (current != null && visited.add(current)) {
            // A context that is neither an Activity nor a ContextWrapper ends the search with
            // null.
            when (current) {
                is Activity -> return current
                is ContextWrapper -> current = current.baseContext
                else -> return null
            }
        }
        return null
    }

    /**
     * A mutable per-attempt state holder. activityRef is weak, so a stored transaction does not
     * keep a destroyed page alive, and callers must handle a null get().
     */
    internal data class LoginTransaction(
        val id: String,
        val reviewMode: Boolean,
        var stage: LoginStage = LoginStage.ENTRY,
        var agreementAccepted: Boolean = false,
        var activityRef: WeakReference<AuthSmsLoginActivity>? = null,
        var job: Job? = null,
        var pendingError: LoginError? = null
    )
}
