/*
 * Treats code 0 as success, returns the data or throws ApiException, and converts any other error
 * into ApiException.
 */
package com.brivelix.community.impl.network

import com.brivelix.common.model.transmit.ApiResponse

import java.util.concurrent.CancellationException

val ApiResponse<*>.success: Boolean
    get() = code == 0
val ApiResponse<*>.msg: String
    get() = message ?: ""

fun <T> requireNullableData(response: ApiResponse<T>): T? {
    if (!response.success) throw ApiException(response)
    return response.data
}

fun handleException(error: Throwable): ApiException {
    // Cancellation is rethrown so that coroutine cancellation is not reported as an API failure.
    if (error is CancellationException) throw error
    return error as? ApiException ?: ApiException(msg = error.message ?: "")
}
