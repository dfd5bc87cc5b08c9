/*
 * Declares the suspending lookups for community topics: keyword search, recommendations from an
 * optional title and content, and paged aggregation for one topic. Only getAggregation declares
 * ApiException and wraps its result in ApiResponse; its cursor defaults to null and pageSize to
 * 10.
 */
package com.brivelix.community.impl.repository

import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.community.impl.bean.response.CommunityTopicAggregationResp
import com.brivelix.community.impl.bean.response.CommunityTopicSummaryResp
import com.brivelix.community.impl.domain.community.CommunityTopicCursor
import com.brivelix.community.impl.network.ApiException

interface CommunityTopicDataSource {
    suspend fun search(keyword: String): List<CommunityTopicSummaryResp>

    suspend fun recommend(title: String?, content: String?): List<CommunityTopicSummaryResp>

    @Throws(ApiException::class)
    suspend fun getAggregation(
        topicId: Long,
        cursor: CommunityTopicCursor? = null,
        pageSize: Int = 10
    ): ApiResponse<CommunityTopicAggregationResp>
}
