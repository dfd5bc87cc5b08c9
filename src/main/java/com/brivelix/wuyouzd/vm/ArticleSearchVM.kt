/*
 * Runs paged article searches by title and keeps a short keyword history, persisted under the
 * search_history key. search clears the list on refresh, saves the keyword, updates the shared
 * searchRequest and issues the page request, whose result is emitted as a Pair of the refresh flag
 * and the items wrapped in TypedData. History is read by loadHistory, changed by saveHistory and
 * clearHistory, and mirrored into historyState after each change.
 */
package com.brivelix.wuyouzd.vm

import android.view.View
import api.ServiceHolder
import app.flow.collectValue
import app.flow.createReplayFlow
import app.flow.createSharedReplayFlow
import app.log.XLogger
import app.model2.UiState
import com.brivelix.wuyouzd.bean.request.ArticleSearchReq
import com.brivelix.wuyouzd.bean.response.ArticleResp
import com.brivelix.wuyouzd.bean.response.PagerResp
import com.chad.library.adapter.base.BaseQuickAdapter
import com.meldatra.libbase.extensions.InstanceHolder
import com.meldatra.libbase.extensions.request as executeLifeSessionReq
import com.meldatra.libbase.extensions.hideKeyboard
import com.meldatra.libbase.extensions.toFieldMap
import com.meldatra.libbase.network.base.ApiException
import com.meldatra.libbase.viewmodel.BaseViewModel
import wrapper.TypedData

class ArticleSearchVM : BaseViewModel() {

    val searchRequest = ArticleSearchReq()

    companion object {

    }

    /**
     * Carries a busy flag: it is set to true when a search starts and to false when history is
     * loaded.
     */
    val loadingState = createReplayFlow<Boolean>()
    val historyState = createReplayFlow<MutableList<String>>()
    val resultState = createSharedReplayFlow<UiState>()

    fun showLoading() {
        resultState.tryEmit(UiState.LoadingState)
    }

    /**
     * Each item is wrapped with type 0; a null response gives Pair(refresh, null), so the view
     * still learns whether the call was a refresh.
     */
    private fun onSearchSuccess(refresh: Boolean, resp: PagerResp<ArticleResp>?) {
        resultState.tryEmit(
            UiState.SuccessState(
                Pair(
                    refresh, resp?.list?.map {
                        TypedData(0, it)
                    }
                )
            )
        )
    }

    fun onSearchError(it: ApiException) {
        XLogger.error("LifeListVM", "article search error: $it")
        resultState.tryEmit(UiState.ErrorState(it.message ?: "搜索出错"))
    }

    fun loadHistory() {
        loadingState.tryEmit(false)
        val set = InstanceHolder.instance.getStringSet(
            "search_history",
            emptySet<String>()
        )?: emptySet()

        historyState.tryEmit(set.toMutableList())
    }

    fun clearHistory() {
        InstanceHolder.instance.remove("search_history")
        historyState.tryEmit(ArrayList())
    }

    fun saveHistory(keyword: String) {
        if (keyword.isBlank()) return
        // Works on the current replayed list; for example, history [a, b] with keyword b becomes
        // [b, a], and an eleventh distinct entry pushes out the last one.
        val history = historyState.collectValue() ?: ArrayList()

        // 避免重复
        history.remove(keyword)
        // 添加到最前面
        history.add(0, keyword)
        // 保留最近10条
        if (history.size > 10) {
            history.removeAt(history.size - 1)
        }

        InstanceHolder.instance.putStringSet("search_history", history.toSet())
        historyState.tryEmit(history)
    }

    fun search(adapter: BaseQuickAdapter<*, *>, view: View, keyword: String, refresh: Boolean) {
        if (refresh) adapter.setList(null)
        view.hideKeyboard()
        loadingState.tryEmit(true)

        // 保存历史记录
        saveHistory(keyword)

        // searchRequest is reused across calls, so its refresh flag and title are set before
        // toFieldMap turns it into the query fields.
        searchRequest.setRefresh(refresh)
        searchRequest.title = keyword
        executeLifeSessionReq(
            {
                ServiceHolder.service.getArticlePage(searchRequest.toFieldMap())
            },
            start = { showLoading() },
            error = { onSearchError(it) },
            success = { onSearchSuccess(refresh, it) }
        )
    }
}
