/*
 * Sends topic requests to centerPubApiService after shaping the input with the helpers in
 * CommunityTopicRepositoryKt. recommend and search unwrap the reply through requireCommunityData,
 * while getAggregation returns the raw ApiResponse after checking the id and clamping the page
 * size.
 */
package com.brivelix.community.impl.repository

import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.community.impl.bean.response.CommunityTopicAggregationResp
import com.brivelix.community.impl.bean.response.CommunityTopicSummaryResp
import com.brivelix.community.impl.domain.community.CommunityTopicCursor
import com.brivelix.community.impl.network.ApiException
import com.brivelix.community.impl.network.api.centerPubApiService

object CommunityTopicRepository : CommunityTopicDataSource {

    override suspend fun recommend(title: String?, content: String?): List<CommunityTopicSummaryResp> {
        // This may throw ApiException when the title or content is over its limit. If both are
        // empty, the null result is sent as an empty string and the call still goes out.
        val ugcText = buildTopicRecommendTextForRequest(title, content)
        return centerPubApiService.recommendCommunityTopics(text = ugcText.orEmpty()).requireCommunityData(
            "topic recommend",
        )
    }

    override suspend fun search(keyword: String): List<CommunityTopicSummaryResp> {
        val normalizedKeyword = normalizeTopicSearchKeyword(keyword)
        // A keyword that is blank after trimming skips the request entirely.
        if (normalizedKeyword.isBlank()) return emptyList()
        return centerPubApiService.searchCommunityTopics(keyword = normalizedKeyword).requireCommunityData(
            "topic search",
        )
    }

    override suspend fun getAggregation(
        topicId: Long,
        cursor: CommunityTopicCursor?,
        pageSize: Int,
    ): ApiResponse<CommunityTopicAggregationResp> {
        // A zero or negative id fails locally, before any request is made.
        if (topicId <= 0) {
            throw ApiException(
                code = INVALID_TOPIC_ID_CODE,
                msg = "Community topic id is invalid",
            )
        }
        // A null cursor sends null publish time and note id, which asks for the first page. A
        // pageSize of 0 becomes 1, and 80 becomes 50.
        return centerPubApiService.getCommunityTopicAggregation(
            topicId = topicId,
            lastPublishTime = cursor?.publishTime,
            lastNoteId = cursor?.noteId,
            pageSize = pageSize.coerceIn(1, COMMUNITY_TOPIC_PAGE_SIZE_MAX),
        )
    }
}
