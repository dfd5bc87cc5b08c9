/*
 * Turns a validation result into the reason submitting is blocked. Null means the draft is valid
 * and may be sent, and each failure case maps to a fixed Chinese message for the user.
 */
package com.brivelix.community.impl.domain.community

object PuzzleCommunityShareSubmitPolicy {
    fun buildBlockedReason(validationResult: PuzzleCommunityShareValidationResult): String? {
        // The when covers every subclass of the sealed result, so a newly added case won't compile
        // until it gets a message here.
        return when (validationResult) {
            is PuzzleCommunityShareValidationResult.Valid -> null
            PuzzleCommunityShareValidationResult.EmptyContent -> "请填写标题或正文"
            PuzzleCommunityShareValidationResult.TitleTooLong -> "标题最多100字"
            PuzzleCommunityShareValidationResult.ContentTooLong -> "正文最多5000字"
            PuzzleCommunityShareValidationResult.MissingPoster -> "结果图不可用，请稍后重试"
            PuzzleCommunityShareValidationResult.PosterNotReady -> "结果图加载完成后再发布"
            PuzzleCommunityShareValidationResult.ChannelUnavailable -> "益智交流频道暂不可用"
            PuzzleCommunityShareValidationResult.InvalidSource -> "分享来源异常，请返回重试"
        }
    }
}
