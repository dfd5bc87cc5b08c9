/*
 * Drives mobile binding in two steps: sendSmsCode asks for a verification code, and bindMobile
 * submits the number together with that code. Each step reports to its own shared flow, so a code
 * request and a bind are tracked separately. Success on both carries the constant 1, so observers
 * learn only that the call succeeded.
 */
package com.brivelix.wuyouzd.vm

import api.ApiServiceHolder
import app.flow.*
import app.log.XLogger
import app.model2.UiState
import com.brivelix.wuyouzd.bean.request.BindMobileReq
import com.brivelix.wuyouzd.bean.request.SendSmsReq
import com.meldatra.libbase.extensions.request
import com.meldatra.libbase.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.MutableSharedFlow

class EnterMobileVM : BaseViewModel() {

    /**
     * Receives the bindMobile outcomes.
     */
    val bindState: MutableSharedFlow<UiState> = createSharedReplayFlow()
    /**
     * Receives the sendSmsCode outcomes.
     */
    val smsState: MutableSharedFlow<UiState> = createSharedReplayFlow()

    fun bindMobile(mobile: String, code: String) {
        request(
            block = {
                ApiServiceHolder.service.updateMobile(BindMobileReq(code, mobile))
            },
            start = {
                bindState.tryEmit(UiState.LoadingState)
            },
            error = {
                XLogger.debug(TAG, "bindMobile error. msg: ${it.msg}")
                bindState.tryEmit(UiState.ErrorState(it.msg))
            },
            success = {
                bindState.tryEmit(UiState.SuccessState(1))
            }
        )
    }

    fun sendSmsCode(mobile: String) {
        request(
            block = {
                ApiServiceHolder.service.sendSmsCode(SendSmsReq("2", mobile.trim()))
            },
            start = {
                smsState.tryEmit(UiState.LoadingState)
            },
            error = {
                XLogger.debug(TAG, "snedSmsCode error. msg: ${it.msg}")
                smsState.tryEmit(UiState.ErrorState(it.msg))
            },
            success = {
                smsState.tryEmit(UiState.SuccessState(1))
            }
        )
    }

    companion object {
        private const val TAG = "EnterMobileVM"
    }
}
