/*
 * As a BusinessUiHost it lets business code toggle loading and post messages; the read-only flows
 * let screens observe both.
 */
package com.brivelix.common.viewmodel

import androidx.lifecycle.ViewModel
import com.brivelix.architecture.business.function.BusinessUiHost
import com.brivelix.architecture.ui.message.UiMessage
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/** Base view model of the modules: a loading state and the messages its screen shows. */
open class CommonViewModel : ViewModel(), BusinessUiHost {

    private val mutableLoading = MutableStateFlow(false)
    /**
     * No replay: a message emitted while no one collects is lost; up to 16 can wait for a slow
     * collector.
     */
    private val mutableUiMessages = MutableSharedFlow<UiMessage>(extraBufferCapacity = 16)

    val loading: StateFlow<Boolean> = mutableLoading.asStateFlow()

    val uiMessages: SharedFlow<UiMessage> = mutableUiMessages.asSharedFlow()

    override fun setLoading(loading: Boolean) {
        // StateFlow skips equal values, so setting true twice emits once.
        mutableLoading.value = loading
    }

    override fun showUiMessage(message: UiMessage) {
        // Never suspends; when 16 messages already wait, tryEmit returns false and this one is
        // dropped.
        mutableUiMessages.tryEmit(message)
    }
}
