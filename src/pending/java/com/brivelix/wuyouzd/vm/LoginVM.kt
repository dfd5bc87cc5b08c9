package com.brivelix.wuyouzd.vm

import api.ServiceHolder
import com.brivelix.wuyouzd.bean.request.JVerifyLoginReq
import com.brivelix.wuyouzd.bean.request.WechatLoginReq
import com.brivelix.wuyouzd.bean.response.TokenResp
import com.brivelix.wuyouzd.comm.UserManager
import com.meldatra.libbase.extensions.launchRequest
import com.meldatra.libbase.viewmodel.BaseViewModel
import flow.createSharedReplayFlow
import kotlinx.coroutines.flow.Oooo0_2
import app.log.XLogger
import app.model2.UiState

class LoginVM : BaseViewModel() {

    val loginState: Oooo0_2<UiState> = createSharedReplayFlow()

    /**
     * If the request fails, any stored token is cleared before the error is posted.
     */
    fun loginByJVerify(token: String) {
        launchRequest(
            request = {
                ServiceHolder.getService().jpushLogin(JVerifyLoginReq(token))
            },
            onStart = {
                loginState.OooO0OO(UiState.LoadingState)
            },
            onError = {
                UserManager.updateToken(null)
                loginState.OooO0OO(UiState.ErrorState(it.msg))
            },
            onSuccess = { tokenResp ->
                if (tokenResp != null) {
                    // The token is stored before the user-info request is sent. It is cleared
                    // again if that request fails or returns nothing, so a token is never kept
                    // without user info.
                    UserManager.updateToken(tokenResp)
                    fetchUserInfo(tokenResp)
                } else {
                    // A successful response with no token counts as a failure. Nothing is stored
                    // in that case.
                    XLogger.e("LoginVM", "login by jverify error,token is null")
                    loginState.OooO0OO(UiState.ErrorState("token is null"))
                }
            }
        )
    }

    fun loginByWechat(code: String) {
        launchRequest(
            request = {
                ServiceHolder.getService().socialAppLogin(WechatLoginReq(code))
            },
            onStart = {
                loginState.OooO0OO(UiState.LoadingState)
            },
            onError = {
                loginState.OooO0OO(UiState.ErrorState(it.msg, it.code))
            },
            onSuccess = { tokenResp ->
                if (tokenResp != null) {
                    UserManager.updateToken(tokenResp)
                    fetchUserInfo(tokenResp)
                } else {
                    XLogger.e("LoginVM", "login by wechat error,token is null")
                    loginState.OooO0OO(UiState.ErrorState("token is null"))
                }
            }
        )
    }

    /**
     * There is no onStart here, so the LoadingState posted by the login call stays until this
     * request ends. Only this step completes a login.
     */
    private fun fetchUserInfo(tokenResp: TokenResp) {
        launchRequest(
            request = {
                ServiceHolder.getService().getUserInfo()
            },
            onError = {
                UserManager.updateToken(null)
                loginState.OooO0OO(UiState.ErrorState(it.msg))
            },
            onSuccess = { userInfoBean ->
                if (userInfoBean != null) {
                    // onLogin is reached only when both the token and the user info are non-null.
                    // SuccessState is posted after it.
                    UserManager.onLogin(tokenResp, userInfoBean)
                    loginState.OooO0OO(UiState.SuccessState(userInfoBean))
                } else {
                    UserManager.updateToken(null)
                    XLogger.e("LoginVM", "get user info error,user info null")
                    loginState.OooO0OO(UiState.ErrorState("user info null"))
                }
            }
        )
    }

    companion object
}
