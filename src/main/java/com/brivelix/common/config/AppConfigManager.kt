/*
 * Publishes the app configuration as a state flow that starts empty. It is replaced first by the
 * copy saved on the device, then by the server's answer. Both steps run once, in one coroutine on
 * the IO dispatcher, so the saved copy shows before the request is made.
 */
package com.brivelix.common.config

import com.brivelix.architecture.network.ApiFactory
import com.brivelix.common.api.AppConfigApi
import com.brivelix.common.appupdate.AppUpdateManager
import com.brivelix.common.model.domain.config.AppConfig
import com.brivelix.common.model.transmit.resp.AppConfigResp
import com.brivelix.common.storage.LocalStore
import com.brivelix.quill.Quill
import com.google.gson.Gson
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** The app's remote configuration: the last one saved, then the server's answer. */
object AppConfigManager {

    private const val TAG = "AppConfigManager"
    private const val SPACE = "common.app_config"
    private const val KEY_CONFIG = "config"

    private val initialized = AtomicBoolean(false)
    private val gson = Gson()
    private val mutableConfig = MutableStateFlow(AppConfig())

    val configFlow: StateFlow<AppConfig> = mutableConfig.asStateFlow()

    fun currentConfig(): AppConfig = mutableConfig.value

    /** Shows the saved configuration, then fetches the current one; only the first call runs. */
    fun initialize(scope: CoroutineScope) {
        // A second call returns here even with another scope, so refresh is never started again.
        if (!initialized.compareAndSet(false, true)) return
        scope.launch(Dispatchers.IO) {
            // A missing or unreadable saved copy is skipped, and the empty default stays.
            runCatching { LocalStore.space(SPACE).readString(KEY_CONFIG) }.getOrNull()
                ?.let { saved -> runCatching { gson.fromJson(saved, AppConfigResp::class.java) }.getOrNull() }
                ?.let { mutableConfig.value = it.toAppConfig() }
            refresh()
        }
    }

    private suspend fun refresh() {
        try {
            // requestParams throws until the host installs a provider; the catch below only logs
            // that.
            val response = ApiFactory.create(AppConfigApi::class).appConfig(AppUpdateManager.requestParams())
            val data = response.data
            // On a refusal, both the current configuration and the saved copy are kept.
            if (response.code != 0 || data == null) {
                Quill.warn(TAG) { "App config returned code ${response.code}." }
                return
            }
            mutableConfig.value = data.toAppConfig()
            // The raw answer is saved rather than AppConfig, matching what initialize parses back.
            LocalStore.space(SPACE).writeString(KEY_CONFIG, gson.toJson(data))
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: Exception) {
            Quill.warn(TAG, cause) { "Fetch app config failed." }
        }
    }
}
