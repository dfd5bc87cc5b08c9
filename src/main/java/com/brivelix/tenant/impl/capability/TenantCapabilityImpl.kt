/*
 * Serves TenantCapability by passing each call straight to the TenantContextManager singleton, so
 * every instance shares one tenant list, current tenant and listener set. The reads return the
 * manager's response objects typed as the public tenant interfaces.
 */
package com.brivelix.tenant.impl.capability

import com.brivelix.tenant.api.capability.TenantCapability
import com.brivelix.tenant.api.model.ITenantDetail
import com.brivelix.tenant.api.model.ITenantOverview
import com.brivelix.tenant.api.observer.TenantSubscription
import com.brivelix.tenant.impl.manager.TenantContextManager

internal class TenantCapabilityImpl : TenantCapability {
    override fun currentTenant(): ITenantOverview? = TenantContextManager.currentTenant()

    override fun currentTenantDetail(): ITenantDetail? = TenantContextManager.currentTenantDetail()

    override fun observeTenantChange(listener: () -> Unit): TenantSubscription = TenantContextManager.observe(listener)

    override suspend fun refresh() = TenantContextManager.refresh()

    override suspend fun switchTenant(tenantId: String): Boolean = TenantContextManager.switchTenant(tenantId)
}
