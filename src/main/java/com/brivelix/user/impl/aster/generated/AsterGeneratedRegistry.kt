/*
 * Installs the user module's entries into the Aster registrar. UserRoutes.WALLET goes to
 * UserWalletActivity and UserRoutes.WALLET_RECORDS to UserWalletRecordsActivity.
 * UserCapabilityImpl is registered under "user.capability.default" with a true flag.
 */
package com.brivelix.user.impl.aster.generated

import com.brivelix.aster.runtime.registry.AsterRegistrar
import com.brivelix.aster.runtime.registry.AsterRegistryInstaller
import com.brivelix.user.api.UserRoutes
import com.brivelix.user.impl.capability.UserCapabilityImpl
import com.brivelix.user.impl.wallet.UserWalletActivity
import com.brivelix.user.impl.wallet.UserWalletRecordsActivity

class AsterGeneratedRegistry : AsterRegistryInstaller {
    override fun install(registrar: AsterRegistrar) {
        registrar.registerRoute(path = UserRoutes.WALLET, target = UserWalletActivity::class.java)
        registrar.registerRoute(path = UserRoutes.WALLET_RECORDS, target = UserWalletRecordsActivity::class.java)
        registrar.registerCapability("user.capability.default", UserCapabilityImpl::class.java, true)
    }
}
