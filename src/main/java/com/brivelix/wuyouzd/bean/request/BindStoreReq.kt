package com.brivelix.wuyouzd.bean.request

import kotlinx.serialization.Serializable

/**
 * <p>ClassName: BindStoreReq.kt </p>
 * <p>Description: 绑定门店入参 </p>
 */
@Serializable
data class BindStoreReq(
    var storeId: String? = null,
    var source: String? = "0",
)
