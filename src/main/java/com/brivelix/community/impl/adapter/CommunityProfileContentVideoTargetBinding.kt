/*
 * Pairs an adapter item with the video target spec it was bound to; equality covers both.
 */
package com.brivelix.community.impl.adapter

import com.brivelix.community.impl.domain.community.CommunityFeedVideoTargetSpec

data class CommunityProfileContentVideoTargetBinding(
    val item: CommunityProfileContentAdapter.Item,
    val spec: CommunityFeedVideoTargetSpec,
)
