/*
 * Installs OpsRouterImpl into the registrar under the name opsrouter.capability.default, with the
 * flag true.
 */
package com.brivelix.opsrouter.impl.aster.generated

import com.brivelix.aster.runtime.registry.AsterRegistrar
import com.brivelix.aster.runtime.registry.AsterRegistryInstaller
import com.brivelix.opsrouter.impl.router.OpsRouterImpl

class AsterGeneratedRegistry : AsterRegistryInstaller {
    override fun install(registrar: AsterRegistrar) {
        registrar.registerCapability("opsrouter.capability.default", OpsRouterImpl::class.java, true)
    }
}
