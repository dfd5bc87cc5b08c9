/*
 * Serializable product response whose nullable fields mirror the payload, with computed getters
 * that pick up to three display images and flag the on-sale and seckill states from numeric codes.
 */
package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

/**
 * Defaults apply only when a key is absent; an explicit null stays null.
 */
@Serializable
data class ProductResp(
    val id: Long?,
    val name: String?,
    val introduction: String?,
    val keyword: String?,
    val categoryId: Long?,
    val picUrl: String?,
    val sliderPicUrls: List<String>?,
    val specType: Boolean?,
    val price: Int? = 0,
    val marketPrice: Int? = 0,
    val vipPrice: Int?,
    val stock: Int? = 0,
    val isSoldOut: Int?,
    val status: Int? = 0,        // 1=上架
    val salesCount: Int? = 0,
    val buyLimitNum: Int?,
    val productType: Int?,       // 4=秒杀
    val expectSaleDownTime: Long? = 0L
) {
    /**
     * Recomputed on each access: five slider URLs yield the first three, no sliders falls back to
     * picUrl alone, and neither gives an empty list.
     */
    val imageUrls: List<String>
        get() = if (!sliderPicUrls.isNullOrEmpty()) sliderPicUrls.take(3).toMutableList()
                 else if (!picUrl.isNullOrEmpty()) mutableListOf(picUrl) else ArrayList()

    val isOnSale: Boolean get() = status == 1
    val isSeckill: Boolean get() = productType == 4
}
