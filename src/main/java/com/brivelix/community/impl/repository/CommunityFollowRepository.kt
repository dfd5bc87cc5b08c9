/*
 * Sends community follow actions to centerPubApiService and turns each reply into a result or an
 * exception. The recommended list is unwrapped through requireCommunityData. Follow, unfollow and
 * red-dot read go through requireCommunitySuccess, so a failed reply reaches callers as a thrown
 * ApiException.
 */
package com.brivelix.community.impl.repository

import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.community.impl.bean.request.CommunityFollowReq
import com.brivelix.community.impl.bean.response.CommunityRecommendedFollowResp
import com.brivelix.community.impl.network.ApiException
import com.brivelix.community.impl.network.api.centerPubApiService
import com.brivelix.community.impl.network.success

internal object CommunityFollowRepository : CommunityFollowDataSource {

    override suspend fun getRecommendedUsers(): CommunityRecommendedFollowResp {
        return centerPubApiService
            .getCommunityRecommendedFollowList()
            .requireCommunityData("recommended follow list")
    }

    override suspend fun follow(targetUserId: Long) {
        centerPubApiService
            .followCommunityUser(CommunityFollowReq(targetUserId))
            .requireCommunitySuccess("follow")
    }

    /**
     * Unlike follow and markRedDotRead, the target id is passed on its own rather than wrapped in
     * CommunityFollowReq.
     */
    override suspend fun unfollow(targetUserId: Long) {
        centerPubApiService
            .unfollowCommunityUser(targetUserId)
            .requireCommunitySuccess("unfollow")
    }

    override suspend fun markRedDotRead(targetUserId: Long) {
        centerPubApiService
            .readCommunityFollowRedDot(CommunityFollowReq(targetUserId))
            .requireCommunitySuccess("follow red dot read")
    }
}

/**
 * Throws an ApiException built from this response when success is false, and otherwise returns
 * without reading the response data.
 */
internal fun <T> ApiResponse<T>.requireCommunitySuccess(operation: String) {
    if (!success) {
        throw ApiException(this)
    }
}
