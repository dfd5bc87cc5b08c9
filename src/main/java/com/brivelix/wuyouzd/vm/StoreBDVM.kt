/*
 * Loads a page of products through getProductPage, using the shared PagerReq as query fields, and
 * reports loading, errors and results as UiState values on state; on success, postProducts emits
 * the refresh flag paired with the product list.
 */
package com.brivelix.wuyouzd.vm

import api.ApiServiceHolder
import com.brivelix.wuyouzd.bean.request.PagerReq
import com.brivelix.wuyouzd.bean.response.PagerResp
import com.brivelix.wuyouzd.bean.response.ProductResp
import com.meldatra.libbase.extensions.request
import com.meldatra.libbase.extensions.toFieldMap
import com.meldatra.libbase.viewmodel.BaseViewModel
import app.flow.*
import app.log.XLogger
import app.model2.UiState

class StoreBDVM:BaseViewModel(){
    companion object{
        private const val TAG = "StoreBDVM"
    }

    val state = createSharedReplayFlow<UiState>()

    val pager = PagerReq()

    fun loadData(refresh: Boolean) {
        request({
            // This runs before toFieldMap, so the fields sent carry this call's refresh flag.
            pager.setRefresh(refresh)
            ApiServiceHolder.service.getProductPage(pager.toFieldMap())
        }, {
            state.tryEmit(UiState.LoadingState)
        }, {
            XLogger.error(TAG, "loadData error: ${it.msg}")
            state.tryEmit(UiState.ErrorState(it.msg))
        }, success = {
            postProducts(refresh, it)
        })
    }

}

fun StoreBDVM.postProducts(refresh: Boolean,it: PagerResp<ProductResp>?){
    // A null response or a null list becomes an empty list, so success always carries a non-null
    // list.
    val data = it?.list ?: emptyList()
    state.tryEmit(UiState.SuccessState(Pair(refresh, data))) // 获取到商品数据
}
