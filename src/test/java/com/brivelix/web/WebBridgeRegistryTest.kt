/*
 * Checks that a registry from WebBridgeProviderStore dispatches a web page's storage calls and
 * refuses unknown method names. Every call here is expected to answer through dispatch's return
 * value, which is why the callback throws if it is ever used.
 */
package com.brivelix.web

import com.brivelix.testing.closeScreens
import android.app.Activity
import android.app.Application
import com.brivelix.web.bridge.WebBridgeCallback
import com.brivelix.web.bridge.WebBridgeContext
import com.brivelix.web.bridge.WebBridgeProviderStore
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A web page's bridge calls reach the registered methods; others are refused. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebBridgeRegistryTest {

    @After
    fun tearDown() = closeScreens()

    @Test
    fun pageStoresAndReadsValuesAndUnknownMethodsAreRefused() {
        val registry = WebBridgeProviderStore.createRegistry()
        val page = WebBridgeContext(Robolectric.buildActivity(Activity::class.java).setup().get())
        val noCallback = WebBridgeCallback { throw AssertionError("answered at once") }

        val stored = registry.dispatch(page, "setStorage", """{"key":"greeting","value":"hi"}""", noCallback)!!
        // The key has spaces around it and still reads the value stored under greeting, so the
        // registry trims keys before lookup.
        val read = registry.dispatch(page, "getStorage", """{"key":" greeting "}""", noCallback)!!
        // Arguments are null for the unknown method; dispatch still returns a result, and that
        // result is a failure.
        val unknown = registry.dispatch(page, "formatDisk", null, noCallback)!!

        assertEquals(0, stored.code)
        assertEquals("hi", (read.data as JSONObject).getString("value"))
        assertFalse(unknown.isSuccess)
        // setStorage without a value returns code 4001.
        assertEquals(4001, registry.dispatch(page, "setStorage", """{"key":"greeting"}""", noCallback)!!.code)
    }
}
