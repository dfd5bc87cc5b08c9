package com.brivelix.common.appupdate

import com.google.gson.annotations.SerializedName

/** Where an update check starts from. */
enum class AppUpdateScene { SETTING }

/** What the update check and the configuration tell the server about this installation. */
data class AppUpdateRequestParams(
    @SerializedName("scene") val scene: AppUpdateScene?,
    @SerializedName("platform") val platform: String,
    @SerializedName("packageName") val packageName: String,
    @SerializedName("versionCode") val versionCode: String,
    @SerializedName("versionName") val versionName: String,
    @SerializedName("channel") val channel: String,
    @SerializedName("osVersion") val osVersion: String,
    @SerializedName("brand") val brand: String,
    @SerializedName("model") val model: String,
)

/** The host's source of [AppUpdateRequestParams]. */
fun interface AppUpdateRequestParamsProvider {
    fun requestParams(scene: AppUpdateScene?): AppUpdateRequestParams
}

/** Holds the host's source of the installation's parameters for the configuration request. */
object AppUpdateManager {

    @Volatile
    private var paramsProvider: AppUpdateRequestParamsProvider? = null

    fun installRequestParamsProvider(provider: AppUpdateRequestParamsProvider) {
        paramsProvider = provider
    }

    internal fun requestParams(scene: AppUpdateScene? = null): AppUpdateRequestParams =
        (paramsProvider ?: throw IllegalStateException("App update request params provider is not installed."))
            .requestParams(scene)
}
