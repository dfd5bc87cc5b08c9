/*
 * Maps publish-info failures to user-facing errors. Three known server codes get fixed messages
 * and log scenes. Any other code, null included, uses the non-blank server message or a generic
 * one, and exceptions get a network message.
 */
package com.brivelix.community.impl.domain.community

object PuzzleCommunityShareErrorMapper {

    private const val CODE_UNSHAREABLE = 1013034012
    private const val CODE_TEMPORARILY_UNSHAREABLE = 1013034016
    private const val CODE_POSTER_GENERATE_FAILED = 1013034033

    fun fromCode(code: Int?, fallbackMessage: String?): PuzzleCommunityShareError {
        return when (code) {
            CODE_UNSHAREABLE -> PuzzleCommunityShareError(
                message = "该结果暂不可分享",
                logScene = "publish_info_unshareable",
                code = code,
            )

            // Shows the same message as the previous code but logs under its own scene, so the two
            // cases stay distinguishable.
            CODE_TEMPORARILY_UNSHAREABLE -> PuzzleCommunityShareError(
                message = "该结果暂不可分享",
                logScene = "publish_info_unshareable_temporary",
                code = code,
            )

            CODE_POSTER_GENERATE_FAILED -> PuzzleCommunityShareError(
                message = "结果图生成失败，请重试",
                logScene = "publish_info_poster_generate_failed",
                code = code,
            )

            else -> PuzzleCommunityShareError(
                message = fallbackMessage?.takeIf { it.isNotBlank() } ?: "获取发帖信息失败，请稍后重试",
                logScene = "publish_info_unknown_failed",
                code = code,
            )
        }
    }

    /**
     * The code stays null here, while every fromCode result keeps the code it was given.
     */
    fun fromException(): PuzzleCommunityShareError {
        return PuzzleCommunityShareError(
            message = "网络异常，请稍后重试",
            logScene = "publish_info_exception",
        )
    }
}
