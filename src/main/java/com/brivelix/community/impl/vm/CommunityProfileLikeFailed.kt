/*
 * Reports a failed like on one note, with an optional error code.
 */
package com.brivelix.community.impl.vm

data class CommunityProfileLikeFailed(
    val noteId: Long,
    val errorCode: Int?,
)
