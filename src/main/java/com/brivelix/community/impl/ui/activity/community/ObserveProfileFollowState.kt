/*
 * Applies follow-state updates to the activity's profile screen.
 */
package com.brivelix.community.impl.ui.activity.community

/**
 * 查看他人主页时，用关注状态更新资料与粉丝数并重新渲染。
 */
internal suspend fun CommunityProfileActivity.observeProfileFollowState() {
    mViewModel.followState.collect { state ->
        if (!isSelfProfile && state != null) {
            otherProfileState = state
            profileFansCount = state.fansCount
            renderProfile()
            renderContentState()
        }
    }
}
