/*
 * Shows the signed-in user's wallet balance and a grid of withdrawal amounts, and drives each
 * withdrawal step: loading, WeChat mini program authorization, agreement consent, submission and
 * follow-up of a pending request. Every action runs as a lifecycleScope coroutine guarded by the
 * shared busy flag. After each suspension the coroutine compares context() with the account and
 * environment it captured, and its finally block either calls render() or calls refresh() for the
 * new context. The authorization round trip is tracked by a transaction id plus departed and
 * returned flags: onPause and focus loss set the flags, and onResume or regained focus consume
 * them. render() rebuilds the whole screen from the snapshot, pending, options and selectedIndex
 * fields, so callers change those fields first and then call render().
 */
package com.brivelix.user.impl.wallet

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.ScrollingMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.common.R as CommonR
import com.brivelix.common.ui.CommonActivity
import com.brivelix.common.ui.dialog.CommonActionDialog
import com.brivelix.common.ui.dialog.CommonCenterDialog
import com.brivelix.common.ui.toast.CommonToast
import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.common.wechat.CommonWechat
import com.brivelix.user.impl.R
import com.brivelix.user.impl.databinding.UserWalletActivityBinding
import com.brivelix.user.impl.databinding.UserWalletOptionBinding
import java.math.BigDecimal
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The coroutines here are launched on lifecycleScope, which dispatches to the main thread, so
 * these fields are read and written without locking.
 */
class UserWalletActivity : CommonActivity<CommonViewModel>() {
    private lateinit var binding: UserWalletActivityBinding
    override val viewModel: CommonViewModel by viewModels()
    private val repository = UserWalletRepository()
    /**
     * Last loaded wallet data. It is null while a load is running, after a failed load and after
     * logout, and render and eligible read it on every pass.
     */
    private var snapshot: UserWalletRepository.Snapshot? = null
    /**
     * A withdrawal request that has not been acknowledged as terminal. While it is set, the submit
     * button resumes or queries instead of withdrawing, and options stay hidden unless
     * qualification rules apply.
     */
    private var pending: UserWalletRepository.Pending? = null
    private var options: List<UserWalletRules.Option> = emptyList()
    /**
     * Index into options, or -1 when nothing is selected. applySnapshot recomputes it by amount
     * rather than by position.
     */
    private var selectedIndex = -1
    /**
     * Single-flight guard: each user action and each refresh returns early while it is set, and
     * each coroutine clears it in its finally block.
     */
    private var busy = false
    /**
     * Holds only refresh's job, so that job's finally block can tell whether it is still the
     * latest load.
     */
    private var loadJob: Job? = null
    /**
     * Context of the last refresh. The login-state collector compares the current context with it
     * to detect a switch of account or environment.
     */
    private var renderedContext: UserWalletRepository.Context? = null
    /**
     * Random id of an authorization launch that is still in flight. It is set just before the mini
     * program starts and cleared once the return has been handled.
     */
    private var authorizationTransaction: String? = null
    /**
     * Set when the activity is paused or loses focus after the launch; a later resume or focus
     * gain treats that as coming back.
     */
    private var authorizationDeparted = false
    /**
     * Once set, refresh shows the authorization-return message when no higher-priority status
     * applies.
     */
    private var authorizationReturned = false

    /**
     * At most one wallet dialog is kept here, so a new dialog, a logout or onDestroy can dismiss
     * the previous one.
     */
    private var activeDialog: CommonCenterDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = UserWalletActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.userWalletSubmit.background = UserWalletGradientDrawable(this, option = false)
        bindInsets()
        // Runs after layout so the records button has real bounds. It then widens the button's
        // touch area to at least 48dp tall inside the header.
        binding.userWalletHeader.post {
            // getDrawingRect gives bounds local to the button, and TouchDelegate needs them in the
            // header's coordinates, so they are converted first.
            val touchBounds = Rect().also(binding.userWalletRecords::getDrawingRect)
            binding.userWalletHeader.offsetDescendantRectToMyCoords(
                binding.userWalletRecords,
                touchBounds,
            )
            // Example at density 2: dp(48) is 96, and a 32px button gives (96-32)/2 = 32, so the
            // rect grows by 32px above and below. A button already taller than 96px gets an inset
            // of 0.
            touchBounds.inset(0, -((dp(48) - touchBounds.height()).coerceAtLeast(0) / 2))
            binding.userWalletHeader.touchDelegate = TouchDelegate(
                touchBounds,
                binding.userWalletRecords,
            )
        }
        binding.userWalletBack.setOnClickListener { finish() }
        binding.userWalletRecords.setOnClickListener {
            startActivity(UserWalletRecordsActivity.createIntent(this, environmentKey()))
        }
        binding.userWalletRefresh.setOnClickListener { refresh() }
        binding.userWalletRules.setOnClickListener {
            context()?.let { walletContext ->
                snapshot?.let { showAgreement(walletContext, it, requireConsent = false) }
            }
        }
        // One button serves both flows: a stored pending request takes precedence over starting a
        // new authorization or withdrawal.
        binding.userWalletSubmit.setOnClickListener {
            if (pending != null) resumePending() else prepareWithdrawal()
        }
        // UNDISPATCHED runs the coroutine at once on the current thread up to its first
        // suspension, so the collection is set up before onCreate returns.
        lifecycleScope.launch(start = CoroutineStart.UNDISPATCHED) {
            CommonWechat.miniProgramResults.collect { result ->
                // Each answer the WeChat app hands back ends its mini program, so every one is final.
                if (busy) return@collect
                // An in-flight operation ignores the result. While a request is pending, the
                // screen is left as it is rather than reloaded.
                if (pending == null) refresh()
            }
        }
        // The screen only observes login changes when the auth capability resolves.
        lifecycleScope.launch {
            val loginState = auth()?.loginState() ?: return@launch
            loginState.collect {
                // Repeated emissions for the same account are ignored; only a context that differs
                // from the rendered one triggers a reload.
                if (context() != renderedContext) refresh()
            }
        }
    }

    /**
     * Every resume reloads the wallet, except a return from the authorization mini program, which
     * goes through finishAuthorizationReturn instead.
     */
    override fun onResume() {
        super.onResume()
        if (busy) return
        if (authorizationTransaction != null && authorizationDeparted) {
            finishAuthorizationReturn()
        } else {
            refresh()
        }
    }

    override fun onPause() {
        // Launching the mini program sends this activity to the background, so any pause during an
        // authorization marks that the user left.
        if (authorizationTransaction != null) authorizationDeparted = true
        super.onPause()
    }

    /**
     * Losing focus also counts as leaving, so a return is detected even when the activity was
     * never paused.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (authorizationTransaction == null) return
        if (!hasFocus) {
            authorizationDeparted = true
        } else if (authorizationDeparted && !busy) {
            finishAuthorizationReturn()
        }
    }

    /**
     * Both onResume and a focus gain can call this for one return. The transaction check inside
     * the posted block lets only the first run go through, because that run clears
     * authorizationTransaction.
     */
    private fun finishAuthorizationReturn() {
        val transaction = authorizationTransaction ?: return
        // Posting defers the work past the current lifecycle callback. The posted block rechecks
        // the state because a logout or another action may have run in between.
        binding.root.post {
            if (authorizationTransaction != transaction || isFinishing || busy) return@post
            authorizationTransaction = null
            authorizationDeparted = false
            authorizationReturned = true
            refresh()
        }
    }

    /**
     * The header gets the status-bar height as top padding and grows by the same amount, and the
     * scroll view gets the navigation-bar height as bottom padding. The insets are returned
     * unconsumed.
     */
    private fun bindInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.userWalletHeader.setPadding(0, systemBars.top, 0, 0)
            binding.userWalletHeader.minimumHeight = dp(149) + systemBars.top
            binding.userWalletBackground.updateLayoutParams<ViewGroup.LayoutParams> {
                height = dp(140) + systemBars.top
            }
            binding.userWalletFade.updateLayoutParams<FrameLayout.LayoutParams> {
                topMargin = dp(140) + systemBars.top
            }
            binding.userWalletScroll.setPadding(0, 0, 0, systemBars.bottom)
            insets
        }
        // Asks for a fresh inset dispatch so the listener runs even if insets were already applied
        // before it was attached.
        ViewCompat.requestApplyInsets(binding.root)
    }

    /**
     * Reloads the pending request and the snapshot for the current context, then sets the status
     * line. It does nothing while another operation holds busy, and the coroutine finally blocks
     * call it after they clear the flag.
     */
    private fun refresh() {
        if (busy) return
        loadJob?.cancel()
        val walletContext = context()
        // Without a context, the screen is cleared and the status tells a missing environment key
        // apart from a missing login.
        if (walletContext == null) {
            clearSnapshot()
            binding.userWalletStatus.text = getString(
                if (environmentKey().isBlank()) {
                    R.string.user_wallet_environment_missing
                } else {
                    R.string.user_wallet_login_required
                },
            )
            return
        }
        renderedContext = walletContext
        snapshot = null
        binding.userWalletBalance.setText(R.string.user_wallet_unknown)
        busy = true
        render()
        binding.userWalletStatus.setText(R.string.user_wallet_loading)
        // The job is stored before it can finish, so its own finally block can compare against
        // loadJob.
        loadJob = lifecycleScope.launch {
            // The job's own handle, kept for the identity check in the finally block.
            val job = coroutineContext[Job]
            try {
                // The locally stored request is read first, so it survives when the server refresh
                // below fails.
                pending = repository.pending(walletContext)
                try {
                    pending = repository.refreshPending(walletContext)
                    val pendingState = pending
                    // A request the server reports as terminal is acknowledged and dropped, which
                    // brings back the normal withdraw flow.
                    if (pendingState?.order?.isTerminal() == true) {
                        repository.acknowledge(walletContext)
                        pending = null
                    }
                } catch (exception: CancellationException) {
                    throw exception
                } catch (exception: Exception) {
                    // The locally stored pending request is kept when the server refresh fails.
                }
                // The second argument tells the repository whether a pending request remains after
                // reconciliation.
                val result = repository.snapshot(walletContext, pending == null)
                // The user or environment changed during loading, so the result is dropped. The
                // finally block then refreshes for the new context.
                if (context() != walletContext) return@launch
                applySnapshot(result)
                // Status priority, first match wins: a pending request with no withdrawal number
                // on a channel other than WeChat transfer asks for support; any other pending
                // request shows the unknown-request text; nothing to authorize and no eligible
                // option shows unavailable; then the authorization-return text; otherwise the
                // status is empty.
                binding.userWalletStatus.text = when {
                    pending?.withdrawalNo.isNullOrBlank() &&
                        pending?.request?.payChannelType != null &&
                        pending?.request?.payChannelType != "WECHAT_TRANSFER" ->
                        getString(R.string.user_wallet_pending_requires_support)
                    pending != null -> getString(R.string.user_wallet_unknown_request)
                    !canAuthorize(result) && options.none(::eligible) ->
                        getString(R.string.user_wallet_unavailable)
                    authorizationReturned -> getString(R.string.user_wallet_authorization_return)
                    else -> ""
                }
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                if (context() != walletContext) return@launch
                snapshot = null
                options = emptyList()
                binding.userWalletStatus.setText(R.string.user_wallet_load_failed)
                showFailure(exception)
            } finally {
                // Only the job still stored in loadJob clears busy. If the context changed during
                // the load, it refreshes for the new context instead of rendering stale data.
                if (loadJob === job) {
                    busy = false
                    if (context() == walletContext) render() else refresh()
                }
            }
        }
    }

    /**
     * Starts authorization or a withdrawal. The selection and the authorization state are captured
     * before any suspension, so the checks below use what the user saw when pressing the button.
     */
    private fun prepareWithdrawal() {
        if (busy) return
        val walletContext = context() ?: return
        val selected = options.getOrNull(selectedIndex)
        val authorizationOnly = snapshot?.authorized == false
        busy = true
        render()
        lifecycleScope.launch {
            try {
                val currentPending = repository.pending(walletContext)
                // A request stored for this context wins: it is adopted and the flow stops, so the
                // next render turns the button into resume or query.
                if (currentPending != null) {
                    pending = repository.pending(walletContext)
                    return@launch
                }
                val result = repository.snapshot(walletContext)
                if (context() != walletContext) return@launch
                applySnapshot(result)
                // The screen showed the authorize button but the server now reports authorization,
                // so the flow stops and the user picks an amount first.
                if (authorizationOnly && result.authorized) return@launch
                val authorized = result.authorized
                when {
                    // An authorized user must have an eligible selection, and an unauthorized user
                    // must meet every canAuthorize condition; otherwise a toast is shown and
                    // nothing is sent.
                    authorized && (selected == null || !eligible(selected)) -> {
                        CommonToast.show(this@UserWalletActivity, R.string.user_wallet_unavailable)
                        return@launch
                    }
                    !authorized && !canAuthorize(result) -> {
                        CommonToast.show(this@UserWalletActivity, R.string.user_wallet_unavailable)
                        return@launch
                    }
                }
                val intercept = repository.intercept(walletContext)
                if (context() != walletContext) return@launch
                // An enabled intercept from the server blocks both authorization and withdrawal
                // with a notice dialog.
                if (intercept.enabled == true) {
                    showNotice(
                        title = intercept.title ?: getString(R.string.user_wallet_intercept_title),
                        content = intercept.content.orEmpty(),
                        button = intercept.buttonText,
                    )
                    return@launch
                }
                // When consent is missing, the agreement dialog opens and the flow stops.
                // Accepting only records consent, so the user presses the button again.
                if (!ensureAgreement(walletContext, result)) return@launch
                // Without a configured pay channel, the flow stops with no message.
                val channel = result.config.cashoutConfig?.payChannelType ?: return@launch
                if (!authorized) {
                    val miniProgramId = result.miniProgram.resolvedMiniProgramId()
                    if (miniProgramId == null) {
                        CommonToast.show(this@UserWalletActivity, R.string.user_wallet_authorization_failed)
                        return@launch
                    }
                    // A unique id per launch lets finishAuthorizationReturn ignore returns from
                    // earlier launches. The departed flag is reset so only a pause or focus loss
                    // after this launch counts.
                    val transaction = "wallet-auth-${UUID.randomUUID()}"
                    authorizationTransaction = transaction
                    authorizationDeparted = false
                    val authCapability = auth()
                    if (authCapability == null) {
                        authorizationTransaction = null
                        binding.userWalletStatus.setText(R.string.user_wallet_authorization_failed)
                        return@launch
                    }
                    val launched = authCapability.launchCashoutAuthorization(
                        miniProgramId = miniProgramId,
                        payChannelType = channel,
                        transaction = transaction,
                    )
                    // A failed launch clears the transaction, so the next resume does an ordinary
                    // refresh.
                    if (!launched) {
                        authorizationTransaction = null
                        binding.userWalletStatus.setText(R.string.user_wallet_authorization_failed)
                        return@launch
                    }
                    binding.userWalletStatus.setText(R.string.user_wallet_authorization_hint)
                    return@launch
                }
                val confirmed = selected ?: return@launch
                // submit sets busy itself, and this coroutine's finally block clears busy only
                // after this point. Posting lets submit run after that reset, and the block skips
                // submit if another operation or account has taken over by then.
                binding.root.post {
                    if (!busy && context() == walletContext) {
                        submit(walletContext, confirmed, channel)
                    }
                }
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                if (context() == walletContext) showFailure(exception)
            } finally {
                // Runs on every exit path, including the early returns above, so the button always
                // becomes usable again.
                busy = false
                if (context() == walletContext) render() else refresh()
            }
        }
    }

    /**
     * Returns true only when the server already records consent to the current agreement version.
     * Otherwise it opens the consent dialog, or returns false without a dialog if the context
     * changed during the query.
     */
    private suspend fun ensureAgreement(
        walletContext: UserWalletRepository.Context,
        result: UserWalletRepository.Snapshot,
    ): Boolean {
        val version = result.config.agreementConfig?.currentVersion.orEmpty()
        val agreed = repository.agreement(walletContext, version).isAgreed
        if (context() != walletContext) return false
        if (!agreed) showAgreement(walletContext, result, requireConsent = true)
        return agreed
    }

    private fun showAgreement(
        walletContext: UserWalletRepository.Context,
        result: UserWalletRepository.Snapshot,
        requireConsent: Boolean,
    ) {
        // With no usable version number, there is nothing to show or accept, so only a toast
        // appears.
        val version = result.config.agreementConfig?.currentVersion?.takeIf { it.isNotBlank() }
        if (version == null) {
            CommonToast.show(this, R.string.user_wallet_agreement_missing)
            return
        }
        // Uses the same condition as applySnapshot: while a request is pending and qualification
        // rules do not apply, the cash-out terms are left out of the shown text.
        val terms = if (pending == null || UserWalletRules.usesQualification(result.qualification)) {
            result.config
        } else {
            result.config.copy(cashoutConfig = null)
        }
        val content = UserWalletAgreementPresentation.content(
            resources,
            terms,
            result.qualification,
        )
        val builder = CommonActionDialog.Builder(this)
            .setTitle(getString(R.string.user_wallet_rules))
            .setContent(content)
            .setPositiveButtonText(
                getString(if (requireConsent) R.string.user_wallet_agreement_accept else R.string.user_wallet_ok),
            )
            .setOnPositiveClickListener { dialogInterface, _ ->
                dialogInterface.dismiss()
                // The dialog can be accepted long after it opened, so busy and the context are
                // checked again before recording consent.
                if (requireConsent && !busy && context() == walletContext) {
                    busy = true
                    render()
                    lifecycleScope.launch {
                        try {
                            // The lambda lets the repository check whether the context is still
                            // the same.
                            repository.confirmAgreement(walletContext, version) { context() == walletContext }
                        } catch (exception: CancellationException) {
                            throw exception
                        } catch (exception: Exception) {
                            showFailure(exception)
                        } finally {
                            busy = false
                            if (context() == walletContext) render() else refresh()
                        }
                    }
                }
            }
        // Only the consent form offers cancel; the plain rules view has a single OK button.
        if (requireConsent) {
            builder
                .setNegativeButtonText(getString(R.string.user_wallet_cancel))
                .setOnNegativeClickListener { dialogInterface, _ -> dialogInterface.dismiss() }
        }
        val dialog = builder.build()
        showWalletDialog(dialog)
        // These lookups run after showWalletDialog has shown the dialog, so its views exist. Long
        // agreement text is capped at half the screen height and scrolls inside the dialog.
        dialog.findViewById<TextView>(CommonR.id.common_action_dialog_content)?.apply {
            maxHeight = (resources.displayMetrics.heightPixels * 0.5f).toInt()
            movementMethod = ScrollingMovementMethod.getInstance()
            isVerticalScrollBarEnabled = true
        }
    }

    /**
     * Checks everything again with a fresh snapshot before creating the request. The account must
     * still be authorized on the same channel that was prepared, the channel must be WeChat
     * transfer, the option must still be eligible, and any intercept or missing consent stops the
     * flow.
     */
    private fun submit(
        walletContext: UserWalletRepository.Context,
        selected: UserWalletRules.Option,
        channel: String,
    ) {
        busy = true
        render()
        lifecycleScope.launch {
            try {
                val result = repository.snapshot(walletContext)
                if (context() != walletContext) return@launch
                applySnapshot(result)
                if (result.authorized && channel == result.config.cashoutConfig?.payChannelType) {
                    if (channel != "WECHAT_TRANSFER" || !eligible(selected)) {
                        CommonToast.show(this@UserWalletActivity, R.string.user_wallet_unavailable)
                        return@launch
                    }
                    val intercept = repository.intercept(walletContext)
                    if (context() != walletContext) return@launch
                    if (intercept.enabled == true) {
                        showNotice(
                            title = intercept.title
                                ?: getString(R.string.user_wallet_intercept_title),
                            content = intercept.content ?: getString(R.string.user_wallet_unavailable),
                            button = intercept.buttonText,
                        )
                        return@launch
                    }
                    if (!ensureAgreement(walletContext, result)) return@launch
                    // The new request is kept as pending only while the same context is current,
                    // and showPending then shows its status.
                    val created = repository.submit(
                        context = walletContext,
                        amountCent = selected.amountCent,
                        channel = channel,
                        isCurrent = { context() == walletContext },
                    )
                    if (context() == walletContext) {
                        pending = created
                        showPending(walletContext, created)
                    }
                } else {
                    CommonToast.show(this@UserWalletActivity, R.string.user_wallet_unavailable)
                }
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                // After a failure, the stored pending request is read again. If one exists, the
                // status says the outcome is unknown instead of failed, and the button offers
                // resume or query rather than a second submit.
                if (context() == walletContext) {
                    val reconciled = runCatching { repository.pending(walletContext) }.getOrNull()
                    pending = reconciled
                    binding.userWalletStatus.setText(
                        if (pending != null) R.string.user_wallet_unknown_request else R.string.user_wallet_load_failed,
                    )
                    showFailure(exception)
                }
            } finally {
                busy = false
                // With a pending request, only render runs, so the pending status text stays;
                // otherwise a full refresh reloads balance and options.
                if (context() == walletContext) {
                    if (pending != null) render() else refresh()
                } else {
                    refresh()
                }
            }
        }
    }

    /**
     * A request that has a withdrawal number is only queried. A request without a number on a
     * channel other than WeChat transfer cannot be resumed, so a support notice is shown. A WeChat
     * request without a number asks for confirmation, with its amount, before resuming.
     */
    private fun resumePending() {
        if (busy) return
        val walletContext = context() ?: return
        val currentPending = pending ?: return
        if (!currentPending.withdrawalNo.isNullOrBlank()) {
            queryPending(walletContext, resume = false)
            return
        }
        if (currentPending.request.payChannelType != "WECHAT_TRANSFER") {
            showNotice(
                getString(R.string.user_wallet_query),
                getString(R.string.user_wallet_pending_requires_support),
                null,
            )
            return
        }
        showWalletDialog(
            CommonActionDialog.Builder(this)
                .setTitle(getString(R.string.user_wallet_resume))
                .setContent(
                    getString(
                        R.string.user_wallet_resume_content,
                        UserWalletRules.displayCent(BigDecimal.valueOf(currentPending.request.amountCent)),
                    ),
                )
                .setNegativeButtonText(getString(R.string.user_wallet_cancel))
                .setPositiveButtonText(getString(R.string.user_wallet_resume))
                .setOnNegativeClickListener { dialogInterface, _ -> dialogInterface.dismiss() }
                .setOnPositiveClickListener { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    if (!busy && context() == walletContext) {
                        queryPending(walletContext, resume = true)
                    }
                }
                .build(),
        )
    }

    /**
     * resume = true asks the repository to resume the request, and false only re-reads its server
     * state. On failure the locally stored request is reloaded and a read error is ignored, so the
     * previous pending value stays.
     */
    private fun queryPending(
        walletContext: UserWalletRepository.Context,
        resume: Boolean,
    ) {
        busy = true
        render()
        lifecycleScope.launch {
            try {
                val fresh = if (resume) {
                    repository.resume(walletContext) { context() == walletContext }
                } else {
                    repository.refreshPending(walletContext)
                }
                if (context() == walletContext) {
                    pending = fresh
                    if (fresh != null) showPending(walletContext, fresh)
                }
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                if (context() == walletContext) {
                    runCatching { repository.pending(walletContext) }.onSuccess { pending = it }
                    showFailure(exception)
                }
            } finally {
                busy = false
                if (context() == walletContext) render() else refresh()
            }
        }
    }

    /**
     * Writes the order's status, number, amount and time to the status line. A terminal order is
     * acknowledged and then dropped from pending, with the context checked before and after the
     * suspension.
     */
    private suspend fun showPending(
        walletContext: UserWalletRepository.Context,
        pendingState: UserWalletRepository.Pending,
    ) {
        val order = pendingState.order
        binding.userWalletStatus.text = if (order == null) {
            getString(R.string.user_wallet_unknown_without_number)
        } else {
            getString(
                R.string.user_wallet_order_status,
                getString(UserWalletPresentation.status(order)),
                order.withdrawalNo ?: getString(R.string.user_wallet_unknown),
                UserWalletRules.displayCent(order.amountCent),
                UserWalletPresentation.orderTime(order.createTime),
            )
        }
        if (order?.isTerminal() == true && context() == walletContext) {
            repository.acknowledge(walletContext)
            if (context() == walletContext) pending = null
        }
    }

    /**
     * Rebuilds the balance, buttons and the whole option grid from the fields on every call;
     * nothing is updated in place.
     */
    private fun render() {
        binding.userWalletBalance.setText(
            UserWalletPresentation.balance(snapshot?.balance?.incomeBalanceCent),
        )
        binding.userWalletRefresh.isEnabled = !busy
        // && binds tighter than ||, so a request that has a withdrawal number can always be
        // queried, and a WeChat request without a number is resumable only when the rules allow
        // resumption.
        val resumable = pending != null && (
            !pending?.withdrawalNo.isNullOrBlank() ||
                pending?.request?.payChannelType == "WECHAT_TRANSFER" &&
                UserWalletRules.isResumptionEnabled(snapshot?.balance, snapshot?.config)
            )
        val selected = options.getOrNull(selectedIndex)
        // Enabled only when idle and signed in, and one of these holds: a resumable request,
        // authorization possible with nothing pending, or an authorized account with an eligible
        // selection and nothing pending.
        val submitEnabled = !busy &&
            context() != null &&
            (
                resumable ||
                    pending == null && canAuthorize(snapshot) ||
                    pending == null && snapshot?.authorized == true && selected != null && eligible(selected)
                )
        binding.userWalletSubmit.isEnabled = submitEnabled
        // The first matching label wins: resume for a request without a number, query for one with
        // a number, authorize for an unauthorized snapshot, and withdraw otherwise.
        binding.userWalletSubmit.setText(
            when {
                pending != null && pending?.withdrawalNo.isNullOrBlank() -> R.string.user_wallet_resume
                pending != null -> R.string.user_wallet_query
                snapshot?.authorized == false -> R.string.user_wallet_authorize
                else -> R.string.user_wallet_withdraw
            },
        )
        binding.userWalletOptions.removeAllViews()
        // Options are laid out two per row, and the flat index is rowIndex * 2 + columnIndex. Five
        // options give the rows [0,1], [2,3] and [4].
        options.chunked(2).forEachIndexed { rowIndex, row ->
            val rowView = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
            }
            binding.userWalletOptions.addView(
                rowView,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                ).also {
                    if (rowIndex > 0) it.topMargin = dp(12)
                },
            )
            row.forEachIndexed { columnIndex, option ->
                val index = rowIndex * 2 + columnIndex
                val optionBinding = UserWalletOptionBinding.inflate(
                    layoutInflater,
                    rowView,
                    false,
                )
                rowView.addView(
                    optionBinding.root,
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).also {
                        if (columnIndex > 0) it.marginStart = dp(12)
                    },
                )
                optionBinding.root.background = UserWalletGradientDrawable(this, option = true)
                val checked = index == selectedIndex
                optionBinding.root.isSelected = checked
                // Options cannot be picked while busy, while a request is pending, or when
                // ineligible; they are still shown with their reason text.
                optionBinding.root.isEnabled = !busy && pending == null && eligible(option)
                // Turns cents into a trimmed amount: 1050 becomes "10.5", and 10000 becomes 1E+2
                // after stripTrailingZeros, which toPlainString prints as "100".
                val amount = BigDecimal.valueOf(option.amountCent)
                    .movePointLeft(2)
                    .stripTrailingZeros()
                    .toPlainString()
                optionBinding.userWalletOptionAmount.text = SpannableString(
                    amount + getString(R.string.user_wallet_unit),
                ).apply {
                    // Only the unit suffix, from amount.length to the end, is shrunk to 12sp. The
                    // amount keeps the layout's text size.
                    setSpan(
                        AbsoluteSizeSpan(
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_SP,
                                12f,
                                resources.displayMetrics,
                            ).roundToInt(),
                            false,
                        ),
                        amount.length,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
                optionBinding.userWalletOptionReason.text = reason(option)
                optionBinding.userWalletOptionAmount.setTextColor(
                    getColor(
                        if (checked) CommonR.color.common_theme_on_primary else CommonR.color.common_text_dark_high,
                    ),
                )
                optionBinding.userWalletOptionReason.setTextColor(
                    getColor(
                        if (checked) CommonR.color.common_theme_on_primary else CommonR.color.common_text_dark_medium,
                    ),
                )
                optionBinding.root.setOnClickListener {
                    // Disabled views can still get this listener call, so the enabled state is
                    // checked before the selection changes.
                    if (optionBinding.root.isEnabled) {
                        selectedIndex = index
                        render()
                    }
                }
            }
            // An empty spacer with the same weight keeps a lone last option at half width instead
            // of stretching it across the row.
            if (row.size == 1) {
                rowView.addView(
                    View(this),
                    LinearLayout.LayoutParams(0, 0, 1f).apply { marginStart = dp(12) },
                )
            }
        }
    }

    /**
     * An unknown balance gives the configuration-unknown text. The balance check comes before the
     * eligibility check, so a balance of 500 against an option of 1000 reads insufficient even if
     * other rules would also fail.
     */
    private fun reason(option: UserWalletRules.Option): String {
        val balance = snapshot?.balance?.incomeBalanceCent
            ?: return getString(R.string.user_wallet_configuration_unknown)
        return when {
            balance < BigDecimal.valueOf(option.amountCent) ->
                getString(R.string.user_wallet_insufficient)
            eligible(option) -> getString(R.string.user_wallet_available)
            else -> getString(R.string.user_wallet_unavailable)
        }
    }

    /**
     * With no snapshot, every context argument is null and the decision is left to
     * UserWalletRules.
     */
    private fun eligible(option: UserWalletRules.Option): Boolean =
        UserWalletRules.isEligible(
            option = option,
            balance = snapshot?.balance,
            config = snapshot?.config,
            qualification = snapshot?.qualification,
        )

    /**
     * A missing withdraw-tab switch counts as on; only an explicit false blocks authorization.
     */
    private fun canAuthorize(result: UserWalletRepository.Snapshot?): Boolean =
        result != null &&
            !result.authorized &&
            result.config.cashoutConfig?.payChannelType == "WECHAT_TRANSFER" &&
            result.config.switchesConfig?.withdrawTabOn != false &&
            result.miniProgram.resolvedMiniProgramId() != null

    /**
     * Keeps the previous selection when the same amount is still eligible. Otherwise it selects an
     * amount only when exactly one option is eligible. Example: a previous choice of 1000 is kept
     * if still eligible; if it is gone and only 500 is eligible, 500 is selected; if both 500 and
     * 2000 are eligible, the index becomes -1.
     */
    private fun applySnapshot(result: UserWalletRepository.Snapshot) {
        val previousAmount = options.getOrNull(selectedIndex)?.amountCent
        snapshot = result
        // While a request is pending and qualification rules do not apply, no options are offered.
        options = if (pending == null || UserWalletRules.usesQualification(result.qualification)) {
            UserWalletRules.options(result.config.cashoutConfig, result.qualification)
        } else {
            emptyList()
        }
        val selectedAmount = options
            .filter(::eligible)
            .firstOrNull { it.amountCent == previousAmount }
            ?.amountCent
            ?: options.filter(::eligible).singleOrNull()?.amountCent
        selectedIndex = options.indexOfFirst { it.amountCent == selectedAmount }
    }

    override fun onDestroy() {
        // Dismissed here so no wallet dialog outlives the activity's window.
        activeDialog?.dismiss()
        activeDialog = null
        super.onDestroy()
    }

    /**
     * Resets every piece of per-account state, including a pending authorization and the running
     * load, for when no context exists.
     */
    private fun clearSnapshot() {
        activeDialog?.dismiss()
        activeDialog = null
        authorizationTransaction = null
        authorizationDeparted = false
        authorizationReturned = false
        loadJob?.cancel()
        snapshot = null
        pending = null
        options = emptyList()
        selectedIndex = -1
        renderedContext = null
        render()
    }

    /**
     * Returns null unless the auth capability resolves, the user id is positive, the user is
     * logged in and the environment key is not blank. Each call builds a new Context, so the
     * checks elsewhere compare with equals, not identity.
     */
    private fun context(): UserWalletRepository.Context? {
        val auth = auth() ?: return null
        val userId = auth.currentCenterUserId()?.takeIf { it > 0L } ?: return null
        val environment = environmentKey()
        if (!auth.isLoggedIn() || environment.isBlank()) return null
        return UserWalletRepository.Context(userId = userId, environment = environment)
    }

    /**
     * Resolved on every call, so callers handle null each time.
     */
    private fun auth(): AuthCapability? = Aster.resolve(AuthCapability::class.java)

    /**
     * A missing extra becomes an empty string, which context() treats as blank.
     */
    private fun environmentKey(): String = intent.getStringExtra(EXTRA_ENVIRONMENT_KEY).orEmpty()

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 12 at density 1.5 gives 18.5,
     * which becomes 18.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    /**
     * A non-blank server message from a repository Failure is shown as is; any other exception
     * shows the generic load-failure text.
     */
    private fun showFailure(exception: Exception) {
        val message = (exception as? UserWalletRepository.Failure)
            ?.serverMessage
            ?.takeIf { it.isNotBlank() }
            ?: getString(R.string.user_wallet_load_failed)
        CommonToast.show(this, message)
    }

    /**
     * Replaces any open wallet dialog. Button minimum heights are set after show, once the buttons
     * exist, to give 48dp tap targets.
     */
    private fun showWalletDialog(dialog: CommonActionDialog) {
        activeDialog?.dismiss()
        activeDialog = dialog
        dialog.show()
        dialog.findViewById<View>(CommonR.id.common_action_dialog_positive)?.minimumHeight = dp(48)
        dialog.findViewById<View>(CommonR.id.common_action_dialog_negative)?.minimumHeight = dp(48)
    }

    /**
     * A single-button notice; a null or blank button text falls back to OK.
     */
    private fun showNotice(title: String, content: String, button: String?) {
        val builder = CommonActionDialog.Builder(this)
            .setTitle(title)
            .setContent(content)
            .setPositiveButtonText(
                button?.takeIf { it.isNotBlank() } ?: getString(R.string.user_wallet_ok),
            )
            .setOnPositiveClickListener { dialogInterface, _ -> dialogInterface.dismiss() }
        showWalletDialog(builder.build())
    }

    /**
     * Light status-bar icons over the header background, and dark navigation-bar icons over the
     * page content.
     */
    override fun isStatusBarForegroundDark(): Boolean = false
    override fun isNavigationBarForegroundDark(): Boolean = true

    companion object {
        const val EXTRA_ENVIRONMENT_KEY = "environment_key"

        /**
         * Callers pass the environment key here. Without one, the screen only shows the
         * environment-missing status.
         */
        fun createIntent(context: Context, environmentKey: String): Intent =
            Intent(context, UserWalletActivity::class.java).putExtra(
                EXTRA_ENVIRONMENT_KEY,
                environmentKey,
            )
    }
}
