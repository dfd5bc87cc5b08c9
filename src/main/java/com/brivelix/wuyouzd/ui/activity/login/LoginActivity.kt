/*
 * Runs the login screen, where an agreement checkbox gates WeChat login, one-key login falls back
 * to the mobile login screen on failure, and the view model's loginState drives the progress
 * dialog, toasts, a tenant dialog or closing the screen. WeChat login starts with
 * WechatManager.sendAuth. The auth code comes back as a WechatAuthEvent on an EventStreams flow
 * keyed by the event's class name and is handed to loginByWechat. The tipAnimator field is shared
 * by setTipVisible and the pause, resume and destroy callbacks.
 */
package com.brivelix.wuyouzd.ui.activity.login

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStateAtLeast
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.bean.response.LoginError9999
import com.brivelix.wuyouzd.bean.response.TenantUserInfo
import com.brivelix.wuyouzd.comm.LoginFailReason
import com.brivelix.wuyouzd.comm.OneKeyLoginHelper
import com.brivelix.wuyouzd.comm.WechatManager
import com.brivelix.wuyouzd.databinding.ActLoginBinding
import com.brivelix.wuyouzd.hybrid.view.BriveLixWebActivity
import com.brivelix.wuyouzd.ui.dialog.CommDialog
import com.brivelix.wuyouzd.vm.LoginVM
import com.meldatra.libbase.eventbus.EventStreams
import com.meldatra.libbase.extensions.appendClickableText
import com.meldatra.libbase.extensions.appendText
import com.meldatra.libbase.extensions.setScaleClickListener
import com.meldatra.libbase.extensions.setVisibleOrInvisible
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.extensions.setVisible
import com.meldatra.libbase.view.base.BaseVMActivity
import config.AppConfig
import app.log.XLogger
import app.model2.UiState
import app.util.JsonConfig
import analytics.event.WechatAuthEvent
import analytics.event.WechatScene
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginActivity : BaseVMActivity<LoginVM, ActLoginBinding>(ActLoginBinding::inflate) {

    /**
     * The bouncing animation of the tip view. It is null until setTipVisible(true) first runs and
     * is replaced on each later show, so the lifecycle callbacks always act on the latest one.
     */
    private var tipAnimator: ObjectAnimator? = null

    override fun getStatusBarColor(): Int = R.color.white
    override fun getNavigationBarColor(): Int = R.color.white

    override fun initView() {}

    override fun initData(savedInstanceState: Bundle?) {
        binding.toolbar.showBackAndTitle("登录") {
            finish()
        }
        // Shows the tip and starts its animation on entry. From then on the checkbox listener
        // keeps the tip visible exactly while the agreement is unchecked.
        setTipVisible(true)
    }


    override fun initListener() {

        binding.cbAgreement.setOnCheckedChangeListener { _, isChecked ->
            setTipVisible(!isChecked)
        }

        // Builds the checkbox label from plain and clickable spans, where the two bracketed titles
        // open the agreement and privacy web pages.
        binding.cbAgreement.appendText("请先阅读并同意")
            .appendClickableText(
                "《用户协议》",
                Color.parseColor("#333333")
            ) {
                openUserAgreement()
            }
            .appendText("和")
            .appendClickableText(
                "《隐私政策》",
                Color.parseColor("#333333")
            ) {
                openPrivacyPolicy()
            }

        //微信登录
        binding.loginWechat.setScaleClickListener {
            // The progress dialog opened here is dismissed when the matching LOGIN WechatAuthEvent
            // reaches observeLiveData.
            requireAgreementThen {
                showPbDialog()
                WechatManager.sendAuth(WechatScene.LOGIN)
            }
        }
        //其他方式登录
        binding.loginOtherWay.setScaleClickListener {
            // One-key login is not gated by requireAgreementThen. On success the result goes to
            // loginByJVerify, and its outcome arrives through loginState.
            OneKeyLoginHelper.loginAuth(
                context = this,
                bindPhone = false,
                onStart = { showPbDialog() },
                onSuccess = {
                    viewModel.loginByJVerify(it)
                },
                onFail = { reason, msg ->
                    dismissPbDialog()
                    if (reason.toast) {
                        // Prefers the message from the helper and falls back to reason.reason when
                        // msg is null or empty.
                        showToast(msg?.takeIf { it.isNotEmpty() } ?: reason.reason)
                    }
                    if (reason != LoginFailReason.AUTH_CANCEL) {
                        // Every failure except the user cancelling closes this screen and opens
                        // LoginMobileActivity. The start goes through the application context,
                        // which needs FLAG_ACTIVITY_NEW_TASK because it is not an activity
                        // context.
                        finish()
                        val context = AppConfig.appContext
                        val intent = Intent(context, LoginMobileActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    }
                }
            )
        }

    }

    override fun observeLiveData() {
        //微信登录流程：事件处理
        val key = WechatAuthEvent::class.java.simpleName
        lifecycleScope.launch {
            EventStreams.getEventFlow(key).collect { event ->
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED) && event is WechatAuthEvent) {
                    withContext(Dispatchers.Main) {
                        // Only the LOGIN scene triggers a login here, so WeChat auth results for
                        // other scenes pass through without effect.
                        when (event.scene) {
                            WechatScene.LOGIN -> {
                                dismissPbDialog()
                                viewModel.loginByWechat(event.code)
                            }
                            else -> {}
                        }

                    }
                }
            }
        }
        // 页面销毁时移除事件流
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                // Drops the event stream when this activity is destroyed, so the stream lives no
                // longer than the screen.
                EventStreams.remove(key)
            }
        })

        val loginState = viewModel.loginState
        lifecycleScope.launch {
            // Collection of loginState runs only while the lifecycle is at least CREATED.
            lifecycle.whenStateAtLeast(Lifecycle.State.CREATED) {
                loginState.collect {
                    when (it) {
                        is UiState.LoadingState -> {
                            showPbDialog()
                        }

                        is UiState.ErrorState -> {
                            dismissPbDialog()
                            // For code 9999 the message is itself JSON and is decoded as
                            // LoginError9999. Its tenantUserInfo field is another JSON string,
                            // which is decoded in a second pass into a TenantUserInfo list.
                            if (it.code == 9999) {
                                try {
                                    // 直接尝试解析传入的字符串
                                    val errorData: LoginError9999? = try {
                                        JsonConfig.json.decodeFromString(LoginError9999.serializer(), it.message)
                                    } catch (e: SerializationException) {
                                        XLogger.error(
                                            "SerializationUtils",
                                            "Failed to deserialize ${LoginError9999::class.simpleName}; error: ${e.message}"
                                        )
                                        // A null here makes tenantList null, so the branch below
                                        // shows the raw message as a toast.
                                        null
                                    }

                                    //  使用 errorData
                                    val tenantListJson = errorData?.tenantUserInfo
                                    val tenantList: List<TenantUserInfo>? = if (errorData != null && tenantListJson != null) {
                                        try {
                                            JsonConfig.json.decodeFromString(
                                                ListSerializer(TenantUserInfo.serializer()),
                                                tenantListJson
                                            )
                                        } catch (e: SerializationException) {
                                            XLogger.error(
                                                "SerializationUtils",
                                                "Failed to deserialize ${List::class.simpleName}; error: ${e.message}"
                                            )
                                            null
                                        }
                                    } else {
                                        null
                                    }

                                    // The dialog appears only when the list has at least one
                                    // entry. A missing field, an empty list or a decoding failure
                                    // shows it.message instead. For example, two tenants give two
                                    // blocks separated by a blank line, each stating the tenant
                                    // name and the user ID.
                                    if(tenantList?.getOrNull(0)!=null){
                                        val dialog = CommDialog()
                                         val msg = tenantList.joinToString("\n\n") { tenantUser ->
                                            "该用户已注册${tenantUser.tenantName}\n" +
                                                    "用户ID:${tenantUser.tenantUserId}"
                                        }

                                        dialog.title = "系统提示"
                                        dialog.content = msg
                                        dialog.rightButtonText = "确认"
                                        dialog.show2(supportFragmentManager)

                                    }else{
                                        showToast(it.message)
                                    }

                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    showToast(it.message)
                                }

                            }else{
                                showToast(it.message)
                            }
                        }

                        is UiState.SuccessState -> {
                            // A successful login closes this screen after the toast.
                            dismissPbDialog()
                            showToast("登录成功")
                            finish()
                        }

                    }
                }
            }
        }

    }

    /* ---------- 对外暴露的统一入口 ---------- */
    fun requireAgreementThen(block: () -> Unit) {
        // When the box is already checked the action runs at once. Otherwise the consent dialog
        // decides whether it runs at all.
        if (binding.cbAgreement.isChecked) {
            block()
        } else {
            val dialog = CommDialog()
            dialog.title = "用户协议及隐私保护"
            // The body is built in onShow as spans on dialog.binding.content, which is made
            // visible first.
            dialog.onShow = {
                dialog.binding.content.setVisible()
                dialog.binding.content.appendText("请先阅读")
                    .appendClickableText(
                        "《用户协议》",
                        Color.parseColor("#333333")
                    ) {
                        showToast("click!!")
                    }
                    .appendText("和")
                    .appendClickableText(
                        "《隐私政策》",
                        Color.parseColor("#333333")
                    ) {
                    }

            }
            dialog.leftButtonText = "不同意"
            dialog.rightButtonText = "同意"
            // Agreeing checks the box, which fires the checkbox listener and hides the tip, and
            // then runs the deferred action. No left-button handler is set here.
            dialog.onRightClick = {
                binding.cbAgreement.isChecked = true
                block()
            }
            dialog.show2(supportFragmentManager)
        }
    }

    private fun openUserAgreement() {
        // Opens the agreement page in the in-app web activity with its title. The two boolean
        // flags are passed straight through to BriveLixWebActivity.start.
        BriveLixWebActivity.start(
            this,
            "https://app-protocol.example/protocol/user_agreement.html",
            "用户协议",
            true,
            false
        )
    }

    private fun openPrivacyPolicy() {
        BriveLixWebActivity.start(
            this,
            "https://app-protocol.example/protocol/privacy_policy.html",
            "隐私政策",
            true,
            false
        )
    }

    fun createTipAnimator(view: View): ObjectAnimator {
        // Moves the view up 50 pixels and back over 1000 ms, repeating from the start forever. At
        // about 500 ms the view is near -50.
        return ObjectAnimator.ofFloat(view, "translationY", 0f, -50f, 0f).apply {
            duration = 1000
            interpolator = AccelerateDecelerateInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
        }
    }


    // 生命周期管理
    override fun onDestroy() {
        super.onDestroy()
        // The infinite animator keeps running until it is cancelled, so it is stopped when the
        // activity is destroyed.
        tipAnimator?.cancel()
    }


    override fun onPause() {
        super.onPause()
        // Pausing stops the bounce while the screen is not in the foreground. onResume resumes it.
        tipAnimator?.pause()
    }

    override fun onResume() {
        super.onResume()
        tipAnimator?.resume()
    }

    fun setTipVisible(isVisible: Boolean) {
        binding.tip.setVisibleOrInvisible(isVisible)
        // Cancelling before creating a new animator means repeated calls never leave two infinite
        // animators on the same view. When hiding, the cancelled animator stays in the field.
        tipAnimator?.cancel()

        if (isVisible) {
            tipAnimator = createTipAnimator(binding.tip)
            tipAnimator?.start()
        }
    }

}
