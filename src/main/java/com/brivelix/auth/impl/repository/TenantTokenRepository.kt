/*
 * Grants, renews and stores tenant tokens. Authorization and invite binding go through one network
 * factory and renewal through another, while sessions are read and written through the DAO on the
 * IO dispatcher. Grant and invite calls let network exceptions reach the caller, while renewal
 * turns an IOException into a retryable outcome.
 */
package com.brivelix.auth.impl.repository

import com.brivelix.auth.impl.api.CenterTenantAuthApi
import com.brivelix.auth.impl.api.TenantTokenRefreshApi
import com.brivelix.auth.impl.dao.TenantTokenSessionDao
import com.brivelix.auth.impl.domain.toTenantTokenSession
import com.brivelix.auth.impl.domain.toTenantTokenSessionEntity
import com.brivelix.auth.impl.model.domain.TenantTokenSession
import com.brivelix.auth.impl.model.session.TenantTokenRefreshOutcome
import com.brivelix.auth.impl.model.transmit.req.TenantAuthReq
import com.brivelix.auth.impl.model.transmit.req.TenantInviteAuthReq
import com.brivelix.auth.impl.model.transmit.resp.TenantAuthTokenResp
import com.brivelix.auth.impl.session.TenantSessionNetworkFactory
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.habitat.runtime.HabitatFactory
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Tenant tokens: granted by the central server, renewed at the tenant's gateway, stored on the device. */
internal class TenantTokenRepository(
    private val authorizationNetworkFactory: TenantSessionNetworkFactory,
    private val refreshNetworkFactory: TenantSessionNetworkFactory,
) {
    /** The tenant token the central user gets for [tenantId]; null when the server grants none. */
    suspend fun authorize(tenantId: String, storeId: String?): TenantAuthTokenResp? {
        // A blank storeId, such as "  ", is sent as null.
        val response = authorizationNetworkFactory.create(CenterTenantAuthApi::class).authorizeTenant(TenantAuthReq(tenantId, storeId?.takeIf { it.isNotBlank() }))
        // Data from a non-zero answer is dropped, so a refusal and an empty grant both give null.
        return response.data?.takeIf { response.code == 0 }
    }

    suspend fun refresh(tenantId: String, accessToken: String, refreshToken: String): TenantTokenRefreshOutcome = try {
        // The expired access token goes as a Bearer header beside the refresh token. A non-zero
        // code or missing data gives Rejected, an IOException gives RetryableFailure, and any
        // other exception reaches the caller.
        val response = refreshNetworkFactory.create(TenantTokenRefreshApi::class)
            .refreshToken(tenantId, "Bearer $accessToken", refreshToken)
        val data = response.data
        if (response.code == 0 && data != null) TenantTokenRefreshOutcome.Success(data) else TenantTokenRefreshOutcome.Rejected
    } catch (_: IOException) {
        TenantTokenRefreshOutcome.RetryableFailure
    }

    /**
     * Returns the raw envelope, so the caller has to check its code.
     */
    suspend fun bindTenantByInviteCode(inviteCode: String): ApiResponse<TenantAuthTokenResp> =
        authorizationNetworkFactory.create(CenterTenantAuthApi::class).bindTenantByInviteCode(TenantInviteAuthReq(inviteCode))

    suspend fun storeInviteSession(session: TenantTokenSession) = save(session)

    suspend fun save(session: TenantTokenSession) = withContext(Dispatchers.IO) {
        HabitatFactory.get<TenantTokenSessionDao>().upsert(session.toTenantTokenSessionEntity())
    }

    /**
     * Null when no session is stored for this pair of central user and tenant.
     */
    suspend fun restore(centerUserId: Long, tenantId: String): TenantTokenSession? = withContext(Dispatchers.IO) {
        HabitatFactory.get<TenantTokenSessionDao>().session(centerUserId, tenantId)?.toTenantTokenSession()
    }
}
