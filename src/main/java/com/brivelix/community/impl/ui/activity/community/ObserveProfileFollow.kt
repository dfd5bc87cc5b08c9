/*
 * Runs three collectors side by side, for follow state, follow effects and host vote entry state,
 * while the profile activity is started.
 */
package com.brivelix.community.impl.ui.activity.community

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

internal fun CommunityProfileActivity.observeProfileFollow() {
    lifecycleScope.launch {
        // The three children are cancelled on stop and relaunched on each start.
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            launch {
                observeProfileFollowState()
            }
            launch {
                observeProfileFollowEffects()
            }
            launch {
                mViewModel.hostVoteEntryState.collect(::renderHostVoteEntry)
            }
        }
    }
}
