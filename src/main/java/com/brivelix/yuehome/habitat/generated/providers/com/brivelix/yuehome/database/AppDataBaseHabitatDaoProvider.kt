/*
 * Returns AppDataBase's tenant session DAO for exactly that interface and null for any other type.
 * AppDataBase must be initialized first.
 */
package com.brivelix.yuehome.habitat.generated.providers.com.brivelix.yuehome.database

import com.brivelix.auth.impl.dao.TenantTokenSessionDao
import com.brivelix.habitat.runtime.registry.HabitatDaoProvider
import com.brivelix.yuehome.database.AppDataBase

/** The DAOs of [AppDataBase]. */
class AppDataBaseHabitatDaoProvider : HabitatDaoProvider {
    override fun <T : Any> dao(type: Class<T>): T? =
        if (type == TenantTokenSessionDao::class.java) type.cast(AppDataBase.get().tenantTokenSessionDao) else null
}
