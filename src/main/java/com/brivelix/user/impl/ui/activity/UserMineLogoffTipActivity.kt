/*
 * Shows what an account logoff will cost, then checks the agreement box and verifies the user
 * before deactivating the account. The counts and waiting days come from intent extras. Confirming
 * loads the profile and picks the path: SMS when the stored mobile is all digits, otherwise WeChat
 * authorization. WeChat results arrive on a shared flow and are matched to the pending request by
 * a random state string. Both paths end in logoff, which the submitting flag keeps to one request
 * at a time.
 */
package com.brivelix.user.impl.ui.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.brivelix.architecture.ui.message.UiMessageTone
import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.common.ui.toast.CommonToast
import com.brivelix.common.wechat.CommonWechat
import com.brivelix.user.impl.R
import com.brivelix.user.impl.model.transmit.req.UserMineLogoffReq
import com.brivelix.user.impl.repository.UserMineRemoteRepository
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The last step of the account logoff: what will be lost (points, welfare coupons, the waiting
 * period), the agreement, then verification by an SMS code to the account's mobile, or by WeChat
 * for an account without one.
 */
class UserMineLogoffTipActivity : AppCompatActivity() {

    /**
     * The repository is created per page and is used by every network step below.
     */
    private val repository = UserMineRemoteRepository()
    /**
     * Set by openVerification; null means the WeChat path is shown and sendCode does nothing.
     */
    private var mobile: String? = null
    /**
     * True while a logoff request is in flight; it blocks a second submit and stops the
     * verification panel from closing.
     */
    private var submitting = false
    /**
     * The 60 s resend countdown, kept so onDestroy can stop its ticks.
     */
    private var countdown: CountDownTimer? = null
    /**
     * The state string of the WeChat request now pending, or null when none is pending.
     */
    private var wechatState: String? = null
    /**
     * Warns when the pending WeChat request gets no answer; it is cancelled when a matching result
     * arrives.
     */
    private var wechatTimeout: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UserMineSystemBars.applySecondaryPage(this)
        setContentView(R.layout.activity_user_mine_logoff_tip)
        // Missing extras read as 0, which hides the matching group below.
        val points = intent.getIntExtra(EXTRA_POINTS, 0)
        val coupons = intent.getIntExtra(EXTRA_WELFARE_COUPONS, 0)
        text(R.id.user_logoff_notice).text = getString(R.string.user_mine_logoff_notice_format, intent.getIntExtra(EXTRA_COOLDOWN_DAYS, 0))
        text(R.id.user_logoff_points).text = getString(R.string.user_mine_logoff_points_format, points)
        text(R.id.user_logoff_welfare).text = getString(R.string.user_mine_logoff_welfare_format, coupons)
        // Each asset row shows only when its count is positive; the whole asset group hides only
        // when both counts are 0.
        requireViewById<View>(R.id.user_logoff_points_group).isVisible = points > 0
        requireViewById<View>(R.id.user_logoff_welfare_group).isVisible = coupons > 0
        requireViewById<View>(R.id.user_logoff_asset_group).isVisible = points > 0 || coupons > 0
        text(R.id.user_logoff_agreement).text = getString(R.string.user_mine_logoff_agreement_prefix) +
            getString(R.string.user_mine_logoff_agreement_link) + getString(R.string.user_mine_logoff_agreement_suffix)
        requireViewById<View>(R.id.user_logoff_back).setOnClickListener { finish() }
        requireViewById<View>(R.id.user_logoff_cancel).setOnClickListener { finish() }
        requireViewById<View>(R.id.user_logoff_confirm).setOnClickListener { openVerification() }
        requireViewById<View>(R.id.user_logoff_verify_close).setOnClickListener {
            if (!submitting) requireViewById<View>(R.id.user_logoff_verify).isVisible = false
        }
        requireViewById<View>(R.id.user_logoff_verify_get_code).setOnClickListener { sendCode() }
        requireViewById<View>(R.id.user_logoff_verify_confirm_phone).setOnClickListener { confirmWithCode() }
        requireViewById<View>(R.id.user_logoff_verify_confirm_wechat).setOnClickListener { confirmWithWechat() }
        lifecycleScope.launch {
            // Every WeChat auth result reaches this collector, but only the one whose state equals
            // the pending wechatState is handled, so results meant for other requests are ignored.
            // Clearing the state and cancelling the timeout makes it handled once, with no timeout
            // warning after it.
            CommonWechat.authResults.collect { result ->
                if (result.state == null || result.state != wechatState) return@collect
                wechatState = null
                wechatTimeout?.cancel()
                // A code that is blank after trimming counts as missing, so a success without a
                // code falls through to the failed warning.
                val code = result.code?.trim()?.takeIf { it.isNotEmpty() }
                when {
                    result.success && code != null -> logoff(UserMineLogoffReq(socialCode = code))
                    result.cancelled -> warn(R.string.user_mine_logoff_wechat_cancelled)
                    else -> warn(R.string.user_mine_logoff_wechat_failed)
                }
            }
        }
    }

    override fun onDestroy() {
        countdown?.cancel()
        super.onDestroy()
    }

    private fun text(id: Int): TextView = requireViewById(id)

    /** Shows the verification once the agreement is accepted: by SMS for an account with a mobile, else by WeChat. */
    private fun openVerification() {
        if (!requireViewById<CheckBox>(R.id.user_logoff_agreement).isChecked) {
            warn(R.string.user_mine_logoff_confirm_info)
            return
        }
        // The profile is fetched fresh each time, so the path follows the current account data.
        lifecycleScope.launch {
            val raw = try {
                repository.loadProfile().mobileRawText
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Exception) {
                warn(R.string.user_mine_settings_logoff_failed, cause.message)
                return@launch
            }
            // Only a non-empty, all-digit value counts as a mobile; for example "+8613800000000"
            // or a masked value contains non-digits and sends the user to WeChat.
            mobile = raw?.takeIf { it.isNotEmpty() && it.all(Char::isDigit) }
            val byPhone = mobile != null
            requireViewById<View>(R.id.user_logoff_verify).isVisible = true
            requireViewById<View>(R.id.user_logoff_verify_phone).isVisible = byPhone
            requireViewById<View>(R.id.user_logoff_verify_wechat).isVisible = !byPhone
            text(R.id.user_logoff_verify_desc).setText(if (byPhone) R.string.user_mine_logoff_verify_desc else R.string.user_mine_logoff_wechat_desc)
            // Digits 3 to 6 are masked, e.g. "13812345678" becomes "138****5678"; a number shorter
            // than 7 digits is shown as it is.
            mobile?.let { text(R.id.user_logoff_verify_phone_tip).text = getString(R.string.user_mine_logoff_phone_tip_format, if (it.length >= 7) it.replaceRange(3, 7, "****") else it) }
        }
    }

    private fun sendCode() {
        val target = mobile ?: return
        val button = text(R.id.user_logoff_verify_get_code)
        // The button stays disabled until the send fails or the countdown finishes, so no second
        // timer can start.
        button.isEnabled = false
        lifecycleScope.launch {
            try {
                repository.sendLogoffSmsCode(target)
                CommonToast.show(this@UserMineLogoffTipActivity, R.string.user_mine_logoff_sms_sent)
                countdown = object : CountDownTimer(COUNTDOWN_MILLIS, 1_000L) {
                    override fun onTick(left: Long) {
                        // Rounds the remaining time up to whole seconds, so the first tick near 60
                        // 000 ms shows 60 and 400 ms left still shows 1.
                        button.text = getString(R.string.user_mine_logoff_get_code_countdown_format, (left + 999) / 1_000)
                    }

                    override fun onFinish() {
                        button.setText(R.string.user_mine_logoff_get_code)
                        button.isEnabled = true
                    }
                }.start()
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Exception) {
                button.isEnabled = true
                warn(R.string.user_mine_logoff_sms_failed, cause.message)
            }
        }
    }

    private fun confirmWithCode() {
        val code = requireViewById<EditText>(R.id.user_logoff_verify_code).text?.toString().orEmpty().trim()
        if (code.isEmpty()) {
            warn(R.string.user_mine_logoff_code_required)
            return
        }
        // The mobile is sent with the code so the server can check the code against that number.
        logoff(UserMineLogoffReq(mobile = mobile, code = code))
    }

    private fun confirmWithWechat() {
        // Ignores the tap while a WeChat request is pending or a logoff is being submitted.
        if (wechatState != null || submitting) return
        // warn returns Unit, so returning its result just ends the method after the toast.
        if (!CommonWechat.isConfigured || !CommonWechat.isInitialized) return warn(R.string.user_mine_logoff_wechat_unavailable)
        if (!CommonWechat.isInstalled) return warn(R.string.user_mine_logoff_wechat_not_installed)
        // A fresh random state per request lets the collector tell this answer apart from others.
        val state = "user_logoff_${UUID.randomUUID()}"
        // A requestAuth that throws counts as a failed launch.
        if (!runCatching { CommonWechat.requestAuth(state) }.getOrDefault(false)) return warn(R.string.user_mine_logoff_wechat_launch_failed)
        // The state is stored only after the launch succeeded, so a failed launch leaves nothing
        // pending.
        wechatState = state
        wechatTimeout = lifecycleScope.launch {
            delay(WECHAT_TIMEOUT_MILLIS)
            // Warns only if this same request is still unanswered after 120 s.
            if (wechatState == state) {
                wechatState = null
                warn(R.string.user_mine_logoff_wechat_timeout)
            }
        }
    }

    /** Deactivates the account; on success the app signs out and forgets the profile, and the page closes. */
    private fun logoff(request: UserMineLogoffReq) {
        // Also reached from the WeChat collector, so this guard covers both paths.
        if (submitting) return
        submitting = true
        lifecycleScope.launch {
            try {
                repository.logoff(request)
                // The cached profile is cleared only after the server accepted the logoff.
                repository.clearUserInfoCache()
                // A missing auth capability skips the logout, and a failing one is swallowed, so
                // the success toast and finish still happen.
                runCatching { Aster.resolve(AuthCapability::class.java)?.logout() }
                CommonToast.show(this@UserMineLogoffTipActivity, R.string.user_mine_settings_logoff_success)
                finish()
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Exception) {
                warn(R.string.user_mine_settings_logoff_failed, cause.message)
            } finally {
                // Runs on failure too, so the user can retry with a new code or WeChat request.
                submitting = false
            }
        }
    }

    /**
     * A non-blank message from the failure is shown in place of the fallback text.
     */
    private fun warn(fallback: Int, message: String? = null) {
        CommonToast.show(this, message?.takeIf { it.isNotBlank() } ?: getString(fallback), UiMessageTone.WARNING)
    }

    companion object {
        const val EXTRA_POINTS = "user_logoff_points"
        const val EXTRA_WELFARE_COUPONS = "user_logoff_welfare_coupons"
        const val EXTRA_COOLDOWN_DAYS = "user_logoff_cooldown_days"
        private const val COUNTDOWN_MILLIS = 60_000L
        private const val WECHAT_TIMEOUT_MILLIS = 120_000L
    }
}
