/*
 * Sizes feed media. portraitSize fits one item into a bounding box while keeping its aspect ratio,
 * and landscapeRatio returns a width:height pair. Both use fixed fallbacks when the media lacks
 * positive dimensions.
 */
package com.brivelix.community.impl.domain.community

import kotlin.math.roundToInt

/**
 * 信息流横向媒体与竖向图文单行媒体的尺寸计算策略。
 */
internal object CommunityFeedMediaDisplayPolicy {

    /**
     * Used whenever width or height is missing or non-positive.
     */
    val fallbackLandscapeRatio = CommunityFeedMediaRatio(
        width = 327,
        height = 188
    )

    /**
     * 竖向图文的媒体使用单张媒体按原始宽高等比显示，并限制在卡片最大尺寸内。
     */
    fun portraitSize(
        media: CommunityFeedMediaUi,
        maxWidthPx: Int,
        maxHeightPx: Int,
        fallbackWidthPx: Int,
        fallbackHeightPx: Int
    ): CommunityFeedPortraitMediaSize {
        // Clamping to at least 1 keeps the division and the coerceIn bounds valid for zero or
        // negative limits.
        val maxWidth = maxWidthPx.coerceAtLeast(1)
        val maxHeight = maxHeightPx.coerceAtLeast(1)
        val sourceWidth = media.width?.takeIf { it > 0 }
        val sourceHeight = media.height?.takeIf { it > 0 }
        if (sourceWidth != null && sourceHeight != null) {
            // Height is filled first; with a 300x400 box, 1080x1920 gives width 225, which fits,
            // so the result is 225x400.
            val widthAtMaxHeight = (maxHeight * sourceWidth.toDouble() / sourceHeight)
                .roundToInt()
                .coerceAtLeast(1)
            if (widthAtMaxHeight <= maxWidth) {
                return CommunityFeedPortraitMediaSize(
                    widthPx = widthAtMaxHeight,
                    heightPx = maxHeight
                )
            }
            // Too wide at full height, so width is filled instead: 1920x1080 in a 300x400 box
            // gives height 168.75, rounded to 169, so the result is 300x169.
            val heightAtMaxWidth = (maxWidth * sourceHeight.toDouble() / sourceWidth)
                .roundToInt()
                .coerceAtLeast(1)
                .coerceAtMost(maxHeight)
            return CommunityFeedPortraitMediaSize(
                widthPx = maxWidth,
                heightPx = heightAtMaxWidth
            )
        }
        // Fallback sizes are clamped into 1..max in each dimension.
        return CommunityFeedPortraitMediaSize(
            widthPx = fallbackWidthPx.coerceIn(1, maxWidth),
            heightPx = fallbackHeightPx.coerceIn(1, maxHeight)
        )
    }

    fun landscapeRatio(media: CommunityFeedMediaUi): CommunityFeedMediaRatio {
        val width = media.width?.takeIf { it > 0 }
        val height = media.height?.takeIf { it > 0 }
        return if (width != null && height != null) {
            CommunityFeedMediaRatio(width = width, height = height)
        } else {
            fallbackLandscapeRatio
        }
    }
}
