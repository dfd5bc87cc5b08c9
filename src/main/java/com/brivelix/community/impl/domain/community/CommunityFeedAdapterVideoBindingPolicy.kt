/*
 * Decides whether a feed card can host an inline video and which target it binds to. targetSpec
 * needs valid player params, the VIDEO media type and video media to be present. It picks a
 * landscape or portrait host from the media's size. mediaClickAction reuses targetSpec, so a click
 * opens the video only on cards that produce a target.
 */
package com.brivelix.community.impl.domain.community

import com.brivelix.community.impl.bean.other.CommunityVideoPlayerParams

object CommunityFeedAdapterVideoBindingPolicy {
    fun stableItemId(item: CommunityFeedCardUi): Long = item.contentId

    fun targetSpec(item: CommunityFeedCardUi): CommunityFeedVideoTargetSpec? {
        val params = item.videoPlayerParams?.takeIf(CommunityVideoPlayerParams::isValid) ?: return null
        if (item.mediaType != CommunityFeedMediaType.VIDEO) return null
        val media = item.videoMedia ?: return null
        // The spec carries the normalized media URL. A video with unknown dimensions is hosted as
        // landscape.
        return CommunityFeedVideoTargetSpec(
            contentId = item.contentId,
            noteId = params.noteId,
            mediaUrl = params.normalizedMediaUrl(),
            hostKind =
                if (media.isLandscape(fallback = true)) {
                    CommunityFeedAutoplayHostKind.LANDSCAPE
                } else {
                    CommunityFeedAutoplayHostKind.PORTRAIT
                },
        )
    }

    fun mediaClickAction(item: CommunityFeedCardUi): CommunityFeedMediaClickAction =
        if (targetSpec(item) != null) {
            CommunityFeedMediaClickAction.VIDEO
        } else {
            CommunityFeedMediaClickAction.CARD
        }

    /**
     * Returns fallback when either side is missing or not positive. Otherwise the media is
     * landscape only when it is strictly wider, so a 720x720 video is treated as portrait.
     */
    private fun CommunityFeedMediaUi.isLandscape(fallback: Boolean): Boolean {
        val safeWidth = width?.takeIf { it > 0 }
        val safeHeight = height?.takeIf { it > 0 }
        if (safeWidth == null || safeHeight == null) return fallback
        return safeWidth > safeHeight
    }
}
