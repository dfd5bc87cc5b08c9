/*
 * Outcome of one autoplay selection: start a new target, keep the running session, pause it with a
 * reason, or do nothing.
 */
package com.brivelix.community.impl.domain.community

sealed interface CommunityFeedAutoplayResult {
    data class Play(val target: CommunityFeedAutoplayCandidate) : CommunityFeedAutoplayResult
    data class Keep(val current: CommunityInlineVideoSession) : CommunityFeedAutoplayResult
    data class Pause(val reason: String) : CommunityFeedAutoplayResult
    data class None(val reason: String) : CommunityFeedAutoplayResult
}
