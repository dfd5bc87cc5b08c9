package com.brivelix.aster.runtime.registry

import android.app.Activity
import com.brivelix.aster.runtime.Capability

/** Receives the routes and capabilities of each installed registry. */
interface AsterRegistrar {
    fun registerRoute(path: String, target: Class<out Activity>)

    /** A route whose activity is named, for a screen that is loaded when it is opened. */
    fun registerRoute(path: String, targetClassName: String)

    fun registerCapability(key: String, implClass: Class<out Capability>, isDefault: Boolean)
}
