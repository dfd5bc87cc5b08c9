/*
 * Signs a user in and reports progress through loginState. Both entry points exchange a credential
 * (a one-key verify token or a WeChat code) for a TokenResp, store it in UserManager, then call
 * fetchUserInfo. UserManager.onLogin and SuccessState happen only after both calls return non-null
 * data. Other outcomes emit ErrorState, and some of them also clear the stored token.
 */
package com.brivelix.wuyouzd.vm

import api.ServiceHolder
import com.brivelix.wuyouzd.bean.request.JVerifyLoginReq
import com.brivelix.wuyouzd.bean.request.WechatLoginReq
import com.brivelix.wuyouzd.bean.response.TokenResp
import com.brivelix.wuyouzd.comm.UserManager
import com.meldatra.libbase.extensions.request
import com.meldatra.libbase.viewmodel.BaseViewModel
import app.flow.createSharedReplayFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import app.log.XLogger
import app.model2.UiState

class LoginVM : BaseViewModel() {

    /**
     * Receives LoadingState when a login starts, then one ErrorState or a SuccessState that
     * carries the user info.
     */
    val loginState: MutableSharedFlow<UiState> = createSharedReplayFlow()

    fun loginByJVerify(token: String) {
        request(
            block = {
                ServiceHolder.service.jpushLogin(JVerifyLoginReq(token))
            },
            start = {
                loginState.tryEmit(UiState.LoadingState)
            },
            error = {
                UserManager.updateToken(null)
                loginState.tryEmit(UiState.ErrorState(it.msg))
            },
            success = { tokenResp ->
                if (tokenResp != null) {
                    // The token is stored before fetchUserInfo runs, so it is in place for
                    // getUserInfo, which takes no arguments; if that step fails, the token is
                    // cleared again.
                    UserManager.updateToken(tokenResp)
                    fetchUserInfo(tokenResp)
                } else {
                    XLogger.error("LoginVM", "login by jverify error,token is null")
                    loginState.tryEmit(UiState.ErrorState("token is null"))
                }
            }
        )
    }

    fun loginByWechat(code: String) {
        request(
            block = {
                ServiceHolder.service.socialAppLogin(WechatLoginReq(code))
            },
            start = {
                loginState.tryEmit(UiState.LoadingState)
            },
            error = {
                loginState.tryEmit(UiState.ErrorState(it.msg, it.code))
            },
            success = { tokenResp ->
                if (tokenResp != null) {
                    UserManager.updateToken(tokenResp)
                    fetchUserInfo(tokenResp)
                } else {
                    XLogger.error("LoginVM", "login by wechat error,token is null")
                    loginState.tryEmit(UiState.ErrorState("token is null"))
                }
            }
        )
    }

    /**
     * Takes the TokenResp so onLogin gets the token and user info together. It emits no
     * LoadingState because the calling login already did.
     */
    private fun fetchUserInfo(tokenResp: TokenResp) {
        request(
            block = {
                ServiceHolder.service.getUserInfo()
            },
            error = {
                UserManager.updateToken(null)
                loginState.tryEmit(UiState.ErrorState(it.msg))
            },
            success = { userInfoBean ->
                if (userInfoBean != null) {
                    UserManager.onLogin(tokenResp, userInfoBean)
                    loginState.tryEmit(UiState.SuccessState(userInfoBean))
                } else {
                    // Clears the token stored earlier by the login step, so a session without user
                    // info is not left behind.
                    UserManager.updateToken(null)
                    XLogger.error("LoginVM", "get user info error,user info null")
                    loginState.tryEmit(UiState.ErrorState("user info null"))
                }
            }
        )
    }

    companion object {}
}
