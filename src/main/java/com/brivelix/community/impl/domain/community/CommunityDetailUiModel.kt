/*
 * Holds the display state of one community note's detail view: ids, text and media, plus boolean
 * flags that tell the view which controls, banners and labels to show.
 */
package com.brivelix.community.impl.domain.community

import com.brivelix.community.impl.bean.enums.CommunityContentType

/**
 * Like and comment counts come both as numbers and as ready-made text. The defaults describe a
 * plain text note with no comments, topics, tag or certification, by an author in normal status.
 * The generated copy lets callers change single fields.
 */
data class CommunityDetailUiModel(
    val noteId: Long,
    val authorId: Long?,
    val authorName: String,
    val avatarUrl: String?,
    val locationTimeText: String?,
    val title: String?,
    val content: String?,
    val media: List<CommunityDetailMediaUi>,
    val liked: Boolean,
    val likeCount: Long,
    val likeCountText: String,
    val commentCount: Long = 0,
    val commentCountText: String = "0",
    val topicIds: List<Long> = emptyList(),
    val noteStatus: Int,
    val auditStatus: Int,
    val rejectReason: String?,
    val isAuthor: Boolean,
    val showDelete: Boolean,
    val showReport: Boolean,
    val showAuditBanner: Boolean,
    val showRejectPanel: Boolean,
    val showOffShelfLabel: Boolean = false,
    val contentDimmed: Boolean,
    val likeEnabled: Boolean,
    val contentType: Int = CommunityContentType.TEXT.value,
    val hasFollow: Boolean = false,
    val showFollowButton: Boolean = false,
    val authorAccountStatus: CommunityAccountStatus = CommunityAccountStatus.NORMAL,
    val certification: CommunityCertificationUi = CommunityCertificationUi.NONE,
    val topic: CommunityTopicSelection? = null,
    val tagType: CommunityFeedTagType? = null,
)
