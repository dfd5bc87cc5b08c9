package com.brivelix.wuyouzd.vm

import api.ApiServiceHolder
import app.flow.FlowExtensions
import app.log.XLogger
import app.model2.UiState
import com.brivelix.wuyouzd.bean.request.BindMobileReq
import com.brivelix.wuyouzd.bean.request.SendSmsReq
import com.meldatra.libbase.extensions.launchRequest
import com.meldatra.libbase.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.Oooo0_2

/**
 * Bind and SMS requests report through separate states, so a pending code request cannot mask the
 * bind result.
 */
class EnterMobileVM : BaseViewModel() {

    /**
     * Both success states carry the constant 1 and no server data; only the state type matters.
     */
    val bindState: Oooo0_2<UiState<*>> = FlowExtensions.createSharedReplayFlow()
    val smsState: Oooo0_2<UiState<*>> = FlowExtensions.createSharedReplayFlow()

    /**
     * BindMobileReq takes code before mobile, the reverse of this method's parameters.
     */
    fun bindMobile(mobile: String, code: String) {
        launchRequest(
            action = {
                ApiServiceHolder.getService().updateMobile(BindMobileReq(code, mobile))
            },
            onStart = {
                bindState.OooO0OO(UiState.LoadingState)
            },
            onError = {
                XLogger.debug(TAG, "bindMobile error. msg: ${it.msg}")
                bindState.OooO0OO(UiState.ErrorState(it.msg))
            },
            onSuccess = {
                bindState.OooO0OO(UiState.SuccessState(1))
            }
        )
    }

    /**
     * Only this request trims the number; bindMobile passes it as given.
     */
    fun sendSmsCode(mobile: String) {
        launchRequest(
            action = {
                ApiServiceHolder.getService().sendSmsCode(SendSmsReq("2", mobile.trim()))
            },
            onStart = {
                smsState.OooO0OO(UiState.LoadingState)
            },
            onError = {
                XLogger.debug(TAG, "snedSmsCode error. msg: ${it.msg}")
                smsState.OooO0OO(UiState.ErrorState(it.msg))
            },
            onSuccess = {
                smsState.OooO0OO(UiState.SuccessState(1))
            }
        )
    }

    companion object {
        private const val TAG = "EnterMobileVM"
    }
}
