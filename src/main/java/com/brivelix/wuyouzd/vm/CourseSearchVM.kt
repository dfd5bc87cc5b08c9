/*
 * Runs keyword course searches and keeps a history of up to ten recent keywords in persistent
 * storage. Each search records its keyword, updates one shared request object and emits its
 * results paired with its refresh flag. The history flow carries the list that was last loaded or
 * saved.
 */
package com.brivelix.wuyouzd.vm

import android.view.View
import api.ServiceHolder
import app.flow.*
import app.log.XLogger
import app.model2.UiState
import com.brivelix.wuyouzd.bean.response.CourseResp
import com.chad.library.adapter.base.BaseQuickAdapter
import com.meldatra.libbase.extensions.InstanceHolder
import com.meldatra.libbase.extensions.hideKeyboard
import com.meldatra.libbase.extensions.request
import com.meldatra.libbase.extensions.toFieldMap
import com.meldatra.libbase.viewmodel.BaseViewModel
import course.CourseSearchReq

class CourseSearchVM : BaseViewModel() {

    /**
     * One request object serves every search, and each call overwrites its name and refresh flag
     * before it is turned into a field map.
     */
    private val query = CourseSearchReq()

    val loadingFlow = createReplayFlow<Boolean>()
    val historyFlow = createReplayFlow<MutableList<String>>()
    val resultFlow = createSharedReplayFlow<UiState>()

    fun loadSearchHistory() {
        loadingFlow.tryEmit(false)
        //加载历史记录
        val historyString = InstanceHolder.instance.getStringSet("search_history_course", emptySet())
        // A null result from the store is treated as an empty history.
        val history = (historyString ?: emptySet()).toMutableList()
        historyFlow.tryEmit(history)

    }

    private fun saveSearchHistory(query: String) {
        if (query.isBlank()) return
        val history = historyFlow.collectValue() ?: mutableListOf()
        history.remove(query) // 移除已存在的
        history.add(0, query) // 添加到开头
        // For example, with ten entries and a new keyword the list grows to eleven and the last,
        // oldest entry is dropped. Searching an existing keyword again only moves it to the front.
        if (history.size > 10) { // 限制最多10条
            history.removeAt(history.size - 1)
        }
        InstanceHolder.instance.putStringSet("search_history_course", history.toSet())
        historyFlow.tryEmit(history)
    }

    fun clearSearchHistory() {
        InstanceHolder.instance.remove("search_history_course")
        historyFlow.tryEmit(mutableListOf())
    }

    /**
     * On refresh the adapter is cleared before any results arrive. The keyword is saved before the
     * request is sent, so a search that fails is still kept in the history.
     */
    fun search(adapter: BaseQuickAdapter<*, *>, view: View, keyword: String, isRefresh: Boolean) {
        if (isRefresh) {
            adapter.setList(null)
        }
        view.hideKeyboard()
        loadingFlow.tryEmit(true)
        saveSearchHistory(keyword)
        query.setRefresh(isRefresh)
        query.name = keyword
        // On success the collector gets Pair(isRefresh, list), so it can tell whether to replace
        // or append. The list may be null.
        request(block = {
            val map = query.toFieldMap()
            ServiceHolder.service.getCoursePage(map)
        }, start = {
            resultFlow.tryEmit(UiState.LoadingState)
        }, error = {
            XLogger.error("LifeListVM", "course search error: $it")
            resultFlow.tryEmit(UiState.ErrorState(it.message ?: "搜索出错"))
        }, success = {
            val list = Pair(isRefresh, it?.list)
            resultFlow.tryEmit(UiState.SuccessState(list))
        })


    }
}
