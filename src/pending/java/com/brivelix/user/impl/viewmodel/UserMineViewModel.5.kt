/*
 * Handles a scanned tenant QR code in one of two coroutine flows, each reporting progress and
 * results as one-shot UI effects through a buffered channel. Both flows send ShowScanHandling
 * first and stop with a message if prepareScannedTenant returns false. Binding then calls
 * bindStore and, only on success, applies the binding, reloads, notifies home and sends
 * ShowScanHandled. Switching only reloads and sends ShowScanTenantSwitched.
 */
package com.brivelix.user.impl.viewmodel

import androidx.lifecycle.viewModelScope
import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.user.impl.model.domain.UserMineTenantQrCode
import com.brivelix.user.impl.model.ui.UserMineEffect
import com.brivelix.user.impl.repository.UserMineRemoteRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class UserMineViewModel : CommonViewModel() {
    private val repository = UserMineRemoteRepository()
    /**
     * A buffered channel lets send queue effects without suspending until the buffer fills.
     */
    private val mutableEffects = Channel<UserMineEffect>(Channel.BUFFERED)

    private fun bindScannedStore(qrCode: UserMineTenantQrCode) {
        viewModelScope.launch {
            try {
                mutableEffects.send(UserMineEffect.ShowScanHandling)
                if (!prepareScannedTenant(qrCode)) {
                    mutableEffects.send(UserMineEffect.ShowMessage("切换直播间失败，请稍后重试"))
                    return@launch
                }
                val response = repository.bindStore(storeId = qrCode.storeId)
                // Any nonzero code counts as failure; a null or blank server message falls back to
                // the default text, so code 1 with message " " shows the fallback.
                if (response.code != 0) {
                    val message = response.message?.takeIf { it.isNotBlank() } ?: "绑定门店失败，请稍后重试"
                    mutableEffects.send(UserMineEffect.ShowMessage(message))
                    return@launch
                }
                // These three steps run only after the server accepted the bind, and in this
                // order.
                applyScannedStoreBinding(qrCode)
                reloadMineAfterScan(qrCode)
                notifyHomeStoreChanged()
                mutableEffects.send(UserMineEffect.ShowScanHandled)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                val message = error.message?.takeIf { it.isNotBlank() } ?: "绑定门店失败，请稍后重试"
                mutableEffects.send(UserMineEffect.ShowMessage(message))
            }
        }
    }

    private fun switchScannedTenant(qrCode: UserMineTenantQrCode) {
        viewModelScope.launch {
            try {
                mutableEffects.send(UserMineEffect.ShowScanHandling)
                if (!prepareScannedTenant(qrCode)) {
                    mutableEffects.send(UserMineEffect.ShowMessage("切换直播间失败，请稍后重试"))
                    return@launch
                }
                // Unlike the bind flow, no server call is made before reloading.
                reloadMineAfterTenantSwitch(qrCode)
                mutableEffects.send(UserMineEffect.ShowScanTenantSwitched)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                val message = error.message?.takeIf { it.isNotBlank() } ?: "切换直播间失败，请稍后重试"
                mutableEffects.send(UserMineEffect.ShowMessage(message))
            }
        }
    }
}
