/*
 * Keys for user-facing detail screen messages, carried by CommunityDetailEffect.Message, covering
 * load, like, delete and comment outcomes.
 */
package com.brivelix.community.impl.domain.community

enum class CommunityDetailMessage {
    INVALID_NOTE_ID,
    CONTENT_UNAVAILABLE,
    LOAD_FAILED,
    LIKE_FAILED,
    LIKE_TOO_FREQUENT,
    DELETE_FAILED,
    DELETE_FORBIDDEN,
    COMMENT_FAILED,
    COMMENT_SUCCESS,
    QUICK_COMMENT_UNAVAILABLE
}
