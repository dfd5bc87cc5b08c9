/*
 * Holds the topic paging limits, the local error codes and the text normalizers used by
 * CommunityTopicRepository. Each recommend field is trimmed and rejected with
 * INVALID_TOPIC_TEXT_CODE when it is over its own limit, then the fields are joined. Search
 * keywords are trimmed and cut short instead of rejected.
 */
@file:JvmName("CommunityTopicRepositoryKt")

package com.brivelix.community.impl.repository

import com.brivelix.community.impl.domain.community.CommunityPublishConstraints
import com.brivelix.community.impl.network.ApiException

const val COMMUNITY_TOPIC_PAGE_SIZE = 10

const val COMMUNITY_TOPIC_PAGE_SIZE_MAX = 50

/**
 * Longer keywords are truncated to this length, not refused.
 */
internal const val MAX_TOPIC_SEARCH_LENGTH = 20

internal const val INVALID_TOPIC_ID_CODE = -201

const val INVALID_TOPIC_TEXT_CODE = -202

internal fun normalizeTopicRecommendTextForRequest(
    value: String?,
    maxLength: Int,
): String? {
    // Null, empty or whitespace-only input becomes null. The length check runs on the trimmed
    // text, so surrounding spaces do not count against maxLength.
    val normalized = value?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    if (normalized.length > maxLength) {
        throw ApiException(
            code = INVALID_TOPIC_TEXT_CODE,
            msg = "Community topic recommend text is too long",
        )
    }
    return normalized
}

internal fun buildTopicRecommendTextForRequest(
    title: String?,
    content: String?,
): String? {
    val titleText = normalizeTopicRecommendTextForRequest(
        value = title,
        maxLength = CommunityPublishConstraints.TITLE_MAX_LENGTH,
    ).orEmpty()

    val contentText = normalizeTopicRecommendTextForRequest(
        value = content,
        maxLength = CommunityPublishConstraints.CONTENT_MAX_LENGTH,
    ).orEmpty()
    // The fields are joined with no separator, so "Cat" and " tips " give "Cattips". Two empty
    // fields give null.
    return (titleText + contentText).takeIf { it.isNotEmpty() }
}

internal fun normalizeTopicSearchKeyword(keyword: String): String {
    return keyword.trim().take(MAX_TOPIC_SEARCH_LENGTH)
}
