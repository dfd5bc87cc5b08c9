/*
 * Serializable location record holding coordinates along with address, city, district and province
 * text.
 */
package com.brivelix.wuyouzd.bean.js

import kotlinx.serialization.Serializable

/**
 * Every field is non-null with no default, so decoding needs all six keys.
 */
@Serializable
data class LbsInfo(
    val latitude: Double,
    val longitude: Double,
    val address: String,
    val city: String,
    val district: String,
    val province: String
)
