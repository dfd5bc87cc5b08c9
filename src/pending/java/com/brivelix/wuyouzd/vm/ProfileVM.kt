package com.brivelix.wuyouzd.vm

import api.ServiceHolder
import app.flow.FlowExtensions
import app.log.XLogger
import app.model2.UiState
import com.brivelix.wuyouzd.bean.request.WechatLoginReq
import com.brivelix.wuyouzd.bean.response.BindWechatResp
import com.brivelix.wuyouzd.bean.response.UserInfoBean
import com.brivelix.wuyouzd.comm.UserManager2
import com.meldatra.libbase.extensions.launchRequest
import com.meldatra.libbase.viewmodel.BaseViewModel

class ProfileVM : BaseViewModel() {

    private val userInfoEvent = FlowExtensions.eventFlow<UiState<UserInfoBean?>>()
    fun getUserInfoEvent() = userInfoEvent

    private val bindEvent = FlowExtensions.eventFlow<UiState<BindWechatResp>>()
    fun getBindEvent() = bindEvent

    private val profileEvent = FlowExtensions.eventFlow<UiState<Any>>()
    fun getProfileEvent() = profileEvent

    private val bindStateEvent = FlowExtensions.eventFlow<UiState<BindWechatResp>>()
    fun getBindStateEvent() = bindStateEvent

    fun bindWechat(code: String) {
        launchRequest(
            request = { ServiceHolder.getApi().bindWechat(WechatLoginReq(code)) },
            onStart = { bindStateEvent.OooO0OO(UiState.LoadingState) },
            onError = {
                XLogger.error(TAG, "绑定微信失败: ${it.msg}")
                bindStateEvent.OooO0OO(UiState.ErrorState(it.msg))
            },
            onSuccess = { resp ->
                if (resp != null) {
                    // When the stored user has no token, nothing is merged here, yet the data is
                    // still saved and SuccessState is still emitted.
                    UserManager2.user.token?.updateFrom(resp)
                    // Saving comes before the success event, so observers reading UserManager2 see
                    // the bound data.
                    UserManager2.saveUserData()

                    bindStateEvent.OooO0OO(UiState.SuccessState(resp))
                } else {
                    // A null body is reported as an error with its own message, not as success.
                    XLogger.error(TAG, "绑定微信失败,返回数据为空")
                    bindStateEvent.OooO0OO(UiState.ErrorState("绑定微信失败，返回数据为空"))
                }
            }
        )
    }

    /**
     * No onStart is given, so no LoadingState is sent. The info is stored in UserManager2 before
     * the event, and a null result still goes out as SuccessState.
     */
    fun fetchUserInfo() {
        launchRequest(
            request = { ServiceHolder.getApi().getUserInfo() },
            onError = {
                XLogger.error(TAG, "获取个人信息失败: ${it.msg}")
                userInfoEvent.OooO0OO(UiState.ErrorState(it.msg))

            },
            onSuccess = {
                UserManager2.updateUserInfo(it)

                userInfoEvent.OooO0OO(UiState.SuccessState(it))

            }
        )
    }

    companion object {
        private const val TAG = "ProfileVM"
    }

}
