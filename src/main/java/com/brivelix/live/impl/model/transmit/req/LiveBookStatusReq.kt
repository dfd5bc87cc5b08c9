package com.brivelix.live.impl.model.transmit.req

import com.google.gson.annotations.SerializedName

/** Changes a reservation's status: 1 booked, 0 cancelled. */
data class LiveBookStatusReq(
    @SerializedName("id") val id: Long,
    @SerializedName("status") val status: Int,
)
