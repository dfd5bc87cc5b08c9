/*
 * Outcome of checking a share draft: seven failure objects with no data, or Valid holding the
 * prepared draft.
 */
package com.brivelix.community.impl.domain.community

sealed class PuzzleCommunityShareValidationResult {
    object EmptyContent : PuzzleCommunityShareValidationResult()
    object TitleTooLong : PuzzleCommunityShareValidationResult()
    object ContentTooLong : PuzzleCommunityShareValidationResult()
    object MissingPoster : PuzzleCommunityShareValidationResult()
    object PosterNotReady : PuzzleCommunityShareValidationResult()
    object ChannelUnavailable : PuzzleCommunityShareValidationResult()
    object InvalidSource : PuzzleCommunityShareValidationResult()
    /**
     * Only Valid carries data, and PuzzleCommunityShareSubmitPolicy maps it to null, meaning not
     * blocked, while it maps the other cases to messages.
     */
    data class Valid(val prepared: PuzzleCommunityShareDraft) : PuzzleCommunityShareValidationResult()
}
