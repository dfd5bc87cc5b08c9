/*
 * Holds one decoded store record whose fields all default to null when absent.
 */
package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

/**
 * Defaults let kotlinx serialization skip missing keys instead of failing.
 */
@Serializable
data class StoreResp(
    val id: Long? = null,
    val name: String? = null,
    val managerNickname: String? = null,
    val longitude: Double? = null,
    val latitude: Double? = null,
    val distance: Double? = null,
)
