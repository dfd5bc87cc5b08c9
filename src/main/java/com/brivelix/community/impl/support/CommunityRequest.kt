package com.brivelix.community.impl.support

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.community.impl.network.ApiException
import com.brivelix.community.impl.network.handleException
import com.brivelix.community.impl.network.success
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs [block] in the view model's scope. A response whose code is not success becomes an
 * [ApiException] for [onError]; any other exception goes through handleException first.
 * onSuccess runs inside the try, so an exception it throws also reaches onError.
 */
fun <T> request(
    vm: ViewModel,
    block: suspend CoroutineScope.() -> ApiResponse<T>,
    onStart: () -> Unit = {},
    onError: (ApiException) -> Unit = {},
    onSuccess: (T?) -> Unit = {},
): Job = vm.viewModelScope.launch {
    onStart()
    try {
        val response = block()
        if (response.success) {
            onSuccess(response.data)
        } else {
            // A null message becomes an empty string.
            onError(ApiException(response.code, response.getMsg() ?: ""))
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        onError(handleException(e))
    }
}
