/*
 * Adapts the activity to a function type, so each content-error event it receives is forwarded
 * unchanged to its handler.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.vm.CommunityProfileContentError

internal class ContentErrorHandler(
    private val activity: CommunityProfileActivity
) : (CommunityProfileContentError) -> Unit {
    override fun invoke(event: CommunityProfileContentError) {
        activity.handleContentError(event)
    }
}
