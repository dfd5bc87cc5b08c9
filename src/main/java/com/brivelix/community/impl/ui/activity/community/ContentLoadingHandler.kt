/*
 * Adapts the activity to a function type, so each content-loading event is passed straight to its
 * handling method.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.vm.CommunityProfileContentLoading

internal class ContentLoadingHandler(
    private val activity: CommunityProfileActivity
) : (CommunityProfileContentLoading) -> Unit {
    override fun invoke(event: CommunityProfileContentLoading) {
        activity.handleContentLoading(event)
    }
}
