/*
 * Runs a multi-page flow that makes sure the signed-in account has a verified mobile number before
 * community content is published. It checks the binding, verifies a number by SMS code or a
 * one-click token, and on a conflict walks the user through asset review, agreement, and a rebind
 * wait. Most actions check input, set `busy`, and launch a coroutine on viewModelScope that calls
 * CommunityIdentityRepository. The outcome is written into the single `_uiState` flow, and one-off
 * navigation goes out through the buffered `_events` channel. guardUser is rechecked after
 * suspensions so a change of signed-in account wipes the state, and initialize must run first
 * because guarded actions block while expectedUserId is null.
 */
package com.brivelix.community.impl.vm.community

import androidx.lifecycle.viewModelScope
import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.community.impl.comm.CommunityJVerifyEvent
import com.brivelix.community.impl.domain.community.CommunityAssetDisplay
import com.brivelix.community.impl.domain.community.CommunityIdentityError
import com.brivelix.community.impl.domain.community.CommunityIdentityErrorKind
import com.brivelix.community.impl.domain.community.CommunityIdentityEvent
import com.brivelix.community.impl.domain.community.CommunityIdentityPage
import com.brivelix.community.impl.domain.community.CommunityIdentityResult
import com.brivelix.community.impl.domain.community.CommunityIdentityUiError
import com.brivelix.community.impl.domain.community.CommunityIdentityUiState
import com.brivelix.community.impl.domain.community.CommunityMobileVerification
import com.brivelix.community.impl.domain.community.CommunityRebindAttemptCounter
import com.brivelix.community.impl.domain.community.CommunityRebindResult
import com.brivelix.community.impl.domain.community.CommunityTrack
import com.brivelix.community.impl.domain.community.CommunityTrackEvent
import com.brivelix.community.impl.repository.CommunityIdentityRepository
import com.brivelix.community.impl.support.CommunityLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Every analytics event in this class goes through this lambda, which defaults to
 * CommunityTrack::track; passing another function captures all of them.
 */
class CommunityIdentityRebindVM(
    private val trackEvent: (CommunityTrackEvent) -> Unit = CommunityTrack::track,
) : CommonViewModel() {
    /**
     * Both collaborators are read from CommunityIdentityDependencies once, at construction, so
     * later changes to those providers do not reach an existing instance.
     */
    private val repository: CommunityIdentityRepository = CommunityIdentityDependencies.repositoryFactory()
    private val attemptCounter: CommunityRebindAttemptCounter = CommunityIdentityDependencies.attemptCounter
    /**
     * All page transitions go through update with copy on this one state object; outside code
     * reads the read-only uiState view.
     */
    internal val _uiState = MutableStateFlow(CommunityIdentityUiState())
    val uiState: StateFlow<CommunityIdentityUiState> = _uiState.asStateFlow()
    /**
     * Buffered so events sent while no collector is active wait for the UI; receiveAsFlow hands
     * each event to a single collector. trySend callers drop an event if the buffer is full, while
     * completeIdentityReady uses send and suspends instead.
     */
    private val _events = Channel<CommunityIdentityEvent>(Channel.BUFFERED)
    val events: Flow<CommunityIdentityEvent> = _events.receiveAsFlow()

    /**
     * Makes initialize one-shot; onForeground also uses it to skip the account check before the
     * flow has started.
     */
    private var initialized = false
    /**
     * Stays null until initialize; isCurrentUser returns false for null, so guardUser blocks every
     * guarded action until then.
     */
    private var expectedUserId: Long? = null
    private var requestId: String? = null
    /**
     * Read by startRebind to choose the result page, and by canConsumeVerifiedForPublish.
     */
    private var isForeground = true
    /**
     * Only onBackground changes this, setting it to false; after any trip to the background,
     * completeIdentityReady sends ReturnToEditor instead of VerifiedForPublish.
     */
    private var autoPublishEligible = true

    // Bumped whenever the entered mobile is reset, so results for an older input are ignored.
    internal var mobileInputVersion: Long = 0L
    /**
     * At most one countdown runs; every starter cancels the previous job before launching another.
     */
    private var smsCountdownJob: Job? = null
    /**
     * Running total for the whole ViewModel, reported on each retry and never reset.
     */
    private var oneclickRetryCount = 0
    /**
     * Source label reported when the SMS page is shown; openSms overwrites it on each call.
     */
    var smsSource: String = "guide"
        private set
    /**
     * Wall-clock time of the last successful asset load, used by startRebind to report how long
     * the user stayed on the review.
     */
    private var assetLoadedAtElapsedMs: Long? = null
    /**
     * Kept across reloads so detectAssetChange can compare each new result with the one before it.
     */
    private var previousAssetSnapshot: CommunityAssetDisplay? = null
    /**
     * Set once the asset view has been reported for the current load; loadAsset clears it, and
     * markPageExposed uses it to avoid a second report.
     */
    private var assetViewTracked = false

    var draftMediaCount: Int = 0
    /**
     * Stays "rebind_resume" once a rebind succeeds; completeIdentityReady only writes
     * "identity_resume" when it is not already that value.
     */
    var publishScene: String = "identity_resume"
        private set
    /**
     * Set when a rebind starts so the duration event can be computed after the repository call
     * returns.
     */
    private var rebindStartedAtElapsedMs: Long? = null

    /**
     * Ensures at most one leave event per rebind attempt; startRebind resets it.
     */
    private var leaveFlowTracked = false

    /**
     * Ensures the delayed processing-view timer is started only once per rebind attempt.
     */
    private var waitingViewTracked = false

    /**
     * First way the user left the waiting or result pages, reported by the resume prompt view
     * event.
     */
    var lastLeaveType: String? = null
        private set
    /**
     * "sms" or "oneclick", reported with the conflict page view.
     */
    var lastAuthMethod: String? = null
        private set

    /**
     * Delayed exposure check for the waiting page; cancelled and replaced when a new attempt
     * starts.
     */
    private var processingViewJob: Job? = null
    /**
     * Incremented on each move from foreground to background; VerifiedForPublish events carry the
     * value so ones issued before backgrounding can be rejected.
     */
    private var foregroundGeneration: Long = 0L

    /**
     * Only the first call takes effect. If the account does not match, the state is wiped and no
     * repository call is made.
     */
    fun initialize(userId: Long, requestId: String) {
        if (initialized) return
        initialized = true
        expectedUserId = userId
        this.requestId = requestId
        if (!isCurrentUser()) {
            blockForAccountChange()
            return
        }
        checkBinding()
    }

    fun checkBinding() {
        // The busy check keeps a second check from starting while one is in flight.
        if (!guardUser() || _uiState.value.busy) return
        _uiState.update {
            it.copy(
                page = CommunityIdentityPage.CHECKING,
                busy = true,
                error = CommunityIdentityUiError.NONE,
            )
        }
        viewModelScope.launch {
            when (val result = repository.checkMobileBinding()) {
                is CommunityIdentityResult.Success -> {
                    // The account may have changed during the suspended call, so it is checked
                    // again before touching state.
                    if (!guardUser()) return@launch
                    if (result.value.bound) {
                        trackEvent(CommunityTrack.publishIdentityCheckEvent("verified"))
                        // No user refresh is needed here, because the server reports the binding
                        // as already present.
                        completeIdentityReady(refreshUser = false)
                    } else {
                        trackEvent(CommunityTrack.publishIdentityCheckEvent("required"))
                        _uiState.update {
                            it.copy(
                                page = CommunityIdentityPage.IDENTITY_REQUIRED,
                                busy = false,
                                maskedMobile = result.value.maskedMobile,
                            )
                        }
                    }
                }

                is CommunityIdentityResult.Failure -> {
                    // The failure is tracked before the account check, so it is reported even if
                    // the result is then thrown away.
                    trackEvent(CommunityTrack.publishIdentityCheckEvent("fail"))
                    if (guardUser()) showError(result.error)
                }
            }
        }
    }

    /**
     * The default source is worked out from the page current at call time, before this method
     * changes it.
     */
    fun openSms(
        source: String = resolveSmsSource(),
    ) {
        if (!guardUser()) return
        smsSource = source
        val pageBeforeOpen = _uiState.value.page
        // Coming from CONFLICT means a different number will be entered. Bumping the version makes
        // in-flight sends and the countdown ignore their results, and the fields below are cleared
        // to match.
        if (pageBeforeOpen == CommunityIdentityPage.CONFLICT) {
            mobileInputVersion++
            smsCountdownJob?.cancel()
        }
        _uiState.update {
            it.copy(
                page = CommunityIdentityPage.SMS_VERIFY,
                busy = false,
                error = CommunityIdentityUiError.NONE,
                mobile = if (pageBeforeOpen == CommunityIdentityPage.CONFLICT) "" else it.mobile,
                smsCode = if (pageBeforeOpen == CommunityIdentityPage.CONFLICT) "" else it.smsCode,
                smsSent = if (pageBeforeOpen == CommunityIdentityPage.CONFLICT) false else it.smsSent,
                smsCountdownSeconds = if (pageBeforeOpen == CommunityIdentityPage.CONFLICT) 0 else it.smsCountdownSeconds,
                agreementConfirmed = if (pageBeforeOpen == CommunityIdentityPage.CONFLICT) false else it.agreementConfirmed,
            )
        }
    }

    fun updateMobile(value: String) {
        // Non-digits are stripped, then the result is cut to 11 characters, e.g. "+86 138 0013
        // 8000" becomes "8613800138000" and then "86138001380".
        val sanitized = value.filter(Char::isDigit).take(11)
        _uiState.update {
            // Only a real change bumps mobileInputVersion and cancels the countdown, so setting
            // identical text keeps the sent code and timer.
            if (it.mobile == sanitized) {
                return@update it
            }
            mobileInputVersion++
            smsCountdownJob?.cancel()
            it.copy(
                busy = false,
                mobile = sanitized,
                smsCode = "",
                smsSent = false,
                smsCountdownSeconds = 0,
            )
        }
    }

    fun updateSmsCode(value: String) {
        // The code is cut to at most 8 digits; changing it does not affect the input version.
        _uiState.update { it.copy(smsCode = value.filter(Char::isDigit).take(8)) }
    }

    fun setAgreementConfirmed(confirmed: Boolean) {
        // The page is read before the update because the flag is shared by the SMS and rebind
        // pages, and the page decides which toggle event is sent.
        val pageBeforeUpdate = _uiState.value.page
        _uiState.update { it.copy(agreementConfirmed = confirmed) }
        when (pageBeforeUpdate) {
            CommunityIdentityPage.SMS_VERIFY -> {
                trackEvent(CommunityTrack.smsAgreementToggleEvent(confirmed))
            }

            CommunityIdentityPage.REBIND_CONFIRM -> {
                trackEvent(CommunityTrack.rebindAgreementToggleEvent(confirmed))
            }

            else -> Unit
        }
    }

    fun sendSmsCode() {
        // The mobile is captured before launching so the result can be matched against whatever
        // the field holds when the call returns.
        val mobile = _uiState.value.mobile
        if (!guardUser()) return
        // canSendSms is computed by the state object; when it is false only an error is set and no
        // request is made.
        if (!_uiState.value.canSendSms) {
            _uiState.update { it.copy(error = CommunityIdentityUiError.INVALID_INPUT) }
            return
        }
        // Snapshot of the input version; any updateMobile or openSms from CONFLICT during the call
        // makes it stale.
        val inputVersion = mobileInputVersion
        _uiState.update { it.copy(busy = true, error = CommunityIdentityUiError.NONE) }
        viewModelScope.launch {
            when (val result = repository.sendSmsCode(mobile)) {
                is CommunityIdentityResult.Success -> {
                    // The account, the version and the mobile text must all still match before the
                    // countdown starts for this number.
                    if (!guardUser() || inputVersion != mobileInputVersion || _uiState.value.mobile != mobile) return@launch
                    trackEvent(CommunityTrack.smsCodeSendEvent("success"))
                    startSmsCountdown(inputVersion)
                }

                is CommunityIdentityResult.Failure -> {
                    // A BUSINESS error with code 429 is reported as "limit"; every other failure
                    // is reported as "fail".
                    val smsSendResult = when {
                        result.error.kind == CommunityIdentityErrorKind.BUSINESS &&
                            result.error.code == SMS_LIMIT_CODE -> "limit"

                        else -> "fail"
                    }
                    trackEvent(CommunityTrack.smsCodeSendEvent(smsSendResult))
                    // The error is shown only if the input has not changed since the send began.
                    if (inputVersion == mobileInputVersion && guardUser()) showError(result.error)
                }
            }
        }
    }

    fun verifySms() {
        if (!guardUser()) return
        if (!_uiState.value.canVerifySms) {
            _uiState.update { it.copy(error = CommunityIdentityUiError.INVALID_INPUT) }
            return
        }
        // Without agreement, the UI is asked to confirm; confirmAgreementAndVerify then sets the
        // flag and submits in one step.
        if (!_uiState.value.agreementConfirmed) {
            _events.trySend(CommunityIdentityEvent.RequestAgreementConfirmation)
            return
        }
        lastAuthMethod = "sms"
        submitSmsVerification()
    }

    fun confirmAgreementAndVerify() {
        // This path has no account check of its own; submitSmsVerification performs it before any
        // request.
        _uiState.update { it.copy(agreementConfirmed = true) }
        trackEvent(CommunityTrack.smsAgreementToggleEvent(true))
        lastAuthMethod = "sms"
        submitSmsVerification()
    }

    private fun submitSmsVerification() {
        // Mobile and code come from this snapshot, taken before busy is set, so the request uses
        // the values the checks passed.
        val state = _uiState.value
        if (!guardUser() || !state.canVerifySms) return
        val inputVersion = mobileInputVersion
        _uiState.update { it.copy(busy = true, error = CommunityIdentityUiError.NONE) }
        viewModelScope.launch {
            val result = repository.bindWithSms(state.mobile, state.smsCode)
            // A stale result is dropped with no state change; updateMobile already cleared busy
            // when it bumped the version.
            if (inputVersion != mobileInputVersion || _uiState.value.mobile != state.mobile) return@launch
            // handleVerification repeats the account check after the suspension.
            handleVerification(result, "sms")
        }
    }

    fun onJVerifyEvent(event: CommunityJVerifyEvent) {
        if (!guardUser()) return
        when (event) {
            is CommunityJVerifyEvent.Token -> {
                // A token arriving while busy is ignored, so two bind requests cannot run at once.
                if (_uiState.value.busy) return
                lastAuthMethod = "oneclick"
                _uiState.update { it.copy(busy = true, error = CommunityIdentityUiError.NONE) }
                viewModelScope.launch {
                    handleVerification(repository.bindWithJVerify(event.value), "oneclick")
                }
            }

            CommunityJVerifyEvent.Cancelled -> {
                trackEvent(CommunityTrack.oneclickAuthResultEvent("cancel"))
                _uiState.update { it.copy(busy = false) }
            }

            is CommunityJVerifyEvent.Failed -> {
                trackEvent(CommunityTrack.oneclickAuthResultEvent("fail"))
                _uiState.update {
                    it.copy(
                        busy = false,
                        error = CommunityIdentityUiError.VERIFY_FAILED,
                    )
                }
            }

            CommunityJVerifyEvent.UseSms -> {
                trackEvent(CommunityTrack.oneclickSmsFallbackEvent("other_mobile"))
                // Switches to the SMS page with source "oneclick_fail", keeping any fields already
                // entered unless the page was CONFLICT.
                openSms("oneclick_fail")
            }
        }
    }

    fun markOneclickRetry() {
        oneclickRetryCount++
        trackEvent(CommunityTrack.oneclickRetryEvent(oneclickRetryCount))
    }

    /**
     * Shared by both verification paths. Verified completes the flow with a user refresh, Conflict
     * moves to the conflict page with the record to review, and failures go through showError.
     */
    private suspend fun handleVerification(
        result: CommunityIdentityResult<CommunityMobileVerification>,
        authMethod: String,
    ) {
        if (!guardUser()) return
        when (result) {
            is CommunityIdentityResult.Success -> when (val verification = result.value) {
                CommunityMobileVerification.Verified -> {
                    trackAuthResult(authMethod, "success")
                    // The binding has just changed on the server, so the current user is refreshed
                    // before completing.
                    completeIdentityReady(refreshUser = true)
                }

                is CommunityMobileVerification.Conflict -> {
                    trackAuthResult(authMethod, "conflict")
                    // Recorded again here so the conflict page view reports the method that
                    // produced the conflict.
                    lastAuthMethod = authMethod
                    _uiState.update {
                        it.copy(
                            page = CommunityIdentityPage.CONFLICT,
                            busy = false,
                            error = CommunityIdentityUiError.NONE,
                            maskedMobile = verification.maskedMobile,
                            recordId = verification.recordId,
                        )
                    }
                }
            }

            is CommunityIdentityResult.Failure -> {
                trackAuthResult(authMethod, "fail")
                showError(result.error)
            }
        }
    }

    /**
     * Any other authMethod string sends nothing.
     */
    private fun trackAuthResult(authMethod: String, result: String) {
        when (authMethod) {
            "oneclick" -> trackEvent(CommunityTrack.oneclickAuthResultEvent(result))
            "sms" -> trackEvent(CommunityTrack.smsAuthResultEvent(result))
        }
    }

    fun loadAsset(isRetry: Boolean = false) {
        // recordId only exists after a Conflict; without it this is a no-op.
        val recordId = _uiState.value.recordId ?: return
        if (!guardUser() || _uiState.value.busy) return
        if (isRetry) {
            trackEvent(CommunityTrack.rebindAssetRetryEvent("community"))
        }
        // Cleared so the result of this load, success or failure, is reported once.
        assetViewTracked = false
        _uiState.update {
            it.copy(
                page = CommunityIdentityPage.ASSET_IMPACT,
                busy = true,
                error = CommunityIdentityUiError.NONE,
            )
        }
        viewModelScope.launch {
            when (val result = repository.loadAsset(recordId)) {
                is CommunityIdentityResult.Success -> {
                    if (!guardUser()) return@launch
                    val previous = previousAssetSnapshot
                    // Compared before the snapshot is overwritten; the first load has no previous
                    // value and yields null.
                    val trigger = detectAssetChange(previous, result.value)
                    previousAssetSnapshot = result.value
                    // Stamps the load time; startRebind measures the review duration from here.
                    assetLoadedAtElapsedMs = System.currentTimeMillis()
                    assetViewTracked = true
                    _uiState.update {
                        it.copy(
                            page = CommunityIdentityPage.ASSET_IMPACT,
                            busy = false,
                            asset = result.value,
                        )
                    }
                    // The changed event fires only on a reload whose values differ from the last
                    // successful one.
                    if (previous != null && trigger != null) {
                        trackEvent(CommunityTrack.rebindAssetChangedEvent(trigger))
                    }
                    trackEvent(CommunityTrack.rebindAssetViewEvent("success"))
                }

                is CommunityIdentityResult.Failure -> {
                    if (!guardUser()) return@launch
                    // The page stays ASSET_IMPACT and shows the load error, which makes a retry
                    // through loadAsset possible.
                    assetViewTracked = true
                    _uiState.update {
                        it.copy(
                            busy = false,
                            error = CommunityIdentityUiError.ASSET_LOAD_FAILED,
                        )
                    }
                    trackEvent(CommunityTrack.rebindAssetViewEvent("fail"))
                }
            }
        }
    }

    fun confirmAssetAndContinue() {
        val recordId = _uiState.value.recordId ?: return
        if (!guardUser() || _uiState.value.busy) return
        // Counts asset groups with a nonzero total, or 0 when no asset is loaded.
        val categoryCount = _uiState.value.asset?.let(::nonZeroCategoryCount) ?: 0
        trackEvent(CommunityTrack.rebindAssetContinueEvent(categoryCount))
        _uiState.update { it.copy(busy = true, error = CommunityIdentityUiError.NONE) }
        viewModelScope.launch {
            // Whatever the outcome, it is stored as confirmResult, the page moves on, and the
            // agreement is cleared so it must be ticked again.
            val result = repository.confirmAsset(recordId)
            if (!guardUser()) return@launch
            _uiState.update {
                it.copy(
                    busy = false,
                    page = CommunityIdentityPage.REBIND_CONFIRM,
                    confirmResult = result,
                    agreementConfirmed = false,
                )
            }
        }
    }

    fun backToAssetReview() {
        // Only valid from the confirm page; from anywhere else this is a no-op.
        if (_uiState.value.page != CommunityIdentityPage.REBIND_CONFIRM) return
        trackEvent(CommunityTrack.rebindAgreementBackEvent())
        _uiState.update {
            it.copy(
                page = CommunityIdentityPage.ASSET_IMPACT,
                busy = false,
                error = CommunityIdentityUiError.NONE,
            )
        }
    }

    fun startRebind() {
        // All three identifiers must be present, and the account, idle state and agreement are
        // checked before anything is tracked.
        val currentUserId = expectedUserId ?: return
        val targetRequestId = requestId ?: return
        val recordId = _uiState.value.recordId ?: return
        if (!guardUser() || _uiState.value.busy || !_uiState.value.agreementConfirmed) return
        // Whole seconds since the asset loaded, e.g. loaded at 1_000_000 ms and clicked at
        // 1_045_500 ms gives 45; a negative gap is clamped to 0, and with no load the value is
        // null.
        val durationSeconds = assetLoadedAtElapsedMs?.let {
            ((System.currentTimeMillis() - it) / 1000L).coerceAtLeast(0L)
        }
        trackEvent(CommunityTrack.rebindConfirmClickEvent(durationSeconds))
        // A null attempt id from the counter is treated as a duplicate or over-limit attempt, and
        // no rebind starts.
        val attemptId = attemptCounter.begin(currentUserId, targetRequestId)
        if (attemptId == null) {
            trackEvent(CommunityTrack.rebindTaskCreateEvent("duplicate"))
            _uiState.update { it.copy(error = CommunityIdentityUiError.ATTEMPT_LIMIT) }
            return
        }
        trackEvent(CommunityTrack.publishDraftLockEvent("success"))
        trackEvent(CommunityTrack.rebindTaskCreateEvent("success"))
        // Per-attempt tracking flags are reset so this attempt's waiting view and leave events are
        // reported afresh.
        waitingViewTracked = false
        leaveFlowTracked = false
        lastLeaveType = null
        processingViewJob?.cancel()
        processingViewJob = null
        rebindStartedAtElapsedMs = System.currentTimeMillis()
        _uiState.update {
            it.copy(
                page = CommunityIdentityPage.REBIND_WAITING,
                busy = true,
                error = CommunityIdentityUiError.NONE,
                rebindAttemptCount = attemptId,
            )
        }
        viewModelScope.launch {
            val result = repository.rebindAsset(recordId)
            if (!guardUser()) return@launch
            // Elapsed milliseconds for the repository call, or 0 if the start time is missing.
            val durationMs = rebindStartedAtElapsedMs
                ?.let { System.currentTimeMillis() - it }
                ?: 0L
            trackEvent(CommunityTrack.rebindDurationEvent(durationMs))
            when (result) {
                is CommunityRebindResult.Success -> {
                    trackEvent(CommunityTrack.rebindStageResultEvent("success"))
                    publishScene = "rebind_resume"
                    // After a successful rebind the user is refreshed, and the account is checked
                    // again because that call suspends.
                    repository.refreshCurrentUser()
                    if (!guardUser()) return@launch
                }

                is CommunityRebindResult.Failed -> {
                    trackEvent(CommunityTrack.rebindStageResultEvent("fail"))
                    trackEvent(CommunityTrack.rebindRollbackResultEvent("success"))
                }

                is CommunityRebindResult.Unknown -> {
                    trackEvent(CommunityTrack.rebindStageResultEvent("fail"))
                    trackEvent(CommunityTrack.rebindRollbackResultEvent("exception"))
                }
            }
            // In the foreground every result goes to REBIND_RESULT. In the background, Success and
            // Failed go to RESUME_RESULT, while Unknown still goes to REBIND_RESULT.
            val page = if (isForeground || result is CommunityRebindResult.Unknown) {
                CommunityIdentityPage.REBIND_RESULT
            } else {
                CommunityIdentityPage.RESUME_RESULT
            }
            _uiState.update {
                it.copy(
                    busy = false,
                    page = page,
                    rebindResult = result,
                    error = when (result) {
                        is CommunityRebindResult.Success -> CommunityIdentityUiError.NONE
                        is CommunityRebindResult.Failed -> CommunityIdentityUiError.REBIND_FAILED
                        is CommunityRebindResult.Unknown -> CommunityIdentityUiError.REBIND_UNKNOWN
                    },
                )
            }
        }
    }

    /**
     * Uses the current generation, so canConsumeVerifiedForPublish accepts it unless the app goes
     * to the background before the event is consumed.
     */
    fun continueAfterSuccess() {
        if (!guardUser()) return
        if (_uiState.value.rebindResult is CommunityRebindResult.Success) {
            _events.trySend(
                CommunityIdentityEvent.VerifiedForPublish(foregroundGeneration),
            )
        }
    }

    fun returnToEditor() {
        // The leave is recorded only if the rebind is still waiting; the editor event is sent
        // regardless.
        markLeaveIfWaiting(LEAVE_TYPE_NAVIGATION)
        _events.trySend(CommunityIdentityEvent.ReturnToEditor)
    }

    fun onFlowClosed() {
        markLeaveIfWaiting(LEAVE_TYPE_CLOSE)
    }

    /**
     * The generation changes only on a real transition, so repeated onBackground calls bump it
     * once.
     */
    fun onBackground() {
        if (isForeground) {
            foregroundGeneration += 1L
        }
        isForeground = false
        autoPublishEligible = false
        when (_uiState.value.page) {
            CommunityIdentityPage.REBIND_WAITING -> {
                markLeaveIfWaiting(LEAVE_TYPE_BACKGROUND)
            }

            // On a result page only the first leave type is kept; no event is sent here.
            CommunityIdentityPage.REBIND_RESULT,
            CommunityIdentityPage.RESUME_RESULT,
            -> {
                if (lastLeaveType == null) {
                    lastLeaveType = LEAVE_TYPE_BACKGROUND
                }
            }

            else -> {
                Unit
            }
        }
    }

    /**
     * Does not touch foregroundGeneration, so events issued before backgrounding stay stale after
     * returning.
     */
    fun onForeground() {
        isForeground = true
        if (initialized) guardUser()
    }

    /**
     * E.g. an event from generation 0, then onBackground (generation 1), then onForeground:
     * checking 0 against 1 fails, so the event is not consumed.
     */
    fun canConsumeVerifiedForPublish(eventGeneration: Long): Boolean {
        return isForeground &&
            eventGeneration == foregroundGeneration &&
            guardUser()
    }

    /**
     * Called when a page becomes visible and maps each page to its view event; most pages report
     * on every exposure.
     */
    fun markPageExposed(page: CommunityIdentityPage) {
        when (page) {
            CommunityIdentityPage.CHECKING -> Unit

            CommunityIdentityPage.IDENTITY_REQUIRED -> {
                trackEvent(CommunityTrack.publishIdentityGuideViewEvent("wechat"))
            }

            CommunityIdentityPage.SMS_VERIFY -> {
                trackEvent(CommunityTrack.smsAuthViewEvent(smsSource))
            }

            CommunityIdentityPage.CONFLICT -> {
                trackEvent(CommunityTrack.phoneConflictViewEvent(lastAuthMethod))
            }

            CommunityIdentityPage.ASSET_IMPACT -> {
                // Reports a failed view only when no load has reported yet, nothing is loading and
                // no asset is present.
                if (!assetViewTracked && _uiState.value.asset == null && !_uiState.value.busy) {
                    trackEvent(CommunityTrack.rebindAssetViewEvent("fail"))
                    assetViewTracked = true
                }
            }

            CommunityIdentityPage.REBIND_CONFIRM -> {
                trackEvent(CommunityTrack.rebindAgreementViewEvent(REBIND_AGREEMENT_VERSION))
            }

            CommunityIdentityPage.REBIND_WAITING -> {
                // The timer starts once per attempt; the event fires only if the page is still
                // waiting after 10 seconds.
                if (!waitingViewTracked) {
                    waitingViewTracked = true
                    processingViewJob?.cancel()
                    processingViewJob = viewModelScope.launch {
                        delay(REBIND_PROCESSING_EXPOSE_DELAY_MS)
                        if (_uiState.value.page == CommunityIdentityPage.REBIND_WAITING) {
                            trackEvent(CommunityTrack.rebindProcessingViewEvent("commit"))
                        }
                    }
                }
            }

            CommunityIdentityPage.REBIND_RESULT -> {
                // A missing result is reported the same way as Unknown.
                val result = when (_uiState.value.rebindResult) {
                    is CommunityRebindResult.Success -> "success"
                    is CommunityRebindResult.Failed -> "rollback"
                    is CommunityRebindResult.Unknown, null -> "rollback_exception"
                }
                trackEvent(CommunityTrack.rebindResultViewEvent(result))
            }

            CommunityIdentityPage.RESUME_RESULT -> {
                // Reports how the user left, then whether the rebind outcome shown on resume was a
                // success.
                trackEvent(CommunityTrack.publishResumePromptViewEvent(lastLeaveType))
                val resumeResult = if (
                    _uiState.value.rebindResult is CommunityRebindResult.Success
                ) {
                    "success"
                } else {
                    "fail"
                }
                trackEvent(CommunityTrack.publishResumeRestoreEvent(resumeResult))
            }
        }
    }

    /**
     * Returns false and, as a side effect, wipes the state whenever the signed-in account differs
     * from the expected one.
     */
    private fun guardUser(): Boolean {
        if (isCurrentUser()) return true
        blockForAccountChange()
        return false
    }

    private fun isCurrentUser(): Boolean {
        // With no expected user the check always fails, which blocks everything before initialize.
        val expected = expectedUserId ?: return false
        return expected == currentUserId()
    }

    /**
     * Clears every field tied to the user's number or assets and leaves the page on CHECKING with
     * ACCOUNT_CHANGED. mobileInputVersion is left as is, but the emptied mobile no longer matches
     * in-flight sends.
     */
    private fun blockForAccountChange() {
        CommunityLog.w(TAG, "Community identity flow blocked because account changed")
        smsCountdownJob?.cancel()
        _uiState.update {
            it.copy(
                page = CommunityIdentityPage.CHECKING,
                busy = false,
                error = CommunityIdentityUiError.ACCOUNT_CHANGED,
                mobile = "",
                smsCode = "",
                smsSent = false,
                smsCountdownSeconds = 0,
                agreementConfirmed = false,
                maskedMobile = null,
                recordId = null,
                asset = null,
                confirmResult = null,
                rebindResult = null,
            )
        }
    }

    /**
     * send suspends if the event buffer is full rather than dropping the completion event.
     */
    private suspend fun completeIdentityReady(refreshUser: Boolean) {
        if (refreshUser) repository.refreshCurrentUser()
        if (!guardUser()) return
        if (publishScene != "rebind_resume") {
            publishScene = "identity_resume"
        }
        // Auto-publish is offered only if the flow is in the foreground and has never been
        // backgrounded; otherwise the user returns to the editor.
        if (isForeground && autoPublishEligible) {
            _events.send(
                CommunityIdentityEvent.VerifiedForPublish(
                    foregroundGeneration,
                ),
            )
        } else {
            _events.send(CommunityIdentityEvent.ReturnToEditor)
        }
    }

    private fun markLeaveIfWaiting(leaveType: String) {
        // Only the first leave while on the waiting page is recorded for each attempt.
        if (_uiState.value.page != CommunityIdentityPage.REBIND_WAITING || leaveFlowTracked) {
            return
        }
        leaveFlowTracked = true
        lastLeaveType = leaveType
        trackEvent(CommunityTrack.rebindLeaveFlowEvent(leaveType))
    }

    /**
     * Sets the counter to 60, then ticks once a second for 60 ticks, stopping early if the input
     * version changes. The final write pins it to 0 even if ticks were missed.
     */
    private fun startSmsCountdown(inputVersion: Long) {
        smsCountdownJob?.cancel()
        _uiState.update { it.copy(busy = false, smsSent = true, smsCountdownSeconds = SMS_COUNTDOWN_SECONDS) }
        smsCountdownJob = viewModelScope.launch {
            repeat(SMS_COUNTDOWN_SECONDS) {
                delay(1_000)
                if (inputVersion != mobileInputVersion) return@launch
                _uiState.update { state ->
                    if (state.smsCountdownSeconds > 0) {
                        state.copy(smsCountdownSeconds = state.smsCountdownSeconds - 1)
                    } else {
                        state
                    }
                }
            }
            if (inputVersion != mobileInputVersion) return@launch
            _uiState.update { it.copy(smsCountdownSeconds = 0) }
        }
    }

    /**
     * PARSE errors map to INVALID_RESPONSE, and every other kind, BUSINESS included, maps to
     * NETWORK; a message is attached only for business errors.
     */
    private fun showError(error: CommunityIdentityError) {
        _uiState.update {
            it.copy(
                busy = false,
                error = if (error.kind == CommunityIdentityErrorKind.PARSE) {
                    CommunityIdentityUiError.INVALID_RESPONSE
                } else {
                    CommunityIdentityUiError.NETWORK
                },
                errorMessage = error.takeBusinessMessage(),
            )
        }
    }

    /**
     * Trims the diagnostic text and keeps it only for BUSINESS errors with non-blank text, so "
     * code expired " becomes "code expired" and a blank string becomes null.
     */
    private fun CommunityIdentityError.takeBusinessMessage(): String? {
        return diagnosticMessage
            ?.trim()
            ?.takeIf { kind == CommunityIdentityErrorKind.BUSINESS && it.isNotBlank() }
    }

    private fun currentUserId(): Long? = CommunityIdentityDependencies.currentUserIdProvider()

    /**
     * A CONFLICT page gives "conflict", the SMS page keeps the last source, and every other page
     * falls back to "guide".
     */
    private fun resolveSmsSource(): String {
        return when (_uiState.value.page) {
            CommunityIdentityPage.CONFLICT -> "conflict"
            CommunityIdentityPage.SMS_VERIFY -> smsSource
            else -> "guide"
        }
    }

    /**
     * Only the first differing group, checked in the order wallet, course, community, order, is
     * reported; e.g. if both the coins and the orders changed, the result is "wallet".
     */
    private fun detectAssetChange(
        previous: CommunityAssetDisplay?,
        current: CommunityAssetDisplay,
    ): String? {
        if (previous == null) return null
        return when {
            previous.coinTotal != current.coinTotal ||
                previous.beanTotal != current.beanTotal -> "wallet"

            previous.welfareCourseTotal != current.welfareCourseTotal -> "course"

            previous.publishedContentTotal != current.publishedContentTotal ||
                previous.auditingContentTotal != current.auditingContentTotal ||
                previous.rejectedContentTotal != current.rejectedContentTotal ||
                previous.communityDraftTotal != current.communityDraftTotal ||
                previous.likeTotal != current.likeTotal ||
                previous.likedTotal != current.likedTotal ||
                previous.followingTotal != current.followingTotal ||
                previous.followerTotal != current.followerTotal -> "community"

            previous.orderTotal != current.orderTotal ||
                previous.afterSaleTotal != current.afterSaleTotal -> "order"

            else -> null
        }
    }

    /**
     * Each of the four groups adds at most one, and null totals count as 0, e.g. coinTotal 5,
     * beanTotal null and orderTotal 2 give 2.
     */
    private fun nonZeroCategoryCount(asset: CommunityAssetDisplay): Int {
        var count = 0
        if ((asset.coinTotal ?: 0L) > 0L || (asset.beanTotal ?: 0L) > 0L) {
            count++
        }
        if ((asset.welfareCourseTotal ?: 0L) > 0L) count++
        if (
            (asset.publishedContentTotal ?: 0L) > 0L ||
            (asset.auditingContentTotal ?: 0L) > 0L ||
            (asset.rejectedContentTotal ?: 0L) > 0L ||
            (asset.communityDraftTotal ?: 0L) > 0L ||
            (asset.likeTotal ?: 0L) > 0L ||
            (asset.likedTotal ?: 0L) > 0L ||
            (asset.followingTotal ?: 0L) > 0L ||
            (asset.followerTotal ?: 0L) > 0L
        ) {
            count++
        }
        if ((asset.orderTotal ?: 0L) > 0L || (asset.afterSaleTotal ?: 0L) > 0L) count++
        return count
    }

    companion object {
        const val REBIND_AGREEMENT_VERSION = "v2.0"
        const val EXTRA_MEDIA_COUNT = "community_identity_media_count"
        const val EXTRA_PUBLISH_SCENE = "community_identity_publish_scene"
        private const val LEAVE_TYPE_BACKGROUND = "background"
        private const val LEAVE_TYPE_NAVIGATION = "navigation"
        private const val LEAVE_TYPE_CLOSE = "close"
        private const val TAG = "CommunityIdentityVM"
        /**
         * Business error code that sendSmsCode reports as a send-limit failure.
         */
        private const val SMS_LIMIT_CODE = 429
        /**
         * Length of the SMS resend countdown, and also the number of one-second ticks in
         * startSmsCountdown.
         */
        private const val SMS_COUNTDOWN_SECONDS = 60
        /**
         * How long the waiting page must stay visible before its processing view is reported.
         */
        private const val REBIND_PROCESSING_EXPOSE_DELAY_MS = 10_000L
    }
}
