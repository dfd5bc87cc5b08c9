/*
 * Request body carrying a tenant invite code, mapped by Gson.
 */
package com.brivelix.auth.impl.model.transmit.req

import com.google.gson.annotations.SerializedName

data class TenantInviteAuthReq(
    @SerializedName("inviteCode")
    val inviteCode: String
)
