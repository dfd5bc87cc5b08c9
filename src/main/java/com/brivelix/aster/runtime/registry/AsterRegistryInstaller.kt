package com.brivelix.aster.runtime.registry

/**
 * A module's registry of routes and capabilities. Each one is listed in
 * META-INF/services/com.brivelix.aster.runtime.registry.AsterRegistryInstaller, where Aster finds it.
 */
interface AsterRegistryInstaller {
    fun install(registrar: AsterRegistrar)
}
