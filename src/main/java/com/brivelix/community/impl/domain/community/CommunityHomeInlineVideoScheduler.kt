package com.brivelix.community.impl.domain.community

/**
 * Controller 使用的调度抽象。
 */
internal interface CommunityHomeInlineVideoScheduler {
    /**
     * 尽快执行。
     */
    fun post(action: Runnable)

    /**
     * 延迟执行。
     */
    fun postDelayed(action: Runnable, delayMs: Long)

    /**
     * 移除待执行动作。
     */
    fun removeCallbacks(action: Runnable)
}
