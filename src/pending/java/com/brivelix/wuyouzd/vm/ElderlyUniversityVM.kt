package com.brivelix.wuyouzd.vm

import api.ServiceHolder
import app.flow.FlowExtensions
import app.log.XLogger
import app.model2.UiState
import com.meldatra.libbase.extensions.launchRequest
import com.meldatra.libbase.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.Oooo0_2

class ElderlyUniversityVM : BaseViewModel() {


    /**
     * Carries LoadingState, then ErrorState with the server message or SuccessState with the
     * category response.
     */
    val stateFlow: Oooo0_2<UiState<*>> = FlowExtensions.createSharedReplayFlow()

    /**
     * Categories load as soon as the view model is created; loadCategories can be called again to
     * retry.
     */
    init {
        loadCategories()
    }

    fun loadCategories() {
        launchRequest(
            action = { ServiceHolder.getService().getCourseCategories() },
            onStart = {
                stateFlow.OooO0OO(UiState.LoadingState)
            },
            onError = {
                XLogger.error(TAG, "获取老年大学课程分类失败: ${it.msg}")
                stateFlow.OooO0OO(UiState.ErrorState(it.msg))
            },
            onSuccess = {
                stateFlow.OooO0OO(UiState.SuccessState(it))
            }
        )
    }

    companion object {
        private const val TAG = "ElderlyUniversityVM"
    }
}
