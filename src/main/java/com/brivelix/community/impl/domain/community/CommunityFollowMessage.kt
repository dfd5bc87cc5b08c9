/*
 * Pairs each follow outcome with a string resource id, so callers pick a message by case and
 * resolve its text through Android resources.
 */
package com.brivelix.community.impl.domain.community

import androidx.annotation.StringRes
import com.brivelix.community.impl.R

/** Success and failure messages for follow actions. */
enum class CommunityFollowMessage(@StringRes val stringResId: Int) {
    FOLLOW_SUCCESS(R.string.community_follow_success),
    UNFOLLOW_SUCCESS(R.string.community_unfollow_success),
    LIMIT_REACHED(R.string.community_follow_limit_reached),
    NETWORK_FAILED(R.string.community_follow_network_failed),
}
