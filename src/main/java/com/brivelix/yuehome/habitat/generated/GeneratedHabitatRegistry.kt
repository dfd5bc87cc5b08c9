/*
 * Gives the Habitat runtime its DAO providers: a list with one new AppDataBaseHabitatDaoProvider,
 * built again on each providers() call.
 */
package com.brivelix.yuehome.habitat.generated

import com.brivelix.habitat.runtime.registry.HabitatDaoProvider
import com.brivelix.habitat.runtime.registry.HabitatRegistry
import com.brivelix.yuehome.habitat.generated.providers.com.brivelix.yuehome.database.AppDataBaseHabitatDaoProvider

internal class GeneratedHabitatRegistry : HabitatRegistry {

    override fun providers(): List<HabitatDaoProvider> =
        listOf(
            AppDataBaseHabitatDaoProvider(),
        )
}
