/*
 * Starts login from the fragment's activity and then clears loginLaunching.
 */
package com.brivelix.content.detail.impl.shortvideo.ui

import com.brivelix.auth.api.capability.AuthCapability

private suspend fun startLoginFlow(capability: AuthCapability?, fragment: ShortVideoFeedFragment) {
    try {
        // Returning on a null capability still runs finally, so the flag resets.
        val launch = capability ?: return
        launch.startLogin(fragment.requireActivity())
    } finally {
        // Also runs if startLogin or requireActivity throws.
        fragment.loginLaunching = false
    }
}
