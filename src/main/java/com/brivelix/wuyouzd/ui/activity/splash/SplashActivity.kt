/*
 * Runs the launch screen: it checks consent, runs a version check, shows a splash ad and then
 * opens MainActivity. initData reads the stored privacy flag. If the flag is set, it starts the
 * version check in SplashVM; if not, PrivacyDialog's callback saves consent, runs app init and
 * starts the same check. initView collects the result: an error, or no new version, leads to
 * loadStatusReady, while a new version first shows an update dialog. loadStatusReady starts the ad
 * SDK, and SplashAdListener sends the flow to MainActivity, either directly or through the
 * canJumpImmediately gate that onPause and onResume toggle.
 */
package com.brivelix.wuyouzd.ui.activity.splash

import app.ads.AmpsAdManager
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStateAtLeast
import com.brivelix.wuyouzd.bean.response.CheckUpdateResp
import com.brivelix.wuyouzd.comm.PushManager
import com.brivelix.wuyouzd.comm.StartupMonitor
import com.brivelix.wuyouzd.databinding.ActSplashBinding
import com.brivelix.wuyouzd.ui.activity.main.MainActivity
import com.brivelix.wuyouzd.ui.dialog.PrivacyDialog
import com.brivelix.wuyouzd.ui.dialog.UpdateDialog
import com.brivelix.wuyouzd.vm.SplashVM
import com.gyf.immersionbar.ImmersionBar
import com.meldatra.libbase.extensions.InstanceHolder
import com.meldatra.libbase.view.base.BaseVMActivity
import config.Screen
import config.AppConfig as AppContextHolder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.launch
import app.log.XLogger
import app.model2.UiState
import app.startup.AppInitializer
import xyz.calretra.amps.ad.splash.AMPSSplashAd
import xyz.calretra.amps.ad.splash.AMPSSplashLoadEventListener
import xyz.calretra.amps.common.AMPSError

@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseVMActivity<SplashVM, ActSplashBinding>(
    ActSplashBinding::inflate
) {
    /**
     * Set by AmpsAdManager.showSplashAd once SDK init succeeds, read by SplashAdListener to render
     * the ad, and destroyed and cleared in onDestroy.
     */
    private var splashAd: AMPSSplashAd? = null

    // 创建单线程executor用于后台任务
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "splash-background")
    }

    /**
     * False until the first onResume; onPause resets it to false. If the ad is dismissed while
     * paused, jumpWhenCanClick sets it to true, so the next onResume navigates. If the ad is
     * dismissed while resumed, navigation happens at once.
     */
    private var canJumpImmediately = false

    override fun initListener() {

    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .fullScreen(true)
            .init()
    }

    override fun initView() {
        val splashEvent = viewModel.getSplashEvent()
        // 在生命周期至少为CREATED时收集版本检测结果
        lifecycleScope.launch {
            // The block runs only while the lifecycle is at least CREATED and is cancelled on
            // destroy, so collection never outlives the activity.
            lifecycle.whenStateAtLeast(Lifecycle.State.CREATED) {
                splashEvent.collect { state ->
                    when (state) {
                        is UiState.LoadingState -> {}
                        is UiState.ErrorState -> loadStatusReady()
                        is UiState.SuccessState -> {
                            // If data is not a CheckUpdateResp, the cast gives null, and
                            // hadNewVersion == true then fails, so startup still continues through
                            // loadStatusReady.
                            val resp = state.data as? CheckUpdateResp
                            if (resp?.hadNewVersion == true) {
                                val dlg = UpdateDialog()
                                // The dialog cannot be dismissed by tapping outside, so the route
                                // to the ad shown here is cancelAction.
                                dlg.setCancelable(false)
                                dlg.updateInfo = resp
                                dlg.cancelAction = { loadStatusReady() }
                                dlg.showDialog(supportFragmentManager)
                            } else {
                                loadStatusReady()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun loadStatusReady() {
        // Either callback ends in the ad flow or in navigateToMain, so the splash screen never
        // stays without a way forward.
        AmpsAdManager.initSdk(AppContextHolder.appContext,
            {
                StartupMonitor.logMilestone("onAmpsInitSuccess")
                splashAd = AmpsAdManager.showSplashAd(this, SplashAdListener(this))
                // Without an ad object, SplashAdListener has nothing to report, so navigation is
                // started here directly.
                if (splashAd == null) {
                    XLogger.error("SplashActivity", "splashAd is null")
                    navigateToMain()
                }
            },
            { err:AMPSError ->
                StartupMonitor.logMilestone("onAmpsInitFail")
                navigateToMain()
        })
    }

    override fun initData(bundle: Bundle?) {
        StartupMonitor.startPhase("SplashActivity")
        StartupMonitor.logMilestone("SplashActivity Started")

        // 不是任务栈根节点时直接关闭
        if (!isTaskRoot) {
            // When this is not the task root, finishing and returning skip the privacy and version
            // steps, and the existing task stays as it is.
            finish()
            return
        }

        // 检查隐私政策同意状态
        val hasAgreedPrivacy = InstanceHolder.instance.getBoolean("sp_privacy", false)

        // The flag is read under "sp_privacy" and defaults to false, so a first launch always
        // shows the dialog.
        if (hasAgreedPrivacy) {
            StartupMonitor.startPhase("VersionCheck")
            // 已同意隐私政策，异步清除徽章并开始版本检测
            executor.execute {
                PushManager.clearBadgeNumber()
                XLogger.debug("SplashActivity", "JPush badge cleared")
            }
            // The result reaches the collector set up in initView through the splash event.
            viewModel.checkUpdateAndConfig(Screen.SPLASH)
            XLogger.debug("SplashActivity", "Version check initiated")
        } else {
            // 显示隐私政策弹窗
            PrivacyDialog().apply {
                // The callback is the only way to continue from this branch once the dialog is
                // shown.
                callback = { handlePrivacyAgreed() }
            }.showPrivacy(supportFragmentManager)
            XLogger.debug("SplashActivity", "Privacy dialog shown")
        }
        // The phase ends right after the checks are started; the version check and the ad finish
        // later.
        StartupMonitor.endPhase("SplashActivity")
    }

    /**
     * Consent is saved first, so a later launch goes through the agreed branch. Full init runs
     * before the version check, matching what the agreed branch of initData expects to be already
     * done.
     */
    private fun handlePrivacyAgreed() {
        // 保存隐私政策同意状态
        InstanceHolder.instance.putBoolean("sp_privacy", true)

        XLogger.debug("SplashActivity", "Privacy agreed, starting optimized initialization")

        executor.execute {
            PushManager.clearBadgeNumber()
            XLogger.debug("SplashActivity", "JPush badge cleared after privacy agreement")
        }
        // 同意隐私政策弹窗后，启动完整初始化
        AppInitializer.asyncInit()

        // 开始版本检查和跳转流程
        viewModel.checkUpdateAndConfig(Screen.SPLASH)

        XLogger.debug("SplashActivity", "Privacy agreement handling completed")
    }

    private fun navigateToMain() {
        StartupMonitor.logMilestone("SplashActivity Completed")
        XLogger.debug("SplashActivity", "Navigating to MainActivity")

        // Both this method and jumpWhenCanClick start MainActivity with a fade and finish the
        // splash screen.
        startActivity(Intent(this, MainActivity::class.java))
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }

    // 在Activity销毁时清理resources
    override fun onDestroy() {
        // Shutdown lets a queued badge task finish, but any later execute call is rejected.
        super.onDestroy()
        // 关闭executor
        executor.shutdown()

        // 清理splashAd reference
        splashAd?.destroy()
        splashAd = null

        XLogger.debug("SplashActivity", "SplashActivity destroyed, resources cleaned")
    }

    // 禁用返回键：拦截onKeyDown事件，防止用户通过按返回键退出App
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed here; every other key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 拦截返回键事件，不执行任何操作
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        XLogger.debug("SplashActivity", "onPause canJumpImmediately== $canJumpImmediately")
        canJumpImmediately = false
    }

    override fun onResume() {
        super.onResume()
        XLogger.debug("SplashActivity", "onResume canJumpImmediately== $canJumpImmediately")
        if (canJumpImmediately) {
            jumpWhenCanClick()
        }
        canJumpImmediately = true
    }

    /**
     * Called only by onResume and onAmpsAdDismiss; the flag decides whether to navigate now or
     * wait for the next resume.
     */
    private fun jumpWhenCanClick() {
        XLogger.debug("SplashActivity", "jumpWhenCanClick canJumpImmediately== $canJumpImmediately")
        if (canJumpImmediately) {
            XLogger.debug("SplashActivity", "Navigating to MainActivity")
            startActivity(Intent(this, MainActivity::class.java))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            finish()
        }else{
            canJumpImmediately = true
        }
    }

    /**
     * Keeps a reference to the activity to reach splashAd, binding and the navigation methods.
     */
    private class SplashAdListener(val activity: SplashActivity) :
        AMPSSplashLoadEventListener {
        override fun onAmpsAdLoaded() {
            XLogger.info("SplashActivity", "AMPSSplashAd onAmpsAdLoaded")
            StartupMonitor.logMilestone("onAmpsAdLoaded")
            // The ad is rendered into the splashAd container of the layout; if splashAd is null,
            // nothing is shown.
            activity.splashAd?.show(activity.binding.splashAd)
        }

        override fun onAmpsAdShow() {
            XLogger.info("SplashActivity", "AMPSSplashAd onAmpsAdShow")
            StartupMonitor.logMilestone("onAmpsAdShow")
        }

        override fun onAmpsAdClicked() {
            XLogger.info("SplashActivity", "AMPSSplashAd onAmpsAdClicked")
        }

        override fun onAmpsAdFailed(e: AMPSError) {
            XLogger.error("SplashActivity", "AMPSSplashAd onAmpsAdFailed error:$e")
            StartupMonitor.logMilestone("onAmpsAdFailed")
            // On a failure, the flow goes straight to MainActivity and skips the
            // canJumpImmediately gate.
            activity.navigateToMain()
        }

        override fun onAmpsAdDismiss() {
            XLogger.info("SplashActivity", "AMPSSplashAd onAmpsAdDismiss")
            StartupMonitor.logMilestone("onAmpsAdDismiss")
            // The dismiss goes through the gate, so navigation waits until the activity is resumed
            // again.
            activity.jumpWhenCanClick()
        }

    }

    companion object {}
}
