/*
 * Fetches a single device location through the AMap location SDK and hands the result to a
 * caller-supplied callback. The client and its option are each built on the first request and then
 * reused. A construction failure is cached as null too, so every later request fails at once with
 * "locationClient is null". Each request installs a new listener, which stops the client and
 * unregisters itself after its one callback. agreePrivacy reports privacy display and consent to
 * the SDK, catching and logging any exception.
 */
package com.brivelix.wuyouzd.comm

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import config.AppConfig
import app.log.XLogger
import sdk.Flags

object LbsLocationManager {

    private val clientLazy = lazy { createAMapClient() }
    private val optionLazy = lazy { createClientOption() }

    /**
     * Returns null instead of throwing, so requestLocation can report the failure through its
     * callback rather than crash.
     */
    private fun createAMapClient(): AMapLocationClient? =
        try {
            AMapLocationClient(AppConfig.application)
        } catch (e: Exception) {
            XLogger.error("LbsManager", "AMapLocationClient init error: ${e.message}")
            null
        }

    /**
     * Requests one high-accuracy fix that includes a reverse-geocoded address.
     */
    private fun createClientOption(): AMapLocationClientOption =
        AMapLocationClientOption().apply {
            locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            isOnceLocation = true
            isNeedAddress = true
            httpTimeOut = 5000
        }

    private fun getLocationClient(): AMapLocationClient? = clientLazy.value

    private fun getLocationOption(): AMapLocationClientOption = optionLazy.value


    fun agreePrivacy() {
        try {
            AMapLocationClient.updatePrivacyShow(AppConfig.application, true, true)
            AMapLocationClient.updatePrivacyAgree(AppConfig.application, true)
            Flags.setDebug(false)
        } catch (e: Exception) {
            XLogger.error("LbsManager", "privacyAgree error: ${e.message}")
        }
    }

    /**
     * block receives (success, message, location). The message is empty on success and the
     * location is null on any failure. When there is no client, block is called synchronously
     * before returning.
     */
    fun requestLocation(
        block: (Boolean, String, AMapLocation?) -> Unit,
    ) {
        // 懒加载 client
        val client = getLocationClient() ?: run {
            XLogger.error("LbsManager", "locationClient is null")
            block(false, "locationClient is null", null)
            return
        }
        // The same cached option object is applied again on every request, before start.
        client.setLocationOption(getLocationOption())


        // 设置定位监听
        client.setLocationListener(
            LocationChangeListener(block)
        )

        client.startLocation()
    }

    class LocationChangeListener(
        private val block: (Boolean, String, AMapLocation?) -> Unit
    ) : AMapLocationListener {

        /**
         * Success needs a non-null location with errorCode 0. A null location makes errorCode
         * null, so it takes the failure branch with the message "定位失败：null null".
         */
        override fun onLocationChanged(location: AMapLocation?) {
            val isSuccess = location?.errorCode == 0
            if (isSuccess && location != null) {
                XLogger.debug(
                    "LbsManager",
                    "定位成功,lat:${location.latitude},lng:${location.longitude},address:${location.address}"
                )
                block.invoke(true, "", location)
            } else {
                val errorCode = location?.errorCode
                val errorInfo = location?.errorInfo
                val msg = "定位失败：$errorCode $errorInfo"
                XLogger.error("LbsManager", msg)
                block.invoke(false, msg, null)
            }

            // 一次定位后停止并注销
            getLocationClient()?.stopLocation()
            // getLocationClient returns the same cached client that delivered this callback, so
            // this removes exactly this listener instance.
            getLocationClient()?.unRegisterLocationListener(this)
        }
    }
}
