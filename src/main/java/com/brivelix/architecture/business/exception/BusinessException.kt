package com.brivelix.architecture.business.exception

/** A business call that the server refused with [code]. */
class BusinessException(val code: Int?, message: String?) : Exception(message)
