/*
 * Converts feed item responses into card UI models, and drops any item that lacks a positive note
 * id or a recognised content type, or that CommunityDetailPolicy marks inaccessible. All three
 * public entry points go through mapInternal and differ only in the flags they pass. The list
 * variants fill in published/approved when both statuses are missing and map the top label, while
 * single-item mapping keeps the raw statuses and skips the tag. Text goes through the shared
 * formatter, and the image list, video cover and player parameters come from the first usable
 * media entries.
 */
package com.brivelix.community.impl.domain.community

import com.brivelix.community.impl.bean.enums.CommunityAuditStatus
import com.brivelix.community.impl.bean.enums.CommunityContentType
import com.brivelix.community.impl.bean.enums.CommunityNoteStatus
import com.brivelix.community.impl.bean.other.CommunityVideoPlayerParams
import com.brivelix.community.impl.bean.response.CommunityFeedItemResp
import com.brivelix.community.impl.bean.response.CommunityMediaResp

/**
 * 社区信息流映射器，把接口 DTO 转成卡片 UI 状态。
 */
class CommunityFeedMapper(
    private val formatter: CommunityDetailTextFormatter = CommunityDetailTextFormatter()
) {

    /**
     * Items that mapInternal rejects are skipped, so the returned list can be shorter than the
     * input.
     */
    fun map(items: List<CommunityFeedItemResp>, currentUserId: Long?): List<CommunityFeedCardUi> {
        return items.mapNotNull {
            mapInternal(
                item = it,
                currentUserId = currentUserId,
                allowMissingPublishedStatus = true,
                mapTopLabel = true,
                allowFollowButton = true
            )
        }
    }

    fun mapFollowing(
        items: List<CommunityFeedItemResp>,
        currentUserId: Long?
    ): List<CommunityFeedCardUi> {
        return items.mapNotNull {
            // A null viewer id is passed, so the policy resolves without a current user and
            // showFollowButton is always false here.
            mapInternal(
                item = it,
                currentUserId = null,
                allowMissingPublishedStatus = true,
                mapTopLabel = true,
                allowFollowButton = false
            )
        }
    }

    fun map(item: CommunityFeedItemResp, currentUserId: Long?): CommunityFeedCardUi? {
        // Missing statuses are not defaulted here, so an item with neither status reaches the
        // policy with both null, and no tag is produced.
        return mapInternal(
            item = item,
            currentUserId = currentUserId,
            allowMissingPublishedStatus = false,
            mapTopLabel = false,
            allowFollowButton = true
        )
    }

    private fun mapInternal(
        item: CommunityFeedItemResp,
        currentUserId: Long?,
        allowMissingPublishedStatus: Boolean,
        mapTopLabel: Boolean,
        allowFollowButton: Boolean
    ): CommunityFeedCardUi? {
        // A missing or non-positive id rejects the whole item rather than producing a partial
        // card.
        val noteId = item.noteId?.takeIf { it > 0L } ?: return null
        // The value must equal some CommunityContentType entry's value, and an unrecognised value
        // drops the card.
        val sourceContentType = item.contentType?.takeIf { value ->
            CommunityContentType.entries.any { it.value == value }
        } ?: return null
        val author = item.author
        val authorUserId = author?.userId?.takeIf { it > 0L }
        // The button shows only when both ids are known and differ, so an author never sees it on
        // their own note.
        val showFollowButton = allowFollowButton &&
            authorUserId != null && currentUserId != null && authorUserId != currentUserId

        // The published/approved default applies only when both fields are null; if just one is
        // present, the other stays null for the policy.
        val statusFieldMissing = item.noteStatus == null && item.auditStatus == null
        val effectiveNoteStatus = if (allowMissingPublishedStatus && statusFieldMissing) {
            CommunityNoteStatus.PUBLISHED.value
        } else {
            item.noteStatus
        }
        val effectiveAuditStatus = if (allowMissingPublishedStatus && statusFieldMissing) {
            CommunityAuditStatus.APPROVED.value
        } else {
            item.auditStatus
        }
        val policy = CommunityDetailPolicy.resolve(
            noteStatus = effectiveNoteStatus,
            auditStatus = effectiveAuditStatus,
            authorId = authorUserId,
            currentUserId = currentUserId
        )
        // 不可访问的笔记不生成卡片
        if (policy.visibility == CommunityDetailVisibility.INACCESSIBLE) return null

        // The first valid video supplies the cover even for non-video items, while playback params
        // and the VIDEO media type also need VIDEO content.
        val firstVideo = item.videos.orEmpty().firstOrNull { it.isValidVideo() }
        val showVideo = sourceContentType == CommunityContentType.VIDEO.value && firstVideo != null
        // Only IMAGE content reads images, keeping the first MAX_IMAGE_COUNT usable ones, so 12
        // valid images yield 9.
        val images = if (sourceContentType == CommunityContentType.IMAGE.value) {
            item.images.orEmpty().mapNotNull { it.imageMedia() }.take(MAX_IMAGE_COUNT)
        } else {
            emptyList()
        }
        // IMAGE is the fallback, so a VIDEO note without a valid video becomes an image card with
        // an empty image list.
        val mediaType = if (showVideo) CommunityFeedMediaType.VIDEO else CommunityFeedMediaType.IMAGE
        val coverSource = firstVideo?.let { media ->
            media.mapVideoMedia(item.coverUrl)
        }
        val videoParams = if (showVideo && firstVideo != null) {
            buildVideoPlayerParams(noteId, item, firstVideo)
        } else {
            null
        }
        // The item's city is tried first, and the author's city name and code only when that
        // formats to null. If both fail, the result is an empty string.
        val locationText = formatter.formatLocation(item.cityName, null)
            ?: formatter.formatLocation(author?.cityName, author?.cityCode).orEmpty()

        return CommunityFeedCardUi(
            contentId = noteId,
            authorId = authorUserId,
            authorName = formatter.formatNickname(author?.nickname),
            location = locationText,
            timeText = formatter.formatRelativeTime(item.publishTime).orEmpty(),
            title = item.title?.trim().orEmpty(),
            content = item.content?.trim().orEmpty(),
            isLiked = item.liked ?: false,
            likeCount = item.likeCount?.coerceAtLeast(0) ?: 0,
            commentCount = item.commentCount?.coerceAtLeast(0) ?: 0,
            noteStatus = effectiveNoteStatus,
            auditStatus = effectiveAuditStatus,
            likeEnabled = policy.likeEnabled,
            showReport = policy.showReport,
            avatarUrl = author?.avatar?.trim()?.takeIf(String::isNotEmpty),
            imageUrls = images.map { it.url },
            imageMedia = images,
            mediaType = mediaType,
            videoCoverUrl = coverSource?.url,
            videoMedia = coverSource,
            videoPlayerParams = videoParams,
            videoDurationText = firstVideo?.let { formatter.formatDuration(it.duration) },
            tagType = if (mapTopLabel) {
                mapTag(item.topLabel, item.pinned)
            } else {
                null
            },
            topic = item.topic?.let { topic ->
                val topicId = topic.topicId?.takeIf { it > 0L }
                val topicName = topic.topicName?.trim()?.takeIf(String::isNotEmpty)
                // Accepts only statuses 2, 3 and 4; a topic failing any check becomes null while
                // the card itself is kept.
                val isValidStatus = when (topic.status) {
                    2, 3, 4 -> true
                    else -> false
                }
                if (topicId != null && topicName != null && isValidStatus) {
                    CommunityTopicSelection(topicId, topicName)
                } else {
                    null
                }
            },
            hasFollow = if (allowFollowButton) {
                showFollowButton && author?.hasFollow == true
            } else {
                author?.hasFollow == true
            },
            showFollowButton = showFollowButton,
            certification = CommunityCertificationMapper.fromType(author?.certType)
        )
    }

    private fun CommunityMediaResp.imageMedia(): CommunityFeedMediaUi? {
        // A null mediaType is treated as an image, and non-positive dimensions become null.
        if (mediaType != null && mediaType != MEDIA_TYPE_IMAGE) return null
        val url = mediaUrl?.trim()?.takeIf(String::isNotEmpty) ?: return null
        return CommunityFeedMediaUi(
            url = url,
            width = width?.takeIf { it > 0 },
            height = height?.takeIf { it > 0 }
        )
    }

    private fun CommunityMediaResp.mapVideoMedia(itemCoverUrl: String?): CommunityFeedMediaUi? {
        // Cover choice among media cover, thumbnail, item cover and media URL is delegated to
        // CommunityVideoCoverPolicy; a null result yields no cover media.
        val url = CommunityVideoCoverPolicy.resolve(
            mediaCoverUrl = coverUrl,
            thumbnailUrl = thumbnailUrl,
            itemCoverUrl = itemCoverUrl,
            mediaUrl = mediaUrl
        ) ?: return null
        return CommunityFeedMediaUi(
            url = url,
            width = width?.takeIf { it > 0 },
            height = height?.takeIf { it > 0 }
        )
    }

    private fun CommunityMediaResp.isValidVideo(): Boolean {
        // A null mediaType counts as video, but the URL must be non-blank.
        if (mediaType != null && mediaType != MEDIA_TYPE_VIDEO) return false
        return !mediaUrl.isNullOrBlank()
    }

    private fun buildVideoPlayerParams(
        noteId: Long,
        item: CommunityFeedItemResp,
        media: CommunityMediaResp
    ): CommunityVideoPlayerParams? {
        val mediaUrl = media.mediaUrl?.trim().orEmpty()
        // The media cover wins over the item cover; each is trimmed, and a blank value counts as
        // absent.
        val finalCover = media.coverUrl?.trim()?.takeIf(String::isNotEmpty)
            ?: item.coverUrl?.trim()?.takeIf(String::isNotEmpty)
        val thumb = media.thumbnailUrl?.trim()?.takeIf(String::isNotEmpty)
        val noteTitle = item.title?.trim()?.takeIf(String::isNotEmpty)
        val params = CommunityVideoPlayerParams(
            noteId = noteId,
            mediaUrl = mediaUrl,
            coverUrl = finalCover,
            thumbnailUrl = thumb,
            title = noteTitle
        )
        // Params that fail isValid() give null, leaving the card without player params.
        return if (params.isValid()) params else null
    }

    companion object {
        private const val MEDIA_TYPE_IMAGE = 1
        private const val MEDIA_TYPE_VIDEO = 2
        private const val MAX_IMAGE_COUNT = 9
        private const val TOP_LABEL_HOT = 1
        private const val TOP_LABEL_RECOMMEND = 2

        /**
         * Pinned takes precedence, so pinned=true with topLabel 1 gives PINNED; other labels give
         * null.
         */
        fun mapTag(topLabel: Int?, pinned: Boolean?): CommunityFeedTagType? {
            return when {
                pinned == true -> CommunityFeedTagType.PINNED
                topLabel == TOP_LABEL_HOT -> CommunityFeedTagType.HOT
                topLabel == TOP_LABEL_RECOMMEND -> CommunityFeedTagType.RECOMMEND
                else -> null
            }
        }
    }
}
