/*
 * Declares the module-internal suspend calls for the profile screen: a user profile lookup and a
 * message badge count, each wrapped in ApiResponse.
 */
package com.brivelix.community.impl.vm

import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.community.impl.bean.response.CommunityMessageBadgeCountResp
import com.brivelix.community.impl.bean.response.CommunityUserProfileResp

internal interface CommunityProfileDataSource {
    /**
     * growthCheck and requestId default to null, so callers may pass only userId.
     */
    suspend fun getUserProfile(
        userId: Long,
        growthCheck: Boolean? = null,
        requestId: String? = null,
    ): ApiResponse<CommunityUserProfileResp>

    suspend fun getMessageBadgeCount(): ApiResponse<CommunityMessageBadgeCountResp>
}
