/*
 * Installs the auth module's two capability implementations into the Aster registrar, each under a
 * fixed string key and each with the flag set to true.
 */
package com.brivelix.auth.impl.aster.generated

import com.brivelix.aster.runtime.registry.AsterRegistrar
import com.brivelix.aster.runtime.registry.AsterRegistryInstaller
import com.brivelix.auth.impl.capability.AuthCapabilityImpl
import com.brivelix.auth.impl.capability.PhoneVerificationCapabilityImpl

class AsterGeneratedRegistry : AsterRegistryInstaller {
    override fun install(registrar: AsterRegistrar) {
        // Lookups use these key strings, so renaming a key breaks any lookup that still uses the
        // old string.
        registrar.registerCapability("auth.capability.default", AuthCapabilityImpl::class.java, true)
        registrar.registerCapability("auth.phone.verification", PhoneVerificationCapabilityImpl::class.java, true)
    }
}
