/*
 * Installs the popup module's three capability implementations into the registrar: the scheduler,
 * the live popup and the popup host. Each goes under its own default name with the flag true.
 * LivePopupDialogFragment resolves the live popup capability and expects it to be this
 * implementation class.
 */
package com.brivelix.popup.impl.aster.generated

import com.brivelix.aster.runtime.registry.AsterRegistrar
import com.brivelix.aster.runtime.registry.AsterRegistryInstaller
import com.brivelix.popup.impl.capability.LivePopupCapabilityImpl
import com.brivelix.popup.impl.capability.PopupHostCapabilityImpl
import com.brivelix.popup.impl.capability.PopupSchedulerCapabilityImpl

class AsterGeneratedRegistry : AsterRegistryInstaller {
    override fun install(registrar: AsterRegistrar) {
        registrar.registerCapability("popup.scheduler.default", PopupSchedulerCapabilityImpl::class.java, true)
        registrar.registerCapability("popup.live.default", LivePopupCapabilityImpl::class.java, true)
        registrar.registerCapability("popup.host.default", PopupHostCapabilityImpl::class.java, true)
    }
}
