/*
 * Holds one loaded topic page: the topic header, its feed cards, paging cursor and more-flag, plus
 * an optional error code, a load-more flag and a set of user ids.
 */
package com.brivelix.community.impl.domain.community

data class CommunityTopicPageData(
    val topic: CommunityTopicUi,
    val feed: List<CommunityFeedCardUi>,
    val hasMore: Boolean,
    val nextCursor: CommunityTopicCursor?,
    val pageErrorCode: Int? = null,
    val isLoadingMore: Boolean = false,
    val followRequestingUserIds: Set<Long> = emptySet(),
)
