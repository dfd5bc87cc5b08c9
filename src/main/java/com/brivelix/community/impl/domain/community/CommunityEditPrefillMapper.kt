/*
 * Turns a fetched feed item into a draft that can be edited and published again. The item's
 * content type decides which media list is read. Each entry passes through toPublishMedia, which
 * drops entries without a usable URL, and the finished draft is normalized before it is returned.
 */
package com.brivelix.community.impl.domain.community

import com.brivelix.community.impl.bean.response.CommunityFeedItemResp
import com.brivelix.community.impl.bean.response.CommunityMediaResp

/** 将详情 DTO 映射为发布/编辑草稿；仅保留可上报的 HTTP(S) 媒体引用。 */
object CommunityEditPrefillMapper {
    private const val CONTENT_TYPE_IMAGES = 2
    private const val CONTENT_TYPE_VIDEO = 3
    private const val MILLIS_PER_SECOND = 1_000L

    fun map(detail: CommunityFeedItemResp): CommunityPublishDraft {
        // Content type 2 keeps at most MAX_IMAGE_COUNT images, and type 3 keeps only the first
        // usable video. Any other type gives no media. Filtering runs before take, so entries with
        // bad URLs do not use up slots.
        val media =
            when (detail.contentType) {
                CONTENT_TYPE_IMAGES ->
                    detail.images.orEmpty().mapNotNull { it.toPublishMedia(CommunityPublishMediaType.IMAGE) }.take(CommunityPublishConstraints.MAX_IMAGE_COUNT)
                CONTENT_TYPE_VIDEO ->
                    detail.videos.orEmpty()
                        .mapNotNull { it.toPublishMedia(CommunityPublishMediaType.VIDEO, detail.coverUrl) }
                        .take(1)
                else -> emptyList()
            }
        return CommunityPublishDraft(
            title = detail.title.orEmpty(),
            content = detail.content.orEmpty(),
            mediaList = media,
            sourceNoteId = detail.noteId,
        ).normalized()
    }

    private fun CommunityMediaResp.toPublishMedia(
        type: CommunityPublishMediaType,
        fallbackCoverUrl: String? = null,
    ): CommunityPublishMedia? {
        // The URL is trimmed before the scheme check, so leading spaces do not make it fail. A
        // null URL or one that is not http(s) returns null, and mapNotNull then drops the entry.
        val remoteUrl = mediaUrl?.trim()?.takeIf { it.isHttpUrl() } ?: return null
        // Duration is multiplied by 1000, so a duration of 12 becomes 12000 ms. It stays 0 for
        // images and for values that are not positive. Width or height that is not positive
        // becomes null.
        return CommunityPublishMedia(
            type = type,
            remoteUrl = remoteUrl,
            durationMs = duration?.takeIf { type == CommunityPublishMediaType.VIDEO && it > 0 }
                ?.times(MILLIS_PER_SECOND) ?: 0L,
            width = width?.takeIf { it > 0 },
            height = height?.takeIf { it > 0 },
        )
    }

    private fun String.isHttpUrl(): Boolean =
        startsWith("https://", ignoreCase = true) || startsWith("http://", ignoreCase = true)
}
