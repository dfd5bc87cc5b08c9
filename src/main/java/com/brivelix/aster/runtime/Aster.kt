/*
 * Maps route paths to activities and holds capability implementations, both filled by every
 * AsterRegistryInstaller that ServiceLoader finds during initialize. initialize clears the tables,
 * runs the installers and only then sets the application. resolve creates a matching
 * implementation on first use and caches it; build returns a Postcard whose navigate starts the
 * routed activity with its extras and flags. The tables are read and written under the object's
 * lock.
 */
package com.brivelix.aster.runtime

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.brivelix.aster.runtime.registry.AsterRegistrar
import com.brivelix.aster.runtime.registry.AsterRegistryInstaller
import com.brivelix.quill.Quill
import java.util.ServiceLoader

/** Router and capability registry of the modules. */
object Aster {

    private const val TAG = "Aster"

    private class CapabilityEntry(val key: String, val implClass: Class<out Capability>, val isDefault: Boolean)

    /**
     * Values are suppliers, so a route registered by class name loads its class only when it is
     * navigated to.
     */
    private val routes = LinkedHashMap<String, () -> Class<*>>()
    private val capabilities = ArrayList<CapabilityEntry>()
    /**
     * One instance per implementation class, shared by every type that resolves to it.
     */
    private val instances = HashMap<Class<*>, Capability>()

    @Volatile
    private var app: Application? = null

    val application: Application
        get() = app ?: throw IllegalStateException("Aster is not initialized.")

    /** Installs every registry listed for [AsterRegistryInstaller]; a second call for the same application does nothing. */
    @Synchronized
    fun initialize(application: Application) {
        if (app === application) return
        routes.clear()
        capabilities.clear()
        instances.clear()
        val registrar = Registrar()
        ServiceLoader.load(AsterRegistryInstaller::class.java, Aster::class.java.classLoader)
            .forEach { it.install(registrar) }
        app = application
    }

    /** The registered implementation of [type], created and initialized on first use; null when none is registered. */
    @Synchronized
    fun <T> resolve(type: Class<T>): T? {
        // Example: with entries A and B both implementing the type and only B marked default, B is
        // returned; with neither marked default, the earlier registered one wins.
        val candidates = capabilities.filter { type.isAssignableFrom(it.implClass) }
        val entry = candidates.firstOrNull { it.isDefault } ?: candidates.firstOrNull() ?: return null
        val instance = instances.getOrPut(entry.implClass) {
            val constructor = entry.implClass.getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance().also { it.initialize(application) }
        }
        return type.cast(instance)
    }

    fun build(path: String): Postcard = Postcard(path)

    /**
     * Only the lookup is locked; loading a named class runs outside the lock, and a missing class
     * surfaces as an exception that navigate turns into false.
     */
    private fun routeTarget(path: String): Class<*>? = synchronized(this) { routes[path] }?.invoke()

    class Postcard internal constructor(val path: String) {
        private val extras = Bundle()
        private var flags = 0

        fun putString(key: String, value: String?) = apply { extras.putString(key, value) }

        fun putLong(key: String, value: Long) = apply { extras.putLong(key, value) }

        fun putBundle(key: String, value: Bundle?) = apply { extras.putBundle(key, value) }

        fun addFlags(flags: Int) = apply { this.flags = this.flags or flags }

        /** Starts the activity registered for the path; false when none is registered. */
        fun navigate(context: Context): Boolean {
            val target = runCatching { routeTarget(path) }.getOrNull()
            if (target == null) {
                Quill.warn(TAG) { "No route registered for $path." }
                return false
            }
            val intent = Intent(context, target).putExtras(extras).addFlags(flags)
            // Starting an activity from a non-activity context needs a new task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return true
        }
    }

    private class Registrar : AsterRegistrar {
        override fun registerRoute(path: String, target: Class<out Activity>) {
            routes[path] = { target }
        }

        override fun registerRoute(path: String, targetClassName: String) {
            routes[path] = { Class.forName(targetClassName) }
        }

        override fun registerCapability(key: String, implClass: Class<out Capability>, isDefault: Boolean) {
            // Re-registering a key drops the old entry, so the newer implementation replaces it
            // and moves to the end of the order.
            capabilities.removeAll { it.key == key }
            capabilities += CapabilityEntry(key, implClass, isDefault)
        }
    }
}
