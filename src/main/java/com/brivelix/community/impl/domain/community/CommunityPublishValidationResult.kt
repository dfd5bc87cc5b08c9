/*
 * Outcomes of checking a draft before publishing: Valid carries the draft to use, and each object
 * names one reason publishing cannot go ahead.
 */
package com.brivelix.community.impl.domain.community

sealed class CommunityPublishValidationResult {
    data class Valid(
        val draft: CommunityPublishDraft
    ) : CommunityPublishValidationResult()

    object TitleTooLong : CommunityPublishValidationResult()
    object ContentTooLong : CommunityPublishValidationResult()
    object MissingMedia : CommunityPublishValidationResult()
    object MixedMedia : CommunityPublishValidationResult()
    object TooManyImages : CommunityPublishValidationResult()
    object TooManyVideos : CommunityPublishValidationResult()
    object VideoTooLong : CommunityPublishValidationResult()
    object EmptyContent : CommunityPublishValidationResult()
    /**
     * Unlike the other rejections, this one reports a failed save rather than a broken content
     * rule.
     */
    object DraftSaveFailed : CommunityPublishValidationResult()
}
