package com.brivelix.tenant.api.observer

/** A registration for tenant changes; cancel ends it. */
fun interface TenantSubscription {
    fun cancel()
}
