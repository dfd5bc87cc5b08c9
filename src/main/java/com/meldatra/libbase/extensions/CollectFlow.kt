package com.meldatra.libbase.extensions

import com.meldatra.libbase.network.base.ApiException
import com.meldatra.libbase.network.base.BaseResponse
import exception.ExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

/**
 * Runs one request in this scope as a flow: its data goes to onSuccess, a failed answer or an
 * error to onFailure, and onComplete runs after either.
 */
fun <T> CoroutineScope.collectFlow(
    call: suspend () -> BaseResponse<T>,
    onComplete: () -> Unit = {},
    onFailure: (ApiException) -> Unit = {},
    onSuccess: (T?) -> Unit = {},
): Job = launch {
    flow { emit(call()) }
        .onCompletion { onComplete() }
        .catch { onFailure(ExceptionHandler.handleException(it)) }
        .collect { handleResponse(it, onFailure, onSuccess) }
}
