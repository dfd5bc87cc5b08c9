package com.brivelix.common.model.transmit

import com.google.gson.annotations.SerializedName

/** The envelope of every answer of the app's servers: code 0 is success. */
data class ApiResponse<T>(
    @SerializedName("code")
    val code: Int,
    @SerializedName(value = "msg", alternate = ["message"])
    val message: String?,
    @SerializedName("data")
    val data: T?,
) {
    /** The message, empty when the server sent none. */
    fun getMsg(): String = message.orEmpty()
}
