/*
 * Holds two optional strings that Gson reads from the keys named in each @SerializedName; a key
 * missing from the JSON leaves its field null.
 */
package com.brivelix.user.impl.model.transmit.resp

import com.google.gson.annotations.SerializedName

data class UserMineTenantAuthResp(
    @SerializedName("storeAgentUrl")
    val storeAgentUrl: String? = null,
    @SerializedName("weComCorpId")
    val weComCorpId: String? = null,
)
