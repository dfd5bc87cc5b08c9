/*
 * Fetches the course categories as soon as the view model is created and reports the outcome on
 * stateFlow as a loading, error or success UiState. Calling loadCategories again retries through
 * the same flow.
 */
package com.brivelix.wuyouzd.vm

import api.ServiceHolder
import app.flow.*
import app.log.XLogger
import app.model2.UiState
import com.meldatra.libbase.extensions.request
import com.meldatra.libbase.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.MutableSharedFlow

class ElderlyUniversityVM : BaseViewModel() {


    val stateFlow: MutableSharedFlow<UiState> = createSharedReplayFlow()

    /**
     * Loading starts on construction, before any observer can collect stateFlow.
     */
    init {
        loadCategories()
    }

    fun loadCategories() {
        request(
            block = { ServiceHolder.service.getCourseCategories() },
            start = {
                stateFlow.tryEmit(UiState.LoadingState)
            },
            error = {
                XLogger.error(TAG, "获取老年大学课程分类失败: ${it.msg}")
                stateFlow.tryEmit(UiState.ErrorState(it.msg))
            },
            success = {
                stateFlow.tryEmit(UiState.SuccessState(it))
            }
        )
    }

    companion object {
        private const val TAG = "ElderlyUniversityVM"
    }
}
