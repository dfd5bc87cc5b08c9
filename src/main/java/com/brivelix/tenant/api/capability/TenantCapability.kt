package com.brivelix.tenant.api.capability

import com.brivelix.aster.runtime.Capability
import com.brivelix.tenant.api.model.ITenantDetail
import com.brivelix.tenant.api.model.ITenantOverview
import com.brivelix.tenant.api.observer.TenantSubscription

/** The tenants (store systems) the signed-in user may use, and the current one. */
interface TenantCapability : Capability {
    fun currentTenant(): ITenantOverview?

    fun currentTenantDetail(): ITenantDetail?

    /** Calls [listener] on the main thread each time the current tenant changes. */
    fun observeTenantChange(listener: () -> Unit): TenantSubscription

    /** Reloads the user's tenants from the server. */
    suspend fun refresh()

    /** Makes [tenantId] current; false when the user has no such tenant. */
    suspend fun switchTenant(tenantId: String): Boolean
}
