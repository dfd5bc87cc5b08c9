package com.brivelix.wuyouzd.vm

import api.ServiceHolder
import app.flow.FlowExtensions
import app.log.XLogger
import app.model2.UiState
import com.brivelix.wuyouzd.bean.response.CourseCategoryResp
import com.meldatra.libbase.extensions.launchRequest
import com.meldatra.libbase.extensions.toFieldMap
import com.meldatra.libbase.viewmodel.BaseViewModel
import course.CourseSearchReq
import kotlinx.coroutines.flow.Oooo0_2

class ElderlyUnListVM : BaseViewModel() {

    var category: CourseCategoryResp? = null


    val stateFlow: Oooo0_2<UiState<*>> = FlowExtensions.createSharedReplayFlow()

    val query = CourseSearchReq(

    )

    fun loadCourseList(refresh: Boolean) {
        // Without a category the request is never sent; an ErrorState goes to stateFlow so the
        // screen still gets a result.
        if (category == null) {
            stateFlow.OooO0OO(UiState.ErrorState("分类信息不能为空"))
            return
        }
        // query is one shared instance, so refresh and category are overwritten on every call
        // before it becomes the field map.
        query.refresh = refresh
        query.category = category?.id?.toString()

        launchRequest(
            action = {
                ServiceHolder.getService().getCoursePage(query.toFieldMap())
            },
            onStart = {
                stateFlow.OooO0OO(UiState.LoadingState)
            },
            onError = {
                XLogger.error(TAG, "getCourseList error: $it")
                stateFlow.OooO0OO(UiState.ErrorState(it.message ?: "加载失败"))
            },
            onSuccess = {
                // Pairs the refresh flag with the loaded page items
                stateFlow.OooO0OO(UiState.SuccessState(Pair(refresh, it?.list)))
            }
        )
    }

    companion object {
        private const val TAG = "ElderlyUnListVM"
    }
}
