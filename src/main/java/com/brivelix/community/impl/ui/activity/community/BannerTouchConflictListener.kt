/*
 * Records where a gesture starts in shared float holders, then calls the fragment's
 * disallowAncestorsIntercept with true or false depending on which axis the finger has moved
 * further along. Events must arrive in gesture order, because MOVE measures from the point stored
 * on DOWN.
 */
package com.brivelix.community.impl.ui.activity.community

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref
import kotlin.math.abs

/**
 * Prevents the outer community RecyclerView from stealing horizontal swipes started inside the banner.
 */
internal class BannerTouchConflictListener(
    private val downX: Ref.FloatRef,
    private val downY: Ref.FloatRef,
    private val fragment: CommunityHomeFragment,
    private val touchSlop: Int,
) : RecyclerView.SimpleOnItemTouchListener() {
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX.element = e.x
                downY.element = e.y
                fragment.disallowAncestorsIntercept(rv, true)
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = abs(e.x - downX.element)
                val dy = abs(e.y - downY.element)
                // Ties, and moves within touchSlop on both axes, leave the last setting unchanged.
                // For example, with a slop of 8, dx 20 and dy 5 keeps blocking, while dx 3 and dy
                // 12 releases.
                if (dx > touchSlop && dx > dy) {
                    fragment.disallowAncestorsIntercept(rv, true)
                } else if (dy > touchSlop && dy > dx) {
                    fragment.disallowAncestorsIntercept(rv, false)
                }
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP,
            -> {
                fragment.disallowAncestorsIntercept(rv, false)
            }
        }
        // Returning false never claims the gesture, so the RecyclerView still handles every event.
        return false
    }
}
