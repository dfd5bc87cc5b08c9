/*
 * Implements the note operations by calling centerPubApiService and unwrapping each ApiResponse
 * through the shared checks at the end, so callers get plain data or an ApiException. Read methods
 * return the response data and fail when the call is unsuccessful or the data is null. Action
 * methods also need the data to equal true. Some inputs are adjusted before sending: follow and
 * comment page sizes are clamped to 1..50, topic ids are filtered and joined, and a fetched detail
 * must echo the requested note id. The object holds no fields, so calls need no particular order.
 */
package com.brivelix.community.impl.repository

import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.community.impl.bean.request.CommunityQuickCommentCreateReq
import com.brivelix.community.impl.bean.request.CommunityReportReq
import com.brivelix.community.impl.bean.response.CommunityCommentPageResp
import com.brivelix.community.impl.bean.response.CommunityFeedItemResp
import com.brivelix.community.impl.bean.response.CommunityFeedResp
import com.brivelix.community.impl.bean.response.resolveFollowTabEnabled
import com.brivelix.community.impl.bean.response.CommunityQuickCommentResp
import com.brivelix.community.impl.network.ApiException
import com.brivelix.community.impl.network.api.centerPubApiService
import com.brivelix.community.impl.network.success

object CommunityContentRepository : CommunityContentDataSource {
    /**
     * The publish time and note id of the last loaded note form the cursor; pageSize is passed
     * unchanged, unlike the follow and comment pages.
     */
    override suspend fun getFeedPage(
        lastPublishTime: String?,
        lastNoteId: Long?,
        pageSize: Int,
    ): CommunityFeedResp = centerPubApiService.getCommunityFeedPage(
        lastPublishTime = lastPublishTime,
        lastNoteId = lastNoteId,
        pageSize = pageSize,
    ).requireCommunityData("feed page")

    /**
     * The flag comes from resolveFollowTabEnabled on the config data; when that yields null, the
     * call fails with code -101 instead of defaulting to true or false.
     */
    override suspend fun getBaseConfigFollowTabEnabled(): Boolean = centerPubApiService.getCommunityBaseConfig()
        .requireCommunityData("base config")
        .resolveFollowTabEnabled()
        ?: throw ApiException(-101, "Community base config follow tab value is invalid")

    /**
     * Page size is clamped before sending, so 0 becomes 1 and 80 becomes 50; the three cursor
     * values go out as given.
     */
    override suspend fun getFollowNotePage(
        lastPublishTime: String?,
        lastUserId: Long?,
        lastNoteId: Long?,
        pageSize: Int,
    ): CommunityFeedResp = centerPubApiService.getCommunityFollowNotePage(
        lastPublishTime = lastPublishTime,
        lastUserId = lastUserId,
        lastNoteId = lastNoteId,
        pageSize = normalizeCommunityFollowPageSize(pageSize),
    ).requireCommunityData("follow note page")

    override suspend fun getMyNotePage(
        pageNo: Int,
        pageSize: Int,
    ): CommunityFeedResp = centerPubApiService.getMyCommunityNotePage(
        pageNo = pageNo,
        pageSize = pageSize,
    ).requireCommunityData("my note page")

    override suspend fun getUserNotePage(
        userId: Long,
        pageNo: Int,
        pageSize: Int,
    ): CommunityFeedResp = centerPubApiService.getCommunityUserNotePage(
        userId = userId,
        pageNo = pageNo,
        pageSize = pageSize,
    ).requireCommunityData("user note page")

    override suspend fun getMyLikedNotePage(
        pageNo: Int,
        pageSize: Int,
    ): CommunityFeedResp = centerPubApiService.getMyLikedCommunityNotePage(
        pageNo = pageNo,
        pageSize = pageSize,
    ).requireCommunityData("my liked note page")

    /**
     * After the usual success and null checks, the returned note's id is compared with noteId, so
     * a payload for note 7 when note 5 was asked for throws.
     */
    override suspend fun getDetail(noteId: Long): CommunityFeedItemResp = centerPubApiService.getCommunityFeedDetail(noteId)
        .requireCommunityData("detail")
        .requireCommunityDetailNoteId(noteId)

    override suspend fun setLiked(noteId: Long, liked: Boolean) {
        // Picks the like or unlike endpoint; both must answer true, and the operation name in the
        // error follows the same flag.
        val response = if (liked) {
            centerPubApiService.likeCommunityNote(noteId)
        } else {
            centerPubApiService.unlikeCommunityNote(noteId)
        }
        response.requireCommunityTrueData(if (liked) "like" else "unlike")
    }

    override suspend fun report(request: CommunityReportReq) {
        centerPubApiService.reportCommunityNote(request).requireCommunityTrueData("report")
    }

    override suspend fun delete(noteId: Long) {
        centerPubApiService.deleteCommunityNote(noteId).requireCommunityTrueData("delete")
    }

    override suspend fun getQuickCommentTemplates(topicIds: List<Long>): List<CommunityQuickCommentResp> {
        // Positive, distinct ids as a comma-separated list; null when none remain
        val normalized = topicIds.filter { it > 0L }.distinct().takeIf { it.isNotEmpty() }?.joinToString(",")
        // For [3, 0, 3, -2, 9] the request carries "3,9", in first-seen order.
        return centerPubApiService.getCommunityQuickCommentTemplates(topicIds = normalized)
            .requireCommunityData("quick comment templates")
    }

    /**
     * The clamp uses the literals 1 and 50 rather than COMMUNITY_COMMENT_PAGE_SIZE_MAX; a request
     * for 100 sends 50 and 0 sends 1.
     */
    override suspend fun getCommentPage(
        noteId: Long,
        lastId: Long?,
        pageSize: Int,
    ): CommunityCommentPageResp = centerPubApiService.getCommunityCommentCursorPage(
        noteId = noteId,
        lastId = lastId,
        pageSize = pageSize.coerceIn(1, 50),
    ).requireCommunityData("comment page")

    /**
     * Returns whatever Long the response data holds; only a failed response or null data throws.
     */
    override suspend fun createQuickComment(noteId: Long, quickCommentId: Long): Long = centerPubApiService.createCommunityQuickComment(
        CommunityQuickCommentCreateReq(
            noteId = noteId,
            quickCommentId = quickCommentId,
        ),
    ).requireCommunityData("create quick comment")
}

/**
 * Both maxima equal the upper bounds written into the clamps in this file.
 */
const val COMMUNITY_COMMENT_PAGE_SIZE_MAX = 50
const val COMMUNITY_FOLLOW_PAGE_SIZE_MAX = 50

/**
 * Code for ApiExceptions raised on a successful response whose data is unusable;
 * getBaseConfigFollowTabEnabled writes the same -101 directly.
 */
private const val INVALID_COMMUNITY_RESPONSE_CODE = -101

/**
 * A failed response is rethrown as an ApiException built from the response itself; a successful
 * one with null data throws with -101 and the operation name, so callers always receive a non-null
 * value.
 */
fun <T> ApiResponse<T>.requireCommunityData(operation: String): T {
    if (!success) throw ApiException(this)
    return data ?: throw ApiException(
        code = INVALID_COMMUNITY_RESPONSE_CODE,
        msg = "Community $operation response data is null",
    )
}

/**
 * Requires a successful response whose data is explicitly `true`.
 */
fun ApiResponse<Boolean>.requireCommunityTrueData(operation: String) {
    if (!success) throw ApiException(this)
    // Both false and null fail here, so a success response with no data counts as a failed action.
    if (data != true) {
        throw ApiException(
            code = INVALID_COMMUNITY_RESPONSE_CODE,
            msg = "Community $operation response data is not true",
        )
    }
}

/** Page numbers below 1 are raised to 1. */
internal fun normalizeCommunityFollowPageNo(pageNo: Int): Int = pageNo.coerceAtLeast(1)

/** Clamps the page size to the range 1..50. */
internal fun normalizeCommunityFollowPageSize(pageSize: Int): Int = pageSize.coerceIn(1, 50)

/**
 * A detail payload must carry a positive note id equal to the requested one.
 */
fun CommunityFeedItemResp.requireCommunityDetailNoteId(requestedNoteId: Long): CommunityFeedItemResp {
    // Null, zero or negative ids fail even when requestedNoteId matches; for a request of 5, an
    // actual id of 5 passes, while 0 or 6 throws with both values in the message.
    if (noteId == null || noteId <= 0L || noteId != requestedNoteId) {
        throw ApiException(
            code = INVALID_COMMUNITY_RESPONSE_CODE,
            msg = "Community detail response noteId is invalid: " +
                "requestedNoteId=$requestedNoteId actualNoteId=$noteId",
        )
    }
    // Returns the receiver so getDetail can chain this check after requireCommunityData.
    return this
}
