/*
 * Collects what every registry found through ServiceLoader installs into a recording registrar,
 * then checks the collected routes and capabilities against the live Aster runtime. Recorder keeps
 * each route as a path mapped to a class name, and each capability as its implementation class, so
 * both tests can work from plain data. The first test needs Aster.initialize to run before any
 * build or resolve call. It then expects every route to navigate exactly when its target class can
 * be loaded, and every capability to resolve to an instance of its own class. The second test
 * checks that an unknown path starts nothing. closeScreens runs after each test.
 */
package com.brivelix.aster

import com.brivelix.testing.closeScreens
import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.brivelix.aster.runtime.Aster
import com.brivelix.aster.runtime.Capability
import com.brivelix.aster.runtime.registry.AsterRegistrar
import com.brivelix.aster.runtime.registry.AsterRegistryInstaller
import java.util.ServiceLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Every installed registry: its routes open their screens and its capabilities resolve. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AsterRegistryTest {

    @After
    fun tearDown() = closeScreens()

    private class Recorder : AsterRegistrar {
        // LinkedHashMap keeps the install order for the later forEach; a path registered twice
        // keeps only the last target name.
        val routes = LinkedHashMap<String, String>()
        // A list, so a class registered under several keys is resolved and checked once for each
        // registration.
        val capabilities = ArrayList<Class<out Capability>>()

        override fun registerRoute(path: String, target: Class<out Activity>) {
            routes[path] = target.name
        }

        override fun registerRoute(path: String, targetClassName: String) {
            routes[path] = targetClassName
        }

        // The key and isDefault are dropped; the resolve check needs only the class.
        override fun registerCapability(key: String, implClass: Class<out Capability>, isDefault: Boolean) {
            capabilities += implClass
        }
    }

    @Test
    fun routesStartTheirActivitiesAndCapabilitiesResolve() {
        Aster.initialize(ApplicationProvider.getApplicationContext())
        val recorder = Recorder()
        // Every installer writes into the same recorder, so the assertions below cover all
        // registries together.
        ServiceLoader.load(AsterRegistryInstaller::class.java).forEach { it.install(recorder) }
        assertTrue(recorder.routes.containsKey("/app/main"))
        assertTrue(recorder.capabilities.isNotEmpty())

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        recorder.routes.forEach { (path, target) ->
            // A screen named by class is opened once it is in the build.
            val available = runCatching { Class.forName(target) }.isSuccess
            // The path doubles as the assertion message. navigate must return true exactly when
            // Class.forName succeeded, and false for a name missing from the build.
            assertEquals(path, available, Aster.build(path).putString("k", "v").navigate(host))
            if (available) {
                // Reading nextStartedActivity takes the intent out of the queue, so the next route
                // sees only its own started activity.
                val started = shadowOf(host).nextStartedActivity
                assertEquals(path, target, started.component?.className)
                assertEquals("v", started.getStringExtra("k"))
            }
        }
        recorder.capabilities.forEach { implClass ->
            val capability = Aster.resolve(implClass)
            assertNotNull(implClass.name, capability)
            assertTrue(implClass.isInstance(capability))
        }
    }

    @Test
    fun unregisteredRouteDoesNotNavigate() {
        Aster.initialize(ApplicationProvider.getApplicationContext())
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        assertFalse(Aster.build("/nowhere/at_all").navigate(host))
        assertNull(shadowOf(host).nextStartedActivity)
    }
}
