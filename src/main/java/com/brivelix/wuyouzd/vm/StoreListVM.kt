/*
 * Binds the user to a store and searches stores near a location, each through request with its own
 * UiState flow: bindStore reports on bindState and searchStores on searchState. A successful bind
 * also switches UserManager2's current store to the given id and name before it emits
 * SuccessState(null).
 */
package com.brivelix.wuyouzd.vm

import api.ApiServiceHolder
import com.brivelix.wuyouzd.bean.request.BindStoreReq
import com.brivelix.wuyouzd.bean.request.StoreListReq
import com.brivelix.wuyouzd.comm.UserManager2
import com.meldatra.libbase.extensions.request
import com.meldatra.libbase.viewmodel.BaseViewModel
import app.flow.createSharedReplayFlow
import app.log.XLogger
import app.model2.UiState

class StoreListVM:BaseViewModel(){

    companion object{
        private const val TAG = "StoreListVM"
    }

    val bindState = createSharedReplayFlow<UiState>()
    val searchState = createSharedReplayFlow<UiState>()

    /**
     * storeName is not part of the request; it is passed to UserManager2.switchStore only after
     * the server accepts the bind.
     */
    fun bindStore(storeId: String, storeName: String) {
        request({
            ApiServiceHolder.service.bindStore(
                BindStoreReq(
                    storeId,
                    "0"
                )
            )
        }, {
            bindState.tryEmit(UiState.LoadingState)
        }, {
            XLogger.error(TAG, "scanToBind error: ${it.msg}")
            bindState.tryEmit(UiState.ErrorState(it.msg))
        }, success = {
            XLogger.debug(TAG, "scanToBind success: $it")
            UserManager2.switchStore(storeId, storeName)
            bindState.tryEmit(UiState.SuccessState(null))
        })
    }

    /**
     * 搜索门店
     * @param keyword 门店名称
     * @param latitude 纬度
     * @param longitude 经度
     */
    fun searchStores(keyword: String, latitude: Double?, longitude: Double?) {
        request({
            // StoreListReq takes longitude before latitude, the reverse of this method's parameter
            // order, and either one may be null.
            ApiServiceHolder.service.getStoreDistanceList(
                StoreListReq(
                    keyword,
                    longitude,
                    latitude
                )
            )
        }, {
            searchState.tryEmit(UiState.LoadingState)
        }, {
            XLogger.error(TAG, "search store error: ${it.msg}")
            searchState.tryEmit(UiState.ErrorState(it.msg))
        }, success = {
            if (it != null) {
                searchState.tryEmit(UiState.SuccessState(it))
            } else {
                XLogger.error(TAG, "search store error: response null")
                searchState.tryEmit(UiState.ErrorState("response null"))
            }
        })
    }
}
