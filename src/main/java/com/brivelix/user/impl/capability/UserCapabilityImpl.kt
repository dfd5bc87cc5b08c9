/*
 * Serves the user capability. Profile loads go to UserMineRemoteRepository, reservations open an
 * activity, the personal-ad switch comes from ConfigManager, and the system page addresses are
 * parsed from one central configuration value. initialize has to run for the kept profile to
 * follow account changes. It launches a login-state collector in a scope it doesn't keep, so
 * nothing here cancels it.
 */
package com.brivelix.user.impl.capability

import android.app.Application
import android.content.Context
import android.content.Intent
import com.brivelix.architecture.network.ApiFactory
import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.auth.api.model.AuthLoginState
import com.brivelix.user.api.capability.UserCapability
import com.brivelix.user.api.model.CommonSystemUrlConfig
import com.brivelix.user.api.model.UserInfoBean
import com.brivelix.user.impl.manager.UserInfoManager
import com.brivelix.user.impl.repository.UserMineRemoteRepository
import com.brivelix.user.impl.ui.activity.UserMineReservationActivity
import com.brivelix.web.config.CenterPubSystemConfigApi
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** The user module's service to the other modules: the signed-in user's profile, reservations, ad and page settings. */
class UserCapabilityImpl : UserCapability {

    private val repository = UserMineRemoteRepository()

    /** Forgets the kept profile whenever the signed-in account changes or signs out. */
    override fun initialize(application: Application) {
        // Without an auth capability, initialize returns and nothing clears the profile on account
        // changes.
        val auth = runCatching { Aster.resolve(AuthCapability::class.java) }.getOrNull() ?: return
        CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
            // Seeded with the account signed in now, with null meaning signed out, so seeing that
            // same state again changes nothing.
            var signedIn = (auth.loginState().value as? AuthLoginState.LoggedIn)?.centerUserId
            auth.loginState().collect { state ->
                val centerUserId = (state as? AuthLoginState.LoggedIn)?.centerUserId
                // Only a change of account id acts. Signing out of account 5 gives null, which
                // differs from 5, while staying on 5 does nothing.
                if (centerUserId != signedIn) {
                    UserInfoManager.invalidateCustomerServiceForAccountChange(centerUserId)
                    // The kept profile is cleared only when its id differs from the new account's.
                    // With kept id 5 and new id 7 it is cleared, but a profile already for 7
                    // stays.
                    if (UserInfoManager.currentUserInfo?.id != centerUserId) UserInfoManager.clear(centerUserId)
                    signedIn = centerUserId
                }
            }
        }
    }

    /**
     * Both loads go through loadUserInfo and differ only in forceRefresh.
     */
    override suspend fun loadCurrentUserInfo(): UserInfoBean = repository.loadUserInfo(forceRefresh = false)

    override suspend fun refreshCurrentUserInfo(): UserInfoBean = repository.loadUserInfo(forceRefresh = true)

    /**
     * A null from the repository becomes an IllegalStateException with the message "WeChat profile
     * unavailable".
     */
    override suspend fun refreshUserInfoWithWechatCode(code: String): UserInfoBean =
        checkNotNull(repository.refreshUserInfoWithWechatCode(code)) { "WeChat profile unavailable" }

    /**
     * Any failure to start the activity is caught and reported as false instead of thrown.
     */
    override fun openReservation(context: Context): Boolean = runCatching {
        val intent = Intent(context, UserMineReservationActivity::class.java)
        // A context that isn't an Activity, such as the application, needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }.isSuccess

    /** Personalised ads stay on until the user turns them off in the ad settings (AdManagerActivity). */
    override fun isPersonalAdEnabled(context: Context): Boolean = com.brivelix.wuyouzd.comm.ConfigManager.isPersonalAdEnabled()

    /** The system pages' addresses, by page type, from the central system configuration. */
    override suspend fun loadCommonSystemUrlConfig(): CommonSystemUrlConfig {
        // Fetches the entry under SYSTEM_URL_CONFIG_KEY, and errors from this call propagate.
        val response = ApiFactory.create(CenterPubSystemConfigApi::class).systemConfig(SYSTEM_URL_CONFIG_KEY)
        // Anything but code 0 with a primitive configValue gives an empty config.
        val value = (response.data as? JsonObject)?.get("configValue")?.takeIf { response.code == 0 && it.isJsonPrimitive }
            ?: return CommonSystemUrlConfig()
        // configValue holds a JSON object as text. Text that doesn't parse to an object gives no
        // urls, and members that aren't primitives are dropped, e.g. {"a":"x","b":{}} gives {a=x}.
        val urls = runCatching { JsonParser.parseString(value.asString).asJsonObject }.getOrNull()
            ?.entrySet()?.filter { it.value.isJsonPrimitive }?.associate { it.key to it.value.asString }
        return CommonSystemUrlConfig(urls.orEmpty())
    }

    companion object {
        const val SYSTEM_URL_CONFIG_KEY = "COMMON_SYSTEM_URL"
    }
}
