/*
 * Wraps the community identity and interest endpoints on centerPubApiService, unwrapping each
 * reply through requireNullableData. Profile results may stay null, a null interest list becomes
 * an empty one, and the save result reduces to a plain Boolean.
 */
package com.brivelix.community.impl.repository

import com.brivelix.community.impl.bean.request.CommunityUserInterestsSaveReq
import com.brivelix.community.impl.bean.response.CommunityUserInterestResp
import com.brivelix.community.impl.bean.response.CommunityUserProfileResp
import com.brivelix.community.impl.network.requireNullableData
import com.brivelix.community.impl.network.api.centerPubApiService

/**
 * 社区身份与用户兴趣仓库：承接进入社区、用户资料和兴趣标签能力。
 */
object CommunityUserRepository {

    suspend fun enterCommunity(): CommunityUserProfileResp? {
        return requireNullableData(centerPubApiService.enterCommunity())
    }

    /**
     * The growthCheck and requestId values default to null and are passed to the API as given.
     */
    suspend fun getUserProfile(
        userId: Long,
        growthCheck: Boolean? = null,
        requestId: String? = null,
    ): CommunityUserProfileResp? {
        return requireNullableData(
            centerPubApiService.getCommunityUserProfile(
                userId = userId,
                growthCheck = growthCheck,
                requestId = requestId,
            )
        )
    }

    suspend fun getSystemInterests(): List<CommunityUserInterestResp> {
        // Null data becomes an empty list, so callers get a non-null result.
        return requireNullableData(centerPubApiService.getCommunityInterests()) ?: emptyList()
    }

    suspend fun saveCurrentUserInterests(
        interestIds: List<Long>,
        showInterestTags: Boolean? = null,
    ): Boolean {
        // Only data equal to true yields true. Both false and null data give false.
        return requireNullableData(
            centerPubApiService.saveCommunityInterests(
                request = CommunityUserInterestsSaveReq(
                    interestIds = interestIds,
                    showInterestTags = showInterestTags,
                ),
            ),
        ) == true
    }
}
