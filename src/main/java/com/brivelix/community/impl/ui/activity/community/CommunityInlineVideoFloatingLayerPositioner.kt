/*
 * Places a floating video layer over the visible part of a host view. The host rectangle is
 * clipped to the root and then to the viewport, and the remainder is given in the root's
 * coordinates. An empty host or any step that leaves no overlap gives Hidden.
 */
package com.brivelix.community.impl.ui.activity.community

object CommunityInlineVideoFloatingLayerPositioner {

    val Hidden: CommunityInlineVideoFloatingLayerState = CommunityInlineVideoFloatingLayerState(
        visible = false,
        x = 0,
        y = 0,
        width = 0,
        height = 0
    )

    fun position(
        rootRect: CommunityVisibleRect,
        viewportRect: CommunityVisibleRect,
        hostRect: CommunityVisibleRect
    ): CommunityInlineVideoFloatingLayerState {
        // A host with zero or negative width or height is never shown, whatever the other
        // rectangles.
        if (hostRect.width <= 0 || hostRect.height <= 0) return Hidden
        val rootMask = hostRect.intersect(rootRect) ?: return Hidden
        val visibleRect = rootMask.intersect(viewportRect) ?: return Hidden
        // Offsets are relative to the root's top-left corner; a visible rectangle at left 40, top
        // 300 inside a root at left 10, top 100 gives x 30, y 200.
        return CommunityInlineVideoFloatingLayerState(
            visible = true,
            x = visibleRect.left - rootRect.left,
            y = visibleRect.top - rootRect.top,
            width = visibleRect.width,
            height = visibleRect.height
        )
    }
}
