package com.brivelix.opsrouter.api

import android.content.Context
import com.brivelix.aster.runtime.Capability

/** Opens what an operations link (banner, card, push, H5) points at. */
interface OpsRouter : Capability {
    /** True when a screen was opened for the request. */
    fun dispatch(context: Context, request: OpsRouteRequest): Boolean
}
