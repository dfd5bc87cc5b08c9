/*
 * Implements DramaCapability as a thin adapter: initialize does nothing, configure hands the
 * config straight to DramaSdkRuntime, and each createFragment call builds a new DramaFragment.
 */
package com.brivelix.drama.impl.capability

import android.app.Application
import androidx.fragment.app.Fragment
import com.brivelix.drama.api.DramaCapability
import com.brivelix.drama.api.DramaSdkConfig
import com.brivelix.drama.impl.sdk.DramaSdkRuntime
import com.brivelix.drama.impl.ui.DramaFragment

class DramaCapabilityImpl : DramaCapability {
    override fun initialize(application: Application) = Unit

    override fun configure(config: DramaSdkConfig) {
        DramaSdkRuntime.configure(config)
    }

    override fun createFragment(): Fragment = DramaFragment()
}
