/*
 * Display data for one detail media item, with its type, URLs and aspect ratio. Duration text and
 * player parameters default to null.
 */
package com.brivelix.community.impl.domain.community

import com.brivelix.community.impl.bean.other.CommunityVideoPlayerParams

data class CommunityDetailMediaUi(
    val type: CommunityDetailMediaType,
    val mediaUrl: String,
    val previewUrl: String?,
    val aspectRatio: Float,
    val durationText: String? = null,
    val playerParams: CommunityVideoPlayerParams? = null
)
