/*
 * Gson-mapped product category whose id and name may be absent.
 */
package com.brivelix.home.impl.model.transmit.resp

import com.google.gson.annotations.SerializedName

data class HomeProductCategoryResp(
    @SerializedName("id") val id: Long?,
    @SerializedName("name") val name: String?,
)
