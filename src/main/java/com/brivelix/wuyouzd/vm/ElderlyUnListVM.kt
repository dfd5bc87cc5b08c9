/*
 * Loads one page of courses for the chosen category and publishes loading, error and success as
 * UiState values on stateFlow. The caller must set category before calling loadCourseList. One
 * query object is reused across calls and carries the refresh flag and category into the request's
 * field map.
 */
package com.brivelix.wuyouzd.vm

import api.ServiceHolder
import app.flow.*
import app.log.XLogger
import app.model2.UiState
import com.brivelix.wuyouzd.bean.response.CourseCategoryResp
import com.meldatra.libbase.extensions.request
import com.meldatra.libbase.extensions.toFieldMap
import com.meldatra.libbase.viewmodel.BaseViewModel
import course.CourseSearchReq
import kotlinx.coroutines.flow.MutableSharedFlow

class ElderlyUnListVM : BaseViewModel() {

    var category: CourseCategoryResp? = null


    val stateFlow: MutableSharedFlow<UiState> = createSharedReplayFlow()

    val query = CourseSearchReq(

    )

    fun loadCourseList(refresh: Boolean) {
        // Without a category no request is made, and only an ErrorState is emitted.
        if (category == null) {
            stateFlow.tryEmit(UiState.ErrorState("分类信息不能为空"))
            return
        }
        // The same refresh flag is paired with the items in the SuccessState, so observers know
        // which kind of load produced them.
        query.setRefresh(refresh)
        // The id is sent as a string, and a null id leaves the query's category null.
        query.category = category?.id?.toString()

        request(
            block = {
                ServiceHolder.service.getCoursePage(query.toFieldMap())
            },
            start = {
                stateFlow.tryEmit(UiState.LoadingState)
            },
            error = {
                XLogger.error(TAG, "getCourseList error: $it")
                stateFlow.tryEmit(UiState.ErrorState(it.message ?: "加载失败"))
            },
            success = {
                // Pairs the refresh flag with the loaded page items
                stateFlow.tryEmit(UiState.SuccessState(Pair(refresh, it?.list)))
            }
        )
    }

    companion object {
        private const val TAG = "ElderlyUnListVM"
    }
}
