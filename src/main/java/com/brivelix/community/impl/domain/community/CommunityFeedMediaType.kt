/*
 * Decides whether a feed card renders its image or its video media.
 */
package com.brivelix.community.impl.domain.community

/**
 * 列表页卡片的媒体类型。
 */
enum class CommunityFeedMediaType {
    IMAGE,
    VIDEO
}
