/*
 * A view model for the "mine" screen that re-binds the store and tenant, either from a store
 * search or from a scanned tenant QR code, and keeps one UI state flow current. A store picked
 * from search triggers a silent tenant refresh or a rebinding and reload, and the home screen is
 * told in every case. A scanned code first gets tenant authorization through prepareScannedTenant,
 * then reloadMineAfterScan replaces the state and marks the overview gate as loaded.
 */
package com.brivelix.user.impl.viewmodel

import androidx.lifecycle.viewModelScope
import com.brivelix.aster.runtime.Aster
import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.home.api.HomeRefreshCapability
import com.brivelix.home.api.HomeRefreshReason
import com.brivelix.user.impl.manager.UserInfoManager
import com.brivelix.user.impl.model.domain.UserMineTenantQrCode
import com.brivelix.user.impl.model.transmit.resp.UserMineTenantAuthResp
import com.brivelix.user.impl.model.ui.UserMineUiState
import com.brivelix.user.impl.repository.UserMineRemoteRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class UserMineViewModel : CommonViewModel() {

    private companion object

    private var refreshJob: Job? = null
    private val repository = UserMineRemoteRepository()

    private val mutableUiState = MutableStateFlow(UserMineUiState())
    private val overviewLoadGate = OverviewLoadGate()

    internal fun handleStoreSearchBound(storeId: String, storeName: String) {
        // A blank store id carries no binding, so it only refreshes the tenant, with no indicator
        // and no result shown.
        if (storeId.isBlank()) {
            refresh(
                showIndicator = false,
                refreshTenant = true,
                showResult = false,
            )
            return
        }
        applyStoreSearchBinding(storeId = storeId, storeName = storeName)
        viewModelScope.launch {
            try {
                reloadMineAfterStoreSearchBinding()
            } catch (cancel: CancellationException) {
                throw cancel
            } catch (_: Exception) {
                // On failure the refreshing flag is cleared so the screen does not stay in its
                // loading state.
                mutableUiState.update { it.copy(refreshing = false) }
            } finally {
                // This runs on success, failure and cancellation, so home always gets a
                // store-changed refresh request.
                notifyHomeStoreChanged()
            }
        }
    }

    private fun notifyHomeStoreChanged() {
        // A missing capability or any exception while notifying is ignored, so notifying cannot
        // break the binding flow.
        runCatching {
            Aster.resolve(HomeRefreshCapability::class.java)
                ?.requestRefresh(HomeRefreshReason.STORE_CHANGED)
        }
    }

    private suspend fun prepareScannedTenant(qrCode: UserMineTenantQrCode): Boolean {
        val tenants = tenantCapability() ?: return false
        // Authorization and switching only happen when the scanned tenant differs from the current
        // one, including when there is no current tenant.
        if (tenants.currentTenant()?.readTenantId() != qrCode.tenantId) {
            val auth = authCapability() ?: return false
            val centerUserId = auth.currentCenterUserId() ?: return false
            val result = UserInfoManager.loadTenantAuthorization(
                UserInfoManager.RequestContext(centerUserId, qrCode.tenantId),
                {
                    // Snapshot of the current user and tenant, used to detect a change while authorizing
                    val currentCenterUserId = authCapability()?.currentCenterUserId()
                    val currentTenantId = currentTenant()?.readTenantId()
                    if (currentCenterUserId != null) {
                        UserInfoManager.RequestContext(currentCenterUserId, currentTenantId ?: "")
                    } else {
                        null
                    }
                },
            ) { isRequestCurrent ->
                val response = repository.authorizeTenant(
                    qrCode.tenantId,
                    qrCode.storeId,
                )
                // A non-zero code aborts with the server message, or a fallback text when the
                // message is null.
                if (response.code != 0) {
                    throw IllegalStateException(response.message ?: "租户授权失败")
                }
                tenants.refresh()
                // A null result here makes the caller return false when the user or tenant changed
                // while the request was running.
                if (!isRequestCurrent()) {
                    null
                } else {
                    if (!tenants.switchTenant(qrCode.tenantId)) {
                        null
                    } else {
                        // A null payload becomes an empty response so that success still yields a
                        // non-null result.
                        response.data ?: UserMineTenantAuthResp()
                    }
                }
            }
            if (result == null) {
                return false
            }
        }
        // The result is true only when an auth capability exists and preparing the current
        // tenant's auth returns true.
        return authCapability()?.prepareCurrentTenantAuth() == true
    }

    private suspend fun reloadMineAfterScan(qrCode: UserMineTenantQrCode) {
        // Any running refresh is cancelled so it cannot overwrite the state loaded for the scan.
        refreshJob?.cancel()
        val overview = loadOverviewForDirectReload {
            repository.loadOverviewReusingTrustedProfile(
                true,
                qrCode.tenantDetail,
            )
        }
        // hasNewVersion is taken from the previous state so the reload does not reset it.
        mutableUiState.value = overview.toUiState(refreshing = false).copy(
            hasNewVersion = mutableUiState.value.hasNewVersion,
        )
        val loadContext = currentOverviewLoadContext()
        if (loadContext != null) {
            overviewLoadGate.markLoaded(loadContext)
        }
        // The scanned store is bound only if the reloaded live room points to a different store.
        if (mutableUiState.value.liveRoom.storeId != qrCode.storeId) {
            applyScannedStoreBinding(qrCode)
        }
        maybeEmitWechatBindPrompt(wechatBound = overview.profile.wechatBound)
    }

}
