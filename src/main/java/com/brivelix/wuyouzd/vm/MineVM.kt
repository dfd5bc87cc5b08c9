/*
 * Refreshes the data shown on the "mine" screen, depending on whether a public login
 * (UserManager), a tenant login (UserManager2), or both are active. loadMineData collects the
 * needed responses into one list and reports loading, error or success through uiState.
 * onRefreshSuccess sorts that list by element type into userFlow, intCountFlow and orderCountFlow,
 * and updates the matching user manager. A tenant user that has a store id also triggers
 * loadStoreInfo, which fills storeInfoFlow from StoreInfoCache or from the network.
 */
package com.brivelix.wuyouzd.vm

import androidx.lifecycle.viewModelScope
import api.ApiServiceHolder
import api.ServiceHolder
import app.flow.createReplayFlow
import app.flow.createSharedReplayFlow
import app.log.XLogger
import app.model2.UiState
import com.brivelix.wuyouzd.bean.response.OrderCountResp
import com.brivelix.wuyouzd.bean.response.StoreInfoResp
import com.brivelix.wuyouzd.bean.response.UserInfoBean
import com.brivelix.wuyouzd.comm.StoreInfoCache
import com.brivelix.wuyouzd.comm.TenantConfigManager
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.comm.UserManager2
import com.meldatra.libbase.extensions.doTaskAsync
import com.meldatra.libbase.extensions.request as launch
import com.meldatra.libbase.network.base.ApiException
import com.meldatra.libbase.network.base.BaseResponse
import kotlinx.coroutines.async

class MineVM : HomeVM() {

    private val mineTag = "MineVM"
    override val tag: String
        get() = mineTag

    /**
     * The success state only carries a placeholder Any(), so observers read the actual data from
     * the flows declared below.
     */
    val uiState = createSharedReplayFlow<UiState>()

    val userFlow = createReplayFlow<UserInfoBean>()
    val intCountFlow = createReplayFlow<Int?>()
    val orderCountFlow = createReplayFlow<OrderCountResp?>()
    val storeInfoFlow = createReplayFlow<StoreInfoResp?>()

    /**
     * 更新我的信息
     */
    fun loadMineData() {
        val isTenantLogin = UserManager2.isLogin()
        val isCenterPubUserLogin = UserManager.isLogin()

        // Emitting a placeholder success here lets observers leave any loading state even though
        // no request is made.
        if (!isTenantLogin && !isCenterPubUserLogin) {
            //没有任何登录态，不用刷新任何数据，发送占位的成功状态
            uiState.tryEmit(UiState.SuccessState(Any()))
            return
        }

        val currentTenant = TenantConfigManager.getCurrentTenant()
        val isOnlyInCenterPubEnv = TenantConfigManager.hasNoTenants()

        // The public user request is awaited before the tenant requests start, so only the three
        // tenant calls run in parallel with each other.
        doTaskAsync({
            //并行请求的数据
            val parallelFlow = mutableListOf<BaseResponse<*>>()
            if (isCenterPubUserLogin) {
                //公用登录态，请求公共用户信息
                val userAsync = viewModelScope.async {
                    ServiceHolder.service.getUserInfo()
                }

                val resp = userAsync.await()
                // The centerPub flag is how onRefreshSuccess routes this user to UserManager
                // rather than UserManager2; if data is null, no flag is set.
                resp.data?.centerPub = true

                parallelFlow.add(resp)
            }

            //如果只有公共登录态，没有门店登录态，只请求公共登录态信息
            if (isOnlyInCenterPubEnv) return@doTaskAsync parallelFlow

            //没有门店登录态，不请求门店登录态数据
            if (!UserManager2.isLoginForTenant(currentTenant?.tenantId ?: "")) return@doTaskAsync parallelFlow

            //门店登录态存在，并行请求门店用户数据
            val userAsync = viewModelScope.async {
                ApiServiceHolder.service.getMemberUser()
            }

            val intCountAsync = viewModelScope.async {
                ApiServiceHolder.service.getUserCouponNum()
            }

            val orderCountAsync = viewModelScope.async {
                ApiServiceHolder.service.getOrderCount()
            }

            // Awaiting in this order gives the list user, coupon count, order count, though
            // onRefreshSuccess dispatches by type and not by position.
            parallelFlow.add(userAsync.await())
            parallelFlow.add(intCountAsync.await())
            parallelFlow.add(orderCountAsync.await())

            parallelFlow
        }, { showLoading(this) }, {
            onRefreshError(this, it)
        }, { list ->
            onRefreshSuccess(this, list)
        })
    }

    /**
     * 加载门店信息
     */
    fun loadStoreInfo(storeId: Long) {
        val storeInfo =
            StoreInfoCache.getStoreInfo(TenantConfigManager.getCurrentTenant()?.tenantId, storeId)
        // Any cached entry returns early, so the network is only asked for stores missing from
        // StoreInfoCache.
        if (storeInfo != null) return

        launch(
            { ApiServiceHolder.service.getPickUpStore(storeId) }, { },
            { onStoreInfoError(this, it) }, { data -> onStoreInfoSuccess(this, data) }
        )
    }

    companion object {
        private fun showLoading(vm: MineVM) {
            vm.uiState.tryEmit(UiState.LoadingState)
        }

        private fun onRefreshError(vm: MineVM, e: ApiException) {
            XLogger.error(vm.tag, "refresh data error," + e.msg)
            vm.uiState.tryEmit(UiState.ErrorState(e.msg))
        }

        private fun onRefreshSuccess(vm: MineVM, list: List<Any?>) {
            //刷新数据成功，发送成功的数据态
            vm.uiState.tryEmit(UiState.SuccessState(Any()))

            // Elements are matched by runtime type; anything that is not a UserInfoBean, Int or
            // OrderCountResp is skipped.
            for (any in list) {
                if (any is UserInfoBean) {
                    if (any.centerPub) {
                        //更新公共环境登录用户的信息
                        UserManager.updateUserInfo(any)
                    } else {
                        //更新中台环境用户的信息
                        UserManager2.updateUserInfo(any)
                    }

                    vm.userFlow.tryEmit(any)
                    if (!any.centerPub) {
                        //只有登录态活着，并且是中台环境用户才去获取这里的数据
                        val storeId = any.storeId
                        // A null, zero or negative store id counts as having no store.
                        if (storeId != null && storeId > 0L) {
                            //先使用本地缓存的门店信息，再请求最新的门店信息
                            val stroeInfoCache =
                                StoreInfoCache.getStoreInfo(TenantConfigManager.getCurrentTenant()?.tenantId, storeId)
                            // The emitted cache value may be null; loadStoreInfo then requests the
                            // store only in that case.
                            vm.storeInfoFlow.tryEmit(stroeInfoCache)

                            vm.loadStoreInfo(storeId)
                        } else {
                            //没有门店 id，发送空的门店信息
                            vm.storeInfoFlow.tryEmit(null)
                        }
                    }
                } else if (any is Int) {
                    vm.intCountFlow.tryEmit(any)
                } else if (any is OrderCountResp) {
                    vm.orderCountFlow.tryEmit(any)
                }
            }
        }

        /**
         * Failures are only logged, so storeInfoFlow keeps whatever value was emitted before.
         */
        private fun onStoreInfoError(vm: MineVM, e: ApiException) {
            XLogger.error(vm.tag, "get store info error," + e.msg)
        }

        private fun onStoreInfoSuccess(vm: MineVM, data: StoreInfoResp?) {
            XLogger.debug(vm.tag, "get store info success," + data)

            // A null response is neither cached nor emitted, which leaves the earlier store value
            // in place.
            if (data != null) {
                StoreInfoCache.putStoreInfo(data)

                vm.storeInfoFlow.tryEmit(data)
            }
        }
    }
}
