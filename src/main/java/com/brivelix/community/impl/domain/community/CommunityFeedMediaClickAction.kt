/*
 * Selects what a tap on feed media opens: the card or the video.
 */
package com.brivelix.community.impl.domain.community

/**
 * 点击媒体时需要的跳转类型。
 */
enum class CommunityFeedMediaClickAction {
    CARD,
    VIDEO
}
