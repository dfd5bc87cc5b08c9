/*
 * Handles two settings actions, checking for updates and signing out, by running each network call
 * through the shared request helper. Each stage of a call becomes a UiState on its own flow:
 * updateState for update checks and logoffState for logout or account deactivation. Each public
 * method sends the start, failure and success callbacks to private handlers. Those handlers only
 * emit states, and the sign-out handlers also clear local sessions.
 */
package com.brivelix.wuyouzd.vm

import api.ServiceHolder
import app.flow.*
import app.log.XLogger
import app.model2.UiState
import com.brivelix.wuyouzd.bean.request.CheckUpdateReq
import com.brivelix.wuyouzd.bean.response.CheckUpdateResp
import com.brivelix.wuyouzd.comm.UserManager2
import com.brivelix.wuyouzd.comm.UserManager
import com.meldatra.libbase.extensions.request
import com.meldatra.libbase.network.base.ApiException
import com.meldatra.libbase.viewmodel.BaseViewModel
import config.Screen

class SystemSettingVM : BaseViewModel() {

    companion object {
        private const val TAG = "SystemSettingVM"
    }

    /**
     * Gets Loading, then either Error or Success for both logout and deactivation; the success
     * data is a Pair of the logoff flag and the raw result.
     */
    val logoffState = createSharedReplayFlow<UiState>()

    val updateState = createSharedReplayFlow<UiState>()

    fun checkUpdate(scene: Screen) {
        request({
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
        request({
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
        updateState.tryEmit(UiState.LoadingState)
    }

    private fun onCheckUpdateError(e: ApiException) {
        XLogger.error(TAG, "check update error: ${e.msg}")
        updateState.tryEmit(UiState.ErrorState(e.msg))
    }

    private fun onCheckUpdateSuccess(resp: CheckUpdateResp?) {
        updateState.tryEmit(UiState.SuccessState(resp))
    }

    private fun onLogoffStart() {
        logoffState.tryEmit(UiState.LoadingState)
    }

    private fun onLogoffError(logoff: Boolean, e: ApiException) {
        // The central session and every tenant session are cleared before the error is emitted, so
        // observers find the user logged out even after a failed request.
        UserManager.logout()
        UserManager2.logoutAllTenants()
        // The code is 0 after a failed deactivation and -1 after a failed logout, so observers can
        // tell the two failures apart.
        logoffState.tryEmit(UiState.ErrorState(e.msg, if (logoff) 0 else -1))
    }

    private fun onLogoffSuccess(logoff: Boolean, result: Any?) {
        UserManager.logout()
        UserManager2.logoutAllTenants()
        logoffState.tryEmit(UiState.SuccessState(Pair(logoff, result)))
    }
}
