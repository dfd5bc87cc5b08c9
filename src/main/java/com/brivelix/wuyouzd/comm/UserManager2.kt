/*
 * Keeps the signed-in user for the current tenant in memory and mirrors it as JSON in key-value
 * storage under a tenant-scoped key. The object loads the stored user when it is first touched.
 * Its update methods change the in-memory bean first and then re-encode the whole bean over the
 * same key. Login, logout and store switching add event-bus posts and analytics calls on top of
 * those writes. After a tenant switch, reloadUserData must run so that currentUser matches the key
 * that storageKey now yields.
 */
package com.brivelix.wuyouzd.comm

import analytics.event.EventBus as AnalyticsDispatcher
import analytics.event.AnalyticsEvent
import analytics.event.BindStoreEvent
import analytics.event.UserStatusEvent
import app.cookie.BriveLixCookieManager as AppCookieManager
import app.log.XLogger
import app.util.JsonConfig
import com.brivelix.wuyouzd.App
import com.brivelix.wuyouzd.bean.response.TokenResp
import com.brivelix.wuyouzd.bean.response.UserBean
import com.brivelix.wuyouzd.bean.response.UserInfoBean
import com.brivelix.wuyouzd.vm.AppVM
import com.meldatra.libbase.eventbus.EventStreams
import com.meldatra.libbase.extensions.InstanceHolder
import config.AppConfig
import kotlinx.serialization.SerializationException

object UserManager2 {

    val user: UserBean
        get() = currentUser

    /**
     * Derived on every read, e.g. tenant id "t1" gives "USER_V2_t1", the same pattern that
     * loadUser and logoutAllTenants build by hand, so a tenant switch changes the key without
     * touching currentUser.
     */
    val storageKey: String
        get() = "USER_V2_${TenantConfigManager.getCurrentTenantId()}"

    /**
     * Volatile so that the reference swapped by loadUserData is seen by the user getter on other
     * threads without taking the lock.
     */
    @Volatile
    private var currentUser = UserBean()
    private val appVmLazy = lazy {
        (AppConfig.application as App).getAppViewModelProvider()
            .get(AppVM::class.java)
    }

    init {
        // Runs on first access to the object, so currentUser reflects whichever tenant is current
        // at that moment.
        loadUserData()
        XLogger.debug("user_manager", "loadUserDataFromSP")
    }

    /**
     * Reads another tenant's entry straight from storage without touching currentUser; a missing
     * key and a JSON decode failure both give null.
     */
    fun loadUser(tenantId: String): UserBean? {
        val json = InstanceHolder.instance.getString("USER_V2_$tenantId", null) ?: return null
        return try {
            JsonConfig.json.decodeFromString(UserBean.serializer(), json)
        } catch (e: SerializationException) {
            XLogger.error(
                "SerializationUtils",
                "Failed to deserialize ${UserBean::class.simpleName}; error: ${e.message}"
            )
            null
        }
    }

    fun isLoginForTenant(tenantId: String): Boolean {
        val user = loadUser(tenantId)
        // Missing or undecodable data counts as logged out.
        return user?.isLogin() ?: false
    }

    @Synchronized
    fun isLogin(): Boolean {
        return currentUser.isLogin()
    }

    fun hasMobile(): Boolean {
        // A null userInfo, a null mobile and an empty string all give false.
        return currentUser.userInfo?.mobile?.let { it.isNotEmpty() } ?: false
    }

    fun hasStore(): Boolean {
        // Requires login first; a null userInfo or storeId is treated as 0, and only a positive id
        // counts as a store.
        return if (isLogin()) {
            (currentUser.userInfo?.storeId ?: 0L) > 0L
        } else {
            false
        }
    }

    @Synchronized
    private fun loadUserData() {
        val key = storageKey
        val json = InstanceHolder.instance.getString(key, null)
        if (json != null) {
            // A corrupt entry ends the same way as a missing one, with an empty UserBean, but the
            // stored string is left in place.
            val bean = try {
                JsonConfig.json.decodeFromString(UserBean.serializer(), json)
            } catch (e: SerializationException) {
                XLogger.error(
                    "SerializationUtils",
                    "Failed to deserialize ${UserBean::class.simpleName}; error: ${e.message}"
                )
                null
            }
            currentUser = bean ?: UserBean()
            XLogger.info("user_manager", "user data loaded from SP (key: $key)")
        } else {
            currentUser = UserBean()
            XLogger.warn("user_manager", "no user data found in SP (key: $key), userInfo is null")
        }
    }

    @Synchronized
    private fun clearUserData() {
        // Calls clean on the existing bean instead of replacing it, so a reference taken earlier
        // from user is the same object that gets cleaned.
        currentUser.clean()
        val key = storageKey
        // Only the current tenant's key is removed; other tenants keep their stored users.
        InstanceHolder.instance.remove(key)
        EventStreams.post(UserStatusEvent(false))
        XLogger.info("user_manager", "user data cleared from SP (key: $key)")
    }

    @Synchronized
    fun reloadUserData() {
        val oldUserId = currentUser.userInfo?.id?.toString()
        XLogger.debug("user_manager", "Reloading user data for tenant switch, current user ID: $oldUserId")
        // storageKey is evaluated again here, so this picks up the tenant that was switched to
        // before the call.
        loadUserData()
        val newUserId = currentUser.userInfo?.id?.toString()
        XLogger.debug("user_manager", "User data reloaded, new user ID: $newUserId")

        // 广播用户状态变化，确保各组件更新状态
        EventStreams.post(UserStatusEvent(currentUser.isLogin()))
    }

    @Synchronized
    fun saveUserData() {
        val key = storageKey
        val storage = InstanceHolder.instance
        val json = try {
            // Encodes the whole bean, token and userInfo together, so every save overwrites the
            // previous entry completely.
            JsonConfig.json.encodeToString(UserBean.serializer(), currentUser)
        } catch (e: SerializationException) {
            XLogger.error(
                "SerializationUtils",
                "Failed to serialize ${currentUser::class.simpleName}; error: ${e.message}"
            )
            null
        }
        if (!storage.putString(key, json)) {
            XLogger.error("user_manager", "user data re-save fail...")
        } else {
            XLogger.debug("user_manager", "user data re-saved to SP (key: $key)")
        }
    }

    @Synchronized
    fun updateUserInfo(userInfo: UserInfoBean?, save: Boolean = true) {
        if (userInfo != null) {
            // The in-memory bean changes even when save is false; a later saveUserData or
            // save=true call persists it.
            currentUser.userInfo = userInfo
            if (save) {
                val key = storageKey
                val storage = InstanceHolder.instance
                val json = try {
                    JsonConfig.json.encodeToString(UserBean.serializer(), currentUser)
                } catch (e: SerializationException) {
                    XLogger.error(
                        "SerializationUtils",
                        "Failed to serialize ${currentUser::class.simpleName}; error: ${e.message}"
                    )
                    null
                }
                if (!storage.putString(key, json)) {
                    XLogger.error("user_manager", "user info update fail...")
                } else {
                    XLogger.debug("user_manager", "user info updated to SP (key: $key),userInfo: $userInfo")
                }
            }
        } else {
            // A null userInfo leaves both memory and storage unchanged.
            XLogger.error("user_manager", "user info update fail...")
        }
    }

    @Synchronized
    fun updateToken(token: TokenResp?, save: Boolean = true) {
        if (token != null) {
            currentUser.token = token
            if (save) {
                val key = storageKey
                val storage = InstanceHolder.instance
                val json = try {
                    JsonConfig.json.encodeToString(UserBean.serializer(), currentUser)
                } catch (e: SerializationException) {
                    XLogger.error(
                        "SerializationUtils",
                        "Failed to serialize ${currentUser::class.simpleName}; error: ${e.message}"
                    )
                    null
                }
                if (!storage.putString(key, json)) {
                    XLogger.error("user_manager", "user token update fail...")
                } else {
                    XLogger.debug("user_manager", "user token updated to SP (key: $key)")
                }
            }
        } else {
            XLogger.error("user_manager", "user token update fail...")
        }
    }

    fun login(token: TokenResp?, userInfo: UserInfoBean) {
        XLogger.info("user_manager", "user login")
        // The token is only set in memory here; the updateUserInfo call that follows, with
        // save=true, writes token and userInfo together in one storage write.
        updateToken(token, false);
        updateUserInfo(userInfo, true);
        PushManager.noOp()

        // Posted after both updates, so listeners that read user see the new token and info.
        EventStreams.post(UserStatusEvent(true))

        AnalyticsTracker.onUserSignIn(userInfo)
            val analyticsEventContainer = AnalyticsDispatcher
        // A null token gives the string "null" as the user id, since toString is called on the
        // nullable value.
        analyticsEventContainer.dispatch(AnalyticsEvent.Login(token?.userId.toString()))
    }

    fun switchStore(storeId: String, table: String?) {
        if (!isLogin()) {
            return
        }

        // A non-numeric id such as "12a" stores 0, which makes hasStore false; if userInfo is null
        // nothing is set, yet the save and the events below still run.
        currentUser.userInfo?.storeId = storeId.toLongOrNull() ?: 0
        saveUserData()
        EventStreams.post(BindStoreEvent(storeId, table))
        AnalyticsTracker.setStoreProfile(storeId)
        AnalyticsDispatcher.dispatch(AnalyticsEvent.BindStore(storeId))
    }

    fun logout() {
        XLogger.info("user_manager", "user logout")
        // Clears the stored user and posts the logged-out status before cookies are dropped.
        clearUserData()
        AppCookieManager.clearAllCookies()
        AnalyticsTracker.onUserSignOff()
    }

    // 清除所有租户的用户数据
    fun logoutAllTenants() {
        XLogger.info("user_manager", "user logout all tenants")
        
        // 获取所有租户ID
        val tenantIds = TenantConfigManager.getValidTenants().map { it.tenantId }
        
        // 清除每个租户下的用户数据
        tenantIds.forEach { tenantId ->
            val user = loadUser(tenantId)
            // Entries that are logged out or fail to decode are left in storage.
            if (user != null && user.isLogin()) {
                XLogger.info("user_manager", "clearing user data for tenantId: $tenantId")
                InstanceHolder.instance.remove("USER_V2_$tenantId")
            }
        }
        
        // 清除当前租户用户数据
        clearUserData()
        AppCookieManager.clearAllCookies()
        AnalyticsTracker.onUserSignOff()
    }
}
