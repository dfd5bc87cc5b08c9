/*
 * Pairs a feed card item with its video target spec.
 */
package com.brivelix.community.impl.domain.community

data class CommunityFeedVideoTargetBinding(
    val item: CommunityFeedCardUi,
    val spec: CommunityFeedVideoTargetSpec
)
