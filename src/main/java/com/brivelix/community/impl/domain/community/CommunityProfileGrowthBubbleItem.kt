/*
 * One growth bubble: raw delta, capped display number, its text and cap flag.
 */
package com.brivelix.community.impl.domain.community

data class CommunityProfileGrowthBubbleItem(
    val type: CommunityProfileGrowthType,
    val rawDelta: Long,
    val displayDelta: Int,
    val text: String,
    val isCapped: Boolean
)
