package com.brivelix.user.impl.model.transmit.req

import com.google.gson.annotations.SerializedName

/** The code the WeChat app handed back, to bind that WeChat account or to sync its nickname and avatar. */
data class UserMineUpdatePersonalInfoReq(
    @SerializedName("code") val code: String,
)

/** Sends a verification code to [mobile] for [type] ("DEACTIVATE" for the account logoff). */
data class UserMineSendSmsCodeReq(
    @SerializedName("type") val type: String,
    @SerializedName("mobile") val mobile: String,
)

/** Deactivates the account, verified by the SMS [code] sent to [mobile] or by a WeChat [socialCode]. */
data class UserMineLogoffReq(
    @SerializedName("mobile") val mobile: String? = null,
    @SerializedName("code") val code: String? = null,
    @SerializedName("socialCode") val socialCode: String? = null,
)

/** A page of live reservations of one tab: 1 to be aired, 2 aired, 3 cancelled. */
data class UserMineLiveBookPageReq(
    @SerializedName("pageNo") val pageNo: Int,
    @SerializedName("pageSize") val pageSize: Int,
    @SerializedName("type") val type: Int,
)

/** Changes a reservation's status: 1 booked, 0 cancelled; a null [id] changes every reservation still to be aired. */
data class UserMineUpdateLiveBookStatusReq(
    @SerializedName("id") val id: Long?,
    @SerializedName("status") val status: Int,
)
