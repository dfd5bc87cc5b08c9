/*
 * Binds a WeChat account from an authorization code and fetches the user's profile, each through
 * the base request helper. Each call reports its outcome as a UiState on its own flow. bindWechat
 * emits LoadingState first. On a non-null response it merges the data into the cached token and
 * saves the user before emitting success. fetchUserInfo hands the result to UserManager2 before
 * emitting success, so observers read the updated profile.
 */
package com.brivelix.wuyouzd.vm

import api.ServiceHolder
import app.flow.*
import app.log.XLogger
import app.model2.UiState
import com.brivelix.wuyouzd.bean.request.WechatLoginReq
import com.brivelix.wuyouzd.bean.response.BindWechatResp
import com.brivelix.wuyouzd.bean.response.UserInfoBean
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.comm.UserManager2
import com.meldatra.libbase.extensions.request
import com.meldatra.libbase.viewmodel.BaseViewModel

class ProfileVM : BaseViewModel() {

    /**
     * Carries only fetchUserInfo outcomes: ErrorState with the server message, or SuccessState
     * with the fetched info.
     */
    private val userInfoEvent = createLatestFlow<UiState>()
    fun getUserInfoEvent() = userInfoEvent

    private val bindEvent = createLatestFlow<UiState>()
    fun getBindEvent() = bindEvent

    private val profileEvent = createLatestFlow<UiState>()
    fun getProfileEvent() = profileEvent

    /**
     * Carries the full bindWechat sequence: LoadingState, then exactly one ErrorState or
     * SuccessState.
     */
    private val bindStateEvent = createLatestFlow<UiState>()
    fun getBindStateEvent() = bindStateEvent

    fun bindWechat(code: String) {
        request(
            block = { ServiceHolder.service.bindMobileToWechat(WechatLoginReq(code)) },
            start = { bindStateEvent.tryEmit(UiState.LoadingState) },
            error = {
                XLogger.error(TAG, "绑定微信失败: ${it.msg}")
                bindStateEvent.tryEmit(UiState.ErrorState(it.msg))
            },
            success = { resp ->
                if (resp != null) {
                    // Because of the safe call, a null token skips the merge, yet the user is
                    // still saved and success is still emitted.
                    UserManager.getUserBean().token?.updateFrom(resp)
                    // Saving comes before the success event, so observers reading UserManager see
                    // the bound data.
                    UserManager.saveUser()

                    bindStateEvent.tryEmit(UiState.SuccessState(resp))
                } else {
                    // A null body goes out as ErrorState on the same flow as network failures, so
                    // observers need only one failure path.
                    XLogger.error(TAG, "绑定微信失败,返回数据为空")
                    bindStateEvent.tryEmit(UiState.ErrorState("绑定微信失败，返回数据为空"))
                }
            }
        )
    }

    fun fetchUserInfo() {
        // No start handler is given, so no LoadingState is emitted and observers see only the
        // final result.
        request(
            block = { ServiceHolder.service.getUserInfo() },
            error = {
                XLogger.error(TAG, "获取个人信息失败: ${it.msg}")
                userInfoEvent.tryEmit(UiState.ErrorState(it.msg))

            },
            success = {
                UserManager2.updateUserInfo(it)

                userInfoEvent.tryEmit(UiState.SuccessState(it))

            }
        )
    }

    companion object {
        private const val TAG = "ProfileVM"
    }

}
