/*
 * Describes one order line item awaiting pickup, as decoded from a serialized response.
 */
package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

/**
 * The generated serializer takes its keys from the property names, so renaming a property changes
 * the expected key. Each field is nullable, so an explicit null decodes without failing.
 */
@Serializable
data class WaitPickUpOrderResp(
    val id: Long?,
    val orderId: Long?,//订单id
    val spuId: Long?,//	spu编号
    val spuName: String?,//	商品标题
    val skuId: Long?,//sku编号
    val properties: List<ProductPropertyResp>?,
    val picUrl: String?,//商品图片
    val count: Int?,
    val commentStatus: Boolean?,
    val price: Int?,//商品原价（单）
    val payPrice: Int?,
    val afterSaleId: Long?,//售后编号
    val afterSaleStatus: Int?,//售后状态
    val couponTypeId: Long?,
    val couponTypeName: String?,
    val couponQuantity: Int?,
    val usePoint: Int?
)
