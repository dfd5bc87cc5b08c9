/*
 * Exception that carries a server code and message, and can be built directly from a failed
 * response.
 */
package com.brivelix.community.impl.network

import com.brivelix.common.model.transmit.ApiResponse

class ApiException(val code: Int? = -1, val msg: String = "") : Exception(msg) {
    constructor(response: ApiResponse<*>) : this(response.code, response.msg)
}
