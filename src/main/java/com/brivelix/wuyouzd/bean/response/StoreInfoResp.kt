/*
 * Carries one store's details decoded through kotlinx.serialization, and every field is nullable,
 * so each may arrive as null.
 */
package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding expects every key present unless the Json config relaxes
 * that.
 */
@Serializable
data class StoreInfoResp(
    val id: Long?,
    val name: String?,
    val logo: String?,
    val phone: String?,
    val areaId: Int?,
    val areaName: String?,
    val detailAddress: String?,
    val latitude: Double?,
    val longitude: Double?,
    val distance: Double?,
    val qrCode: String?,
    val storeFront: String?,
    val contact: String?,
    val status: String?,
    val storeAgentUrl: String?
)
