/*
 * Wraps coroutine network calls that return BaseResponse so callers get start, success and error
 * callbacks instead of handling exceptions themselves. handleResponse splits a response by its
 * success flag, while requireSuccess throws on failure instead of calling back. request and
 * requestOnIo launch the block, send thrown errors through ExceptionHandler, and can relaunch
 * themselves after a delay to retry. requestList uses requireSuccess so that any failed item in a
 * batch becomes one error callback. Every launcher ends silently on cancellation.
 */
package com.meldatra.libbase.extensions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meldatra.libbase.network.base.ApiException
import com.meldatra.libbase.network.base.BaseResponse
import exception.ExceptionHandler
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.XLogger

/**
 * @return 请求成功失败
 */
fun <T> handleResponse(
    response: BaseResponse<T>,
    error: (ApiException) -> Unit,
    success: (T?) -> Unit,
) = if (response.success) {
    // The data may be null even on success; the true result lets callers branch on the outcome.
    success.invoke(response.data)
    true
} else {
    // A failed response is not thrown: it is wrapped in ApiException, mapped by ExceptionHandler
    // and handed to the error callback.
    error.invoke(ExceptionHandler.handleException(ApiException(response)))
    false
}

/**
 * 提供给外部类的使用，保证success的调用必须为一个suspend方法
 */
suspend fun <T> requireSuccess(
    response: BaseResponse<T>,
    success: suspend CoroutineScope.(T?) -> Unit,
) = requireSuccessInScope(response, success)

/**
 * 创建一个新的作用域，保证success的调用必须为一个suspend方法
 */
suspend fun <T> requireSuccessInScope(
    response: BaseResponse<T>,
    success: suspend CoroutineScope.(T?) -> Unit,
) {
    coroutineScope {
        // Throwing here skips success and propagates out of coroutineScope to the suspending
        // caller.
        if (response.success.not()) throw ExceptionHandler.handleException(ApiException(response))
        success.invoke(this, response.data)
    }
}

/**
 * 网络请求
 */
fun <T> ViewModel.request(
    block: suspend CoroutineScope.() -> BaseResponse<T>,
    start: () -> Unit = {},
    error: (ApiException) -> Unit = {},
    success: (T?) -> Unit = {},
    retryCount: Int? = null,
    retryTimeUnit: Long = 1000L,
): Job = viewModelScope.launch {
    // start runs inside runCatching, so an exception from start takes the same error or retry path
    // as one from block.
    runCatching {
        start.invoke()
        block()
    }.onSuccess { response ->
        handleResponse(response, error, success)
    }.onFailure { throwable ->
        when (throwable) {
            is CancellationException -> {
                // Cancellation ends the coroutine without calling error.
                return@launch
            }

            else -> {
                throwable.message?.let { XLogger.error("request", it) }
                val e = ExceptionHandler.handleException(throwable)
                // Only thrown exceptions are retried, not responses whose success flag is false.
                // For example, retryCount 2 retries with 1, then 0, and then 0 - 1 < 0 calls
                // error, which gives three attempts at most. A null or 0 count never retries.
                if (retryCount != null && retryCount - 1 >= 0) {
                    delay(retryTimeUnit)
                    // The retry is a new launch in viewModelScope, not the returned Job, and it
                    // omits start, so start runs only on the first attempt.
                    request(
                        block,
                        error = error,
                        success = success,
                        retryCount = retryCount - 1,
                        retryTimeUnit = retryTimeUnit
                    )
                } else {
                    error.invoke(e)
                }
            }
        }
    }
}

/**
 * 在 IO 线程发起网络请求，start、success、error 回调切换到主线程
 */
fun <T : Any> requestOnIo(
    block: suspend CoroutineScope.() -> BaseResponse<T>,
    start: () -> Unit = {},
    error: (ApiException) -> Unit = {},
    retryCount: Int? = null,
    retryTimeUnit: Long = 1000L,
    success: (T?) -> Unit = {},
): Job = CoroutineScope(Dispatchers.IO).launch {
    // The launch uses a fresh IO scope that no ViewModel lifecycle cancels.
    runCatching {
        withContext(Dispatchers.Main) {
            start.invoke()
        }
        block()
    }.onSuccess { response ->
        withContext(Dispatchers.Main) {
            handleResponse(response, error, success)
        }
    }.onFailure { throwable ->
        when (throwable) {
            is CancellationException -> {
                return@launch
            }

            else -> {
                throwable.message?.let { XLogger.error("request", it) }
                val e = ExceptionHandler.handleException(throwable)
                if (retryCount != null && retryCount - 1 >= 0) {
                    delay(retryTimeUnit)
                    // Like request, each retry launches a new Job and does not pass start again.
                    requestOnIo(
                        block,
                        error = error,
                        retryCount = retryCount - 1,
                        retryTimeUnit = retryTimeUnit,
                        success = success
                    )
                } else {
                    withContext(Dispatchers.Main) {
                        error.invoke(e)
                    }
                }
            }
        }
    }
}

/**
 * 将多个网络请求的结果按顺序统一回调
 */
fun <T> ViewModel.requestList(
    block: suspend CoroutineScope.() -> List<BaseResponse<T>>,
    start: () -> Unit,
    error: (ApiException) -> Unit,
    success: (List<T?>) -> Unit,
) = viewModelScope.launch {
    runCatching {
        start.invoke()
        block()
    }.onSuccess { response ->
        try {
            // requireSuccess throws at the first failed response, so success receives the data in
            // order only when every item succeeded; an empty list gives an empty result.
            val list = mutableListOf<T?>()
            response.forEach { response ->
                requireSuccess(response) { data ->
                    list.add(data)
                }
            }
            success.invoke(list)
        } catch (throwable: Throwable) {
            // This catch also covers exceptions thrown by the success callback, which are then
            // reported through error.
            throwable.printStackTrace()
            throwable.message?.let { XLogger.error("request", it) }
            error.invoke(ExceptionHandler.handleException(throwable))
        }
    }.onFailure { throwable ->
        when (throwable) {
            is CancellationException -> {
                return@launch
            }

            else -> {
                throwable.message?.let { XLogger.error("request", it) }
                error.invoke(ExceptionHandler.handleException(throwable))
            }
        }
    }
}
