package com.brivelix.yuehome.aster.generated

import com.brivelix.aster.runtime.registry.AsterRegistrar
import com.brivelix.aster.runtime.registry.AsterRegistryInstaller

class AsterGeneratedRegistry : AsterRegistryInstaller {
    override fun install(registrar: AsterRegistrar) {
        // The program's one main screen, the host's MainActivity (extra "home_tab_name").
        registrar.registerRoute(path = "/app/main", targetClassName = "com.brivelix.wuyouzd.ui.activity.main.MainActivity")
    }
}
