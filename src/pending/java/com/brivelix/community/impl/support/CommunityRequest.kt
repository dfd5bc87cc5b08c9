package com.brivelix.community.impl.support

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.community.impl.network.ApiException
import com.brivelix.community.impl.network.getMsg
import com.brivelix.community.impl.network.getSuccess
import com.brivelix.community.impl.network.handleException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun <T> ViewModel.request(
    block: suspend CoroutineScope.() -> ApiResponse<T>,
    start: () -> Unit = {},
    error: (ApiException) -> Unit = {},
    success: (T) -> Unit = {}
): Job = viewModelScope.launch {
    start()
    // success runs inside the try, so an exception it throws also reaches error.
    try {
        val response = block()
        if (response.getSuccess()) {
            success(response.data)
        } else {
            // A null code becomes -1 and a null message an empty string.
            error(ApiException(response.code ?: -1, response.getMsg() ?: ""))
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        error(e.handleException())
    }
}
