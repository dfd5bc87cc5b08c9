/*
 * Publishes the prepared content through the view model and pairs the submit result with a freshly
 * loaded current profile.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.bean.response.CommunityUserProfileResp
import com.brivelix.community.impl.domain.community.CommunityPublishSubmitResult

internal suspend fun CommunityPublishActivity.submitPreparedContentAndProfile(): Pair<CommunityPublishSubmitResult, CommunityUserProfileResp?> {
    val result = mViewModel.publish(this)
    // The profile is reloaded only after a successful publish.
    val latestProfile =
        if (result is CommunityPublishSubmitResult.Success) {
            loadCurrentCommunityProfile()
        } else {
            // Every non-success result yields a null profile in the pair.
            null
        }
    return result to latestProfile
}
