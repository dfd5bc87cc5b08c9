/*
 * Declares a capability that accepts a DramaSdkConfig and hands out a Fragment.
 */
package com.brivelix.drama.api

import androidx.fragment.app.Fragment
import com.brivelix.aster.runtime.Capability

interface DramaCapability : Capability {
    fun configure(config: DramaSdkConfig)

    fun createFragment(): Fragment
}
