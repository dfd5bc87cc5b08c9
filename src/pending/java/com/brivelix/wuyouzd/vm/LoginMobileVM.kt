package com.brivelix.wuyouzd.vm

import api.ServiceHolder
import app.flow.FlowExtensions
import app.log.XLogger
import app.model2.UiState
import com.brivelix.wuyouzd.bean.request.BindMobileReq
import com.brivelix.wuyouzd.bean.request.LoginReq
import com.brivelix.wuyouzd.bean.request.SendSmsReq
import com.brivelix.wuyouzd.bean.response.TokenResp
import com.brivelix.wuyouzd.comm.UserManager
import com.meldatra.libbase.extensions.requestApi
import com.meldatra.libbase.viewmodel.BaseViewModel

class LoginMobileVM : BaseViewModel() {
    /**
     * Both loginByMobile and loginWithToken write this, so the final Success or Error of a mobile
     * login comes from the user-info step.
     */
    val loginState = FlowExtensions.createSharedReplayFlow<UiState>()

    val smsCodeState = FlowExtensions.createSharedReplayFlow<UiState>()

    val bindMobileState = FlowExtensions.createSharedReplayFlow<UiState>()

    companion object {
        private const val TAG = "LoginMobileVM"
    }

    fun sendSmsCode(isBindPhoneScene: Boolean, mobile: String) {
        requestApi({
            val service = ServiceHolder.getService()
            // The scene code is "2" for binding a phone and "1" for any other use.
            service.sendSmsCode(
                SendSmsReq(
                    if (isBindPhoneScene) "2" else "1",
                    mobile
                )
            )
        }, onStart = {
            smsCodeState.value = UiState.LoadingState
        }, onError = { e ->
            XLogger.error(TAG, "sendSmsCode error:${e.msg}")
            smsCodeState.value = UiState.ErrorState(e.msg)
        }, onSuccess = {
            smsCodeState.value = UiState.SuccessState(true)
        })
    }

    fun loginByMobile(phoneBumber: String, smsCode: String) {
        requestApi({
            val request = LoginReq(phoneBumber, smsCode)
            val service = ServiceHolder.getService()
            service.smsLogin(request)
        }, onStart = {
            loginState.value = UiState.LoadingState
        }, onError = { e ->
            XLogger.error(TAG, "手机号验证码登录失败！msg: ${e.msg}")
            loginState.value = UiState.ErrorState(e.msg)
        }, onSuccess = {
            if (it == null) {
                XLogger.error(TAG, "login by mobile error,token is null")
                loginState.value = UiState.ErrorState("token is null")
                // Returns from the success callback only, so no token is stored and no user-info
                // request is made.
                return@requestApi
            }
            UserManager.instance.updateToken(it)
            loginWithToken(it)
        })
    }

    /**
     * There is no onStart, so loginState is not reset to Loading here. After loginByMobile it is
     * already Loading.
     */
    fun loginWithToken(tokenResp: TokenResp?) {
        // The token stored by loginByMobile is cleared again on an error or a null user, so a
        // half-finished login leaves no token behind.
        requestApi({
            val service = ServiceHolder.getService()
            service.getUserInfo()
        }, onError = {
            UserManager.instance.updateToken(null)
            loginState.value = UiState.ErrorState(it.msg)
        }, onSuccess = {
            if (it != null) {
                // tokenResp may be null when this is called directly. It is passed on unchanged.
                UserManager.instance.onLogin(tokenResp, it)
                loginState.value = UiState.SuccessState(it)
            }else{
                //未知错误
                UserManager.instance.updateToken(null)
                XLogger.error(TAG,"get user info error,user info null")
                loginState.value = UiState.ErrorState("user info null")
            }
        })
    }

    /**
     * 绑定手机号
     */
    fun bindMobile(code: String, mobile: String) {
        requestApi({
            val service = ServiceHolder.getService()
            service.bindWxMobile(BindMobileReq(code, mobile))
        }, onStart = {
            bindMobileState.value = UiState.LoadingState
        }, onError = { e ->
            XLogger.error(TAG, "bindMobile error:${e.msg}")
            bindMobileState.value = UiState.ErrorState(e.msg)
        }, onSuccess = {
            UserManager.instance.getUserBean().userInfo?.mobile = mobile
            UserManager.instance.saveUser()
            bindMobileState.value = UiState.SuccessState(true)
        })
    }
}
