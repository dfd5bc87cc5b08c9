/*
 * Suspends while collecting, passing each follow effect to the activity's handler.
 */
package com.brivelix.community.impl.ui.activity.community

internal suspend fun CommunityProfileActivity.observeProfileFollowEffects() {
    mViewModel.followEffects.collect(::handleProfileFollowEffect)
}
