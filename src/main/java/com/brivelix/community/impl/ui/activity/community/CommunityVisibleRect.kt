/*
 * Holds an integer rectangle. Width and height clamp inverted edges to zero, and intersect returns
 * the overlapping rectangle, or null when the overlap has no area.
 */
package com.brivelix.community.impl.ui.activity.community

data class CommunityVisibleRect(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int
) {
    val width: Int get() = (right - left).coerceAtLeast(0)
    val height: Int get() = (bottom - top).coerceAtLeast(0)
    val centerY: Float get() = (top + bottom) / 2f

    fun intersect(other: CommunityVisibleRect): CommunityVisibleRect? {
        val intersected = CommunityVisibleRect(
            left = maxOf(left, other.left),
            top = maxOf(top, other.top),
            right = minOf(right, other.right),
            bottom = minOf(bottom, other.bottom)
        )
        // Rects that only touch at an edge give zero width or height and so return null.
        return intersected.takeIf { it.width > 0 && it.height > 0 }
    }
}
