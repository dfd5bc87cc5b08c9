/*
 * Derives which profile parts to show from the account status and flips follow state while keeping
 * the follower count in step.
 */
package com.brivelix.community.impl.domain.community

import kotlin.ranges.coerceAtLeast

data class CommunityOtherProfileUiState(
    val targetUserId: Long,
    val accountStatus: CommunityAccountStatus,
    val isSelf: Boolean,
    val followed: Boolean,
    val fansCount: Long,
    val requesting: Boolean = false
) {
    val showProfile: Boolean
        get() = accountStatus != CommunityAccountStatus.DEREGISTERED

    val showContent: Boolean
        get() = accountStatus != CommunityAccountStatus.DEREGISTERED

    /**
     * Your own profile and deregistered accounts get no follow button.
     */
    val showFollowAction: Boolean
        get() = !isSelf && accountStatus != CommunityAccountStatus.DEREGISTERED

    val showRestrictedNotice: Boolean
        get() = accountStatus == CommunityAccountStatus.RESTRICTED

    val showDeregisteredPlaceholder: Boolean
        get() = accountStatus == CommunityAccountStatus.DEREGISTERED

    /**
     * Applies a follow result and returns a new state rather than changing this one.
     */
    fun withFollowed(value: Boolean): CommunityOtherProfileUiState {
        // A repeated value only clears requesting and leaves fansCount as is; a changed value
        // keeps requesting unchanged.
        if (value == followed) {
            return copy(requesting = false)
        }
        // Example: unfollow with fansCount 0 gives -1, clamped to 0; follow from 5 gives 6.
        return copy(
            followed = value,
            fansCount = (if (value) fansCount + 1 else fansCount - 1).coerceAtLeast(0L)
        )
    }
}
