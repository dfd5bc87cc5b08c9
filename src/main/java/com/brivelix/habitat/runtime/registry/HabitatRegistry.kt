package com.brivelix.habitat.runtime.registry

/**
 * The DAO providers of an application. Each registry is listed in
 * META-INF/services/com.brivelix.habitat.runtime.registry.HabitatRegistry, where HabitatFactory finds it.
 */
interface HabitatRegistry {
    fun providers(): List<HabitatDaoProvider>
}
