/*
 * Pairs a note id with the source that opened its detail.
 */
package com.brivelix.community.impl.domain.community

data class CommunityDetailRoute(
    val noteId: Long,
    val source: CommunityDetailSource,
)
