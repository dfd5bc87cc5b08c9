/*
 * Lets a growth decision be consumed as a plain callback; invoking it hands the decision to the
 * activity without filtering.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.domain.community.CommunityProfileGrowthDecision

internal class GrowthDecisionHandler(
    private val activity: CommunityProfileActivity
) : (CommunityProfileGrowthDecision) -> Unit {
    override fun invoke(decision: CommunityProfileGrowthDecision) {
        activity.handleProfileGrowthDecision(decision)
    }
}
