/*
 * Generic serializable envelope holding data, code and msg. Its companion builds a failure
 * envelope with null data and encodes it to JSON, logging and returning an empty JSON object if
 * encoding fails.
 */
package com.meldatra.libbase.network.base

import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import app.log.XLogger
import app.util.JsonConfig

@Serializable
open class BaseResponse<T> {
    open var data: T? = null
    open var code: Int? = null
    open var msg: String = ""

    open val success: Boolean
        get() = code != null && code == 0
    companion object {
        fun toJson(
            code: Int? = -1,
            msg: String = "error"
        ): String {
            val result = BaseResponse<String>()
            result.data = null
            result.code = code
            result.msg = msg
            var json: String? = null
            try {
                // Data is always null here, so String serves as the type argument only so the
                // generic serializer can be built.
                json = JsonConfig.anyJson.encodeToString(
                    BaseResponse.Companion.serializer(String.Companion.serializer()),
                    result
                )
            } catch (e: SerializationException) {
                XLogger.error(
                    "SerializationUtils",
                    "Failed to serialize ${BaseResponse::class.simpleName}; error: ${e.message}"
                )
            }
            return json ?: "{}"
        }
    }
}
