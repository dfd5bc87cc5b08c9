/*
 * Loads the signed-in user's profile from one of two sources and publishes it on userInfoState.
 * When there are no tenants, the central user info endpoint is called and its result is flagged
 * centerPub. Otherwise the current tenant's member user is fetched, but only while that tenant is
 * logged in. The collected responses go to the request helper as a list. onLoadSuccess then hands
 * each user bean to UserManager or UserManager2 according to that flag before emitting it.
 */
package com.brivelix.wuyouzd.vm

import androidx.lifecycle.viewModelScope
import api.ApiServiceHolder
import api.ServiceHolder
import app.flow.*
import app.log.XLogger
import app.model2.UiState
import com.brivelix.wuyouzd.bean.response.UserInfoBean
import com.brivelix.wuyouzd.comm.TenantConfigManager
import com.brivelix.wuyouzd.comm.UserManager2
import com.brivelix.wuyouzd.comm.UserManager
import com.meldatra.libbase.extensions.requestList
import com.meldatra.libbase.network.base.ApiException
import com.meldatra.libbase.network.base.BaseResponse
import com.meldatra.libbase.viewmodel.BaseViewModel
import kotlinx.coroutines.async

class TenantProfileVM : BaseViewModel() {

    companion object {
        private const val TAG = "TenantProfileVM"
    }

    val userInfoState = createSharedReplayFlow<UiState>()

    fun loadUserInfo() {
        UserManager.isLogin()
        val currentTenant = TenantConfigManager.getCurrentTenant()
        val isOnlyInCenterPub = TenantConfigManager.hasNoTenants()
        // When tenants exist but the current tenant is not logged in (a null tenant is checked as
        // an empty id), the method returns before any request, so userInfoState emits nothing.
        if (!isOnlyInCenterPub && !UserManager2.isLoginForTenant(currentTenant?.tenantId.orEmpty())) return

        requestList<Any?>({
            val respList = mutableListOf<BaseResponse<*>>()

            if (isOnlyInCenterPub) {
                // Each async is awaited at once, so the calls never overlap and the list holds
                // zero or one response.
                viewModelScope.async {
                    ServiceHolder.service.getUserInfo()
                }.await().also {
                    // Marked so onLoadSuccess hands this user to UserManager rather than
                    // UserManager2; null data leaves nothing to mark.
                    it.data?.centerPub = true
                    respList.add(it)
                }
            }

            if (!isOnlyInCenterPub) {
                // Not being logged into the current tenant returned early above; only a logout in
                // between leaves nothing requested and an empty list returned.
                if (UserManager2.isLoginForTenant(currentTenant?.tenantId.orEmpty())) {
                    viewModelScope.async {
                        ApiServiceHolder.service.getMemberUser()
                    }.await().also {
                        respList.add(it)
                    }
                }
            }
            // The cast only changes the element type that requestList sees; no element is checked
            // at runtime.
            @Suppress("UNCHECKED_CAST")
            respList.toList() as List<BaseResponse<Any?>>
        }, {
            onLoadStart()
        }, { e ->
            onLoadError(e)
        }, { respList ->
            onLoadSuccess(respList)
        })
    }

    private fun onLoadStart() {
        userInfoState.tryEmit(UiState.LoadingState)
    }

    private fun onLoadError(e: ApiException) {
        userInfoState.tryEmit(UiState.ErrorState(e.msg))
        XLogger.debug(TAG, "loadUserInfo error. msg: ${e.msg}")
    }

    private fun onLoadSuccess(respList: List<*>) {
        for (resp in respList) {
            // Elements that are not UserInfoBean are skipped, and each bean emits its own
            // SuccessState, so two beans would give two emissions.
            when (resp) {
                is UserInfoBean -> {
                    if (resp.centerPub) {
                        UserManager.updateUserInfo(resp)
                        userInfoState.tryEmit(UiState.SuccessState(resp))
                    } else {
                        UserManager2.updateUserInfo(resp)
                        userInfoState.tryEmit(UiState.SuccessState(resp))
                    }
                }
            }
        }
    }
}
