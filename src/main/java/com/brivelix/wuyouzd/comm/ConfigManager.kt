/*
 * Holds the app, ad and bind-mobile settings in memory for the process, fetching remote values
 * through a lazily obtained AppVM and mirroring the app and ad configs into the InstanceHolder
 * key-value store. On first access, the init block reloads the "CONFIG" and "CONFIG_AD" entries
 * from that store, so the getters can answer before any fetch completes. Each fetch method hands
 * its callbacks to AppVM. The bind-mobile and ad success handlers decode the JSON configValue and
 * update their field, and the ad handler also persists the result. The switch getters treat only
 * the string "1" as on, so a missing or undecodable config reads as off.
 */
package com.brivelix.wuyouzd.comm

import com.brivelix.wuyouzd.App
import com.brivelix.wuyouzd.bean.response.AdSystemConfig
import com.brivelix.wuyouzd.bean.response.AppConfigRps
import com.brivelix.wuyouzd.bean.response.CenterPubSystemBindMobileConfig
import com.brivelix.wuyouzd.bean.response.CenterPubSystemConfig
import com.brivelix.wuyouzd.vm.AppVM
import com.meldatra.libbase.extensions.InstanceHolder
import config.AppConfig
import kotlinx.serialization.SerializationException
import app.log.XLogger
import app.util.JsonConfig

/**
 * 应用配置信息统一管理类
 * 负责维护应用的所有配置信息
 */
object ConfigManager {

    /**
     * The AppVM is resolved on the first use of appVM rather than when the object initializes, so
     * the init block's cache load never needs the ViewModel provider.
     */
    private val appViewModelLazy = lazy { createAppVM() }
    val appVM: AppVM get() = appViewModelLazy.value
    private fun createAppVM(): AppVM = (AppConfig.application as App).getAppViewModelProvider()[AppVM::class.java]


    /**
     * Returns null until a fetchCenterPubAppConfig call has succeeded; this value is held only in
     * memory and is not cached to storage.
     */
    fun getCenterPubAppConfig(): com.brivelix.wuyouzd.bean.response.CenterPubAppConfig? {
        return centerPubAppConfig
    }

    private var centerPubAppConfig: com.brivelix.wuyouzd.bean.response.CenterPubAppConfig? = null

    fun fetchCenterPubAppConfig(
        start: () -> Unit = {},
        error: (String) -> Unit = {},
        success: () -> Unit = {}
    ) {
        appVM.loadAppConfig(start, error) {
            centerPubAppConfig = it
            success.invoke()
        }
    }

    /**
     * This defaults to false and stays false until fetchAppSwitch succeeds. It lives in memory
     * only, so every new process starts at false.
     */
    private var forceBindMobile = false
    fun fetchAppSwitch() {
        appVM.loadSystemConfig("appSwitchKey",
            success = {
                val config = it.configValue?.let { value ->
                    try {
                        // For example, a configValue of {"forceBindMobile":"1"} yields true. A
                        // "0", a null configValue or a decode failure all set the flag to false.
                        JsonConfig.json.decodeFromString(CenterPubSystemBindMobileConfig.serializer(), value)
                    } catch (e: SerializationException) {
                        XLogger.error(
                            "SerializationUtils",
                            "Failed to deserialize ${CenterPubSystemBindMobileConfig::class.simpleName}; error: ${e.message}"
                        )
                        null
                    }
                }
                forceBindMobile = config?.forceBindMobile == "1"
            })
    }

    fun isForceBindMobile(): Boolean {
        return forceBindMobile
    }

    fun fetchAdRiskControl() {
        appVM.loadSystemConfig("adRiskControlKey",
            success = {
                handleAdConfig(it)
            })
    }

    private var adConfig: AdSystemConfig? = null

    /**
     * A null configValue or a decode failure sets adConfig to null, which turns both ad switches
     * off. In that case saveAdConfig only logs a warning, so the stored copy keeps its previous
     * value and returns on the next process start.
     */
    private fun handleAdConfig(it: CenterPubSystemConfig) {
        val config = it.configValue?.let { value ->
            try {
                JsonConfig.json.decodeFromString(AdSystemConfig.serializer(), value)
            } catch (e: SerializationException) {
                XLogger.error(
                    "SerializationUtils",
                    "Failed to deserialize ${AdSystemConfig::class.simpleName}; error: ${e.message}"
                )
                null
            }
        }
        adConfig = config
        saveAdConfig(config)
    }

    fun fetchCommonSystemUrl(
        start: () -> Unit = {},
        error: (String) -> Unit = {},
        success: () -> Unit = {}
    ) {
        // The result is handled inside AppVM, and ConfigManager stores nothing from this call.
        appVM.loadTenantSystemConfig("commonSystemUrlKey", start, error, success)
    }

    /**
     * 开屏广告
     */
    fun isSplashAdEnabled(): Boolean = adConfig?.splashAdSwitch == "1"

    /**
     * 个人中心
     */
    fun isUserCenterAdEnabled(): Boolean = adConfig?.userCenterAdSwitch == "1"

    /**
     * 个性化推荐
     */
    fun isPersonalAdEnabled(): Boolean {
        // Returns true when the key has never been written, so personalised ads are on by default.
        return InstanceHolder.getInstance().getBoolean("sp_personal_ad", true)
    }

    fun setPersonalAdEnabled(enabled: Boolean) {
        InstanceHolder.getInstance().putBoolean("sp_personal_ad", enabled)
    }

    private var appConfig: AppConfigRps? = null // 应用配置数据
    fun getAppConfig(): AppConfigRps? = appConfig

    /**
     * This block must stay after the appConfig and adConfig declarations, because initializers run
     * in textual order. If it were moved above them, their "= null" initializers would overwrite
     * the values loaded from cache.
     */
    init {
        XLogger.debug("ConfigManager", "ConfigManager initialized")
        // 从缓存加载配置
        loadConfigsFromCache()
    }

    fun fetchConfig(
        configKey: String,
        start: () -> Unit = {},
        error: (String) -> Unit = {},
        success: (CenterPubSystemConfig) -> Unit
    ) {
        // The raw CenterPubSystemConfig is passed to success without being parsed or kept here.
        appVM.loadSystemConfig(configKey, start, error, success)
    }

    /**
     * 从缓存加载所有配置
     */
    @Synchronized
    fun loadConfigsFromCache() {
        val kv = InstanceHolder.getInstance()
        // Each key is handled on its own. A missing key leaves the field unchanged, while a
        // present but undecodable string sets the field to null.
        kv.getString("CONFIG", null)?.let {
            appConfig = try {
                JsonConfig.json.decodeFromString(AppConfigRps.serializer(), it)
            } catch (e: SerializationException) {
                XLogger.error(
                    "SerializationUtils",
                    "Failed to deserialize ${AppConfigRps::class.simpleName}; error: ${e.message}"
                )
                null
            }
            XLogger.info("ConfigManager", "load config from sp:$appConfig")
        } ?: run {
            XLogger.debug("ConfigManager", "No app config found in SP")
        }
        kv.getString("CONFIG_AD", null)?.let {
            adConfig = try {
                JsonConfig.json.decodeFromString(AdSystemConfig.serializer(), it)
            } catch (e: SerializationException) {
                XLogger.error(
                    "SerializationUtils",
                    "Failed to deserialize ${AdSystemConfig::class.simpleName}; error: ${e.message}"
                )
                null
            }
            XLogger.info("ConfigManager", "load ad config from sp:$adConfig")
        } ?: run {
            XLogger.debug("ConfigManager", "No ad config found in SP")
        }
    }

    /**
     * 保存配置到缓存
     */
    fun saveAdConfig(config: AdSystemConfig?) {
        // A null config only logs a warning and touches neither memory nor storage. Keeping
        // adConfig in memory is left to the caller, as handleAdConfig does.
        config?.let {
            val kv = InstanceHolder.getInstance()
            val json = try {
                JsonConfig.json.encodeToString(AdSystemConfig.serializer(), it)
            } catch (e: SerializationException) {
                XLogger.error(
                    "SerializationUtils",
                    "Failed to serialize ${AdSystemConfig::class.simpleName}; error: ${e.message}"
                )
                null
            }
            if (kv.putString("CONFIG_AD", json)) {
                XLogger.debug("ConfigManager", "Ad config updated :$it")
            } else {
                XLogger.error("ConfigManager", "Failed to update ad config in SP")
            }
        } ?: run {
            XLogger.warn("ConfigManager", "Attempted to update ad config with null value")
        }
    }

    /**
     * 保存配置到缓存
     */
    @Synchronized
    fun saveAppConfig(config: AppConfigRps?) {
        config?.let {
            // The in-memory value is replaced before the write, so getAppConfig returns the new
            // config even when the store write fails.
            appConfig = config
            val kv = InstanceHolder.getInstance()
            val json = try {
                JsonConfig.json.encodeToString(AppConfigRps.serializer(), it)
            } catch (e: SerializationException) {
                XLogger.error(
                    "SerializationUtils",
                    "Failed to serialize ${AppConfigRps::class.simpleName}; error: ${e.message}"
                )
                null
            }
            if (kv.putString("CONFIG", json)) {
                XLogger.debug("ConfigManager", "App config updated :$appConfig")
            } else {
                XLogger.error("ConfigManager", "Failed to update app config in SP")
            }
        } ?: run {
            XLogger.warn("ConfigManager", "Attempted to update config with null value")
            // Returning here means a null config never starts the background initialization below.
            return
        }
        // This runs on a new thread after every non-null save, whether or not the store write
        // succeeded, so the caller is not blocked by the initialization.
        Thread {
            onAppConfigSaved()
        }.start()
    }

    private fun onAppConfigSaved() {
        X5CoreManager.initX5Core(AppConfig.application)
    }
}
