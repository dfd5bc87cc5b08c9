package com.brivelix.community.impl.ui.view

import android.view.View

/** The short pop of a like icon when it is tapped; reset puts a recycled icon back at rest. */
object CommunityLikeIconAnimator {
    private const val POP_SCALE = 1.25f
    private const val DURATION_MS = 150L

    fun play(icon: View, likeAfterClick: Boolean) {
        icon.animate().cancel()
        // Only a like pops; an unlike simply settles back.
        val peak = if (likeAfterClick) POP_SCALE else 1f
        icon.animate().scaleX(peak).scaleY(peak).setDuration(DURATION_MS).withEndAction {
            icon.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS).start()
        }.start()
    }

    fun reset(icon: View) {
        icon.animate().cancel()
        icon.scaleX = 1f
        icon.scaleY = 1f
    }
}
