/*
 * Describes the device and app identity sent as the common base of a request; subclasses extend
 * this open class with their own fields. Each default is evaluated anew whenever an instance is
 * built without that argument, reading system build values, device helpers and AppConfig.context
 * at that moment.
 */
package com.brivelix.wuyouzd.bean.request

import app.AppInfo
import config.AppConfig
import kotlinx.serialization.Serializable
import com.meldatra.libbase.bean.Platform
import app.util.AppUtils
import app.util.DeviceUtils

/**
 * Under kotlinx.serialization, fields still holding their default values are only written when the
 * Json instance's encodeDefaults setting allows it.
 */
@Serializable
open class BaseReq(
     var androidId: String = DeviceUtils.getEncodedDeviceId(),
     var platform: Platform? = Platform.ANDROID,
     var osVersion: String? = android.os.Build.VERSION.RELEASE,
     var channel: String? = AppInfo.channel,
     var brand: String? = android.os.Build.MANUFACTURER,
     var model: String? = android.os.Build.MODEL,
     var oaid: String? = DeviceUtils.getCachedOaid(),
     var deviceId: String? = DeviceUtils.getPreferredDeviceId(),
     var packageName: String? = "com.njxh.huikangsh",
     var versionCode: String? = "113",
     var versionName: String? = "1.1.3",
     var pkgDate: String? = "202603191728",
     var pkgSign: String? = AppUtils.getAppSignatureMd5(AppConfig.context),
     var supportedAbis: List<String>? = DeviceUtils.getSupportedAbis().toList(),
     var ua: String? = DeviceUtils.getUserAgent(AppConfig.context),
)
