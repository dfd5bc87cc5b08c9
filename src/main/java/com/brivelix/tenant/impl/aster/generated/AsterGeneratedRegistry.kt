/*
 * Registers TenantCapabilityImpl with the Aster registrar under the key
 * "tenant.capability.default", passing a true flag, and does nothing else.
 */
package com.brivelix.tenant.impl.aster.generated

import com.brivelix.aster.runtime.registry.AsterRegistrar
import com.brivelix.aster.runtime.registry.AsterRegistryInstaller
import com.brivelix.tenant.impl.capability.TenantCapabilityImpl

class AsterGeneratedRegistry : AsterRegistryInstaller {
    override fun install(registrar: AsterRegistrar) {
        registrar.registerCapability("tenant.capability.default", TenantCapabilityImpl::class.java, true)
    }
}
