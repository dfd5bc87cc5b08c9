package com.brivelix.aster.runtime

import android.app.Application

/** A service that a module registers with Aster; created once, then initialized with the application. */
interface Capability {
    fun initialize(application: Application) {}
}
