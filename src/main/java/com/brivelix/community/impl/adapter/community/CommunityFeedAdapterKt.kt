/*
 * Tests whether two feed cards differ only in their like state.
 */
@file:JvmName("CommunityFeedAdapterKt")

package com.brivelix.community.impl.adapter.community

import com.brivelix.community.impl.domain.community.CommunityFeedCardUi

/**
 * Equality after copying in the three like fields from newItem also holds when nothing differs at
 * all.
 */
internal fun CommunityFeedCardUi.hasOnlyLikeChanged(newItem: CommunityFeedCardUi): Boolean {
    return copy(
        isLiked = newItem.isLiked,
        likeCount = newItem.likeCount,
        likeEnabled = newItem.likeEnabled,
    ) == newItem
}
