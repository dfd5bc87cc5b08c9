/*
 * Turns a nullable growth response into a decision. A null response means no growth, and a missing
 * or negative delta makes the whole decision invalid. Each positive delta becomes a bubble whose
 * number is capped for display.
 */
package com.brivelix.community.impl.domain.community

import com.brivelix.community.impl.bean.response.CommunityProfileGrowthBubbleResp

/**
 * Display ceiling: larger deltas show as +99 with isCapped set.
 */
private const val MAX_BUBBLE_DELTA = 99L

internal fun CommunityProfileGrowthBubbleResp?.toDecision(): CommunityProfileGrowthDecision {
    val resp = this ?: return CommunityProfileGrowthDecision(reason = CommunityProfileGrowthDecision.REASON_NO_GROWTH)
    val likeDelta = resp.likeDelta
    val fansDelta = resp.fansDelta
    // One bad delta drops both bubbles, even when the other delta is valid.
    if (likeDelta == null || fansDelta == null || likeDelta < 0 || fansDelta < 0) {
        return invalidDecision()
    }
    val bubbles = listOfNotNull(
        bubbleOrNull(CommunityProfileGrowthType.LIKES, likeDelta),
        bubbleOrNull(CommunityProfileGrowthType.FOLLOWERS, fansDelta)
    )
    // The reason stays none when only one delta is positive. Both zero gives no_growth with no
    // bubbles.
    val reason = if (likeDelta == 0L && fansDelta == 0L) {
        CommunityProfileGrowthDecision.REASON_NO_GROWTH
    } else {
        CommunityProfileGrowthDecision.REASON_NONE
    }
    return CommunityProfileGrowthDecision(bubbles = bubbles, reason = reason)
}

private fun bubbleOrNull(type: CommunityProfileGrowthType, delta: Long?): CommunityProfileGrowthBubbleItem? {
    // Example: delta 150 gives displayDelta 99, text +99 and isCapped true. Delta 0 gives null.
    return delta
        ?.takeIf { it > 0 }
        ?.let { rawDelta ->
            val displayDelta = rawDelta.coerceAtMost(MAX_BUBBLE_DELTA).toInt()
            CommunityProfileGrowthBubbleItem(
                type = type,
                rawDelta = rawDelta,
                displayDelta = displayDelta,
                text = "+$displayDelta",
                isCapped = rawDelta > MAX_BUBBLE_DELTA
            )
        }
}

private fun invalidDecision(): CommunityProfileGrowthDecision {
    return CommunityProfileGrowthDecision(reason = CommunityProfileGrowthDecision.REASON_INVALID_VALUE)
}
