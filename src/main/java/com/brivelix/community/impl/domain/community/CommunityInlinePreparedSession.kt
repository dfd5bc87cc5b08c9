/*
 * Identifies a prepared session. matches is true only if the session ID, content ID and media URL
 * all equal the given session's.
 */
package com.brivelix.community.impl.domain.community

internal data class CommunityInlinePreparedSession(
    val sessionId: Long,
    val contentId: Long,
    val mediaUrl: String,
) {
    fun matches(session: CommunityInlineVideoSession): Boolean {
        return session.sessionId == sessionId &&
            session.contentId == contentId &&
            session.mediaUrl == mediaUrl
    }
}
