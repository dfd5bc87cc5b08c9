package com.brivelix.community.impl.domain.community

/**
 * 媒体宽高比策略
 */
object CommunityMediaAspectRatioPolicy {
    /** 帖子卡片封面允许的最小宽高比（高图上限）。 */
    const val MIN_ASPECT_RATIO = 0.5f

    /** 帖子卡片封面允许的最大宽高比（宽图下限）。 */
    const val MAX_ASPECT_RATIO = 2.0f

    /**
     * 解析帖子卡片媒体宽高比（落入 [0.5, 2.0] 区间）。
     *
     * @param width 后端媒体宽度
     * @param height 后端媒体高度
     * @param fallback 缺少合法尺寸时使用的兜底比例
     * @return 帖子卡片安全的媒体宽高比
     */
    fun resolve(width: Int?, height: Int?, fallback: Float): Float = resolveRaw(width, height, fallback)
        .coerceIn(MIN_ASPECT_RATIO, MAX_ASPECT_RATIO)

    /**
     * 解析图片宽高比（不 clamp，保留图片原始比例）。
     *
     * 帖子卡片场景仍走 [resolve] 带上下限。
     *
     * @param width 后端媒体宽度
     * @param height 后端媒体高度
     * @param fallback 缺少合法尺寸时使用的兜底比例
     * @return 原始图片宽高比
     */
    fun resolveImage(width: Int?, height: Int?, fallback: Float): Float = resolveRaw(width, height, fallback)

    /**
     * 取尺寸合法时返回原始宽高比，否则用 fallback。
     */
    private fun resolveRaw(width: Int?, height: Int?, fallback: Float): Float {
        // Null, zero or negative sizes use the fallback, which also rules out division by zero.
        val safeWidth = width?.takeIf { it > 0 }
        val safeHeight = height?.takeIf { it > 0 }
        // Width over height: 1080x1920 gives 0.5625, while resolve raises 300x1000 (0.3) to 0.5.
        return if (safeWidth == null || safeHeight == null) fallback else safeWidth / safeHeight.toFloat()
    }
}
