/*
 * Declares suspending follow operations: fetching recommended users, marking one user's red dot
 * read, and following or unfollowing a user by id.
 */
package com.brivelix.community.impl.repository

import com.brivelix.community.impl.bean.response.CommunityRecommendedFollowResp

interface CommunityFollowDataSource {
    suspend fun getRecommendedUsers(): CommunityRecommendedFollowResp

    suspend fun markRedDotRead(targetUserId: Long)

    suspend fun follow(targetUserId: Long)

    suspend fun unfollow(targetUserId: Long)
}
