/*
 * Uses the total to decide if more pages exist; with no usable total, a full page means more.
 */
package com.brivelix.community.impl.domain.community

internal fun hasMorePages(total: Long?, pageNo: Int, pageSize: Int, pageListSize: Int): Boolean {
    return if (total == null || total < 0) {
        pageListSize >= pageSize
    } else {
        pageNo.toLong() * pageSize < total
    }
}
