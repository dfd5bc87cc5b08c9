/*
 * Serializable record of a code's business type, data string and store id, all nullable.
 */
package com.brivelix.wuyouzd.bean.other

import kotlinx.serialization.Serializable

@Serializable
data class QrCodeBusiness(
    val type: Int?,// 二维码对应的业务类型
    val dataInfo: String?,// 业务data
    val storeId: Long? // 扫码的门店id
) {
}
