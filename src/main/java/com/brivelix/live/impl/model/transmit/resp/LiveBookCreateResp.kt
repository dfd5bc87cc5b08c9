/*
 * The created reservation's id, or null when the server omits it.
 */
package com.brivelix.live.impl.model.transmit.resp

import com.google.gson.annotations.SerializedName

data class LiveBookCreateResp(
    @SerializedName("id") val id: Long? = null,
)
