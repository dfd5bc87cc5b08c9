/*
 * Measures how much of an Android view lies inside a viewport and packs the result into a
 * CommunityVisibleSnapshot. The View extension takes the view's screen bounds and a viewport, then
 * hands both to communityVisibleSnapshotFromBounds, which does the area math. The viewport is the
 * given rect or, by default, the view's own global visible rect. The Rect overload feeds the same
 * function. Every early exit builds its result through toInvisibleSnapshot, so callers get a
 * zero-ratio snapshot instead of null.
 */
package com.brivelix.community.impl.ui.activity.community

import android.graphics.Rect
import android.view.View

const val COMMUNITY_CARD_VISIBLE_RATIO_THRESHOLD = 0.5f

fun View.communityVisibleAreaRatio(): Float {
    return communityVisibleSnapshot().visibleRatio
}

fun View.communityVisibleSnapshot(viewportRect: Rect? = null): CommunityVisibleSnapshot {
    if (!isShown || width <= 0 || height <= 0) {
        return 0f.toInvisibleSnapshot()
    }

    val visibleRect = Rect()
    // A false result means no part of the view is visible, yet the snapshot built below still
    // carries the view's screen bounds.
    if (!getGlobalVisibleRect(visibleRect)) {
        return invisibleSnapshotForShownView()
    }

    val location = IntArray(2)
    getLocationOnScreen(location)
    val viewRect = CommunityVisibleRect(
        left = location[0],
        top = location[1],
        right = location[0] + width,
        bottom = location[1] + height
    )
    val viewport = viewportRect?.toCommunityVisibleRect() ?: visibleRect.toCommunityVisibleRect()

    return communityVisibleSnapshotFromBounds(viewRect, viewport)
}

fun communityVisibleSnapshotFromRects(
    viewRect: Rect,
    viewportRect: Rect
): CommunityVisibleSnapshot {
    return communityVisibleSnapshotFromBounds(
        viewRect.toCommunityVisibleRect(),
        viewportRect.toCommunityVisibleRect()
    )
}

fun communityVisibleSnapshotFromBounds(
    viewRect: CommunityVisibleRect,
    viewportRect: CommunityVisibleRect
): CommunityVisibleSnapshot {
    // Long products keep large widths times heights from overflowing Int.
    val viewArea = viewRect.width.toLong() * viewRect.height.toLong()
    // Both offsets are computed before the empty checks so that even zero-ratio results can place
    // the view against the viewport's top.
    val topInViewport = viewRect.top - viewportRect.top.toFloat()
    val centerYInViewport = viewRect.centerY - viewportRect.top
    if (viewArea <= 0L) {
        return 0f.toInvisibleSnapshot(viewRect, topInViewport, centerYInViewport)
    }

    // Example: a view of (0,0,100,200) and a viewport of (0,150,100,1000) overlap in
    // (0,150,100,200), which is 5000 of 20000, giving a ratio of 0.25 and a topInViewport of -150.
    val visibleRect = viewRect.intersect(viewportRect)
    if (visibleRect == null) {
        return 0f.toInvisibleSnapshot(viewRect, topInViewport, centerYInViewport)
    }

    val visibleArea = visibleRect.width.toLong() * visibleRect.height.toLong()
    // intersect already rejects overlaps without area, so this is a second guard.
    if (visibleArea <= 0L) {
        return 0f.toInvisibleSnapshot(viewRect, topInViewport, centerYInViewport)
    }
    // coerceIn holds float rounding inside 0..1.
    return CommunityVisibleSnapshot(
        visibleRatio = (visibleArea.toFloat() / viewArea.toFloat()).coerceIn(0f, 1f),
        viewRect = viewRect,
        visibleRect = visibleRect,
        topInViewport = topInViewport,
        centerYInViewport = centerYInViewport
    )
}

private fun View.invisibleSnapshotForShownView(): CommunityVisibleSnapshot {
    val location = IntArray(2)
    getLocationOnScreen(location)
    val viewRect = CommunityVisibleRect(
        left = location[0],
        top = location[1],
        right = location[0] + width,
        bottom = location[1] + height
    )
    // No viewport was measured here, so topInViewport is fixed at 0 and centerY stays in screen
    // coordinates.
    return 0f.toInvisibleSnapshot(
        viewRect = viewRect,
        topInViewport = 0f,
        centerYInViewport = viewRect.centerY
    )
}

// Receiver is the visible ratio; the visible rect is always empty.
private fun Float.toInvisibleSnapshot(
    viewRect: CommunityVisibleRect = CommunityVisibleRect(0, 0, 0, 0),
    topInViewport: Float = 0f,
    centerYInViewport: Float = 0f
): CommunityVisibleSnapshot {
    return CommunityVisibleSnapshot(
        visibleRatio = this,
        viewRect = viewRect,
        visibleRect = CommunityVisibleRect(0, 0, 0, 0),
        topInViewport = topInViewport,
        centerYInViewport = centerYInViewport
    )
}

internal fun Rect.toCommunityVisibleRect(): CommunityVisibleRect {
    return CommunityVisibleRect(left, top, right, bottom)
}
