package com.brivelix.habitat.runtime.registry

/** Hands out the DAOs of one database. */
interface HabitatDaoProvider {
    /** The DAO of [type], or null when this database has none of that type. */
    fun <T : Any> dao(type: Class<T>): T?
}
