/*
 * Loads a user's point total and paged point history as soon as it is created. loadPointInfo puts
 * the total into pointInfo, and loadRecords reports the history through uiEvents. pagerReq is
 * shared between calls and holds the paging state; loadRecords hands it the inverted loadMore flag
 * and then turns it into query fields.
 */
package com.brivelix.wuyouzd.vm

import api.ServiceHolder
import com.brivelix.wuyouzd.bean.request.PagerReq
import com.brivelix.wuyouzd.bean.response.PagePointInfo
import com.meldatra.libbase.extensions.request
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.extensions.toFieldMap
import com.meldatra.libbase.viewmodel.BaseViewModel
import app.flow.createReplayFlow
import app.flow.createSharedReplayFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import app.log.XLogger
import app.model2.UiState

class PointRecordVM : BaseViewModel() {

    val pointInfo: MutableSharedFlow<PagePointInfo?> = createReplayFlow()

    val uiEvents: MutableSharedFlow<UiState> = createSharedReplayFlow()

    val pagerReq = PagerReq()

    init {
        loadPointInfo()
        loadRecords(false)
    }

    fun loadPointInfo() {
        request(block = {
            api.ServiceHolder.service.getPointsTotal()
        }, error = { error ->
            showToast(error.msg)
            XLogger.error(TAG, "load page point error: ${error.msg}")
        }, success = {
            if (it != null) {
                // A null total is skipped, so pointInfo keeps its last value, even though its type
                // allows null.
                pointInfo.tryEmit(it)
            }
        })
    }

    fun loadRecords(loadMore: Boolean) {
        // The paging state is updated inside block, right before toFieldMap builds the request
        // fields.
        request(block = {
            pagerReq.setRefresh(!loadMore)
            val params = pagerReq.toFieldMap()
            ServiceHolder.service.getPointsHistory(params)
        }, start = {
            if (!loadMore) {
                // Only a refresh shows loading, so a load-more keeps the current list visible.
                uiEvents.tryEmit(UiState.LoadingState)
            }
        }, error = {
            uiEvents.tryEmit(UiState.ErrorState(it.msg))
        }, success = {
            uiEvents.tryEmit(UiState.SuccessState(arrayOf(loadMore, it?.list)))
        })
    }

    companion object {
        private const val TAG = "PointRecordVM"
    }
}
