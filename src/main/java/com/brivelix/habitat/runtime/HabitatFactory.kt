/*
 * Gathers DAO providers from every HabitatRegistry that ServiceLoader finds, then answers DAO
 * lookups by asking those providers in order. initialize must run before get; until then the list
 * is empty and every lookup throws.
 */
package com.brivelix.habitat.runtime

import android.app.Application
import com.brivelix.habitat.runtime.registry.HabitatDaoProvider
import com.brivelix.habitat.runtime.registry.HabitatRegistry
import java.util.ServiceLoader

/** Looks up the DAOs of the databases that the listed registries provide. */
object HabitatFactory {

    @Volatile
    private var providers: List<HabitatDaoProvider> = emptyList()

    fun initialize(application: Application) {
        providers = ServiceLoader.load(HabitatRegistry::class.java, HabitatFactory::class.java.classLoader)
            .flatMap { it.providers() }
    }

    inline fun <reified T : Any> get(): T = get(T::class.java)

    /**
     * The first provider that returns non-null wins, so when two databases offer the same type,
     * the earlier provider's DAO is returned.
     */
    fun <T : Any> get(type: Class<T>): T =
        providers.firstNotNullOfOrNull { it.dao(type) }
            ?: throw IllegalStateException("No Habitat DAO of type ${type.name}.")
}
