/*
 * Turns a community user profile response into other-profile UI state and stats, and patches a
 * response after a profile edit with an earlier one. Both mapping functions read absent counts as
 * 0 and clamp negative counts to 0; absent flags read as false.
 */
package com.brivelix.community.impl.domain.community

import com.brivelix.community.impl.bean.response.CommunityUserProfileResp

/**
 * The target id takes a positive userId, then a positive fallbackUserId, else 0. For example,
 * userId -3 with fallbackUserId 42 gives 42. Flags count as true only when the response holds
 * exactly true.
 */
internal fun CommunityUserProfileResp.toOtherProfileUiState(
    fallbackUserId: Long = 0L,
): CommunityOtherProfileUiState =
    CommunityOtherProfileUiState(
        targetUserId = userId?.takeIf { it > 0L }
            ?: fallbackUserId.takeIf { it > 0L }
            ?: 0L,
        accountStatus = CommunityAccountStatus.fromApi(accountStatus),
        isSelf = isSelf == true,
        followed = hasFollow == true,
        fansCount = uploaderCount?.coerceAtLeast(0L) ?: 0L,
    )

/**
 * followingCount reads followerCount and fansCount reads uploaderCount, the same source
 * toOtherProfileUiState uses for its fansCount. A count of -5 becomes 0.
 */
internal fun CommunityUserProfileResp.toCommunityProfileStats(): CommunityProfileStats =
    CommunityProfileStats(
        likeCount = totalLikeCount?.coerceAtLeast(0L) ?: 0L,
        followingCount = followerCount?.coerceAtLeast(0L) ?: 0L,
        fansCount = uploaderCount?.coerceAtLeast(0L) ?: 0L,
    )

/**
 * 编辑资料后的补齐：接口未返回（为 null）的字段以旧资料的值补上，
 * 昵称为空白时同样取旧值；头像始终保留当前值。
 */
internal fun CommunityUserProfileResp.withProfileEditFallback(
    fallback: CommunityUserProfileResp?,
): CommunityUserProfileResp {
    // With no earlier profile, the response is returned unchanged.
    if (fallback == null) return this
    // An empty or whitespace nickname counts as missing and takes the earlier nickname, which may
    // itself be null.
    return copy(
        communityUserId = communityUserId ?: fallback.communityUserId,
        userId = userId ?: fallback.userId,
        nickname = nickname.takeUnless { it.isNullOrBlank() } ?: fallback.nickname,
        avatar = avatar,
        city = city ?: fallback.city,
        profile = profile ?: fallback.profile,
        showInterestTags = showInterestTags ?: fallback.showInterestTags,
        interests = interests ?: fallback.interests,
        totalLikeCount = totalLikeCount ?: fallback.totalLikeCount,
        followerCount = followerCount ?: fallback.followerCount,
        uploaderCount = uploaderCount ?: fallback.uploaderCount,
        hasFollow = hasFollow ?: fallback.hasFollow,
        accountStatus = accountStatus ?: fallback.accountStatus,
        isSelf = isSelf ?: fallback.isSelf,
        needSelectInterest = needSelectInterest ?: fallback.needSelectInterest,
    )
}
