/*
 * Converts one feed item response into the state of the note detail screen, either a Content model
 * or an Inaccessible result carrying a diagnostic text. map validates the note id and content
 * type, then asks CommunityDetailPolicy for visibility and permission flags, and stops early when
 * the note must not be shown. Otherwise it normalizes counts, author, topic and text fields and
 * hands media to mapMedia, which sends each entry to mapImage or mapVideo. The formatter is the
 * only held state, so map can be called repeatedly for any item.
 */
package com.brivelix.community.impl.domain.community

import com.brivelix.community.impl.bean.enums.CommunityAuditStatus
import com.brivelix.community.impl.bean.enums.CommunityContentType
import com.brivelix.community.impl.bean.enums.CommunityNoteStatus
import com.brivelix.community.impl.bean.other.CommunityVideoPlayerParams
import com.brivelix.community.impl.bean.response.CommunityFeedItemResp
import com.brivelix.community.impl.bean.response.CommunityMediaResp

/**
 * Maps [CommunityFeedItemResp] to [CommunityDetailUiState]; pure and Android-free.
 */
class CommunityDetailUiMapper(
    private val formatter: CommunityDetailTextFormatter = CommunityDetailTextFormatter(),
) {
    /**
     * Checks run in a fixed order: a null or non-positive noteId first, then the content type,
     * then the policy. Only the first failure is reported.
     */
    fun map(item: CommunityFeedItemResp, currentUserId: Long?): CommunityDetailUiState {
        val noteId = item.noteId?.takeIf { it > 0 } ?: return CommunityDetailUiState.Inaccessible(
            diagnostic = "invalid noteId",
        )
        // Only types 1, 2 and 3 pass. For example, 4 yields the diagnostic "contentType=4" and
        // null yields "contentType=null". A passing type that is neither the IMAGE nor the VIDEO
        // value still maps, but with an empty media list.
        val contentType = item.contentType
            ?.takeIf { it in setOf(1, 2, 3) }
            ?: return CommunityDetailUiState.Inaccessible(diagnostic = "contentType=${item.contentType}")

        val policy = CommunityDetailPolicy.resolve(
            noteStatus = item.noteStatus,
            auditStatus = item.auditStatus,
            authorId = item.author?.userId,
            currentUserId = currentUserId,
            isSelf = item.isSelf,
        )
        // This return comes before any author, media or text field is read, so inaccessible notes
        // skip all formatting work.
        if (policy.visibility == CommunityDetailVisibility.INACCESSIBLE) {
            return CommunityDetailUiState.Inaccessible(diagnostic = policy.diagnostic)
        }

        // Null and negative counts both become 0. For example, -3 becomes 0 and is formatted as
        // such.
        val likeCount = item.likeCount?.coerceAtLeast(0) ?: 0L
        val commentCount = item.commentCount?.coerceAtLeast(0) ?: 0L
        val accountId = item.author?.userId?.takeIf { it > 0 }
        val accountStatus = CommunityAccountStatus.fromApi(item.author?.accountStatus)
        val messageEnabled = item.author?.hasFollow == true
        // The follow button needs a viewer who is not the author and an author id above 0. A
        // deregistered author still gets the button when hasFollow is true, for example so an
        // existing follow can be seen.
        val accountActionEnabled = !policy.isAuthor &&
            accountId != null &&
            (accountStatus != CommunityAccountStatus.DEREGISTERED || messageEnabled)
        val topic = item.topic
            ?.let { reference ->
                val topicId = reference.topicId?.takeIf { it > 0 }
                val topicName = reference.topicName?.trim()?.takeIf(String::isNotEmpty)
                // A topic survives only with status 2, 3 or 4, a positive id and a name that is
                // not blank after trimming. Otherwise topic is null and topicIds below is empty.
                val canSelect = reference.status == 2 ||
                    reference.status == 3 ||
                    reference.status == 4
                if (topicId != null && topicName != null && canSelect) {
                    CommunityTopicSelection(topicId, topicName)
                } else {
                    null
                }
            }

        // Missing note and audit statuses fall back to DRAFT and NOT_SUBMITTED, so the model never
        // carries null for them.
        return CommunityDetailUiState.Content(
            CommunityDetailUiModel(
                noteId = noteId,
                authorId = accountId,
                authorName = formatter.formatNickname(item.author?.nickname),
                avatarUrl = item.author?.avatar?.trim()?.takeIf(String::isNotEmpty),
                locationTimeText = formatter.formatLocationAndTime(
                    item.author?.cityName,
                    item.author?.cityCode,
                    item.publishTime,
                ),
                title = item.title?.trim()?.takeIf(String::isNotEmpty),
                content = item.content?.trim()?.takeIf(String::isNotEmpty),
                media = mapMedia(item, contentType),
                liked = item.liked == true,
                likeCount = likeCount,
                likeCountText = formatter.formatLikeCount(likeCount),
                commentCount = commentCount,
                commentCountText = formatter.formatLikeCount(commentCount),
                topicIds = listOfNotNull(topic?.topicId),
                noteStatus = item.noteStatus ?: CommunityNoteStatus.DRAFT.value,
                auditStatus = item.auditStatus ?: CommunityAuditStatus.NOT_SUBMITTED.value,
                rejectReason = item.rejectReason?.trim()?.takeIf(String::isNotEmpty),
                isAuthor = policy.isAuthor,
                showDelete = policy.showDelete,
                showReport = policy.showReport,
                showAuditBanner = policy.showAuditBanner,
                showRejectPanel = policy.showRejectPanel,
                showOffShelfLabel = policy.visibility == CommunityDetailVisibility.OFF_SHELF,
                contentDimmed = policy.contentDimmed,
                likeEnabled = policy.likeEnabled,
                contentType = contentType,
                hasFollow = messageEnabled,
                showFollowButton = accountActionEnabled,
                authorAccountStatus = accountStatus,
                certification = CommunityCertificationMapper.fromType(
                    item.author?.certType,
                ),
                topic = topic,
                tagType = CommunityFeedMapper.mapTag(item.topLabel, item.pinned),
            ),
        )
    }

    private fun mapMedia(item: CommunityFeedItemResp, contentType: Int): List<CommunityDetailMediaUi> {
        return when (contentType) {
            // The sequence is lazy and the take comes after mapNotNull. Entries with blank URLs
            // therefore do not use up the nine slots, and work stops once nine valid images are
            // found.
            CommunityContentType.IMAGE.value -> item.images
                .orEmpty()
                .asSequence()
                .filter { it.mediaType == null || it.mediaType == 1 }
                .mapNotNull(::mapImage)
                .take(MAX_IMAGE_COUNT)
                .toList()

            // Only the first video with a usable URL is kept, and its mediaType must be null or 2.
            CommunityContentType.VIDEO.value -> item.videos
                .orEmpty()
                .asSequence()
                .filter { it.mediaType == null || it.mediaType == 2 }
                .mapNotNull { mapVideo(item, it) }
                .take(MAX_VIDEO_COUNT)
                .toList()

            else -> emptyList()
        }
    }

    private fun mapImage(media: CommunityMediaResp): CommunityDetailMediaUi? {
        // A missing or blank URL returns null, so mapMedia drops the entry. The image serves as
        // its own preview.
        val url = media.mediaUrl?.trim()?.takeIf(String::isNotEmpty) ?: return null
        return CommunityDetailMediaUi(
            type = CommunityDetailMediaType.IMAGE,
            mediaUrl = url,
            previewUrl = url,
            aspectRatio = CommunityMediaAspectRatioPolicy.resolveImage(
                media.width,
                media.height,
                DEFAULT_IMAGE_ASPECT_RATIO,
            ),
        )
    }

    private fun mapVideo(item: CommunityFeedItemResp, media: CommunityMediaResp): CommunityDetailMediaUi? {
        val url = media.mediaUrl?.trim()?.takeIf(String::isNotEmpty) ?: return null
        // The policy picks the preview from the media cover, the thumbnail, the item cover and the
        // video URL itself.
        val cover = CommunityVideoCoverPolicy.resolve(
            mediaCoverUrl = media.coverUrl,
            thumbnailUrl = media.thumbnailUrl,
            itemCoverUrl = item.coverUrl,
            mediaUrl = url,
        )
        // playerParams becomes null when isValid rejects the built params, so the UI can tell a
        // playable video from one that is only shown.
        return CommunityDetailMediaUi(
            type = CommunityDetailMediaType.VIDEO,
            mediaUrl = url,
            previewUrl = cover,
            aspectRatio = media.aspectRatio(DEFAULT_VIDEO_ASPECT_RATIO),
            durationText = formatter.formatDuration(media.duration),
            playerParams = CommunityVideoPlayerParams(
                noteId = item.noteId ?: 0L,
                mediaUrl = url,
                coverUrl = cover,
                thumbnailUrl = media.thumbnailUrl,
                title = item.title,
            ).takeIf(CommunityVideoPlayerParams::isValid),
        )
    }

    /**
     * Videos use the general resolve, while images go through resolveImage.
     */
    private fun CommunityMediaResp.aspectRatio(fallback: Float): Float =
        CommunityMediaAspectRatioPolicy.resolve(width, height, fallback)

    private companion object {
        // These caps are applied after invalid entries are dropped. The video fallback ratio 16f /
        // 9f is about 1.778.
        const val MAX_IMAGE_COUNT = 9
        const val MAX_VIDEO_COUNT = 1
        const val DEFAULT_IMAGE_ASPECT_RATIO = 1f
        const val DEFAULT_VIDEO_ASPECT_RATIO = 16f / 9f
    }
}
