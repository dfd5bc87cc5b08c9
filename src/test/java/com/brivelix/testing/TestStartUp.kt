package com.brivelix.testing

import android.app.Application
import android.os.Looper
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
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
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers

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

/**
 * How every test ends, first in its @After while the backend still answers. Each screen still open (as the runner's
 * lifecycle monitor sees it) is closed through the controller that built it, so its view models' scopes are
 * cancelled; then the main looper runs what the screens and the answers still on their way post, its clock moved on
 * a second for what they posted with a delay, until nothing has come for 100 ms: none of it runs in the next test.
 */
fun closeScreens() {
    val monitor = ActivityLifecycleMonitorRegistry.getInstance()
    Stage.entries.filter { it != Stage.DESTROYED }.flatMap { monitor.getActivitiesInStage(it) }
        .forEach { ReflectionHelpers.getField<ActivityController<*>?>(shadowOf(it), "controller")?.close() }
    val looper = shadowOf(Looper.getMainLooper())
    val end = System.currentTimeMillis() + 10_000
    for (later in listOf(Duration.ZERO, Duration.ofSeconds(1))) {
        looper.idleFor(later)
        var quiet = 0
        while (quiet < 5) {
            check(System.currentTimeMillis() < end) { "work still posts to the main looper after the screens closed" }
            Thread.sleep(20)
            if (looper.isIdle) quiet++ else { quiet = 0; looper.idle() }
        }
    }
}
