/*
 * Holds the "mine" screen's UI state in a StateFlow and reloads it from the remote repository
 * after a tenant switch or a store-search binding. Both reload paths stop the refresh job, run the
 * load through loadOverviewForDirectReload so a completion counter advances, keep the current
 * hasNewVersion flag, mark the load gate and pass wechatBound on. Two other methods patch only the
 * live-room part of the state for a scanned or searched store. Tenant helpers read names through
 * tenantCapability.
 */
package com.brivelix.user.impl.viewmodel

import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.tenant.api.model.ITenantOverview
import com.brivelix.user.impl.model.domain.UserMineOverview
import com.brivelix.user.impl.model.domain.UserMineTenantQrCode
import com.brivelix.user.impl.model.ui.UserMineUiState
import com.brivelix.user.impl.repository.UserMineRemoteRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlin.coroutines.coroutineContext

internal class UserMineViewModel : CommonViewModel() {
    private val repository = UserMineRemoteRepository()
    private val mutableUiState = MutableStateFlow(UserMineUiState())
    /**
     * Counts direct reloads that finished or failed, starting at 0; only
     * loadOverviewForDirectReload increments it.
     */
    private val mutableUserDataRequestCompletionVersion = MutableStateFlow(0L)
    private val overviewLoadGate = OverviewLoadGate()
    private var refreshJob: Job? = null

    private suspend fun reloadMineAfterTenantSwitch(qrCode: UserMineTenantQrCode) {
        // Plain cancel does not wait, so the old refresh job may still be winding down while this
        // load runs.
        refreshJob?.cancel()
        val overview =
            loadOverviewForDirectReload {
                repository.loadOverviewReusingTrustedProfile(
                    false,
                    qrCode.tenantDetail
                )
            }
        mutableUiState.value =
            overview.toUiState(refreshing = false).copy(
                hasNewVersion = mutableUiState.value.hasNewVersion
            )
        // The gate is marked only when a load context is currently available.
        currentOverviewLoadContext()?.let { overviewLoadGate.markLoaded(it) }
        maybeEmitWechatBindPrompt(overview.profile.wechatBound)
    }

    private suspend fun reloadMineAfterStoreSearchBinding() {
        // Waits for the refresh job to fully stop before loading, unlike the tenant-switch path.
        refreshJob?.cancelAndJoin()
        val overview =
            loadOverviewForDirectReload {
                repository.loadOverviewReusingTrustedProfile(true)
            }
        mutableUiState.value =
            overview.toUiState(refreshing = false).copy(
                hasNewVersion = mutableUiState.value.hasNewVersion
            )
        currentOverviewLoadContext()?.let { overviewLoadGate.markLoaded(it) }
        maybeEmitWechatBindPrompt(overview.profile.wechatBound)
    }

    // The completion version advances when the load finishes or fails, but not when it is cancelled.
    private suspend fun loadOverviewForDirectReload(
        loader: suspend () -> UserMineOverview
    ): UserMineOverview {
        var shouldAdvanceCompletionVersion = false
        return try {
            loader().also {
                // If the coroutine was cancelled while the loader returned, this throws before the
                // flag is set, so the version stays unchanged.
                coroutineContext.ensureActive()
                shouldAdvanceCompletionVersion = true
            }
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (error: Exception) {
            shouldAdvanceCompletionVersion = true
            throw error
        } finally {
            // From version 0, a success or a failure leaves it at 1, while a cancellation leaves
            // it at 0.
            if (shouldAdvanceCompletionVersion) {
                mutableUserDataRequestCompletionVersion.value += 1L
            }
        }
    }

    private fun applyScannedStoreBinding(qrCode: UserMineTenantQrCode) {
        // update may retry the lambda on a concurrent write, so it only derives a new copy from
        // its argument.
        mutableUiState.update { uiState ->
            val liveRoom = uiState.liveRoom
            // An existing non-blank room name wins; for example, a blank name "" falls back to the
            // scanned tenant name.
            val storeName =
                liveRoom.name.takeIf { it.isNotBlank() }
                    ?: qrCode.displayTenantName
            val storeLogo =
                liveRoom.logoUrl
                    ?: qrCode.tenantLogo
            uiState.copy(
                liveRoom = liveRoom.copy(
                    isBound = true,
                    name = storeName,
                    logoUrl = storeLogo,
                    statusText = buildStoreInfo(
                        name = storeName,
                        id = qrCode.storeId
                    ),
                    providerId = qrCode.storeId
                )
            )
        }
    }

    private fun applyStoreSearchBinding(
        storeId: String,
        storeName: String
    ) {
        mutableUiState.update { uiState ->
            val liveRoom = uiState.liveRoom
            // Keeps an existing non-blank room name, while the status text prefers the searched
            // name: with existing "A" and searched "B", the name stays "A" and the status is built
            // from "B".
            val resolvedStoreName =
                liveRoom.name.takeIf { it.isNotBlank() }
                    ?: storeName
            val displayStoreName =
                storeName.takeIf { it.isNotBlank() }
                    ?: resolvedStoreName
            uiState.copy(
                liveRoom = liveRoom.copy(
                    isBound = true,
                    name = resolvedStoreName,
                    statusText = buildStoreInfo(
                        name = displayStoreName,
                        id = storeId
                    ),
                    providerId = storeId
                )
            )
        }
    }

    private suspend fun currentTenantName(): String? {
        val tenantCapability = tenantCapability() ?: return null
        // Detail name is preferred over the overview name, and blank names count as missing;
        // returns null without a capability.
        return tenantCapability.currentTenantDetail()?.readName()?.takeIf { it.isNotBlank() }
            ?: tenantCapability.currentTenant()?.readName()?.takeIf { it.isNotBlank() }
    }

    private fun currentTenant(): ITenantOverview? = tenantCapability()?.currentTenant()
}
