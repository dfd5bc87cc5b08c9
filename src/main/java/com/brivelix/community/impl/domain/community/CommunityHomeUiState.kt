/*
 * Holds one snapshot of the community home screen: the selected tab, banners, a recommended feed
 * and a following feed, plus recommended users. Each feed keeps its own loaded, loading,
 * error-code, load-more and has-more flags, and the id sets record notes and users with a like or
 * follow request pending.
 */
package com.brivelix.community.impl.domain.community

/**
 * Every field has a default, so a bare constructor gives the initial state: nothing loaded, no
 * errors, followingPageNo 1 and followingTotal 0.
 */
data class CommunityHomeUiState(
    val selectedTab: CommunityHomeTab = CommunityHomeTab.RECOMMEND,
    /** When false, the Follow tab is disabled. */
    val followTabEnabled: Boolean = true,
    /** Message center badge; hidden by default. */
    val messageBadge: CommunityMessageBadgeUiState = CommunityMessageBadgeUiState.hidden,
    val banners: List<CommunityHomeBannerCardUi> = emptyList(),
    val feed: List<CommunityFeedCardUi> = emptyList(),
    val feedLoaded: Boolean = false,
    val isFeedLoading: Boolean = false,
    val feedErrorCode: Int? = null,
    val isLoadingMore: Boolean = false,
    val loadMoreErrorCode: Int? = null,
    val hasMore: Boolean = false,
    val followingFeed: List<CommunityFeedCardUi> = emptyList(),
    val hasLoadedFollowingFeed: Boolean = false,
    val isFollowingLoading: Boolean = false,
    val followingErrorCode: Int? = null,
    val isFollowingLoadingMore: Boolean = false,
    val followingLoadMoreErrorCode: Int? = null,
    val followingPageNo: Int = 1,
    val followingHasMore: Boolean = false,
    val followingTotal: Long = 0,
    val likeRequestingNoteIds: Set<Long> = emptySet(),
    val recommendedUsers: List<CommunityRecommendedFollowUi> = emptyList(),
    val recommendedLoaded: Boolean = false,
    val followRequestingUserIds: Set<Long> = emptySet(),
)
