/*
 * Derives home-screen visibility for the recommend empty state and the publish entry from
 * CommunityHomeUiState fields.
 */
package com.brivelix.community.impl.domain.community

/**
 * 推荐流已加载完毕且推荐用户、横幅与帖子均为空时展示空态。
 */
internal fun CommunityHomeUiState.shouldShowRecommendEmpty(): Boolean {
    return feedLoaded && !isFeedLoading && recommendedLoaded && recommendedUsers.isEmpty() &&
        banners.isEmpty() && feed.isEmpty()
}

/**
 * 当前标签页无错误或已有内容时展示发布入口。
 */
internal fun CommunityHomeUiState.shouldShowPublish(): Boolean {
    return when (selectedTab) {
        CommunityHomeTab.RECOMMEND -> {
            // An error hides publish only when this tab's feed is empty; loaded posts keep it
            // visible.
            feedErrorCode == null || feed.isNotEmpty()
        }

        CommunityHomeTab.FOLLOWING -> {
            followingErrorCode == null || followingFeed.isNotEmpty()
        }
    }
}
