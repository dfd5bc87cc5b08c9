/*
 * Calls the web bridge's live-reminder methods the way a page would, with a signed-in user and a
 * local backend. call dispatches one method through a freshly created registry and returns its
 * result, whether the result comes back at once or later through the callback. The test books a
 * reminder, cancels it with the id the booking returned, and then sends a booking with no live id.
 * It counts backend requests to show that only valid calls reach the server.
 */
package com.brivelix.content.detail

import com.brivelix.testing.closeScreens
import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.brivelix.yuehome.init.YueSdkInitializer
import com.brivelix.web.bridge.WebBridgeContext
import com.brivelix.web.bridge.WebBridgeProviderStore
import com.brivelix.web.bridge.WebBridgeResult
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A web page books a live-stream reminder and cancels it through the app's bridge. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveReservationTest {

    /**
     * Started and signed in before each test; stopped after closeScreens in tearDown.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = ContentTestSupport.start()
        ContentTestSupport.signIn(server)
    }

    @After
    fun tearDown() {
        closeScreens()
        server.stop()
    }

    /**
     * A method can answer in two ways. dispatch may return a result directly, or it may return
     * null and deliver the result later to the callback, in which case the main looper is polled
     * until answer is set.
     */
    private fun call(page: FragmentActivity, method: String, arguments: String): WebBridgeResult {
        var answer: WebBridgeResult? = null
        // A new registry is built from the store for every call, so the method lookup uses
        // whatever providers are registered at that moment.
        val immediate = WebBridgeProviderStore.createRegistry()
            .dispatch(WebBridgeContext(page), method, arguments) { answer = it }
        if (immediate != null) return immediate
        ContentTestSupport.awaitMain { answer != null }
        return answer!!
    }

    @Test
    fun aReminderIsBookedAndCancelled() {
        // The bridge providers are registered once the user agreement is accepted.
        YueSdkInitializer.ensureAfterUserAgreementInitializationStarted(ApplicationProvider.getApplicationContext())
        // The test waits until the registry lists createLiveBook, because calling it before the
        // providers are registered would find no such method.
        ContentTestSupport.awaitMain { "createLiveBook" in WebBridgeProviderStore.createRegistry().names() }
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        val booked = call(page, "createLiveBook", """{"liveId":"L100","liveName":"养生直播"}""")
        assertTrue(booked.message, booked.isSuccess)
        // The id returned by the booking is the one passed to the status call below.
        val id = (booked.data as JSONObject).getLong("id")

        // The booking id is sent with status 0, which this test treats as a cancellation.
        val cancelled = call(page, "updateLiveBookStatus", """{"id":$id,"status":0}""")
        assertTrue(cancelled.isSuccess)
        assertEquals(true, cancelled.data)
        // Exactly one status request reached the server for the cancel.
        assertEquals(1, ContentTestSupport.count(server, "POST /app-api/usercenter/center-user-live-book/status"))

        // A page that leaves out the live id gets an error and nothing is sent.
        val refused = call(page, "createLiveBook", "{}")
        assertFalse(refused.isSuccess)
        assertNull(refused.data)
        // The create count is still 1, counting only the earlier successful booking, so the
        // refused call sent nothing.
        assertEquals(1, ContentTestSupport.count(server, "POST /app-api/usercenter/center-user-live-book/create"))
    }
}
