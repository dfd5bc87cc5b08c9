package com.brivelix.community.impl.bean.response

import com.google.gson.annotations.SerializedName

/**
 * <p> Describe: 分页通用格式
 *
 */
data class PagerResp<T>(
    @SerializedName("total")
    var total: Long? = null,
    @SerializedName("list")
    var list: List<T>? = null,
    @SerializedName("nextFillOffset")
    var nextFillOffset: Int? = null,
)
