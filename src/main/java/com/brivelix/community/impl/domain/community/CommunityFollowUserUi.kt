/*
 * Holds one user for display; text fields are null when blank or when the account is deregistered.
 */
package com.brivelix.community.impl.domain.community

data class CommunityFollowUserUi(
    val userId: Long,
    val nickname: String?,
    val avatar: String?,
    val profile: String?,
    val interests: List<String>,
    val hasFollow: Boolean,
    val accountStatus: CommunityAccountStatus,
    val certification: CommunityCertificationUi = CommunityCertificationUi.NONE
)
