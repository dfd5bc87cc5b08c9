/*
 * Signals that one profile content list is loading, with a loadMore flag.
 */
package com.brivelix.community.impl.vm

data class CommunityProfileContentLoading(
    val type: CommunityProfileContentType,
    val loadMore: Boolean,
)
