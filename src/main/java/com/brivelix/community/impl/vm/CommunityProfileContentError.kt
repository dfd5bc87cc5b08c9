/*
 * Describes a failed load of one profile content list, with message and optional code.
 */
package com.brivelix.community.impl.vm

data class CommunityProfileContentError(
    val type: CommunityProfileContentType,
    val loadMore: Boolean,
    val msg: String,
    val code: Int?,
)
