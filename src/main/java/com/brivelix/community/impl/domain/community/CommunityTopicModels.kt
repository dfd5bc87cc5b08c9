/*
 * Holds topic status and error code constants and maps raw topic responses into domain values. The
 * status constants decide which aggregation responses become a CommunityTopicUi, and the error
 * codes feed isCommunityTopicTerminalFailure. Both mappers trim strings and reject non-positive
 * ids, returning null rather than throwing.
 */
package com.brivelix.community.impl.domain.community

import com.brivelix.community.impl.bean.response.CommunityTopicAggregationResp
import com.brivelix.community.impl.bean.response.CommunityTopicCursorResp

/** 社区话题模块的纯领域模型与稳定的业务错误码常量。 */

internal const val COMMUNITY_TOPIC_STATUS_ONGOING: Int = 2
internal const val COMMUNITY_TOPIC_STATUS_ENDED: Int = 3
internal const val COMMUNITY_TOPIC_STATUS_OFF_SHELF: Int = 4

/**
 * isCommunityTopicTerminalFailure treats all four of these codes as terminal; a null or any other
 * code is not terminal.
 */
internal const val COMMUNITY_TOPIC_CODE_NOT_FOUND: Int = 1050012000
internal const val COMMUNITY_TOPIC_CODE_ENDED: Int = 1050012010
internal const val COMMUNITY_TOPIC_CODE_OFF_SHELF: Int = 1050012011
internal const val COMMUNITY_TOPIC_CODE_TEMPORARILY_UNAVAILABLE: Int = 1050012012

/** 返回 true 表示这个错误码代表一个终止性的话题失败。 */
fun isCommunityTopicTerminalFailure(code: Int?): Boolean =
    code == COMMUNITY_TOPIC_CODE_ENDED ||
        code == COMMUNITY_TOPIC_CODE_OFF_SHELF ||
        code == COMMUNITY_TOPIC_CODE_TEMPORARILY_UNAVAILABLE ||
        code == COMMUNITY_TOPIC_CODE_NOT_FOUND

/** 校验接口返回的光标, 缺任一字段即丢弃。 */
internal fun CommunityTopicCursorResp?.toValidTopicCursor(): CommunityTopicCursor? {
    // A whitespace-only publish time counts as missing, so "  " trims to empty and drops the whole
    // cursor.
    val publishTime = this?.publishTime?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    val noteId = this.noteId?.takeIf { it > 0L } ?: return null
    return CommunityTopicCursor(publishTime = publishTime, noteId = noteId)
}

/**
 * Maps the topic aggregation response to a UI model; returns null for an unknown status
 * or, unless the topic is off shelf, a missing topic id or name.
 */
internal fun CommunityTopicAggregationResp.toTopicUiOrNull(): CommunityTopicUi? {
    // Any status other than 2, 3 or 4, including null, makes the mapper return null.
    val state = status?.takeIf {
        it == COMMUNITY_TOPIC_STATUS_ONGOING ||
            it == COMMUNITY_TOPIC_STATUS_ENDED ||
            it == COMMUNITY_TOPIC_STATUS_OFF_SHELF
    } ?: return null

    // Off-shelf topics skip the id and name checks and get a placeholder with a blank name, zero
    // count and participation off; a missing or non-positive id becomes 0.
    if (state == COMMUNITY_TOPIC_STATUS_OFF_SHELF) {
        return CommunityTopicUi(
            topicId = topicId?.takeIf { it > 0L } ?: 0L,
            topicName = "",
            coverUrl = null,
            introduction = null,
            activityRules = null,
            status = state,
            contentCount = 0L,
            participateEnabled = false,
        )
    }

    val topicId = topicId?.takeIf { it > 0L } ?: return null
    val topicName = topicName?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    // Blank optional strings become null, and a negative contentCount is clamped, so -5 becomes 0;
    // a null participateEnabled counts as false.
    return CommunityTopicUi(
        topicId = topicId,
        topicName = topicName,
        coverUrl = coverUrl?.trim()?.takeIf { it.isNotEmpty() },
        introduction = introduction?.trim()?.takeIf { it.isNotEmpty() },
        activityRules = activityRules?.trim()?.takeIf { it.isNotEmpty() },
        status = state,
        contentCount = contentCount?.coerceAtLeast(0L) ?: 0L,
        participateEnabled = participateEnabled == true,
    )
}
