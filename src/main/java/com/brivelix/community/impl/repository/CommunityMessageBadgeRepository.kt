/*
 * Supplies the message badge data source by passing both calls straight to centerPubApiService.
 */
package com.brivelix.community.impl.repository

import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.community.impl.bean.response.CommunityMessageBadgeCountResp
import com.brivelix.community.impl.network.api.centerPubApiService

/**
 * No success check is done here, unlike CommunityFollowRepository, so failed responses come back
 * to the caller as values instead of exceptions.
 */
internal object CommunityMessageBadgeRepository : CommunityMessageBadgeDataSource {
    override suspend fun getMessageBadgeCount(): ApiResponse<CommunityMessageBadgeCountResp> =
        centerPubApiService.getCommunityMessageBadgeCount()

    override suspend fun clearMessageBadge(): ApiResponse<Boolean> =
        centerPubApiService.clearCommunityMessageBadge()
}
