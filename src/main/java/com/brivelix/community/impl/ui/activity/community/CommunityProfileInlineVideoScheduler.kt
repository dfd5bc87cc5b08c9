/*
 * Runs the inline video scheduler's tasks on the recycler view's main-thread message queue.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityHomeInlineVideoScheduler

internal class CommunityProfileInlineVideoScheduler(
    private val activity: CommunityProfileActivity
) : CommunityHomeInlineVideoScheduler {
    override fun post(action: Runnable) {
        activity.mBinding.recyclerView.post(action)
    }

    override fun postDelayed(action: Runnable, delayMs: Long) {
        activity.mBinding.recyclerView.postDelayed(action, delayMs)
    }

    /**
     * Cancels only if given the same Runnable instance that was posted.
     */
    override fun removeCallbacks(action: Runnable) {
        activity.mBinding.recyclerView.removeCallbacks(action)
    }
}
