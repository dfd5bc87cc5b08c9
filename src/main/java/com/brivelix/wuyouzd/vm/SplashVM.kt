/*
 * Loads the remote app config and checks for updates concurrently when the splash screen starts.
 * It reports the combined result as UiState on one flow. The config is saved through
 * ConfigManager, and the update result goes out in SuccessState. A failure from the combined
 * request emits a single ErrorState.
 */
package com.brivelix.wuyouzd.vm

import config.Screen
import androidx.lifecycle.viewModelScope
import api.ServiceHolder
import app.flow.*
import app.log.XLogger
import app.model2.UiState
import com.brivelix.wuyouzd.bean.request.BaseReq
import com.brivelix.wuyouzd.bean.request.CheckUpdateReq
import com.brivelix.wuyouzd.bean.response.AppConfigRps
import com.brivelix.wuyouzd.bean.response.CheckUpdateResp
import com.brivelix.wuyouzd.comm.ConfigManager
import com.meldatra.libbase.extensions.requestList
import com.meldatra.libbase.network.base.BaseResponse
import com.meldatra.libbase.viewmodel.BaseViewModel
import kotlinx.coroutines.async

class SplashVM : BaseViewModel() {

    private val splashEvent = createLatestFlow<UiState>()
    fun getSplashEvent() = splashEvent

    fun checkUpdateAndConfig(scene: Screen) {
        // Success reads results by position: index 0 is the app config and index 1 is the update
        // check, matching the list order built in block. A safe cast that does not match passes
        // null on.
        requestList<Any>(
            block = {
                // App config and update check run in parallel; results keep this order
                val appConfigAsync = viewModelScope.async {
                    // Both requests start before either is awaited, so they overlap, and total
                    // time is roughly the slower call.
                    ServiceHolder.service.getClientAppConfig(BaseReq())
                }
                val checkUpdateAsync = viewModelScope.async {
                    // The screen passed in is forwarded unchanged as the request's scene.
                    ServiceHolder.service.checkUpdate(CheckUpdateReq(scene = scene))
                }

                listOf(appConfigAsync.await(), checkUpdateAsync.await()) as List<BaseResponse<Any>>
            },
            start = {
                splashEvent.tryEmit(UiState.LoadingState)
                XLogger.debug(TAG, "start check update and get app config...")
            },
            error = {
                XLogger.error(TAG, "check update or get app config error,${it.msg}")
                splashEvent.tryEmit(UiState.ErrorState(it.msg))
            },
            success = {
                ConfigManager.saveAppConfig(it[0] as? AppConfigRps)

                splashEvent.tryEmit(UiState.SuccessState(it[1] as? CheckUpdateResp))
            }
        )
    }

    companion object {
        private const val TAG = "SplashVM"
    }

}
