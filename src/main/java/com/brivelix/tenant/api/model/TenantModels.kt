package com.brivelix.tenant.api.model

/** A tenant the user is bound to. */
interface ITenantOverview {
    fun readTenantId(): String

    fun readStoreId(): String?

    fun readName(): String?
}

/** A tenant's details. */
interface ITenantDetail {
    fun readTenantId(): String

    fun readName(): String?

    /** The tenant's H5 domain, with its scheme. */
    fun readDomain(): String?
}
