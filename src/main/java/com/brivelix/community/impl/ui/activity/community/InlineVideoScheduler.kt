/*
 * Adapts the inline video scheduler interface to the activity's feed list view, so posted and
 * delayed actions run on the main thread.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityHomeInlineVideoScheduler

// Schedules inline video work on the feed list's message queue.
internal class InlineVideoScheduler(
    private val activity: CommunityTopicActivity
) : CommunityHomeInlineVideoScheduler {
    override fun post(action: Runnable) {
        activity.mBinding.recyclerFeed.post(action)
    }

    override fun postDelayed(action: Runnable, delayMs: Long) {
        activity.mBinding.recyclerFeed.postDelayed(action, delayMs)
    }

    /**
     * Cancels a pending action only when given the same Runnable instance that was posted.
     */
    override fun removeCallbacks(action: Runnable) {
        activity.mBinding.recyclerFeed.removeCallbacks(action)
    }
}
