/*
 * Acts as a pass-through screen into the community home. `routeOrigin` is captured when the
 * instance is built, and the login check runs twice: once in `onCreate`, then again after the
 * lifecycle reaches RESUMED, since the state may change while waiting. The screen opens the home
 * only if that second check passes.
 */
package com.brivelix.community.impl

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.brivelix.common.ui.CommonActivity
import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.community.impl.support.CommunitySession
import com.brivelix.kit.activity.ActivityLifecycleTracker
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class CommunityEntryActivity : CommonActivity<CommonViewModel>() {
    /**
     * Read at construction, before `onCreate` runs, so it holds whatever the tracker reports as
     * top at that moment.
     */
    private val routeOrigin = ActivityLifecycleTracker.topActivity

    override val viewModel: CommonViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!CommunitySession.checkRouteLogin(this, routeOrigin)) return
        lifecycleScope.launch {
            try {
                // Wait until the activity is resumed before routing onward.
                lifecycle.currentStateFlow.first {
                    it.isAtLeast(Lifecycle.State.RESUMED)
                }
                if (CommunitySession.checkRouteLogin(this@CommunityEntryActivity, routeOrigin)) {
                    CommunityCapabilityImpl.enterHome(this@CommunityEntryActivity)
                }
            } finally {
                // A `finally` block also runs when the coroutine is cancelled, so this screen
                // closes itself whether routing succeeded, failed or was abandoned; the guard
                // skips `finish` when closing is already under way.
                if (!isFinishing && !isDestroyed) finish()
            }
        }
    }
}
