/*
 * Declares loading one page of a relation list, plus follow and unfollow. getUsers accepts both a
 * page number and cursor values; the mode decides which the implementation uses, and the cursor
 * values default to null.
 */
package com.brivelix.community.impl.repository

import com.brivelix.community.impl.bean.response.CommunityFollowUserResp
import com.brivelix.community.impl.bean.response.PagerResp
import com.brivelix.community.impl.domain.community.CommunityRelationListMode

interface CommunityFollowListDataSource {
    suspend fun getUsers(
        mode: CommunityRelationListMode,
        pageNo: Int,
        pageSize: Int,
        lastFollowTime: Long? = null,
        lastId: Long? = null,
    ): PagerResp<CommunityFollowUserResp>

    suspend fun follow(targetUserId: Long)

    suspend fun unfollow(targetUserId: Long)
}
