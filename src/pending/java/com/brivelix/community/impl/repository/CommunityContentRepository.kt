package com.brivelix.community.impl.repository

import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.community.impl.bean.response.CommunityFeedItemResp
import com.brivelix.community.impl.network.ApiException
import com.brivelix.community.impl.network.success

const val COMMUNITY_COMMENT_PAGE_SIZE_MAX = 50
const val COMMUNITY_FOLLOW_PAGE_SIZE_MAX = 50

/**
 * Local code for responses that report success but whose data fails these checks.
 */
private const val INVALID_COMMUNITY_RESPONSE_CODE = -101

fun <T> ApiResponse<T>.requireCommunityData(operation: String): T {
    if (!success) throw ApiException(this)
    // A response that reports success but carries null data still fails, so callers never receive
    // null.
    return data ?: throw ApiException(
        code = INVALID_COMMUNITY_RESPONSE_CODE,
        message = "Community $operation response data is null",
    )
}

/**
 * Requires a successful response whose data is explicitly `true`.
 */
fun ApiResponse<Boolean>.requireCommunityTrueData(operation: String) {
    if (!success) throw ApiException(this)
    // A null payload fails here just as false does.
    if (data != true) {
        throw ApiException(
            code = INVALID_COMMUNITY_RESPONSE_CODE,
            message = "Community $operation response data is not true",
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
    // A payload for another note id is rejected rather than shown under the requested note.
    if (noteId == null || noteId <= 0L || noteId != requestedNoteId) {
        throw ApiException(
            code = INVALID_COMMUNITY_RESPONSE_CODE,
            message = "Community detail response noteId is invalid: " +
                "requestedNoteId=$requestedNoteId actualNoteId=$noteId",
        )
    }
    return this
}
