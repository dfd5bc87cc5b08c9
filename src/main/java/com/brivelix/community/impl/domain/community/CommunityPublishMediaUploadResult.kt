/*
 * Outcome of uploading draft media: Success carries the media list, while Failure carries a
 * message plus an optional media list.
 */
package com.brivelix.community.impl.domain.community

/**
 * 发帖媒体上传结果。
 */
sealed class CommunityPublishMediaUploadResult {
    data class Success(
        val mediaList: List<CommunityPublishMedia>
    ) : CommunityPublishMediaUploadResult()

    data class Failure(
        val message: String,
        /**
         * 失败时可能附带的媒体列表。
         */
        val mediaList: List<CommunityPublishMedia>? = null
    ) : CommunityPublishMediaUploadResult()
}
