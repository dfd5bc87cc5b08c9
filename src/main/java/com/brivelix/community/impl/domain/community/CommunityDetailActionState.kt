/*
 * Flags for detail actions in progress: like, delete, follow and comment submission. Each defaults
 * to false.
 */
package com.brivelix.community.impl.domain.community

data class CommunityDetailActionState(
    val isLikeRequesting: Boolean = false,
    val isDeleting: Boolean = false,
    val isFollowRequesting: Boolean = false,
    val isCommentSubmitting: Boolean = false,
)
