package com.brivelix.wuyouzd.vm

import api.ServiceHolder
import app.flow.FlowExtensions
import app.log.XLogger
import app.model2.UiState
import com.brivelix.wuyouzd.bean.request.CheckUpdateReq
import com.brivelix.wuyouzd.bean.response.CheckUpdateResp
import com.brivelix.wuyouzd.comm.TenantUserManager
import com.brivelix.wuyouzd.comm.UserManager
import com.meldatra.libbase.extensions.launchRequest
import com.meldatra.libbase.network.base.ApiException
import com.meldatra.libbase.viewmodel.BaseViewModel
import config.Screen

/**
 * Reports the update check and the logout or deactivation through updateState and logoffState,
 * each request setting LoadingState first and then ErrorState or SuccessState.
 */
class SystemSettingVM : BaseViewModel() {

    companion object {
        private const val TAG = "SystemSettingVM"
    }

    val logoffState = FlowExtensions.createSharedReplayFlow<UiState>()

    val updateState = FlowExtensions.createSharedReplayFlow<UiState>()

    fun checkUpdate(scene: Screen) {
        launchRequest({
            val req = CheckUpdateReq(scene)
            ServiceHolder.service.checkUpdate(req)
        }, {
            onCheckUpdateStart()
        }, { e ->
            onCheckUpdateError(e)
        }, { resp ->
            onCheckUpdateSuccess(resp)
        })
    }

    /**
     * [logoff] selects deactivateAccount instead of logout; the local login state
     * is cleared whether the request succeeds or fails.
     */
    fun logoff(logoff: Boolean = false) {
        launchRequest({
            if (logoff) {
                ServiceHolder.service.deactivateAccount()
            } else {
                ServiceHolder.service.logout()
            }
        }, {
            onLogoffStart()
        }, { e ->
            onLogoffError(logoff, e)
        }, { result ->
            onLogoffSuccess(logoff, result)
        })
    }

    private fun onCheckUpdateStart() {
        updateState.OooO0OO(UiState.LoadingState)
    }

    private fun onCheckUpdateError(e: ApiException) {
        XLogger.error(TAG, "check update error: ${e.msg}")
        updateState.OooO0OO(UiState.ErrorState(e.msg))
    }

    private fun onCheckUpdateSuccess(resp: CheckUpdateResp) {
        updateState.OooO0OO(UiState.SuccessState(resp))
    }

    private fun onLogoffStart() {
        logoffState.OooO0OO(UiState.LoadingState)
    }

    private fun onLogoffError(logoff: Boolean, e: ApiException) {
        UserManager.logout()
        TenantUserManager.logoutAllTenants()
        // The error code tells observers which request failed: 0 for deactivateAccount, -1 for
        // logout.
        logoffState.OooO0OO(UiState.ErrorState(e.msg, if (logoff) 0 else -1))
    }

    private fun onLogoffSuccess(logoff: Boolean, result: Any?) {
        UserManager.logout()
        TenantUserManager.logoutAllTenants()
        // The Pair keeps the logoff flag next to the server result, so observers can tell a
        // deactivation from a plain logout.
        logoffState.OooO0OO(UiState.SuccessState(Pair(logoff, result)))
    }
}
