/*
 * Registers BrivelixWebActivity with the Aster route registry under "/app/web_detail", so routing
 * to that path opens it.
 */
package com.brivelix.web.aster.generated

import com.brivelix.aster.runtime.registry.AsterRegistrar
import com.brivelix.aster.runtime.registry.AsterRegistryInstaller
import com.brivelix.web.ui.activity.BrivelixWebActivity

class AsterGeneratedRegistry : AsterRegistryInstaller {
    override fun install(registrar: AsterRegistrar) {
        // Extras "url" and "title".
        registrar.registerRoute(path = "/app/web_detail", target = BrivelixWebActivity::class.java)
    }
}
