/*
 * Holds a portrait media size as integer pixel width and height.
 */
package com.brivelix.community.impl.domain.community

data class CommunityFeedPortraitMediaSize(
    val widthPx: Int,
    val heightPx: Int
)
