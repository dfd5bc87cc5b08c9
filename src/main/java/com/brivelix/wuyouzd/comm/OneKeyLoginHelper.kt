/*
 * Runs carrier one-tap login and phone binding through the JVerification SDK, with a manual
 * mobile-entry screen as the fallback. init starts the SDK and, for users without a mobile,
 * pre-fetches the number. preLoginFinished records that the pre-fetch callback has run and gates
 * loginAuth, which retries a few times one second apart before failing. loginAuth configures the
 * auth page, calls the SDK and maps result codes to onSuccess or onFail with a LoginFailReason.
 * checkMobileAndLogin is the binding entry point: an optional confirm dialog, one-tap auth in bind
 * mode, token exchange through AppVM, then progress-dialog, toast and finish handling for each
 * outcome.
 */
package com.brivelix.wuyouzd.comm

import app.activity.ActivityStack
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.jiguang.verifysdk.api.AuthPageEventListener
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.LoginSettings
import cn.jiguang.verifysdk.api.PrivacyBean
import com.brivelix.wuyouzd.App
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.ui.activity.login.LoginMobileActivity
import com.brivelix.wuyouzd.ui.dialog.CommDialog
import com.brivelix.wuyouzd.vm.AppVM
import com.meldatra.libbase.extensions.isActivityInvalid
import com.meldatra.libbase.extensions.postAction
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.extensions.toBundle
import com.meldatra.libbase.view.base.BaseActivity
import config.AppConfig
import app.log.XLogger
import app.model2.ConfirmDialogConfig
import app.util.DensityUtil
import org.json.JSONObject as OperatorResult

object OneKeyLoginHelper {
    /**
     * Set to true when the preLogin callback fires, whatever its code, and never reset here.
     * preLogin stops calling the SDK once it is set, and loginAuth waits on it.
     */
    private var preLoginFinished = false
    /**
     * Resolved once on first use. The cast throws if AppConfig.application is not an App.
     */
    private val appVmLazy = lazy { getAppVM() }

    private fun getAppVM(): AppVM {
        val app = AppConfig.application as App
        return app.getAppViewModelProvider().get(AppVM::class.java)
    }

    fun init(context: Context) {
        JVerificationInterface.setDebugMode(false)
        JVerificationInterface.init(context) { code, result ->
            XLogger.info("JVerify", "JVerificationInterface init result: code = $code, result = $result")
            // Pre-fetch starts only after init reports back, and only when UserManager2 says no
            // mobile is on record.
            if (!UserManager2.hasMobile()) {
                preLogin()
            }
        }
    }

    private fun getViewModel(): AppVM {
        return appVmLazy.value
    }

    fun preLogin() {
        // Does nothing before a successful init or after a finished pre-fetch. It can still be
        // called again while a pre-fetch is in flight, because the flag only changes in the
        // callback.
        if (JVerificationInterface.isInitSuccess() && !preLoginFinished) {
            JVerificationInterface.preLogin(AppConfig.application, 5000) { code, content, operatorReturn ->
                preLoginFinished = true
                XLogger.info("JVerify", "JVerificationInterface preLogin result: code = $code, content = $content, operatorReturn = $operatorReturn")
            }
        }
    }

    /**
     * Callers start with attempt 0. onStart runs on every entry, retries included.
     */
    fun loginAuth(
        context: Context,
        bindPhone: Boolean,
        attempt: Int = 0,
        onStart: () -> Unit,
        onSuccess: (String) -> Unit,
        onFail: (LoginFailReason, String?) -> Unit,
    ) {
        onStart.invoke()
        // 预取号未完成时每秒重试一次，最多 3 次
        if (!preLoginFinished) {
            // Trace: attempt 0 at t=0 posts a retry, then attempts 1 and 2 at about 1 s and 2 s
            // each post another, and attempt 3 at about 3 s fails with PRE_LOGIN_NOT_FINISH. If
            // the pre-fetch never finishes, onStart fires four times and onFail once.
            if (attempt >= 3) {
                onFail.invoke(LoginFailReason.PRE_LOGIN_NOT_FINISH, null)
                return
            }
            postAction(1000) {
                retryLoginAuth(context, bindPhone, attempt, onStart, onSuccess, onFail)
            }
            return
        }
        // The UI config is set before the SDK call so the auth page opened by loginAuth picks it
        // up. onFail is captured by the custom "other number" view.
        buildAuthUi(context, bindPhone, onFail)
        val loginSettings = LoginSettings().apply {
            setAutoFinish(true)
            // Timeout is 10 * 1000 = 10000.
            setTimeout(10 * 1000)
            setAuthPageEventListener(AuthPageListener())
        }
        JVerificationInterface.loginAuth(context, loginSettings) { code, content, operator, operatorReturn ->
            onLoginAuthResult(onSuccess, onFail, code, content, operator, operatorReturn)
        }
    }

    @PublishedApi
    internal fun retryLoginAuth(
        context: Context,
        bindPhone: Boolean,
        attempt: Int,
        onStart: () -> Unit,
        onSuccess: (String) -> Unit,
        onFail: (LoginFailReason, String?) -> Unit,
    ) {
        // Only increments attempt and re-enters loginAuth, which re-checks the flag.
        loginAuth(context, bindPhone, attempt + 1, onStart, onSuccess, onFail)
    }

    @PublishedApi
    internal fun onLoginAuthResult(
        onSuccess: (String) -> Unit,
        onFail: (LoginFailReason, String?) -> Unit,
        code: Int,
        content: String?,
        operator: String?,
        operatorReturn: OperatorResult?
    ) {
        // For code 6000 the content is the login token, so the log masks it.
        XLogger.info("JVerify", "JVerificationInterface loginAuth result: code = $code, content = ${if (code == 6000) "***" else content}, operator = $operator, operatorReturn = $operatorReturn")
        // Any code other than 6000 or 6002 becomes AUTH_FAIL, with a message made of the reason
        // text, a hyphen and the code.
        when (code) {
            // 用户取消授权
            6002 -> {
                onFail.invoke(LoginFailReason.AUTH_CANCEL, null)
            }
            // 授权成功，content 为登录 token
            6000 -> {
                // A null token reaches onSuccess as an empty string.
                onSuccess.invoke(content.orEmpty())
            }
            else -> {
                val reason = LoginFailReason.AUTH_FAIL
                onFail.invoke(reason, "${reason.reason}-$code")
            }
        }
    }

    @PublishedApi
    internal fun buildAuthUi(
        context: Context,
        bindPhone: Boolean,
        onFail: (LoginFailReason, String?) -> Unit,
    ) {
        val dm = context.resources.displayMetrics
        val screenWidthPx = dm.widthPixels
        // Button width in dp is the screen width in dp minus 64. If px2dp yields 360, w is 296,
        // and both the custom button and the login button use it, so they match.
        val w = DensityUtil.px2dp(screenWidthPx).minus(16 * 4)
        val customView = TextView(context).apply {
            text = if (bindPhone) "其他手机号绑定" else "其他手机号登录"
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            setTextColor(0xff333333.toInt())
            setBackgroundResource(R.drawable.btn_comm_white_with_bord_gray)
            gravity = Gravity.CENTER
            layoutParams = RelativeLayout.LayoutParams(DensityUtil.dp2px(w), DensityUtil.dp2px(48)).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                // The login button's bottom offset is 200 with height 48, and this view is 48 high
                // with a bottom margin of 132. If both are in dp, the gap between them is 200 -
                // (132 + 48) = 20.
                setMargins(0, 0, 0, DensityUtil.dp2px(50 + 82))
            }
        }
        // These two entries are shown as linked agreements in the privacy line of the auth page.
        val bookBeans = listOf(
            PrivacyBean("用户协议", "https://protocol.example/protocol/ua.html", "、"),
            PrivacyBean("隐私政策", "https://protocol.example/protocol/privacy.html", "和"),
        )
        JVerificationInterface.setCustomUIWithConfig(
            JVerifyUIConfig.Builder().apply {
                setStatusBarColorWithNav(true)
                setStatusBarDarkMode(true)
                setNavColor(0xffffffff.toInt())
                setNavText(if (bindPhone) "手机号绑定" else "手机号登录")
                setNavTextColor(0xff333333.toInt())
                setNavTextSize(20)
                setNavTextBold(true)
                setNavReturnImgPath("ic_back")
                setLogoWidth(120)
                setLogoHeight(120)
                setLogoImgPath("app_logo")
                setLogoOffsetY(120)
                setLogoHidden(false)
                setNumberColor(0xff333333.toInt())
                setNumberSize(30)
                setNumberTextBold(true)
                setNumFieldOffsetY(320)
                setSloganTextColor(0xff999999.toInt())
                setSloganTextSize(12)
                setSloganOffsetY(365)
                setLogBtnText(if (bindPhone) "本机号码一键绑定" else "本机号码一键登录")
                setLogBtnTextColor(0xffffffff.toInt())
                setLogBtnImgPath("btn_comm_primary")
                setLogBtnTextSize(20)
                setLogBtnHeight(48)
                setLogBtnOffsetY(-1)
                setLogBtnBottomOffsetY(200)
                setLogBtnWidth(w)
                // The checkbox starts unchecked.
                setPrivacyState(false)
                setPrivacyTextCenterGravity(true)
                setPrivacyTextSize(14)
                setPrivacyOffsetX(10)
                setPrivacyOffsetY(260)
                setUncheckedImgPath("cb_login_uncheck")
                setCheckedImgPath("cb_login_checked")
                setPrivacyCheckboxSize(28)
                setAppPrivacyColor(context.resources.getColor(com.meldatra.libbase.R.color.text_gray), context.resources.getColor(R.color.comm_red))
                setPrivacyNameAndUrlBeanList(bookBeans)
                setPrivacyWithBookTitleMark(true)
                enablePrivacyCheckDialog(true)
                setPrivacyCheckDialogWidth(300)
                setPrivacyCheckDialogTitleTextSize(20)
                setPrivacyCheckDialogContentTextGravity(Gravity.CENTER)
                setPrivacyCheckDialogContentTextSize(16)
                setPrivacyCheckDialogContentTextPaddingL(10)
                setPrivacyCheckDialogContentTextPaddingT(10)
                setPrivacyCheckDialogContentTextPaddingR(10)
                setPrivacyCheckDialogContentTextPaddingB(10)
                setPrivacyCheckDialogLogBtnImgPath("btn_comm_primary")
                setprivacyCheckDialogGravity(Gravity.CENTER)
                setPrivacyCheckDialogLogBtnWidth(200)
                setPrivacyCheckDialogLogBtnHeight(48)
                setPrivacyCheckDialogBackgroundColor(Color.WHITE)
                // The extra view is the "other number" button. Tapping it routes to onFail with
                // OTHER_MOBILE_LOGIN.
                addCustomView(customView, true) { context, view ->
                    onOtherMobileClick(onFail, context, view)
                }
                // ========== 隐私页 ==========
                setIsPrivacyViewDarkMode(true)
                setPrivacyNavColor(0xffffffff.toInt())
                setPrivacyNavTitleTextColor(0xff333333.toInt())
                setPrivacyNavTitleTextSize(22)
                setPrivacyNavTitleTextBold(true)
                setPrivacyNavReturnBtnPath("ic_back")
                setPrivacyStatusBarColorWithNav(true)
                setPrivacyVirtualButtonColor(0xffffffff.toInt())
            }.build()
        )
    }

    @PublishedApi
    internal fun onOtherMobileClick(
        onFail: (LoginFailReason, String?) -> Unit,
        context: Context?,
        view: View?
    ) {
        // context and view are ignored; only the reason is reported.
        onFail.invoke(LoginFailReason.OTHER_MOBILE_LOGIN, null)
    }

    /**
     * Only logs auth page events; it affects no flow.
     */
    private class AuthPageListener : AuthPageEventListener() {
        override fun onEvent(code: Int, msg: String) {
            XLogger.info("JVerify", "JVerificationInterface loginAuth onEvent: cmd = $code, msg = $msg")
        }
    }

    fun checkMobileAndLogin(checkMobileParams: ConfirmDialogConfig = ConfirmDialogConfig()) {
        // A top activity that is not a BaseActivity is treated as null, so the flow aborts with a
        // toast.
        val activity = ActivityStack.getTopActivity().let { if (it is BaseActivity<*>) it else null }
        if (activity.isActivityInvalid() || activity == null) {
            showToast("页面已关闭，无法进行一键登录")
            return
        }
        // The bind flow is wrapped in one lambda so the dialog path and the direct path share it.
        val block: (BaseActivity<*>, Boolean, String, () -> Unit) -> Unit = { it, auClose, desc, success ->
            handleAuthSuccess(it, auClose, desc, success)
        }
        // With the dialog, the right button starts binding and the left button only finishes the
        // activity when autoClose is set. Without it, binding starts at once.
        if (checkMobileParams.showDialog) {
            CommDialog().apply {
                title = "提示"
                content = checkMobileParams.dialogDesc
                leftButtonText = checkMobileParams.dialogLeftBtnText
                rightButtonText = "一键绑定"
                onLeftClick = {
                    checkMobileParams.finishIfRequested(activity)
                }
                onRightClick = {
                    checkMobileParams.invokeCallback(block, activity)
                }
            }.show2(activity.supportFragmentManager)
        } else {
            block.invoke(activity, checkMobileParams.autoClose, checkMobileParams.dialogDesc, checkMobileParams.success)
        }
    }

    @PublishedApi
    internal fun handleAuthSuccess(activity: BaseActivity<*>, finishActivity: Boolean, desc: String, success: () -> Unit) {
        // Always runs in bind mode (bindPhone = true). onStart shows the progress dialog, again on
        // each pre-fetch retry.
        loginAuth(activity, true, onStart = {
            onLoginDismiss(activity)
        }, onSuccess = { authToken ->
            bindPhoneWithToken(activity, success, finishActivity, authToken)
        }, onFail = { reason, msg ->
            onAuthFailure(activity, finishActivity, reason, msg)
        })
    }

    @PublishedApi
    internal fun bindPhoneWithToken(activity: BaseActivity<*>, success: () -> Unit, finishActivity: Boolean, authToken: String) {
        // Hides the dialog that onStart showed; the view model's start callback shows it again for
        // the token exchange.
        activity.dismissPbDialog()
        getViewModel().loginWithJVerify(authToken,
            start = {
                onTokenLoginDismiss(activity)
            }, error = { msg ->
                onTokenFailure(activity, msg)
            }, success = {
                onBindSuccess(activity, success, finishActivity)
            })
    }

    @PublishedApi
    internal fun onBindSuccess(
        activity: BaseActivity<*>,
        success: () -> Unit,
        finishActivity: Boolean
    ) {
        // Dismisses first, then toasts and calls success; the activity is finished last, and only
        // if requested.
        activity.dismissPbDialog()
        showToast("绑定成功")
        success.invoke()
        if (finishActivity) {
            activity.finish()
        }
    }

    @PublishedApi
    internal fun onTokenFailure(activity: BaseActivity<*>, msg: String){
        activity.dismissPbDialog()
        showToast(msg)
    }

    @PublishedApi
    internal fun onTokenLoginDismiss(activity: BaseActivity<*>) {
        activity.showPbDialog()
    }

    @PublishedApi
    internal fun onAuthFailure(activity: BaseActivity<*>, finishActivity: Boolean,reason: LoginFailReason, msg: String?) {
        activity.dismissPbDialog()
        // Toasts the SDK message when it is non-empty, otherwise the reason text, and only for
        // reasons flagged toast.
        if (reason.toast) {
            showToast(if (msg.isNullOrEmpty()) reason.reason else msg)
        }
        // Every reason except user cancel, including OTHER_MOBILE_LOGIN and PRE_LOGIN_NOT_FINISH,
        // opens LoginMobileActivity in the bind-phone scene. FLAG_ACTIVITY_NEW_TASK is needed
        // because the start comes from the application context, not an activity.
        if (reason!=LoginFailReason.AUTH_CANCEL) {
            val context = AppConfig.application
            val extras = arrayOf<Pair<String, Any?>>(Pair("isBindPhoneScene", true))
            val intent = Intent(context, LoginMobileActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtras(extras.toBundle()!!)
            context.startActivity(intent)
        }
        // Runs after the fallback screen is launched, so finishing this activity does not cut off
        // the fallback.
        if (finishActivity) {
            activity.finish()
        }
    }

    @PublishedApi
    internal fun onLoginDismiss(it: BaseActivity<*>) {
        it.showPbDialog()
    }

    @PublishedApi
    internal fun ConfirmDialogConfig.invokeCallback(block: (BaseActivity<*>, Boolean, String, () -> Unit) -> Unit, activity: BaseActivity<*>) {
        // Forwards this config's autoClose, dialogDesc and success to block, matching the direct
        // no-dialog call.
        block(activity, autoClose, dialogDesc, success)
    }

    @PublishedApi
    internal fun ConfirmDialogConfig.finishIfRequested(activity: BaseActivity<*>) {
        // With autoClose false, the left button only dismisses the dialog and the activity stays
        // open.
        if (autoClose) {
            activity.finish()
        }
    }
}
