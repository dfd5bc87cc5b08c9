/*
 * Implements AuthCapability as a thin layer that passes calls to CenterSessionManager,
 * TenantSessionManager, AuthLoginManager and CommonWechat. Reads such as login state, user ids and
 * the store agent URL come straight from the session managers. The cashout flow fetches a central
 * token on IO, then checks the user id and session generation again on the main thread before it
 * opens a WeChat mini program. Logout starts the central and tenant logouts synchronously, then
 * finishes both on a background scope.
 */
package com.brivelix.auth.impl.capability

import android.app.Application
import android.content.Context
import android.net.Uri
import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.auth.api.model.AuthLoginLaunchResult
import com.brivelix.auth.api.model.AuthLoginState
import com.brivelix.auth.api.model.TenantInviteBinding
import com.brivelix.auth.impl.login.AuthLoginManager
import com.brivelix.auth.impl.session.CenterSessionManager
import com.brivelix.auth.impl.session.TenantSessionManager
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.common.wechat.CommonWechat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.StateFlow

class AuthCapabilityImpl : AuthCapability {
    /**
     * SupervisorJob stops one failed logout coroutine from cancelling the scope, so later logouts
     * can still launch.
     */
    private val authScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun initialize(application: Application) = Unit

    /**
     * Uses the default implementation from the AuthCapability interface.
     */
    override fun isLoggedIn(): Boolean = super.isLoggedIn()

    override fun loginState(): StateFlow<AuthLoginState> = CenterSessionManager.authStateFlow

    override fun currentUserId(): Long? = currentCenterUserId()

    override fun currentCenterUserId(): Long? = CenterSessionManager.getUserId()

    override fun currentWeComCorpId(): String? = TenantSessionManager.currentWeComCorpId()

    /**
     * Passes the central session's store agent URL into the tenant lookup, which decides what to
     * return.
     */
    override fun currentStoreAgentUrl(): String? =
        TenantSessionManager.currentStoreAgentUrl(CenterSessionManager.getStoreAgentUrl())

    override fun canStartLoginImmediately(context: Context): Boolean =
        AuthLoginManager.canStartLoginImmediately(context)

    override suspend fun startLogin(context: Context): AuthLoginLaunchResult =
        CenterSessionManager.startLogin(context)

    override suspend fun prepareCurrentTenantAuth(): Boolean {
        // Any exception thrown while preparing tenant auth is turned into false instead of being
        // thrown to the caller.
        return runCatching {
            withContext(Dispatchers.IO) {
                TenantSessionManager.prepareCurrentTenantAuth()
            }
        }.getOrDefault(false)
    }

    override suspend fun launchCashoutAuthorization(
        miniProgramId: String,
        payChannelType: String,
        transaction: String,
    ): Boolean {
        // Only WECHAT_TRANSFER is accepted, and a blank mini program id or blank transaction
        // returns false before any session work starts.
        if (miniProgramId.isBlank() || transaction.isBlank() || payChannelType != "WECHAT_TRANSFER") return false

        // A missing, zero or negative user id counts as not signed in.
        val userId = currentCenterUserId()?.takeIf { it > 0L } ?: return false
        // The generation is read before the token fetch so the later check can spot a session that
        // was replaced in between, even when the user id is unchanged.
        val generation = CenterSessionManager.getSessionGeneration()
        val token = withContext(Dispatchers.IO) { CenterSessionManager.fetchToken() }
        if (token.isNullOrBlank()) return false

        // Re-check the session on the main thread so a logout or account switch during the token fetch aborts the launch.
        return withContext(Dispatchers.Main.immediate) {
            if (currentCenterUserId() != userId || CenterSessionManager.getSessionGeneration() != generation) {
                false
            } else {
                // For user 42 the page path is pages/auth/index?userId=42&token=<encoded
                // token>&payChannelType=WECHAT_TRANSFER, and the method returns true only on
                // SUCCESS.
                CommonWechat.launchMiniProgram(
                    CommonWechat.MiniProgramRequest(
                        miniProgramId = miniProgramId,
                        pagePath = Uri.Builder()
                            .path("pages/auth/index")
                            .appendQueryParameter("userId", userId.toString())
                            .appendQueryParameter("token", token)
                            .appendQueryParameter("payChannelType", payChannelType)
                            .build()
                            .toString(),
                        miniProgramType = CommonWechat.MiniProgramType.RELEASE,
                        transaction = transaction,
                    ),
                ) == CommonWechat.LaunchMiniProgramResult.SUCCESS
            }
        }
    }

    override suspend fun bindTenantByInviteCode(inviteCode: String): ApiResponse<TenantInviteBinding> =
        TenantSessionManager.bindTenantByInviteCode(inviteCode)

    override fun logout() {
        // Both begin steps run on the caller's thread before logout returns, and only the finish
        // steps are launched in the background.
        val logoutTicket = CenterSessionManager.beginLogout()
        val previousUserId = logoutTicket.centerUserId
        // Tenant logout starts only when the central ticket held a user id.
        val tenantLogoutTicket = previousUserId?.let { TenantSessionManager.beginLogout(it) }
        authScope.launch {
            CenterSessionManager.finishLogout(logoutTicket)
            // Tenant logout finishes after the central finish, in the same coroutine.
            if (previousUserId != null && tenantLogoutTicket != null) {
                TenantSessionManager.finishLogout(previousUserId, tenantLogoutTicket)
            }
        }
    }
}
