/*
 * Pairs an autoplay candidate with a cover view that can show loading, playing, cover or error
 * states.
 */
package com.brivelix.community.impl.domain.community

/**
 * 行内视频目标封面视图入口协议
 */
interface CommunityInlineVideoTarget {
    val candidate: CommunityFeedAutoplayCandidate

    fun showLoading()

    fun showPlaying()

    fun showCover()

    fun showError()
}
