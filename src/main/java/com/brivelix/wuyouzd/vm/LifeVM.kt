/*
 * Fetches banners, life channels and a paged display list from the shared service and publishes
 * each result on its own replay flow for a screen to collect. Every load goes through the base
 * request helper with start, error and success callbacks. Banner and channel failures are only
 * logged, while page loads report loading, error and success through pageState. One request object
 * is reused across page loads.
 */
package com.brivelix.wuyouzd.vm

import api.ServiceHolder
import app.flow.*
import app.log.XLogger
import app.model2.UiState
import com.brivelix.wuyouzd.bean.request.DisplayPageReq
import com.brivelix.wuyouzd.bean.response.BannerResp
import com.brivelix.wuyouzd.bean.response.LifeChannelResp
import com.meldatra.libbase.extensions.request
import com.meldatra.libbase.extensions.toFieldMap
import com.meldatra.libbase.viewmodel.BaseViewModel
import wrapper.TypedData

class LifeVM : BaseViewModel() {

    var items = listOf<TypedData>()
    val channelFlow = createReplayFlow<List<LifeChannelResp>>()
    val bannerFlow = createReplayFlow<List<BannerResp>>()
    val request = DisplayPageReq(2)
    val pageState = createSharedReplayFlow<UiState>()

    /**
     * A null banner list is published as empty, and longer lists are cut to the first 10;
     * loadChannels does the same with a limit of 8.
     */
    fun loadBanners() {
        request({
            ServiceHolder.service.getBannerList(102)
        }, start = {
        }, error = {
            XLogger.error("LifeVM", "获取banner失败: ${it.msg}")
        }, success = {
            bannerFlow.tryEmit(it?.take(10) ?: emptyList())
        })
    }

    fun loadChannels() {
        request({
            ServiceHolder.service.getLifeChannelList()
        }, start = {
        }, error = {
            XLogger.error("LifeVM", "获取banner失败: ${it.msg}")
        }, success = {
            channelFlow.tryEmit(it?.take(8) ?: listOf())
        })
    }

    fun loadPage(refresh: Boolean) {
        request({
            // The refresh flag is set before toFieldMap so the serialized fields carry it.
            request.setRefresh(refresh)
            ServiceHolder.service.getDisplayPage(request.toFieldMap())
        }, start = {
            if (refresh) {
                // Only refreshes emit LoadingState, so loading further pages shows no loading
                // state.
                pageState.tryEmit(UiState.LoadingState)
            }
        }, error = {
            pageState.tryEmit(UiState.ErrorState(it.msg))
            XLogger.error("LifeVM", "load display page failed. msg: ${it.msg}")
        }, success = { pager ->
            val list = pager?.list?.mapNotNull {
                // Items whose conversion returns null are dropped, and the result is paired with
                // the refresh flag so the collector knows whether it came from a refresh.
                it.toLifeListEntity()
            } ?: listOf()
            XLogger.debug("LifeVM", "response list: $list")
            pageState.tryEmit(UiState.SuccessState(Pair(refresh, list)))
        })
    }

    companion object {}
}
