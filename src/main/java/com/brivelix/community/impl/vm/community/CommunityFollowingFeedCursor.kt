/*
 * Paging position for the following feed: publish time, user id and note id.
 */
package com.brivelix.community.impl.vm.community

internal data class CommunityFollowingFeedCursor(
    val publishTime: String,
    val userId: Long,
    val noteId: Long
)
