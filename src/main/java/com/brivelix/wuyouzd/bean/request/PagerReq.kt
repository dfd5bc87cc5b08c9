/*
 * Paging parameters for list requests, serializable both as Java objects and with
 * kotlinx.serialization.
 */
package com.brivelix.wuyouzd.bean.request

import java.io.Serializable
import kotlinx.serialization.Serializable as KSerializable

/**
 * 分頁請求參數
 * property pageNo：頁碼（1...n）
 * property pageSize：每頁大小
 */
@KSerializable
open class PagerReq(
    var pageNo: Int = 1, var pageSize: Int = PAGE_SIZE
) : Serializable {
    /**
     * A refresh resets to page 1; otherwise the request moves one page on, so pageNo 3 becomes 4.
     */
    fun setRefresh(refresh: Boolean) {
        pageNo = if (refresh) 1 else pageNo + 1
    }

    companion object {
        const val PAGE_SIZE = 20
        const val PAGE_SIZE_MAX =
            500//單頁數據最大量，如果需要一次性獲取更多的數據，則需要改變此處最大值
    }
}
