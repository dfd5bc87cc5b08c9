/*
 * Immutable snapshot of the short-video feed screen. It holds the loaded items, the position of
 * the current item, paging and error flags, quick-comment data and the product currently shown.
 */
package com.brivelix.content.detail.impl.shortvideo

import com.brivelix.content.detail.impl.model.transmit.resp.QuickCommentResp

internal data class ShortVideoFeedState(
    val items: List<ShortVideoItem> = emptyList(),
    val index: Int = 0,
    val loading: Boolean = false,
    val loadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val error: Boolean = false,
    val quickComments: List<QuickCommentResp> = emptyList(),
    val quickCommentsLoading: Boolean = false,
    val visibleProduct: ShortVideoProduct? = null
) {
    /**
     * `getOrNull` returns null when `index` is out of range, such as the default index 0 with an
     * empty list, instead of throwing.
     */
    val currentItem: ShortVideoItem?
        get() = items.getOrNull(index)
}
