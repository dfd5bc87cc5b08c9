package com.brivelix.community.impl.domain.community

import com.brivelix.community.impl.bean.other.CommunityVideoPlayerParams

/**
 * Implementations decide what plays. The controller passes the reason strings from its companion
 * and calls destroy at most once, then stops calling.
 */
interface CommunityHomeInlineVideoPort {

    /**
     * 登记 feed 视频候选，但不触发播放。
     */
    fun registerTarget(spec: CommunityFeedVideoTargetSpec)

    /**
     * 移除 feed 视频候选。
     */
    fun unregisterTarget(spec: CommunityFeedVideoTargetSpec)

    /**
     * 请求暂停当前播放。
     */
    fun pause(reason: String)

    /**
     * 页面销毁时调用，释放候选和当前播放状态。
     */
    fun destroy()

    /**
     * 使当前 feed 视频候选失效。
     */
    fun invalidateFeedTargets(reason: String)

    /**
     * 重新评估当前播放目标。
     */
    fun evaluate(reason: String)

    /**
     * 仅在当前播放候选失效时暂停。
     */
    fun pauseIfCurrentInvalid(reason: String)

    /**
     * 返回点击 feed 视频进入播放页时使用的参数。
     */
    fun paramsForClick(params: CommunityVideoPlayerParams): CommunityVideoPlayerParams
}
