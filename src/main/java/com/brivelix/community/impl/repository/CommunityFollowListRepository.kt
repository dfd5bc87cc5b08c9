/*
 * Loads the following or fans list from centerPubApiService and passes follow actions to
 * CommunityFollowRepository. FOLLOWING pages by a lastFollowTime and lastId cursor and ignores
 * pageNo, while FANS pages by number and ignores the cursor. Both clamp the page size to 1..50 and
 * unwrap through requireCommunityData, so failures surface as ApiException.
 */
package com.brivelix.community.impl.repository

import com.brivelix.community.impl.bean.response.CommunityFollowUserResp
import com.brivelix.community.impl.bean.response.PagerResp
import com.brivelix.community.impl.domain.community.CommunityRelationListMode
import com.brivelix.community.impl.network.api.centerPubApiService

object CommunityFollowListRepository : CommunityFollowListDataSource {
    override suspend fun getUsers(
        mode: CommunityRelationListMode,
        pageNo: Int,
        pageSize: Int,
        lastFollowTime: Long?,
        lastId: Long?,
    ): PagerResp<CommunityFollowUserResp> =
        when (mode) {
            CommunityRelationListMode.FOLLOWING ->
                centerPubApiService.getCommunityFollowUserPage(
                    pageSize = normalizeCommunityFollowPageSize(pageSize),
                    // Non-positive cursor values are sent as absent.
                    lastFollowTime = lastFollowTime?.takeIf { it > 0L },
                    lastId = lastId?.takeIf { it > 0L },
                ).requireCommunityData("follow user page")
            // A page of 0 or -3 is sent as 1, and a size of 200 goes out as 50.
            CommunityRelationListMode.FANS ->
                centerPubApiService.getCommunityFansUserPage(
                    pageNo = normalizeCommunityFollowPageNo(pageNo),
                    pageSize = normalizeCommunityFollowPageSize(pageSize),
                ).requireCommunityData("fans user page")
        }

    /**
     * Follow and unfollow go straight to CommunityFollowRepository, with no extra checks or state
     * here.
     */
    override suspend fun follow(targetUserId: Long) {
        CommunityFollowRepository.follow(targetUserId)
    }

    override suspend fun unfollow(targetUserId: Long) {
        CommunityFollowRepository.unfollow(targetUserId)
    }
}
