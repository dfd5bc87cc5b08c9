package com.brivelix.testing

import android.app.Application
import api.ApiServiceHolder
import api.ThirdServiceHolder
import backend.BackendServer
import com.brivelix.architecture.network.ApiFactory
import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.impl.session.CenterSessionManager
import com.brivelix.auth.impl.session.TenantSessionManager
import com.brivelix.common.storage.LocalStore
import com.brivelix.habitat.runtime.HabitatFactory
import com.brivelix.yuehome.database.AppDataBase
import com.brivelix.yuehome.network.YueCenterTokenNetworkFactory
import com.brivelix.yuehome.network.YueNetworkComponentManager
import com.brivelix.yuehome.network.YueTenantAuthorizationNetworkFactory
import com.brivelix.yuehome.network.YueTenantRefreshNetworkFactory

/** A's service holders keep the address they were built with for the JVM; rebuild them for the server at [url]. */
fun pointServicesAt(url: String) {
    System.setProperty(BackendServer.PROPERTY, url)
    for (holder in listOf("api.ServiceHolder", "api.AltServiceHolder")) {
        Class.forName(holder).getDeclaredField("cachedService").apply { isAccessible = true }.set(null, null)
    }
    ApiServiceHolder.resetService()
    ThirdServiceHolder.resetService()
}

/** B's modules set up as their start-up sets them up: storage, database, network, sessions, Aster. */
fun startModules(app: Application) {
    LocalStore.initialize(app)
    AppDataBase.initialize(app)
    HabitatFactory.initialize(app)
    val network = YueNetworkComponentManager()
    ApiFactory.install(network)
    CenterSessionManager.initialize(app, YueCenterTokenNetworkFactory(network))
    TenantSessionManager.initialize(YueTenantAuthorizationNetworkFactory(network), YueTenantRefreshNetworkFactory(network))
    Aster.initialize(app)
}
