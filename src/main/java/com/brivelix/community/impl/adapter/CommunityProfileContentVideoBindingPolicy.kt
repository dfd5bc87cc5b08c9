/*
 * Decides whether a profile content item can serve as an autoplay video target and which host
 * shape it needs. targetSpec requires valid player params, the VIDEO media type and video media,
 * then builds a spec from the item id, the params' note id and normalized URL, and an orientation.
 * mediaClickAction reuses targetSpec, so a tap opens the video exactly when a target spec exists.
 */
package com.brivelix.community.impl.adapter

import com.brivelix.community.impl.bean.other.CommunityVideoPlayerParams
import com.brivelix.community.impl.domain.community.CommunityFeedAutoplayHostKind
import com.brivelix.community.impl.domain.community.CommunityFeedMediaClickAction
import com.brivelix.community.impl.domain.community.CommunityFeedMediaType
import com.brivelix.community.impl.domain.community.CommunityFeedMediaUi
import com.brivelix.community.impl.domain.community.CommunityFeedVideoTargetSpec

object CommunityProfileContentVideoBindingPolicy {

    fun stableItemId(item: CommunityProfileContentAdapter.Item): Long = item.noteId

    fun targetSpec(item: CommunityProfileContentAdapter.Item): CommunityFeedVideoTargetSpec? {
        val params = item.videoPlayerParams?.takeIf(CommunityVideoPlayerParams::isValid) ?: return null
        if (item.mediaType != CommunityFeedMediaType.VIDEO) return null
        val media = item.videoMedia ?: return null
        return CommunityFeedVideoTargetSpec(
            item.noteId,
            params.noteId,
            params.normalizedMediaUrl(),
            if (media.isLandscape(true)) {
                CommunityFeedAutoplayHostKind.LANDSCAPE
            } else {
                CommunityFeedAutoplayHostKind.PORTRAIT
            },
        )
    }

    fun mediaClickAction(item: CommunityProfileContentAdapter.Item): CommunityFeedMediaClickAction {
        return if (targetSpec(item) != null) {
            CommunityFeedMediaClickAction.VIDEO
        } else {
            CommunityFeedMediaClickAction.CARD
        }
    }

    private fun CommunityFeedMediaUi.isLandscape(fallback: Boolean): Boolean {
        val width = width?.takeIf { it > 0 }
        val height = height?.takeIf { it > 0 }
        // Equal dimensions count as portrait because width > height is false.
        return if (width != null && height != null) width > height else fallback
    }
}
