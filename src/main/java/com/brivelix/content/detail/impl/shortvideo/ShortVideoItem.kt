/*
 * Single video in the feed. It pairs content fields, which must be supplied, with playback, like,
 * favorite, comment and product state; that state defaults to zero, false or empty.
 */
package com.brivelix.content.detail.impl.shortvideo

/**
 * Only the first seven fields lack defaults, so an item can be built from content alone.
 */
internal data class ShortVideoItem(
    val id: Long,
    val title: String,
    val summary: String,
    val authorName: String,
    val authorAvatar: String,
    val coverUrl: String,
    val mediaUrl: String,
    val positionMs: Long = 0L,
    val durationMs: Long = 0L,
    val userPaused: Boolean = false,
    val liked: Boolean = false,
    val favorited: Boolean = false,
    val likeCount: Int = 0,
    val favoriteCount: Int = 0,
    val commentCount: Int = 0,
    val interactionLoading: Boolean = false,
    val liveComments: List<String> = emptyList(),
    val productMounted: Boolean = false,
    val products: List<ShortVideoProduct> = emptyList()
)
