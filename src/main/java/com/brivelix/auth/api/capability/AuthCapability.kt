/*
 * Defines the login contract: callers observe login state through a StateFlow, start login with a
 * Context and log out, while tenant, cashout and identity hooks fall back to defaults that return
 * false or null unless an implementation overrides them.
 */
package com.brivelix.auth.api.capability

import android.content.Context
import com.brivelix.aster.runtime.Capability
import com.brivelix.auth.api.model.AuthLoginLaunchResult
import com.brivelix.auth.api.model.AuthLoginState
import com.brivelix.auth.api.model.TenantInviteBinding
import com.brivelix.common.model.transmit.ApiResponse
import kotlinx.coroutines.flow.StateFlow

interface AuthCapability : Capability {
    fun loginState(): StateFlow<AuthLoginState>
    fun isLoggedIn(): Boolean = loginState().value is AuthLoginState.LoggedIn
    /**
     * currentUserId delegates to currentCenterUserId, so both return null unless an implementation
     * overrides one of them.
     */
    fun currentUserId(): Long? = currentCenterUserId()
    fun currentCenterUserId(): Long? = null
    fun currentStoreAgentUrl(): String? = null
    fun currentWeComCorpId(): String? = null

    fun canStartLoginImmediately(context: Context): Boolean
    suspend fun startLogin(context: Context): AuthLoginLaunchResult
    fun logout()

    suspend fun prepareCurrentTenantAuth(): Boolean = false
    suspend fun launchCashoutAuthorization(
        miniProgramId: String,
        payChannelType: String,
        transaction: String,
    ): Boolean = false
    suspend fun bindTenantByInviteCode(inviteCode: String): ApiResponse<TenantInviteBinding> {
        // The default returns a fixed ApiResponse built from -1 and two nulls unless an
        // implementation overrides this.
        return ApiResponse(-1, null, null)
    }
}
