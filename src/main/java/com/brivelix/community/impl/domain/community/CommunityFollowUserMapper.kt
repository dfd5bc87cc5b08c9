/*
 * Turns a follow-user response into the UI model. It drops entries without a positive user id and
 * blanks personal fields for deregistered accounts.
 */
package com.brivelix.community.impl.domain.community

import com.brivelix.community.impl.bean.response.CommunityFollowUserResp

class CommunityFollowUserMapper {

    fun map(source: CommunityFollowUserResp): CommunityFollowUserUi? {
        // A null or non-positive id, such as 0, makes the whole entry map to null.
        val userId = source.userId?.takeIf { it > 0L } ?: return null
        val accountStatus = CommunityAccountStatus.fromApi(source.accountStatus)
        // Deregistered accounts keep their id, status and follow flag but lose nickname, avatar,
        // profile and interests.
        val isDeregistered = accountStatus == CommunityAccountStatus.DEREGISTERED

        return CommunityFollowUserUi(
            userId = userId,
            nickname = source.nickname?.trim()?.takeIf { it.isNotEmpty() && !isDeregistered },
            avatar = source.avatar?.trim()?.takeIf { it.isNotEmpty() && !isDeregistered },
            profile = source.profile?.trim()?.takeIf { it.isNotEmpty() && !isDeregistered },
            interests = if (isDeregistered) {
                emptyList()
            } else {
                // Names are trimmed, blanks dropped and duplicates removed, so [" a", "a", ""]
                // becomes ["a"].
                source.interests
                    .orEmpty()
                    .mapNotNull { it.interestName?.trim()?.takeIf(String::isNotEmpty) }
                    .distinct()
            },
            hasFollow = source.hasFollow == true,
            accountStatus = accountStatus,
            certification = CommunityCertificationMapper.fromType(source.certType)
        )
    }
}
