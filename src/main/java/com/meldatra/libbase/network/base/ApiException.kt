/*
 * Exception carrying a numeric code and a message, built directly, from a server response's code
 * and msg, or from an HttpError's code plus caller-given error text.
 */
package com.meldatra.libbase.network.base

import http.HttpError
import kotlinx.serialization.Serializable

/**
 * desc : 接口返回异常 module : response.code与服务端code绑定
 */
@Serializable
data class ApiException(
    val code: Int? = 0,
    var msg: String = ""
) : Exception() {

    /**
     * 服务端返回异常
     */
    constructor(response: BaseResponse<*>) : this(response.code, response.msg)

    /**
     * The message comes from error, not from the HttpError itself.
     */
    constructor(httpError: HttpError, error: String) : this(httpError.code, error)

}
