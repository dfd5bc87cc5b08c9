/*
 * Handles phone sign-in and phone binding. Each action runs a server call through request and
 * reports loading, error or success as a UiState on one of three shared flows. Login happens in
 * two stages: loginByMobile gets a token and stores it in UserManager, then loginWithToken fetches
 * the user info and posts the final result on loginState.
 */
package com.brivelix.wuyouzd.vm

import api.ServiceHolder
import app.flow.*
import app.log.XLogger
import app.model2.UiState
import com.brivelix.wuyouzd.bean.request.BindMobileReq
import com.brivelix.wuyouzd.bean.request.LoginReq
import com.brivelix.wuyouzd.bean.request.SendSmsReq
import com.brivelix.wuyouzd.bean.response.TokenResp
import com.brivelix.wuyouzd.comm.UserManager
import com.meldatra.libbase.extensions.request
import com.meldatra.libbase.viewmodel.BaseViewModel

class LoginMobileVM : BaseViewModel() {
    /**
     * Both loginByMobile and loginWithToken emit here. loginWithToken emits no loading state of
     * its own, so the loading state from loginByMobile stays in place until the user info arrives
     * or fails.
     */
    val loginState = createSharedReplayFlow<UiState>()

    val smsCodeState = createSharedReplayFlow<UiState>()

    val bindMobileState = createSharedReplayFlow<UiState>()

    companion object {
        private const val TAG = "LoginMobileVM"
    }

    fun sendSmsCode(isBindPhoneScene: Boolean, mobile: String) {
        request({
            val service = ServiceHolder.service
            // The first request field is "2" when binding a phone and "1" for login, so one
            // endpoint serves both screens.
            service.sendSmsCode(
                SendSmsReq(
                    if (isBindPhoneScene) "2" else "1",
                    mobile
                )
            )
        }, start = {
            smsCodeState.tryEmit(UiState.LoadingState)
        }, error = { e ->
            XLogger.error(TAG, "sendSmsCode error:${e.msg}")
            smsCodeState.tryEmit(UiState.ErrorState(e.msg))
        }, success = {
            smsCodeState.tryEmit(UiState.SuccessState(true))
        })
    }

    fun loginByMobile(phoneBumber: String, smsCode: String) {
        request({
            val request = LoginReq(phoneBumber, smsCode)
            val service = ServiceHolder.service
            service.smsLogin(request)
        }, start = {
            loginState.tryEmit(UiState.LoadingState)
        }, error = { e ->
            XLogger.error(TAG, "手机号验证码登录失败！msg: ${e.msg}")
            loginState.tryEmit(UiState.ErrorState(e.msg))
        }, success = {
            if (it == null) {
                // A null token ends the flow here, and loginWithToken is never called.
                XLogger.error(TAG, "login by mobile error,token is null")
                loginState.tryEmit(UiState.ErrorState("token is null"))
                return@request
            }
            UserManager.updateToken(it)
            loginWithToken(it)
        })
    }

    /**
     * tokenResp may be null and is passed unchanged to UserManager.onLogin. On a request error,
     * the stored token is cleared so no token is left without user info.
     */
    fun loginWithToken(tokenResp: TokenResp?) {
        request({
            val service = ServiceHolder.service
            service.getUserInfo()
        }, error = {
            UserManager.updateToken(null)
            loginState.tryEmit(UiState.ErrorState(it.msg))
        }, success = {
            if (it != null) {
                UserManager.onLogin(tokenResp, it)
                loginState.tryEmit(UiState.SuccessState(it))
            }else{
                //未知错误
                UserManager.updateToken(null)
                // Null user info counts as a failure, so the token set earlier is cleared as on
                // error.
                XLogger.error(TAG,"get user info error,user info null")
                loginState.tryEmit(UiState.ErrorState("user info null"))
            }
        })
    }

    /**
     * 绑定手机号
     */
    fun bindMobile(code: String, mobile: String) {
        // The local mobile is changed only after the server succeeds. If userInfo is null, that
        // write is skipped, but the user is still saved and success is still emitted.
        request({
            val service = ServiceHolder.service
            service.bindWxMobile(BindMobileReq(code, mobile))
        }, start = {
            bindMobileState.tryEmit(UiState.LoadingState)
        }, error = { e ->
            XLogger.error(TAG, "bindMobile error:${e.msg}")
            bindMobileState.tryEmit(UiState.ErrorState(e.msg))
        }, success = {
            UserManager.getUserBean().userInfo?.mobile = mobile
            UserManager.saveUser()
            bindMobileState.tryEmit(UiState.SuccessState(true))
        })
    }
}
