package com.brivelix.wuyouzd.bean.request

import kotlinx.serialization.Serializable

/**
 * 门店列表
 */
@Serializable
data class StoreListReq(
    val name: String? = null,
    val longitude: Double?= null,
    val latitude: Double?= null,
) : PagerReq()
