package com.brivelix.auth.impl.dao

import com.brivelix.auth.impl.model.entity.TenantTokenSessionEntity

/** The stored tenant token sessions. */
interface TenantTokenSessionDao {
    fun session(centerUserId: Long, tenantId: String): TenantTokenSessionEntity?

    /** Inserts the row, or replaces the one of the same central user and tenant. */
    fun upsert(entity: TenantTokenSessionEntity)

    fun deleteSession(centerUserId: Long, tenantId: String)

    fun deleteByCenterUser(centerUserId: Long)
}
