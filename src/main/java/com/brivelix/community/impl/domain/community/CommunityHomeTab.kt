/*
 * Lists the home feed tabs. FOLLOWING reads followingFeed, while RECOMMEND reads feed.
 */
package com.brivelix.community.impl.domain.community

enum class CommunityHomeTab {
    RECOMMEND,
    FOLLOWING
}
