package com.brivelix.testing

import com.brivelix.wuyouzd.comm.StoreInfoCache
import com.meldatra.libbase.extensions.KeyValueStore
import com.tencent.mmkv.MMKV
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.util.ReflectionHelpers

/**
 * Each test starts from a fresh install. The app's key-value store (KeyValueStore over the MMKV stand-in) is opened
 * once, with the first application of the JVM, so it outlives Robolectric's reset between tests; Robolectric calls
 * this (registered in META-INF/services) before it creates each test's application, and it clears the store, so no
 * test's App finds what an earlier test stored there (sign-ins, tenants, settings, "don't ask again"). StoreInfoCache
 * keeps its copy of the stored stores in memory and asks the server only for a store it lacks: that copy goes too.
 */
class FreshInstall : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        // Until the app opens the store, there is nothing to clear.
        if (ReflectionHelpers.getStaticField<Any?>(MMKV::class.java, "context") != null) {
            KeyValueStore.getMmkv().clearAll()
            StoreInfoCache.cache.clear()
        }
    }
}
