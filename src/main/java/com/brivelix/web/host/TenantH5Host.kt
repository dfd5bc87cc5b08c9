package com.brivelix.web.host

/** The H5 host of the current tenant, or null when there is no current tenant. */
fun interface TenantH5HostProvider {
    fun currentHost(): String?
}

object TenantH5HostProviderStore {
    @Volatile
    var provider: TenantH5HostProvider? = null
}
