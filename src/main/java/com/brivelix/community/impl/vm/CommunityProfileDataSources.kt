/*
 * Reads profile data from centerPubApiService through small interfaces. Each object below forwards
 * its arguments to one API call and returns the ApiResponse as is, with no mapping or error
 * handling. Code that depends on the interfaces can be given other implementations.
 */
package com.brivelix.community.impl.vm

import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.community.impl.bean.response.CommunityHostVoteActivityResp
import com.brivelix.community.impl.bean.response.CommunityMessageBadgeCountResp
import com.brivelix.community.impl.bean.response.CommunityUserProfileResp
import com.brivelix.community.impl.network.api.centerPubApiService

/** The host's current vote activity, read for the profile's vote entry. */
internal interface CommunityHostVoteActivityDataSource {
    suspend fun getHostVoteActivity(hostId: Long): ApiResponse<CommunityHostVoteActivityResp>
}

internal object CenterPubCommunityProfileDataSource : CommunityProfileDataSource {
    /**
     * growthCheck and requestId may be null and are passed on unchanged.
     */
    override suspend fun getUserProfile(
        userId: Long,
        growthCheck: Boolean?,
        requestId: String?,
    ): ApiResponse<CommunityUserProfileResp> =
        centerPubApiService.getCommunityUserProfile(userId, growthCheck, requestId)

    override suspend fun getMessageBadgeCount(): ApiResponse<CommunityMessageBadgeCountResp> =
        centerPubApiService.getCommunityMessageBadgeCount()
}

internal object CenterPubCommunityHostVoteActivityDataSource : CommunityHostVoteActivityDataSource {
    override suspend fun getHostVoteActivity(hostId: Long): ApiResponse<CommunityHostVoteActivityResp> =
        centerPubApiService.getCommunityHostVoteActivity(hostId)
}
