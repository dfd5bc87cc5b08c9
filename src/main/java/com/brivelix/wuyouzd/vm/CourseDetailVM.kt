/*
 * Loads one course's details into a UI state flow and sends two reports whose results are ignored:
 * a view count and the video playback progress. Progress reports are debounced through the job
 * property.
 */
package com.brivelix.wuyouzd.vm

import api.ServiceHolder
import app.flow.*
import app.log.XLogger
import app.model2.UiState
import com.brivelix.wuyouzd.bean.request.CourseVideoProgressReq
import com.brivelix.wuyouzd.bean.response.CourseResp
import com.meldatra.libbase.extensions.request
import com.meldatra.libbase.viewmodel.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class CourseDetailVM : BaseViewModel() {

    val eventFlow = createSharedReplayFlow<UiState>()

    // Clears itself once the assigned job completes
    var job: Job? = null
        set(value) {
            // The handler compares identities, so an older job that finishes after a newer one was
            // assigned does not clear the newer reference.
            value?.invokeOnCompletion {
                if (field === value) field = null
            }
            field = value
        }

    var courseId: Long? = null

    /**
     * Does nothing until courseId is set, so callers must assign it first.
     */
    fun loadCourseDetail() {
        if (courseId == null) {
            return
        }
        request(block = {
            ServiceHolder.service.getCourse(courseId ?: 0L)
        }, start = {
            eventFlow.tryEmit(UiState.LoadingState)
        }, error = {
            XLogger.error("CourseDetailVM", "获取课程详情失败: ${it.msg}")
            eventFlow.tryEmit(UiState.ErrorState(it.msg ?: "获取课程详情失败"))
        }, success = {
            eventFlow.tryEmit(UiState.SuccessState(it))
        })
    }

    /**
     * Each call cancels a pending report that is still waiting, so only the latest position is
     * sent. For example, calls at 0 ms and 400 ms send just the second progress, at about 1400 ms.
     */
    fun recordProgress(vid: Long, progress: Long) {
        if (vid <= 0) {
            return XLogger.error("CourseDetailVM", "video id < 0,skip record process")
        }
        val currentJob = job
        if (currentJob != null && currentJob.isActive) {
            currentJob.cancel()
        }
        job = request(block = {
            delay(1000)
            val req = CourseVideoProgressReq(vid, progress)
            ServiceHolder.service.reportCourseProgress(req)
        }, error = {
            XLogger.error("CourseDetailVM", "记录播放进度失败: ${it.msg}")
        }, success = {})
    }

    /**
     * The response is discarded and a failure is only logged.
     */
    fun reportViewCount(courseId: Long) {
        request(block = {
            ServiceHolder.service.getCourseCount(courseId)
        }, error = {
            XLogger.error("CourseDetailVM", "上报课程观看次数失败: ${it.msg}")
        }, success = {

        })
    }
}
