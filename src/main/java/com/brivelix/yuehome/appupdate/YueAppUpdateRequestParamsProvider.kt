/*
 * Builds the update-check request from a snapshot of the system parameters: platform, package,
 * version and channel. It adds the OS release, brand and model from Build, and passes the scene
 * through unchanged, null included.
 */
package com.brivelix.yuehome.appupdate

import android.content.Context
import android.os.Build
import com.brivelix.common.appupdate.AppUpdateRequestParams
import com.brivelix.common.appupdate.AppUpdateRequestParamsProvider
import com.brivelix.common.appupdate.AppUpdateScene
import com.brivelix.yuehome.network.YueSystemParamsProvider

/** Describes this installation with the same values the system parameters send. */
class YueAppUpdateRequestParamsProvider(private val context: Context) : AppUpdateRequestParamsProvider {

    private val systemParams = YueSystemParamsProvider()

    override fun requestParams(scene: AppUpdateScene?): AppUpdateRequestParams {
        // Read on every call, so any change in the system parameters shows up in the next request.
        val params = systemParams.currentSystemParams()
        // orEmpty turns a missing Build value into an empty string instead of null.
        return AppUpdateRequestParams(
            scene = scene,
            platform = params.platform,
            packageName = params.packageName,
            versionCode = params.versionCode,
            versionName = params.versionName,
            channel = params.channel,
            osVersion = Build.VERSION.RELEASE.orEmpty(),
            brand = Build.BRAND.orEmpty(),
            model = Build.MODEL.orEmpty(),
        )
    }
}
