/*
 * Holds a media width and height plus their precomputed ratio string, e.g. "327:188".
 */
package com.brivelix.community.impl.domain.community

/**
 * 信息流横向媒体比例，dimensionRatio 为“宽:高”格式。
 */
internal data class CommunityFeedMediaRatio(
    val width: Int,
    val height: Int
) {
    val dimensionRatio: String = "$width:$height"
}
