/*
 * Enumerates two follow entry points: recommended and feed.
 */
package com.brivelix.community.impl.domain.community

enum class CommunityFollowEntry {
    RECOMMENDED,
    FEED
}
