/*
 * Installs one registration into an AsterRegistrar, binding the key drama.capability.default to
 * the DramaCapabilityImpl class.
 */
package com.brivelix.drama.impl.aster.generated

import com.brivelix.aster.runtime.registry.AsterRegistrar
import com.brivelix.aster.runtime.registry.AsterRegistryInstaller
import com.brivelix.drama.impl.capability.DramaCapabilityImpl

class AsterGeneratedRegistry : AsterRegistryInstaller {
    override fun install(registrar: AsterRegistrar) {
        // Passing DramaCapabilityImpl::class.java hands over the class itself, not a constructed
        // instance.
        registrar.registerCapability(
            "drama.capability.default",
            DramaCapabilityImpl::class.java,
            true,
        )
    }
}
