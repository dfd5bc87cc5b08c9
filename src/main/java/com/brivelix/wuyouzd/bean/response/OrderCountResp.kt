/*
 * Holds order counts per order status, decoded from a serialized response, with one nullable Int
 * for each status.
 */
package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

/**
 * A field missing from the input decodes to its default of 0, while an explicit null stays null.
 */
@Serializable
data class OrderCountResp(
    //待付款
    val waitPayCount: Int? = 0,
    //待发货
    val waitShipmentCount: Int? = 0,
    //库存中
    val stockCount: Int? = 0,
    //配送中
    val deliveryingCount: Int? = 0,
    //待配送
    val waitDeliveryCount: Int? = 0,
    //待自提
    val waitTakeCount: Int? = 0,
    //已完成
    val finishCount: Int? = 0,
    //已取消
    val cancelCount: Int? = 0,
    //退款中
    val refundCount: Int? = 0,
)
