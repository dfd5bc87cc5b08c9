/*
 * Declares fetching and clearing the community message badge, returning raw ApiResponse values so
 * callers check success themselves.
 */
package com.brivelix.community.impl.repository

import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.community.impl.bean.response.CommunityMessageBadgeCountResp

interface CommunityMessageBadgeDataSource {
    suspend fun getMessageBadgeCount(): ApiResponse<CommunityMessageBadgeCountResp>

    suspend fun clearMessageBadge(): ApiResponse<Boolean>
}
