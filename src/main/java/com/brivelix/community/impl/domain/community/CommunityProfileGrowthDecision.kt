/*
 * Holds the growth bubbles to show plus a reason code; a bubble is shown only when the list is
 * non-empty.
 */
package com.brivelix.community.impl.domain.community

data class CommunityProfileGrowthDecision(
    val bubbles: List<CommunityProfileGrowthBubbleItem> = emptyList(),
    val reason: String = REASON_NONE
) {
    val shouldShowBubble: Boolean
        get() = bubbles.isNotEmpty()

    companion object {
        const val REASON_NONE = "none"
        const val REASON_NO_GROWTH = "no_growth"
        const val REASON_INVALID_VALUE = "invalid_value"
    }
}
