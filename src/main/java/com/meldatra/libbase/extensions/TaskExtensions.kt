package com.meldatra.libbase.extensions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meldatra.libbase.network.base.ApiException
import com.meldatra.libbase.network.base.BaseResponse
import exception.ExceptionHandler
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs several requests as one task: success gets each response's data in the block's order;
 * the first failed response (or thrown error) goes to error instead.
 */
fun ViewModel.doTaskAsync(
    block: suspend CoroutineScope.() -> List<BaseResponse<*>>,
    start: () -> Unit = {},
    error: (ApiException) -> Unit = {},
    success: (List<Any?>) -> Unit = {},
): Job = viewModelScope.launch {
    start.invoke()
    runCatching {
        block().map { if (it.success) it.data else throw ApiException(it) }
    }.onSuccess(success).onFailure { if (it !is CancellationException) error(ExceptionHandler.handleException(it)) }
}
