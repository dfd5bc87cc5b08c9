/*
 * Wraps the AMPS ad SDK with a one-time initialization followed by native and splash ad loading.
 * Each load first checks its placement ID, the init state and a ConfigManager switch, then builds
 * an AMPSRequestParameters request. initSdk hands the SDK an InitCallback whose successCallback
 * sets the shared initialized flag, so the show methods do nothing until init has succeeded.
 * Native ads pass through two listener stages: NativeLoadListener renders the first loaded item,
 * then NativeAdRenderListener hands the rendered View to adLoad, or calls adRemove when the ad is
 * closed. PrivacyConfig answers the SDK's data-permission questions.
 */
package app.ads

import android.content.Context
import android.view.View
import com.brivelix.wuyouzd.comm.ConfigManager
import config.AppConfig as AppContextHolder
import app.log.XLogger
import app.util.DeviceUtils
import xyz.calretra.amps.AMPSSDK
import xyz.calretra.amps.ad.nativead.AMPSNativeAd
import xyz.calretra.amps.ad.nativead.AMPSNativeLoadEventListener
import xyz.calretra.amps.ad.nativead.adapter.AMPSNativeAdExpressListener
import xyz.calretra.amps.ad.nativead.inter.AMPSNativeAdExpressInfo
import xyz.calretra.amps.ad.splash.AMPSSplashAd
import xyz.calretra.amps.ad.splash.AMPSSplashLoadEventListener
import xyz.calretra.amps.common.AMPSError
import xyz.calretra.amps.config.AMPSPrivacyConfig
import xyz.calretra.amps.config.AMPSRequestParameters
import xyz.calretra.amps.init.AMPSInitConfig
import xyz.calretra.amps.init.inter.IAMPSInitCallback
import xyz.calretra.amps.tool.util.AMPSScreenUtil

/**
 * AMPS 广告 SDK 管理
 */
object AmpsAdManager {

    private const val AMPS_APP_ID = "YOUR_AMPS_APP_ID"
    private const val AMPS_NATIVE_AD_ID = "YOUR_AMPS_NATIVE_AD_ID"
    private const val AMPS_SPLASH_AD_ID = "YOUR_AMPS_SPLASH_AD_ID"

    /**
     * Volatile so that the write made in InitCallback is seen by callers of the show methods on
     * any thread.
     */
    @Volatile
    private var initialized = false

    /** 初始化 AMPS SDK */
    fun initSdk(context: Context, success: () -> Unit, fail: (AMPSError) -> Unit) {
        if (AMPS_APP_ID.isEmpty()) {
            XLogger.error("ApmsManager", "initAMPSSDK failCallback ampsError : AMPS_APP_ID is null or empty")
            fail.invoke(AMPSError("-1", "AMPS_APP_ID is null or empty"))
            return
        }
        // Once init has succeeded, later calls report success at once. A call made while an
        // earlier init is still pending is not caught here and starts another AMPSSDK.init.
        if (initialized){
            XLogger.info("ApmsManager", "initAMPSSDK already initialized")
            success.invoke()
            return
        }
        val config = AMPSInitConfig.Builder()
            .setAppId(AMPS_APP_ID)
            .setAppName("喜多好物")
            .setIsUseSplashPunchLine(true)
            .setAMPSPrivacyConfig(PrivacyConfig())
            .build()
        // The outcome is reported only through InitCallback, and initialized stays false until its
        // successCallback runs.
        AMPSSDK.init(context, config, InitCallback(success, fail))
    }

    /** 加载并渲染 AMPS 原生广告 */
    fun showNativeAd(context: Context, adLoad: (View) -> Unit, adRemove: () -> Unit) {
        if (AMPS_NATIVE_AD_ID.isEmpty()) {
            XLogger.error("ApmsManager", "showNativeAd fail AMPS_NATIVE_AD_ID is null or empty")
            return
        }
        if (!initialized) {
            XLogger.error("ApmsManager", "showNativeAd fail AMPSSDK is not initialized")
            return
        }
        // When the user-center ad switch is off, nothing is requested, and neither adLoad nor
        // adRemove is ever called.
        if (!ConfigManager.isUserCenterAdEnabled()) {
            XLogger.error("ApmsManager", "showNativeAd fail userCenterAdSwitch is off")
            return
        }
        // Asks for one ad at the full screen width, with a 5000 ms timeout.
        val parameters = AMPSRequestParameters.Builder()
            .setSpaceId(AMPS_NATIVE_AD_ID)
            .setTimeOut(5000)
            .setWidth(AMPSScreenUtil.getScreenWidth(context))
            .setHeight(0)
            .setAdCount(1)
            .build()
        // Control continues in NativeLoadListener and then in NativeAdRenderListener, which both
        // carry the caller's adLoad and adRemove callbacks.
        val nativeAd = AMPSNativeAd(context, parameters, NativeLoadListener(adRemove, adLoad))
        nativeAd.loadAd()
    }

    /** 加载 AMPS 开屏广告 */
    fun showSplashAd(
        context: Context,
        callback: AMPSSplashLoadEventListener
    ): AMPSSplashAd? {
        if (AMPS_SPLASH_AD_ID.isEmpty()) {
            XLogger.error("ApmsManager", "showSplashAd fail AMPS_SPLASH_AD_ID is null or empty")
            return null
        }
        if (!initialized) {
            XLogger.error("ApmsManager", "showSplashAd fail AMPSSDK is not initialized")
            return null
        }
        // Returns null on every failed precondition, so callers must handle null. On success, load
        // events go straight to the caller's own listener.
        if (!ConfigManager.isSplashAdEnabled()) {
            XLogger.error("ApmsManager", "showSplashAd fail splashAdSwitch is off")
            return null
        }
        val parameters = AMPSRequestParameters.Builder()
            .setSpaceId(AMPS_SPLASH_AD_ID)
            .setTimeOut(5000)
            .setWidth(context.resources.displayMetrics.widthPixels)
            .setHeight(context.resources.displayMetrics.heightPixels)
            .build()
        val splashAd = AMPSSplashAd(context, parameters, callback)
        splashAd.loadAd()
        return splashAd
    }

    /**
     * Every isCanUse* check returns false, while the ID getters still supply values from
     * DeviceUtils. Personalization follows ConfigManager each time the SDK asks.
     */
    private class PrivacyConfig : AMPSPrivacyConfig() {
        override fun isCanUseShakeAd(): Boolean = false

        override fun getAndroidId(): String? = DeviceUtils.getEncodedDeviceId()

        override fun isCanUseLocation(): Boolean = false

        override fun getDevOaid(): String? = DeviceUtils.getCachedOaid()

        override fun getMacAddress(): String? =
            DeviceUtils.getMacAddress(AppContextHolder.context)

        override fun isCanUseWriteExternal(): Boolean = false

        override fun isCanUseSimOperator(): Boolean = false

        override fun isCanUseIP(): Boolean = false

        override fun isCanUseAppList(): Boolean = false

        override fun isCanUseWifiState(): Boolean = false

        override fun isCanUseAndroidId(): Boolean = false

        override fun isSupportPersonalized(): Boolean = ConfigManager.isPersonalAdEnabled()
    }

    private class InitCallback(
        private val success: () -> Unit,
        private val fail: (AMPSError) -> Unit,
    ) : IAMPSInitCallback {
        /**
         * Leaves initialized unchanged, so a later initSdk call tries again.
         */
        override fun failCallback(ampsError: AMPSError) {
            XLogger.error("ApmsManager", "initAMPSSDK failCallback ampsError : " + ampsError)
            fail.invoke(ampsError)
        }

        override fun successCallback() {
            // The flag is set before success runs, so the success callback can call the show
            // methods right away.
            initialized = true
            XLogger.info("ApmsManager", "initAMPSSDK successCallback")
            success.invoke()
        }
    }

    private class NativeLoadListener(
        private val adRemove: () -> Unit,
        private val adLoad: (View) -> Unit,
    ) : AMPSNativeLoadEventListener() {
        /**
         * A load failure is only logged: neither adLoad nor adRemove fires, so the caller gets no
         * signal.
         */
        override fun onAmpsAdFailed(ampsError: AMPSError) {
            XLogger.error("ApmsManager", "Native ad onAdError code:" + ampsError.getCode() + "; message:" + ampsError.getMessage())
        }

        /**
         * Only the first item is used. A null list, an empty list or a null first entry ends the
         * flow without any callback.
         */
        override fun onAmpsAdLoad(list: MutableList<AMPSNativeAdExpressInfo?>?) {
            XLogger.error("ApmsManager", "Native ad onAmpsAdLoad")
            if (list != null) {
                val ad = list.getOrNull(0)
                if (ad != null) {
                    ad.setAMPSNativeAdExpressListener(NativeAdRenderListener(adRemove, adLoad))
                    ad.render()
                }
            }
        }
    }

    private class NativeAdRenderListener(
        private val adRemove: () -> Unit,
        private val adLoad: (View) -> Unit,
    ) : AMPSNativeAdExpressListener() {
        override fun onAdShow() {
            XLogger.error("ApmsManager", "Native ad onAdShow")
        }

        /**
         * adRemove lets the caller take down the view it received earlier through adLoad.
         */
        override fun onAdClosed(view: View?) {
            XLogger.error("ApmsManager", "Native ad onAdClosed")
            adRemove()
        }

        override fun onAdClicked() {
            XLogger.error("ApmsManager", "Native ad onAdClicked")
        }

        /**
         * A render failure is only logged, and the caller is not notified.
         */
        override fun onRenderFail(view: View?, s: String?, i: Int) {
            XLogger.error("ApmsManager", "Native ad onRenderFail")
        }

        override fun onRenderSuccess(view: View?, v: Float, v1: Float) {
            XLogger.error("ApmsManager", "Native ad onRenderSuccess")
            // A successful render with a null view never reaches adLoad.
            if (view != null) {
                adLoad(view)
            }
        }
    }

}
