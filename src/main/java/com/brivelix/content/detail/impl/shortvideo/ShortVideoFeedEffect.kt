/*
 * Outcomes of feed actions: five kinds of failure and one successful comment send.
 */
package com.brivelix.content.detail.impl.shortvideo

internal enum class ShortVideoFeedEffect {
    LIKE_FAILED,
    FAVORITE_FAILED,
    COMMENTS_FAILED,
    COMMENT_FAILED,
    COMMENT_SENT,
    PAGE_FAILED
}
