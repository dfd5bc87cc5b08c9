/*
 * Serializable pairing of a property id and name with a value id and name; all four fields are
 * required and non-null, so decoding fails when any key is missing.
 */
package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

@Serializable
data class ProductPropertyResp(
    val propertyId:Long,
    val propertyName:String,
    val valueId:Long,
    val valueName:String
)
