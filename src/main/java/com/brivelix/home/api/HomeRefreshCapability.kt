package com.brivelix.home.api

import com.brivelix.aster.runtime.Capability

/** Why the home content is reloaded. */
enum class HomeRefreshReason { NETWORK_RECOVERED }

/** Reloads the home content. */
interface HomeRefreshCapability : Capability {
    fun requestRefresh(reason: HomeRefreshReason)
}
