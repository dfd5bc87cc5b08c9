package com.brivelix.common.appupdate

import com.brivelix.architecture.network.ApiFactory
import com.brivelix.common.api.AppConfigApi
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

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

/** The result of an update check. */
data class AppUpdateInfo(
    val latestVersionCode: Int?,
    val latestVersionName: String?,
    val title: String?,
    val content: String?,
    val downloadUrl: String?,
    val forceUpdate: Boolean,
    private val hasNewVersion: Boolean,
) {
    fun shouldShowUpdate(): Boolean = hasNewVersion
}

/** Checks the server for a newer version and keeps the latest answer. */
object AppUpdateManager {

    @Volatile
    private var paramsProvider: AppUpdateRequestParamsProvider? = null
    private val mutableLatest = MutableStateFlow<AppUpdateInfo?>(null)

    val latestUpdateInfo: StateFlow<AppUpdateInfo?> = mutableLatest.asStateFlow()

    fun installRequestParamsProvider(provider: AppUpdateRequestParamsProvider) {
        paramsProvider = provider
    }

    internal fun requestParams(scene: AppUpdateScene? = null): AppUpdateRequestParams =
        (paramsProvider ?: throw IllegalStateException("App update request params provider is not installed."))
            .requestParams(scene)

    /** Asks the server; throws when the check fails, so callers keep what they showed before. */
    suspend fun check(scene: AppUpdateScene): AppUpdateInfo {
        val response = ApiFactory.create(AppConfigApi::class).checkUpdate(requestParams(scene))
        val data = response.data
        check(response.code == 0 && data != null) { "Update check returned code ${response.code}: ${response.message}" }
        return AppUpdateInfo(
            latestVersionCode = data.latestVersionCode,
            latestVersionName = data.latestVersionName,
            title = data.newVersionTitle,
            content = data.newVersionInfo,
            downloadUrl = data.newVersionUrl,
            forceUpdate = data.forceUpdate == true,
            hasNewVersion = data.hadNewVersion == true,
        ).also { mutableLatest.value = it }
    }
}
