/*
 * Runs the SMS-code login screen state, usable only in review mode. Input handlers copy new values
 * into one UI state and always pass it through refreshDerivedState, which recomputes the send and
 * login flags. Sending a code calls the repository, shows the code input, saves the send time and
 * starts a 60-second resend countdown. Typing the sixth digit starts the login, wrapped by
 * AuthLoginManager begin and finish calls. configureLoginMode must run before any request, and a
 * saved send time lets a recreated instance resume the countdown.
 */
package com.brivelix.auth.impl.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.brivelix.architecture.business.function.consumeError
import com.brivelix.architecture.business.function.consumeLoading
import com.brivelix.architecture.business.function.consumeSuccessMeta
import com.brivelix.architecture.ui.message.UiMessage
import com.brivelix.architecture.ui.message.UiMessageImportance
import com.brivelix.architecture.ui.message.UiMessageTone
import com.brivelix.auth.impl.R
import com.brivelix.auth.impl.login.AuthLoginManager
import com.brivelix.auth.impl.model.state.AuthSmsLoginUiState
import com.brivelix.auth.impl.repository.AuthRepository
import com.brivelix.common.config.LoginConfigManager
import com.brivelix.common.function.isMobile
import com.brivelix.common.storage.LocalStore
import com.brivelix.common.storage.LocalStoreSpace
import com.brivelix.common.viewmodel.CommonViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

class AuthSmsLoginViewModel(
    private val application: Application,
) : CommonViewModel() {
    private val repository = AuthRepository()
    private val localStoreSpace: LocalStoreSpace = LocalStore.space(LOCAL_STORE_SPACE_AUTH)

    /**
     * Starts false, so both requests return early until configureLoginMode turns it on.
     */
    private var isReviewMode: Boolean = false

    fun isReviewMode(): Boolean = isReviewMode

    private var loginRequestJob: Job? = null
    private var sendSmsRequestJob: Job? = null
    private var sendSmsCountdownJob: Job? = null
    /**
     * Seconds left before another code may be sent; refreshDerivedState keeps sendSmsEnabled false
     * while this is above zero, and buildSendSmsText shows it in the button label.
     */
    private var sendSmsCountdownSeconds = 0
    /**
     * Handed to AuthLoginManager when a login begins and when it ends; stays empty until
     * configureLoginMode sets it.
     */
    private var transactionId = ""

    private val mutableWechatBusy = MutableStateFlow(false)
    val wechatBusy: StateFlow<Boolean> = mutableWechatBusy.asStateFlow()

    /**
     * The refresh here reads sendSmsCountdownSeconds, which works only because that field is
     * declared above and already holds 0.
     */
    private val mutableUiState = MutableStateFlow(AuthSmsLoginUiState().refreshDerivedState())
    private val mutableSendSmsText = MutableStateFlow(
        buildSendSmsText(sendSmsCountdownSeconds = 0, codeInputVisible = false),
    )
    /**
     * Set to true on a successful login and never reset by this class.
     */
    private val mutableLoginSucceeded = MutableStateFlow(false)

    val uiState: StateFlow<AuthSmsLoginUiState> = mutableUiState.asStateFlow()
    val sendSmsText: StateFlow<String> = mutableSendSmsText.asStateFlow()
    val loginSucceeded: StateFlow<Boolean> = mutableLoginSucceeded.asStateFlow()

    /**
     * Placed after every property so the restore coroutine sees localStoreSpace and the state
     * flows already built.
     */
    init {
        restoreSendSmsCountdown()
    }

    fun configureLoginMode(reviewMode: Boolean, transactionId: String) {
        this.isReviewMode = reviewMode
        this.transactionId = transactionId
    }

    fun setWechatBusy(busy: Boolean) {
        mutableWechatBusy.value = busy
    }

    fun onMobileChanged(mobile: String) {
        mutableUiState.update { state ->
            state.copy(mobile = mobile).refreshDerivedState()
        }
    }

    fun onCodeChanged(code: String) {
        // Keeps only digits, capped at six: "12 34-5678" becomes "123456".
        val filteredCode = code.filter(Char::isDigit).take(SMS_CODE_LENGTH)
        // Read before the update, so delivering the same six digits again does not start a second
        // login.
        val previousCode = uiState.value.code
        mutableUiState.update { state ->
            state.copy(code = filteredCode).refreshDerivedState()
        }
        if (filteredCode.length == SMS_CODE_LENGTH && filteredCode != previousCode) {
            loginWithSmsCode()
        }
    }

    fun onAgreementCheckedChanged(checked: Boolean) {
        mutableUiState.update { state ->
            state.copy(agreementChecked = checked).refreshDerivedState()
        }
    }

    fun onCodeInputBack() {
        mutableUiState.update { state ->
            state.copy(codeInputVisible = false).refreshDerivedState()
        }
        // Hiding the input changes the label from the resend text back to the send text, unless a
        // countdown is still running.
        updateSendSmsText()
    }

    fun sendLoginSmsCode() {
        // SMS login only runs while both the local and the remote review mode are on.
        if (!isReviewMode || LoginConfigManager.reviewMode.value != true) {
            return
        }
        // A second tap while the send request runs is ignored.
        if (sendSmsRequestJob?.isActive == true) {
            return
        }

        val state = uiState.value
        if (!state.agreementChecked) {
            showTextMessage(
                message = application.getString(R.string.auth_sms_login_agreement_required),
                tone = UiMessageTone.WARNING,
            )
            return
        }
        // sendSmsEnabled is false for an invalid number and also while the countdown runs.
        if (!state.sendSmsEnabled) {
            showTextMessage(
                message = application.getString(R.string.auth_sms_login_mobile_invalid),
                tone = UiMessageTone.ERROR,
            )
            return
        }

        val mobile = state.mobile.trim()
        sendSmsRequestJob = viewModelScope.launch {
            repository.sendLoginSmsCode(mobile)
                .consumeLoading(this@AuthSmsLoginViewModel)
                .consumeError(this@AuthSmsLoginViewModel)
                .consumeSuccessMeta()
                .collect {
                    mutableUiState.update { current ->
                        current.copy(codeInputVisible = true).refreshDerivedState()
                    }
                    updateSendSmsText()
                    // Wall-clock time is stored so restoreSendSmsCountdown can work out the
                    // remaining seconds after the view model is recreated.
                    localStoreSpace.writeLong(LOCAL_STORE_KEY_LOGIN_SMS_SENT_AT_MILLIS, System.currentTimeMillis())
                    startSendSmsCountdown(SEND_SMS_COUNTDOWN_SECONDS)
                }
        }
    }

    private fun loginWithSmsCode() {
        if (!isReviewMode || LoginConfigManager.reviewMode.value != true) {
            return
        }
        if (loginRequestJob?.isActive == true) {
            return
        }

        val state = uiState.value
        // loginEnabled needs the code input shown, the agreement checked, a valid number and six
        // digits.
        if (!state.loginEnabled) {
            return
        }
        val mobile = state.mobile.trim()
        val phoneCode = state.code.trim()
        loginRequestJob = viewModelScope.launch {
            // If the manager refuses, the coroutine leaves before the try block, so
            // onSmsLoginFinished is not called for this attempt.
            if (!AuthLoginManager.beginSmsLogin(transactionId)) {
                return@launch
            }
            try {
                repository.loginWithSmsCode(mobile, phoneCode)
                    .consumeLoading(this@AuthSmsLoginViewModel)
                    .consumeError(
                        errorCodeHandler = { _ ->
                            mutableUiState.update { current ->
                                current.copy(code = "").refreshDerivedState()
                            }
                            false
                        },
                    ).consumeSuccessMeta()
                    .collect {
                        mutableLoginSucceeded.value = true
                    }
            } finally {
                // Runs on success, failure and cancellation alike, so every accepted begin gets a
                // matching finish.
                AuthLoginManager.onSmsLoginFinished(transactionId)
            }
        }
    }

    private fun restoreSendSmsCountdown() {
        viewModelScope.launch {
            val sentAtMillis = localStoreSpace.readLong(LOCAL_STORE_KEY_LOGIN_SMS_SENT_AT_MILLIS)
            // No stored time gives 0, so nothing is started.
            val remainingSeconds = sentAtMillis?.let(::calculateRestoredRemainingSeconds) ?: 0
            if (remainingSeconds > 0) {
                startSendSmsCountdown(remainingSeconds)
            } else if (sentAtMillis != null) {
                localStoreSpace.writeLong(LOCAL_STORE_KEY_LOGIN_SMS_SENT_AT_MILLIS, null)
            }
        }
    }

    private fun startSendSmsCountdown(remainingSeconds: Int) {
        sendSmsCountdownJob?.cancel()
        sendSmsCountdownJob = viewModelScope.launch {
            // Counts against a monotonic deadline so delayed ticks do not stretch the countdown.
            val deadlineNanos = System.nanoTime() + remainingSeconds * NANOS_PER_SECOND
            var second = remainingSeconds
            while (second > 0) {
                updateSendSmsCountdown(second)
                // Sampling every 500 ms makes the shown second change within half a second of the
                // real boundary.
                delay(SEND_SMS_COUNTDOWN_SAMPLE_DURATION)
                second = calculateRemainingSeconds(deadlineNanos)
            }
            updateSendSmsCountdown(0)
            // Reached only when the countdown ends normally. A cancel during delay leaves the
            // stamp for the new countdown to overwrite.
            localStoreSpace.writeLong(LOCAL_STORE_KEY_LOGIN_SMS_SENT_AT_MILLIS, null)
        }
    }

    private fun calculateRemainingSeconds(deadlineNanos: Long): Int {
        val remainingNanos = deadlineNanos - System.nanoTime()
        if (remainingNanos <= 0L) {
            return 0
        }
        // Ceiling division: 59.2 s left shows 60, and 0.3 s shows 1, so 0 appears only after the
        // deadline.
        return ((remainingNanos + NANOS_PER_SECOND - 1) / NANOS_PER_SECOND).toInt()
    }

    private fun updateSendSmsCountdown(second: Int) {
        sendSmsCountdownSeconds = second
        updateSendSmsText()
        // Refreshing derived state here makes sendSmsEnabled turn on again when the countdown
        // reaches zero.
        mutableUiState.update { state ->
            state.refreshDerivedState()
        }
    }

    private fun updateSendSmsText() {
        mutableSendSmsText.value = buildSendSmsText(
            sendSmsCountdownSeconds = sendSmsCountdownSeconds,
            codeInputVisible = uiState.value.codeInputVisible,
        )
    }

    private fun calculateRestoredRemainingSeconds(sentAtMillis: Long): Int {
        // The clamp handles a clock set backwards as zero elapsed, which gives the full 60
        // seconds, and caps old stamps at 60 seconds. Sent 12,400 ms ago, 47,600 ms remain, which
        // rounds up to 48 seconds.
        val elapsedMillis = (System.currentTimeMillis() - sentAtMillis)
            .coerceIn(0L, SEND_SMS_COUNTDOWN_MILLIS)
        val remainingMillis = SEND_SMS_COUNTDOWN_MILLIS - elapsedMillis
        return if (remainingMillis <= 0L) {
            0
        } else {
            ((remainingMillis + 999L) / 1000L).toInt()
        }
    }

    private fun AuthSmsLoginUiState.refreshDerivedState(): AuthSmsLoginUiState {
        val phoneNumber = mobile.trim()
        val smsCode = code.trim()
        // Uses the trimmed mobile and code, so surrounding spaces do not affect either flag.
        return copy(
            sendSmsEnabled = phoneNumber.isMobile() && sendSmsCountdownSeconds <= 0,
            loginEnabled = codeInputVisible &&
                agreementChecked &&
                phoneNumber.isMobile() &&
                smsCode.length == SMS_CODE_LENGTH,
        )
    }

    private fun buildSendSmsText(
        sendSmsCountdownSeconds: Int,
        codeInputVisible: Boolean,
    ): String {
        // A running countdown takes priority over the resend and send labels.
        return when {
            sendSmsCountdownSeconds > 0 -> application.getString(
                R.string.auth_sms_login_send_code_retry,
                sendSmsCountdownSeconds,
            )

            codeInputVisible -> application.getString(R.string.auth_sms_login_resend)
            else -> application.getString(R.string.auth_sms_login_send_code)
        }
    }

    private fun showTextMessage(
        message: String,
        tone: UiMessageTone,
    ) {
        // Every message here is sent with LOW importance; only the tone varies.
        showUiMessage(
            UiMessage(
                text = message,
                importance = UiMessageImportance.LOW,
                tone = tone,
            ),
        )
    }

    companion object {
        private const val SMS_CODE_LENGTH = 6
        private const val SEND_SMS_COUNTDOWN_SECONDS = 60
        /**
         * Kept in step with the seconds constant so restored and fresh countdowns use the same
         * length.
         */
        private const val SEND_SMS_COUNTDOWN_MILLIS = SEND_SMS_COUNTDOWN_SECONDS * 1_000L
        private const val LOCAL_STORE_SPACE_AUTH = "auth"
        private const val LOCAL_STORE_KEY_LOGIN_SMS_SENT_AT_MILLIS = "login_sms_sent_at_millis"
        private const val NANOS_PER_SECOND = 1_000_000_000L
        private val SEND_SMS_COUNTDOWN_SAMPLE_DURATION: Duration = 500.milliseconds
    }
}
