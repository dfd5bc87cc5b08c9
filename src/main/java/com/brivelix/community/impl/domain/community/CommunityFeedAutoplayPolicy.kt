/*
 * Decides which inline feed video should autoplay, given candidate items and an environment
 * snapshot. select first applies environment-wide blocks. It then tries to keep the current
 * session under looser visibility rules. Only after that does it rank playable candidates by top
 * edge, visibility and position. A no-play outcome is Pause when a session exists and None when it
 * does not.
 */
package com.brivelix.community.impl.domain.community

import kotlin.math.abs

class CommunityFeedAutoplayPolicy {

    fun select(
        candidates: List<CommunityFeedAutoplayCandidate>,
        environment: CommunityFeedAutoplayEnvironment,
    ): CommunityFeedAutoplayResult {
        val blockReason = blockReason(environment)

        val current = environment.currentSession
        // A blocked environment never starts or keeps playback; Pause is used only when there is a
        // session to stop.
        if (blockReason != null) {
            return if (current != null) {
                CommunityFeedAutoplayResult.Pause(blockReason)
            } else {
                CommunityFeedAutoplayResult.None(blockReason)
            }
        }

        // The session matches a candidate only if both contentId and mediaUrl are equal, so a
        // changed URL for the same content counts as no match.
        val currentCandidate = current?.let { session ->
            candidates.firstOrNull { it.contentId == session.contentId && it.mediaUrl == session.mediaUrl }
        }
        // Keeping needs only 0.3 visibility and skips the completed and cooldown checks, so a
        // playing video 0.4 visible stays while a new one at 0.4 would not start.
        if (current != null && currentCandidate != null && canKeep(currentCandidate, environment.viewportHeight)) {
            return CommunityFeedAutoplayResult.Keep(current)
        }

        // A current session that failed canKeep can still be chosen here if it passes the stricter
        // canPlay checks.
        val target = candidates
            .asSequence()
            .filter { canPlay(it, environment) }
            .sortedWith(::compareCandidate)
            .firstOrNull()

        return if (target != null) {
            CommunityFeedAutoplayResult.Play(target)
        } else if (current != null) {
            CommunityFeedAutoplayResult.Pause("no_candidate")
        } else {
            CommunityFeedAutoplayResult.None("no_candidate")
        }
    }

    /**
     * Checks run in this order, and the first failing one supplies the reason.
     */
    private fun blockReason(environment: CommunityFeedAutoplayEnvironment): String? = when {
        !environment.isPageResumed -> "page_not_resumed"
        !environment.isCurrentTabVisible -> "tab_not_visible"
        !environment.isValidatedWifi -> "not_validated_wifi"
        environment.isRefreshingOrDragging -> "refreshing_or_dragging"
        environment.isLoadingMore -> "loading_more"
        environment.viewportHeight <= 0 -> "invalid_viewport"
        else -> null
    }

    private fun canPlay(
        candidate: CommunityFeedAutoplayCandidate,
        environment: CommunityFeedAutoplayEnvironment,
    ): Boolean {
        if (candidate.isTempPinned) return false
        if (candidate.contentId <= 0L || candidate.noteId <= 0L || candidate.mediaUrl.isBlank()) return false
        if (candidate.visibleRatio < PLAY_VISIBLE_RATIO) return false
        if (!isCenterInPlayableArea(candidate, environment.viewportHeight)) return false
        if (candidate.key in environment.completedKeys) return false
        // A key with no recorded cooldown gets Long.MIN_VALUE, so the next check never rejects it.
        val cooldownUntilMs = environment.failedCooldownUntilMs[candidate.key] ?: Long.MIN_VALUE
        if (environment.nowMs < cooldownUntilMs) return false
        return true
    }

    private fun canKeep(candidate: CommunityFeedAutoplayCandidate, viewportHeight: Int): Boolean {
        if (candidate.isTempPinned) return false
        if (candidate.visibleRatio < PAUSE_VISIBLE_RATIO) return false
        return isCenterInPlayableArea(candidate, viewportHeight)
    }

    private fun isCenterInPlayableArea(candidate: CommunityFeedAutoplayCandidate, viewportHeight: Int): Boolean =
        Companion.isCenterInPlayableArea(candidate.hostKind, candidate.centerYInViewport, viewportHeight)

    // Tops within the tie threshold count as level; then higher visibility wins, then lower position.
    private fun compareCandidate(
        left: CommunityFeedAutoplayCandidate,
        right: CommunityFeedAutoplayCandidate,
    ): Int = when {
        // Example: tops 100 and 105 differ by 5, within 8, so visibility decides; tops 100 and 120
        // put the 100 one first.
        abs(left.topInViewport - right.topInViewport) > TOP_TIE_THRESHOLD_PX -> left.topInViewport.compareTo(right.topInViewport)
        right.visibleRatio.compareTo(left.visibleRatio) != 0 -> right.visibleRatio.compareTo(left.visibleRatio)
        else -> left.position.compareTo(right.position)
    }

    companion object {
        const val PLAY_VISIBLE_RATIO = 0.5f
        const val PAUSE_VISIBLE_RATIO = 0.3f
        private const val LANDSCAPE_CENTER_LIMIT_RATIO = 0.5f
        private const val PORTRAIT_CENTER_LIMIT_RATIO = 2f / 3f
        private const val TOP_TIE_THRESHOLD_PX = 8f

        fun isCenterInPlayableArea(
            hostKind: CommunityFeedAutoplayHostKind,
            centerYInViewport: Float,
            viewportHeight: Int,
        ): Boolean {
            // A non-positive height fails every center check, in line with the invalid_viewport
            // block in select.
            if (viewportHeight <= 0) return false
            val limitRatio = when (hostKind) {
                CommunityFeedAutoplayHostKind.LANDSCAPE -> LANDSCAPE_CENTER_LIMIT_RATIO
                CommunityFeedAutoplayHostKind.PORTRAIT -> PORTRAIT_CENTER_LIMIT_RATIO
            }
            // Example: with viewport 1200, a landscape center must have y at most 600 and a
            // portrait center y at most 800.
            return centerYInViewport <= viewportHeight * limitRatio
        }
    }
}
