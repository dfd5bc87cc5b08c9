/*
 * Enumerates three feed tag kinds: hot, recommend and pinned.
 */
package com.brivelix.community.impl.domain.community

enum class CommunityFeedTagType {
    HOT,
    RECOMMEND,
    PINNED
}
