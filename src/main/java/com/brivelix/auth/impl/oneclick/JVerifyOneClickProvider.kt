/*
 * Wraps the JVerify one-click SDK to offer one-click mobile binding. checkAvailability initializes
 * the SDK and runs a pre-login under a mutex on the main dispatcher, and records success in
 * preLoginReady. startBindMobile opens the authorization page only when that flag is set, the
 * SDK's pre-login cache is valid and no other login is active; it installs a custom themed page,
 * calls loginAuth and maps the SDK code to a bind result. Each result reaches the caller at most
 * once, whether it comes from the SDK callback or from the alternative button.
 * dismissAuthorization closes the page and clears the pre-login flag, so another availability
 * check must succeed before the next start.
 */
package com.brivelix.auth.impl.oneclick

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.text.buildSpannedString
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.LoginSettings
import cn.jiguang.verifysdk.api.PrivacyBean
import com.brivelix.auth.impl.R
import com.brivelix.auth.impl.login.AuthLoginManager
import com.brivelix.auth.impl.model.oneclick.AuthOneClickAvailability
import com.brivelix.auth.impl.model.oneclick.AuthOneClickBindResult
import com.brivelix.auth.impl.model.oneclick.AuthOneClickUnavailableReason
import com.brivelix.common.ui.dialog.CommonActionDialog
import com.brivelix.kit.activity.ActivityLifecycleTracker
import com.brivelix.kit.function.absoluteSize
import com.brivelix.kit.function.color
import com.brivelix.kit.function.onClick
import com.brivelix.quill.Quill
import com.brivelix.quill.QuillLevel
import com.brivelix.web.ui.activity.BrivelixWebActivity
import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import com.brivelix.common.R as CommonR

/**
 * A single shared instance, so the mutex, the active-login guard and the pre-login flag are shared
 * by every caller in the process.
 */
internal object JVerifyOneClickProvider : AuthOneClickProvider {
    private const val TAG = "JVerifyOneClickProvider"

    /**
     * SDK result codes compared with callback codes; startBindMobileResult maps every code other
     * than VERIFY_SUCCESS_CODE and VERIFY_CANCEL_CODE to Failed.
     */
    private const val INIT_SUCCESS_CODE = 8000
    private const val PRE_LOGIN_SUCCESS_CODE = 7000
    private const val VERIFY_SUCCESS_CODE = 6000
    private const val VERIFY_CANCEL_CODE = 6002
    /**
     * Timeout handed to the SDK's preLogin, in milliseconds; PRE_LOGIN_CALLBACK_TIMEOUT_MILLIS
     * waits 1000 ms longer (6000 ms), which leaves the SDK's own timeout callback a second to
     * arrive before the coroutine gives up.
     */
    private const val PRE_LOGIN_TIMEOUT_MILLIS = 5000
    private const val LOGIN_TIMEOUT_MILLIS = 10000
    /**
     * Upper bound on waiting for the init callback; when it expires, ensureInitialized reports
     * failure with the message "init timeout".
     */
    private const val INIT_CALLBACK_TIMEOUT_MILLIS = 5000L
    private const val PRE_LOGIN_CALLBACK_TIMEOUT_MILLIS = PRE_LOGIN_TIMEOUT_MILLIS + 1000L
    private const val DISMISS_CALLBACK_TIMEOUT_MILLIS = 3_000L
    /**
     * Page layout values in dp and sp, handed directly to JVerifyUIConfig; the login button width
     * is not a constant but is derived from the screen width in configureAuthPage.
     */
    private const val LOGIN_BUTTON_HEIGHT_DP = 58
    private const val LOGIN_BUTTON_OFFSET_Y_DP = 354
    private const val NUMBER_OFFSET_Y_DP = 198
    private const val LOGO_OFFSET_Y_DP = 66
    private const val LOGO_SIZE_DP = 100
    private const val PRIVACY_BOTTOM_OFFSET_DP = 58
    private const val PAGE_HORIZONTAL_MARGIN_DP = 16
    private const val PRIVACY_CHECKBOX_SIZE_DP = 16
    private const val PRIVACY_CHECKBOX_END_MARGIN_DP = 8
    private const val NAV_BACK_SIZE_DP = 24
    private const val NUMBER_TEXT_SIZE_SP = 36
    private const val LOGIN_BUTTON_TEXT_SIZE_SP = 20
    private const val NAV_TEXT_SIZE_SP = 18
    private const val PRIVACY_TEXT_SIZE_SP = 12
    private const val WEB_TOOLBAR_TITLE_SIZE_SP = 16
    private const val PRIVACY_DIALOG_NEGATIVE_BUTTON_RATIO = 0.44f
    /**
     * Drawable resources are referred to by name, because the image-path setters of the UI config
     * take strings.
     */
    private const val AUTH_BACK_DRAWABLE_NAME = "auth_ic_back"
    private const val AUTH_PRIVACY_UNCHECKED_DRAWABLE_NAME = "auth_ic_privacy_unchecked"
    private const val AUTH_PRIVACY_CHECKED_DRAWABLE_NAME = "auth_ic_privacy_checked"
    private const val WEB_BACK_DRAWABLE_NAME = "web_ic_arrow_back"
    private const val APP_BRAND_LOGO_DRAWABLE_NAME = "common_app_brand_logo"
    private const val COMMON_PRIMARY_BUTTON_DRAWABLE_NAME = "common_bg_button_primary_filled_rmax"
    /**
     * ARGB colors for the SDK's own privacy line and privacy web toolbar; the agreement dialog
     * takes its colors from resources instead.
     */
    private const val PRIVACY_TEXT_COLOR = 0xFF323233.toInt()
    private const val PRIVACY_LINK_COLOR = 0xFF165DFF.toInt()
    private const val WEB_TOOLBAR_TITLE_COLOR = 0xFF20242A.toInt()
    /**
     * Step labels that begin each logged SDK line; formatSdkMessage also compares against
     * LOGIN_AUTH_STEP to decide whether to redact.
     */
    private const val LOGIN_AUTH_STEP = "loginAuth"
    private const val DISMISS_LOGIN_STEP = "dismissLoginAuthActivity"
    /**
     * Used by buildPrivacyAgreementText: each agreement name is wrapped in the two marks, the
     * second name is preceded by AGREEMENT_AND_SEPARATOR and any later name by
     * AGREEMENT_SEPARATOR.
     */
    private const val AGREEMENT_START_MARK = "《"
    private const val AGREEMENT_END_MARK = "》"
    private const val AGREEMENT_SEPARATOR = "、"
    private const val AGREEMENT_AND_SEPARATOR = "和"
    private const val REDACTED_LOGIN_TOKEN = "[redacted]"

    /**
     * Serializes checkAvailability, so init and preLogin from two concurrent checks never
     * interleave.
     */
    private val availabilityMutex = Mutex()

    /**
     * Claimed by startAuthorization's compareAndSet and released when the loginAuth callback fires
     * or starting throws; while it is true, any further start returns false.
     */
    private val loginActive = AtomicBoolean(false)
    /**
     * True only after a preLogin callback with PRE_LOGIN_SUCCESS_CODE; it is cleared by a failed
     * or timed-out preLogin, by every loginAuth result, by a failed start and by
     * dismissAuthorization.
     */
    private var preLoginReady = false

    /**
     * Returns Unavailable without touching the SDK when privacy is not accepted; otherwise it
     * initializes, then pre-logs-in, and reports the first step that fails together with that
     * step's message.
     */
    override suspend fun checkAvailability(context: Context, privacyAccepted: Boolean): AuthOneClickAvailability {
        if (!privacyAccepted) return AuthOneClickAvailability.Unavailable(AuthOneClickUnavailableReason.PRIVACY_NOT_ACCEPTED)
        return availabilityMutex.withLock {
            // Both SDK steps run on the main thread; the immediate dispatcher skips a redispatch
            // when the caller is already there.
            withContext(Dispatchers.Main.immediate) {
                val initResult = ensureInitialized(context)
                if (!initResult.success) {
                    return@withContext AuthOneClickAvailability.Unavailable(
                        AuthOneClickUnavailableReason.INIT_FAILED,
                        initResult.message
                    )
                }
                // Runs on every check, even after an earlier success, so each check refreshes
                // preLoginReady from a new SDK callback.
                val preLoginResult = preLogin(context)
                if (!preLoginResult.success) {
                    return@withContext AuthOneClickAvailability.Unavailable(
                        AuthOneClickUnavailableReason.PRE_LOGIN_FAILED,
                        preLoginResult.message
                    )
                }
                AuthOneClickAvailability.Available
            }
        }
    }

    /**
     * Returns false when the page could not be started, as decided in startAuthorization;
     * otherwise the outcome arrives later through onResult, exactly once, and the host activity
     * attached to it is dropped here.
     */
    override fun startBindMobile(
        activity: Activity,
        privacyAccepted: Boolean,
        onResult: (AuthOneClickBindResult) -> Unit
    ) = startAuthorization(
        activity = activity,
        configurePage = { deliverResult ->
            startBindMobileConfigure(activity, privacyAccepted, deliverResult)
        },
        mapSdkResult = ::startBindMobileResult,
        onResult = { result, _ -> onResult(result) }
    )

    private fun startBindMobileConfigure(activity: Activity, privacyAccepted: Boolean, deliverResult: (AuthOneClickBindResult, Activity?) -> Unit) {
        // Keeps repeated taps on the alternative button to a single UseSmsBinding; deliverResult
        // adds a second guard that is shared with the SDK callback.
        val result = AtomicBoolean(false)
        configureAuthPage(
            activity = activity,
            content = AuthPageContent.bindMobile(activity, privacyAccepted),
            onUseAlternative = {
                if (result.compareAndSet(false, true)) {
                    // The resolved host activity passed to this lambda is ignored, and null is
                    // delivered with the result.
                    deliverResult(AuthOneClickBindResult.UseSmsBinding, null)
                }
            }
        )
    }

    /**
     * VERIFY_SUCCESS_CODE with a non-blank token gives Success, and with a null or blank token
     * gives Failed(null); VERIFY_CANCEL_CODE gives Cancelled; any other code, e.g. 1234, gives
     * Failed("loginAuth code=1234, message=...") built by formatSdkMessage.
     */
    private fun startBindMobileResult(code: Int, token: String?, sdkMessage: String): AuthOneClickBindResult = when (code) {
        VERIFY_SUCCESS_CODE -> token?.takeIf { it.isNotBlank() }?.let { AuthOneClickBindResult.Success(it) }
            ?: AuthOneClickBindResult.Failed(null)
        VERIFY_CANCEL_CODE -> AuthOneClickBindResult.Cancelled
        else -> AuthOneClickBindResult.Failed(sdkMessage)
    }

    /**
     * Shared start sequence: configurePage receives the once-only deliverResult, mapSdkResult
     * turns the SDK callback into T, and onResult receives that T. Returns true only when
     * loginAuth was called without throwing.
     */
    private fun <T : Any> startAuthorization(
        activity: Activity,
        configurePage: ((T, Activity?) -> Unit) -> Unit,
        mapSdkResult: (code: Int, payload: String?, sdkMessage: String) -> T,
        onResult: (T, Activity?) -> Unit
    ): Boolean {
        // The three checks run in order, and compareAndSet comes last, so a start refused for a
        // missing or stale pre-login never leaves loginActive claimed.
        if (!preLoginReady || !JVerificationInterface.isValidePreloginCache(activity) || !loginActive.compareAndSet(false, true)) return false
        // Results are delivered at most once, whichever path finishes first.
        val delivered = AtomicBoolean(false)
        val deliverResult: (T, Activity?) -> Unit = { result, hostActivity ->
            if (delivered.compareAndSet(false, true)) onResult(result, hostActivity)
        }
        return try {
            // The page is configured before loginAuth is called to open it.
            configurePage(deliverResult)
            val settings = LoginSettings()
            settings.setAutoFinish(true)
            settings.setTimeout(LOGIN_TIMEOUT_MILLIS)
            // The callback clears both flags before delivering, so any later start needs a fresh
            // successful availability check; on success the payload is the token that mapSdkResult
            // reads.
            JVerificationInterface.loginAuth(activity, settings) { code, payload, _, _ ->
                loginActive.set(false)
                preLoginReady = false
                val sdkMessage = formatSdkMessage(LOGIN_AUTH_STEP, code, payload)
                logSdkMessage(sdkMessage)
                deliverResult(mapSdkResult(code, payload, sdkMessage), null)
            }
            true
        } catch (e: Exception) {
            // A throw while configuring or starting releases the same flags, so later attempts are
            // not blocked, and the caller gets false.
            loginActive.set(false)
            preLoginReady = false
            // Writers are looked up first, so nothing is built or published when no writer accepts
            // WARN for this tag; every log call in this object follows this pattern.
            val writers = Quill.selectWriters(QuillLevel.WARN, TAG)
            if (writers.isNotEmpty()) {
                Quill.publish(writers, QuillLevel.WARN, TAG, e, "Start login authorization page failed.")
            }
            false
        }
    }

    /**
     * Asks the SDK to close the login page and waits up to 3000 ms on the main thread for its
     * callback; returns true only when the callback arrived in time, and logs a warning otherwise.
     */
    override suspend fun dismissAuthorization(): Boolean {
        // Cleared before anything else, so no later start reuses this pre-login, whether or not
        // the dismiss is confirmed.
        preLoginReady = false

        val dismissConfirmed = try {
            withContext(Dispatchers.Main.immediate) {
                withTimeoutOrNull(DISMISS_CALLBACK_TIMEOUT_MILLIS) {
                    suspendCancellableCoroutine<Boolean> { continuation ->
                        JVerificationInterface.dismissLoginAuthActivity(false) { code, content ->
                            logSdkMessage(formatSdkMessage(DISMISS_LOGIN_STEP, code, content))
                            // The isActive check ignores a callback that arrives after the timeout
                            // has already cancelled the wait.
                            if (continuation.isActive) continuation.resume(true)
                        }
                    }
                } == true
            }
        } catch (e: CancellationException) {
            // The caller's cancellation is rethrown rather than reported as an unconfirmed
            // dismiss; an expired timeout does not reach here, because withTimeoutOrNull yields
            // null and that compares unequal to true.
            throw e
        } catch (e: Exception) {
            val writers = Quill.selectWriters(QuillLevel.WARN, TAG)
            if (writers.isNotEmpty()) {
                Quill.publish(writers, QuillLevel.WARN, TAG, e, "Dismiss login authorization page failed.")
            }
            false
        }
        if (!dismissConfirmed) {
            val writers = Quill.selectWriters(QuillLevel.WARN, TAG)
            if (writers.isNotEmpty()) {
                Quill.publish(writers, QuillLevel.WARN, TAG, null, "Dismiss login authorization page was not confirmed.")
            }
        }

        return dismissConfirmed
    }

    /**
     * Sets the debug and auth flags on every call, then returns success at once if the SDK already
     * reports init success; otherwise it waits up to 5000 ms for init and counts only
     * INIT_SUCCESS_CODE as success.
     */
    private suspend fun ensureInitialized(context: Context): SdkStepResult {
        JVerificationInterface.setDebugMode(false)
        JVerificationInterface.setAuth(context, true)
        if (JVerificationInterface.isInitSuccess()) return SdkStepResult(success = true, message = null)
        return withTimeoutOrNull(INIT_CALLBACK_TIMEOUT_MILLIS) {
            suspendCancellableCoroutine<SdkStepResult> { continuation ->
                JVerificationInterface.init(context) { code, message ->
                    if (continuation.isActive) {
                        continuation.resume(SdkStepResult(success = code == INIT_SUCCESS_CODE, message = message))
                    }
                }
            }
        } ?: SdkStepResult(success = false, message = "init timeout")
    }

    /**
     * Waits up to 6000 ms for the preLogin callback, which stores its outcome in preLoginReady
     * even when it arrives after the wait has ended; the timeout path sets the flag to false.
     */
    private suspend fun preLogin(context: Context): SdkStepResult {
        return withTimeoutOrNull(PRE_LOGIN_CALLBACK_TIMEOUT_MILLIS) {
            suspendCancellableCoroutine<SdkStepResult> { continuation ->
                JVerificationInterface.preLogin(context, PRE_LOGIN_TIMEOUT_MILLIS) { code, content, _ ->
                    preLoginReady = code == PRE_LOGIN_SUCCESS_CODE
                    if (continuation.isActive) {
                        continuation.resume(SdkStepResult(success = preLoginReady, message = content))
                    }
                }
            }
        } ?: SdkStepResult(success = false, message = "preLogin timeout").also {
            preLoginReady = false
        }
    }

    /**
     * Builds and installs the SDK's custom UI: nav bar, logo, number field, full-width login
     * button, a privacy line with two agreements, a background bottom view and two views taken
     * from an inflated layout. When the SDK calls the login action listener, the agreement dialog
     * is shown, and clickCallback's login runs only after the user accepts.
     */
    private fun configureAuthPage(
        activity: Activity,
        content: AuthPageContent,
        onUseAlternative: (Activity?) -> Unit
    ) {
        // Screen width in dp; e.g. 1080 px at density 3.0 gives 360 dp, so the login button is 360
        // - 2 * 16 = 328 dp wide.
        val pageWidthDp = (activity.resources.displayMetrics.widthPixels / activity.resources.displayMetrics.density).toInt()
        // Shared by every dialog opened from this page, so at most one agreement dialog is shown
        // at a time.
        val agreementDialogShowing = AtomicBoolean(false)
        // Listed with the user agreement first; the third field is empty for the first entry and
        // the privacy "and" string for the second.
        val agreements = listOf(
            PrivacyBean(
                activity.getString(R.string.auth_login_user_agreement_name),
                AuthLoginManager.requireUserAgreementUrl(),
                ""
            ),
            PrivacyBean(
                activity.getString(R.string.auth_login_privacy_policy_name),
                AuthLoginManager.requirePrivacyPolicyUrl(),
                activity.getString(R.string.auth_login_privacy_and)
            )
        )

        // Full-screen background, added as the SDK's bottom view.
        val background = activity.layoutInflater.inflate(R.layout.auth_jverify_background, null, false).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        // Inflated only as a source of styled views; each view used is detached and given
        // RelativeLayout params before it is handed to the SDK.
        val actionLayout = activity.layoutInflater.inflate(R.layout.auth_jverify_custom_content, null, false) as ViewGroup
        val registerTipName = actionLayout.requireViewById<TextView>(R.id.auth_jverify_register_tip)
            .apply { text = content.tipText }
            .detachForJVerify()
        val smsLoginName = actionLayout.requireViewById<Button>(R.id.auth_jverify_sms_login)
            .apply { text = content.alternativeText }
            .detachForJVerify()
        // Zero-sized view replaces the SDK's default loading indicator.
        val loadingView = View(activity).apply {
            layoutParams = RelativeLayout.LayoutParams(0, 0)
        }
        // The tip view has no click handler, while a click on the alternative button first
        // resolves the host activity and then calls onUseAlternative.
        val uiConfig = JVerifyUIConfig.Builder()
            .setStatusBarTransparent(true)
            .setStatusBarDarkMode(true)
            .setNavTransparent(true)
            .setNavText(content.navTitle)
            .setNavTextColor(Color.BLACK)
            .setNavTextSize(NAV_TEXT_SIZE_SP)
            .setNavReturnImgPath(AUTH_BACK_DRAWABLE_NAME)
            .setNavReturnBtnWidth(NAV_BACK_SIZE_DP)
            .setNavReturnBtnHeight(NAV_BACK_SIZE_DP)
            .setNavReturnBtnOffsetX(PAGE_HORIZONTAL_MARGIN_DP)
            .setLogoImgPath(APP_BRAND_LOGO_DRAWABLE_NAME)
            .setLogoWidth(LOGO_SIZE_DP)
            .setLogoHeight(LOGO_SIZE_DP)
            .setLogoOffsetY(LOGO_OFFSET_Y_DP)
            .setNumberColor(Color.BLACK)
            .setNumberSize(NUMBER_TEXT_SIZE_SP)
            .setNumFieldOffsetY(NUMBER_OFFSET_Y_DP)
            .setLogBtnText(content.primaryActionText)
            .setLogBtnOffsetY(LOGIN_BUTTON_OFFSET_Y_DP)
            .setLogBtnWidth(pageWidthDp - PAGE_HORIZONTAL_MARGIN_DP * 2)
            .setLogBtnHeight(LOGIN_BUTTON_HEIGHT_DP)
            .setLogBtnTextSize(LOGIN_BUTTON_TEXT_SIZE_SP)
            .setLogBtnTextColor(Color.WHITE)
            .setLogBtnImgPath(COMMON_PRIMARY_BUTTON_DRAWABLE_NAME)
            .setLoadingView(loadingView, null)
            .setSloganHidden(true)
            .setPrivacyState(content.privacyAccepted)
            .enablePrivacyCheckDialog(false)
            .setLoginActionListener { _, hostActivity, uiAgreements, clickCallback ->
                showPrivacyAgreementDialog(
                    hostActivity!!,
                    uiAgreements ?: emptyList(),
                    agreementDialogShowing,
                    clickCallback!!::login
                )
            }
            .setPrivacyText(activity.getString(R.string.auth_login_privacy_prefix), "")
            .setPrivacyNameAndUrlBeanList(agreements.toMutableList())
            .setPrivacyWithBookTitleMark(true)
            .setAppPrivacyColor(PRIVACY_TEXT_COLOR, PRIVACY_LINK_COLOR)
            .setPrivacyTextSize(PRIVACY_TEXT_SIZE_SP)
            .setPrivacyTextCenterGravity(false)
            .setPrivacyMarginL(PAGE_HORIZONTAL_MARGIN_DP)
            .setPrivacyMarginR(PAGE_HORIZONTAL_MARGIN_DP)
            .setPrivacyMarginB(PRIVACY_BOTTOM_OFFSET_DP)
            .setPrivacyCheckboxSize(PRIVACY_CHECKBOX_SIZE_DP)
            .setPrivacyCheckboxInCenter(true)
            .setPrivacyCheckboxMargin(0, 0, PRIVACY_CHECKBOX_END_MARGIN_DP, 0)
            .setCheckedImgPath(AUTH_PRIVACY_CHECKED_DRAWABLE_NAME)
            .setUncheckedImgPath(AUTH_PRIVACY_UNCHECKED_DRAWABLE_NAME)
            .setPrivacyNavColor(Color.WHITE)
            .setPrivacyNavTitleTextColor(WEB_TOOLBAR_TITLE_COLOR)
            .setPrivacyNavTitleTextSize(WEB_TOOLBAR_TITLE_SIZE_SP)
            .setPrivacyNavTitleTextBold(false)
            .setPrivacyNavReturnBtnPath(WEB_BACK_DRAWABLE_NAME)
            .setPrivacyStatusBarColorWithNav(true)
            .setPrivacyStatusBarDarkMode(true)
            .setPrivacyStatusBarTransparent(true)
            .setPrivacyStatusBarHidden(false)
            .setPrivacyVirtualButtonColor(Color.WHITE)
            .setPrivacyVirtualButtonTransparent(false)
            .setIsPrivacyViewDarkMode(false)
            .setOpenPrivacyInBrowser(false)
            .addBottomView(background, null)
            .addCustomView(registerTipName, false, null)
            .addCustomView(smsLoginName, false) { callbackContext, clickedView ->
                onUseAlternative(resolveJVerifyActivity(callbackContext!!, clickedView!!))
            }
            .build()
        // Installed through a static SDK call that takes only the config, not the activity
        // argument.
        JVerificationInterface.setCustomUIWithConfig(uiConfig)
    }

    /**
     * Accepting dismisses the dialog and then runs the SDK login; declining only dismisses it.
     */
    private fun showPrivacyAgreementDialog(
        activity: Activity,
        agreements: List<PrivacyBean>,
        dialogShowing: AtomicBoolean,
        onAccepted: () -> Unit
    ) {
        // A second tap while the dialog is showing does nothing.
        if (!dialogShowing.compareAndSet(false, true)) return
        val titleSize = activity.resources.getDimensionPixelSize(R.dimen.auth_text_size_agreement_dialog_title)
        val actionTextSize = activity.resources.getDimensionPixelSize(CommonR.dimen.common_text_size_normal)
        val dialog = CommonActionDialog.Builder(activity)
            .setTitle(
                activity.getString(R.string.auth_login_agreement_dialog_title)
                    .absoluteSize(titleSize)
                    .color(activity.getColor(CommonR.color.common_text_dark_high))
            )
            .setContent(buildPrivacyAgreementText(activity, agreements))
            .setNegativeButtonText(
                activity.getString(R.string.auth_login_agreement_dialog_negative)
                    .absoluteSize(actionTextSize)
            )
            .setPositiveButtonText(
                activity.getString(R.string.auth_login_agreement_dialog_positive)
                    .absoluteSize(actionTextSize)
            )
            .setActionButtonEccentricity(PRIVACY_DIALOG_NEGATIVE_BUTTON_RATIO)
            .setOnNegativeClickListener { dialog, _ ->
                dialog.dismiss()
            }
            .setOnPositiveClickListener { dialog, _ ->
                dialog.dismiss()
                onAccepted()
            }
            .build()
        // Every dismissal releases the flag, so the login button can open the dialog again.
        dialog.setOnDismissListener { dialogShowing.set(false) }
        // When show fails, the flag is reset so a later tap can try again, and the failure is
        // logged.
        runCatching { dialog.show() }
            .onFailure {
                dialogShowing.set(false)
                val writers = Quill.selectWriters(QuillLevel.WARN, TAG)
                if (writers.isNotEmpty()) {
                    Quill.publish(writers, QuillLevel.WARN, TAG, it, "Show privacy agreement dialog failed.")
                }
            }
    }

    /**
     * Builds the dialog body: the prefix, then each agreement in agreementOrder, wrapped in marks
     * and clickable; with two agreements it reads prefix《A》和《B》, and a third would add 、《C》.
     */
    private fun buildPrivacyAgreementText(activity: Activity, agreements: List<PrivacyBean>): CharSequence {
        val sortedAgreements = agreements.sortedBy { agreementOrder(it) }
        val contentTextSize = activity.resources.getDimensionPixelSize(CommonR.dimen.common_text_size_normal)
        val contentColor = activity.getColor(CommonR.color.common_text_dark_content)
        val separatorColor = activity.getColor(CommonR.color.common_text_dark_high)
        val linkColor = activity.getColor(CommonR.color.common_text_link)
        return buildSpannedString {
            append(activity.getString(R.string.auth_login_agreement_dialog_prefix).absoluteSize(contentTextSize).color(contentColor))
            sortedAgreements.forEachIndexed { index, agreement ->
                if (index > 0) {
                    append(
                        when (index) {
                            // Index 1 gets the "and" joiner in the content color; indices from 2
                            // up get the list separator in the separator color.
                            1 -> AGREEMENT_AND_SEPARATOR
                            else -> AGREEMENT_SEPARATOR
                        }.absoluteSize(contentTextSize)
                            .color(if (index == 1) contentColor else separatorColor)
                    )
                }
                // Each name is a clickable span that opens that agreement's URL in the in-app web
                // activity.
                append("$AGREEMENT_START_MARK${agreement.name}$AGREEMENT_END_MARK".absoluteSize(contentTextSize).color(linkColor).onClick {
                    openAgreement(activity, agreement)
                })
            }
        }
    }

    // User agreement first, then privacy policy, then any other agreement.
    private fun agreementOrder(agreement: PrivacyBean): Int = when (agreement.url) {
        // Agreements are matched by URL rather than by name, and both URLs are fetched again for
        // every comparison.
        AuthLoginManager.requireUserAgreementUrl() -> 0
        AuthLoginManager.requirePrivacyPolicyUrl() -> 1
        else -> 2
    }

    private fun openAgreement(activity: Activity, agreement: PrivacyBean) {
        BrivelixWebActivity.enter(activity, agreement.url, agreement.name)
    }

    // Moves an inflated view out of its parent so JVerify can host it in its RelativeLayout.
    private fun <T : View> T.detachForJVerify(centerHorizontally: Boolean = false): T {
        // Width, height and all margins, including start and end, are read from the inflated
        // params before those params are replaced.
        val margins = layoutParams as ViewGroup.MarginLayoutParams
        (parent as? ViewGroup)?.removeView(this)
        val singleRelativeLayoutParams = RelativeLayout.LayoutParams(margins.width, margins.height).apply {
            setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin)
            marginStart = margins.marginStart
            marginEnd = margins.marginEnd
            if (centerHorizontally) addRule(RelativeLayout.CENTER_HORIZONTAL)
        }
        layoutParams = singleRelativeLayoutParams
        return this
    }

    /**
     * Returns the first candidate that is not finishing, not destroyed and has window focus,
     * checking the clicked view's root activity, then the tracked top activity, then the callback
     * context's activity; returns null when none qualifies.
     */
    private fun resolveJVerifyActivity(callbackContext: Context, clickedView: View): Activity? {
        val candidates = listOf(
            clickedView.rootView.context.findActivity(),
            ActivityLifecycleTracker.topActivity,
            callbackContext.findActivity()
        )
        return candidates.firstOrNull { it != null && !it.isFinishing && !it.isDestroyed && it.hasWindowFocus() }
    }

    /**
     * Unwraps ContextWrapper base contexts until an Activity appears; returns null at a context
     * that is not a wrapper or when a context repeats.
     */
    private fun Context.findActivity(): Activity? {
        var currentContext = this
        // Guards against wrapper chains that loop back on themselves.
        val visited = Collections.newSetFromMap(IdentityHashMap<Context, Boolean>())
        while (visited.add(currentContext)) {
            if (currentContext is Activity) return currentContext
            currentContext = (currentContext as? ContextWrapper)?.baseContext ?: return null
        }
        return null
    }

    /**
     * Produces lines such as "loginAuth code=6000, message=[redacted]"; a null or blank content or
     * operator leaves out its part.
     */
    private fun formatSdkMessage(step: String, code: Int, content: Any?, operator: Any? = null): String {
        // A successful loginAuth carries the login token, which must never reach the log.
        val contentText = content?.toString()?.takeIf { it.isNotBlank() }?.let {
            if (step == LOGIN_AUTH_STEP && code == VERIFY_SUCCESS_CODE) REDACTED_LOGIN_TOKEN else it
        }
        val operatorText = operator?.toString()?.takeIf { it.isNotBlank() }
        return buildString {
            append(step)
            append(" code=")
            append(code)
            if (contentText != null) {
                append(", message=")
                append(contentText)
            }
            if (operatorText != null) {
                append(", operator=")
                append(operatorText)
            }
        }
    }

    /**
     * SDK messages are logged at WARN for every outcome, successes included; null or blank
     * messages are dropped.
     */
    private fun logSdkMessage(message: String?) {
        if (message.isNullOrBlank()) return
        val writers = Quill.selectWriters(QuillLevel.WARN, TAG)
        if (writers.isNotEmpty()) {
            Quill.publish(writers, QuillLevel.WARN, TAG, null, message)
        }
    }

    /**
     * Texts for the custom page plus the initial state of the privacy checkbox; bindMobile is the
     * only factory here.
     */
    private data class AuthPageContent(
        val navTitle: String,
        val tipText: String,
        val primaryActionText: String,
        val alternativeText: String,
        val privacyAccepted: Boolean,
    ) {
        companion object {
            fun bindMobile(activity: Activity, privacyAccepted: Boolean): AuthPageContent = AuthPageContent(
                navTitle = activity.getString(R.string.auth_bind_mobile_nav_title),
                tipText = activity.getString(R.string.auth_bind_mobile_tip),
                primaryActionText = activity.getString(R.string.auth_bind_mobile_one_click),
                alternativeText = activity.getString(R.string.auth_bind_mobile_other_mobile),
                privacyAccepted = privacyAccepted
            )
        }
    }

    /**
     * Outcome of init or preLogin; message carries the SDK text or a timeout note and becomes the
     * detail of the Unavailable result.
     */
    private data class SdkStepResult(
        val success: Boolean,
        val message: String?
    )
}
