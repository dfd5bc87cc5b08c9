/*
 * Holds follow list state: users, total count, flags for initial load, refresh and load-more,
 * pagination, error codes per phase, and requesting user ids.
 */
package com.brivelix.community.impl.domain.community

data class CommunityFollowListUiState(
    val users: List<CommunityFollowUserUi> = emptyList(),
    val totalCount: Int = 0,
    val isInitialLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasLoaded: Boolean = false,
    val hasMore: Boolean = false,
    val initialErrorCode: Int? = null,
    val loadMoreErrorCode: Int? = null,
    val requestingUserIds: Set<Long> = emptySet()
)
