/*
 * Binds the current center user to a tenant through an invite code and then makes that tenant the
 * active one. The binder first captures the center user, the generations and the current tenant,
 * then calls the repository without holding the lock. Under TenantSessionManager's write lock it
 * checks again that no logout, session change or tenant change happened before it stores the
 * session. If the invite tenant is already current, the in-memory session is replaced at once;
 * otherwise TenantCapability switches the tenant and a second locked check installs the session.
 * Any failed check returns the supplied failure response.
 */
package com.brivelix.auth.impl.session

import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.model.TenantInviteBinding
import com.brivelix.auth.impl.domain.toInviteTenantTokenSession
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.common.wechat.WechatCustomerServiceStore
import com.brivelix.tenant.api.capability.TenantCapability
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.runBlocking

internal class TenantInviteBinder(
    private val failure: ApiResponse<TenantInviteBinding>,
    private val inviteCode: String,
) {
    suspend fun bind(): ApiResponse<TenantInviteBinding> {
        val centerUserId = TenantSessionManager.currentCenterUserId() ?: return failure
        val centerSessionGeneration = CenterSessionManager.getSessionGeneration()
        val persistenceGeneration = WechatCustomerServiceStore.generation(centerUserId)
        val previousTenant = TenantSessionManager.currentTenantId()
        // This snapshot is only taken when no logout is pending, and the later locked blocks
        // compare against it to detect concurrent session changes.
        val sessionState = TenantSessionManager._localLock.read {
            if (TenantSessionManager._logoutGeneration != null) return failure
            TenantSessionManager._sessionGeneration.get()
        }

        val capability = Aster.resolve(TenantCapability::class.java) ?: return failure
        val repository = TenantSessionManager.createRepository()
        val response = repository.bindTenantByInviteCode(inviteCode)
        // A nonzero server code is returned with its message and no data.
        if (response.code != 0) return ApiResponse(response.code, response.message, null)
        val data = response.data ?: return failure
        val session = data.toInviteTenantTokenSession(centerUserId) ?: return failure
        val storeId = data.storeId ?: return failure

        val stored = TenantSessionManager._localLock.write {
            if (
                TenantSessionManager._logoutGeneration != null ||
                TenantSessionManager._sessionGeneration.get() != sessionState ||
                !TenantSessionManager.inviteCenterMatches(centerUserId, centerSessionGeneration) ||
                TenantSessionManager.currentTenantId() != previousTenant
            ) {
                return@write false
            }
            // NonCancellable lets the store run to completion while the write lock is held, even
            // if the caller has been cancelled.
            runBlocking(NonCancellable) { repository.storeInviteSession(session) }
            // The center session is checked again because it may have changed while the store call
            // ran.
            if (!TenantSessionManager.inviteCenterMatches(centerUserId, centerSessionGeneration)) {
                return@write false
            }
            // The invite tenant is already current, so no switch is needed. Incrementing the
            // generation here invalidates snapshots that other callers took earlier.
            if (previousTenant == session.tenantId) {
                TenantSessionManager.updateMemorySession(session)
                TenantSessionManager._livingSession = null
                TenantSessionManager._sessionGeneration.incrementAndGet()
            }
            true
        }
        if (!stored) return failure
        if (previousTenant == session.tenantId) {
            TenantSessionManager.persistCustomerService(session, persistenceGeneration)
        }

        coroutineContext.ensureActive()
        capability.refresh()
        // After the refresh, the current tenant may be either the old tenant or the invite tenant.
        // Any other tenant means another change intervened.
        if (
            !TenantSessionManager.inviteCenterMatches(centerUserId, centerSessionGeneration) ||
            TenantSessionManager.currentTenantId() !in setOf(previousTenant, session.tenantId)
        ) {
            return failure
        }
        if (!capability.switchTenant(session.tenantId)) return failure

        val switched = TenantSessionManager._localLock.write {
            if (
                TenantSessionManager._logoutGeneration != null ||
                !TenantSessionManager.inviteCenterMatches(centerUserId, centerSessionGeneration) ||
                TenantSessionManager.currentTenantId() != session.tenantId
            ) {
                return@write false
            }
            // The session is not replaced if it already equals the invite session, for example
            // when the same-tenant branch installed it earlier.
            if (TenantSessionManager._session != session) {
                TenantSessionManager.updateMemorySession(session)
                TenantSessionManager._livingSession = null
                TenantSessionManager._sessionGeneration.incrementAndGet()
            }
            true
        }
        if (!switched) return failure
        // Persistence only happens here when the tenant changed, because the same-tenant case was
        // already persisted before the refresh.
        if (previousTenant != session.tenantId) {
            TenantSessionManager.persistCustomerService(session, persistenceGeneration)
        }
        return ApiResponse(0, response.message, TenantInviteBinding(session.tenantId, storeId))
    }
}
