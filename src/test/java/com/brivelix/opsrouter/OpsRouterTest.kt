/*
 * Checks the operations router that Aster provides. A web address padded with spaces is opened in
 * the web container without the padding. A numeric jump whose target is not numeric and an address
 * with an unhandled scheme both return false and start nothing. closeScreens runs after the test,
 * so no screen or posted work carries over into the next test.
 */
package com.brivelix.opsrouter

import com.brivelix.testing.closeScreens
import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.brivelix.aster.runtime.Aster
import com.brivelix.opsrouter.api.OpsRouteRequest
import com.brivelix.opsrouter.api.OpsRouter
import com.brivelix.web.ui.activity.BrivelixWebActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** An operations link opens what it points at, through the registered router. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OpsRouterTest {

    @After
    fun tearDown() = closeScreens()

    @Test
    fun webLinkOpensTheWebContainerAndUnknownLinksOpenNothing() {
        Aster.initialize(ApplicationProvider.getApplicationContext())
        // Aster must be initialized before this call. The !! fails the test at once if no
        // OpsRouter is registered.
        val router = Aster.resolve(OpsRouter::class.java)!!
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        // The URL has spaces on both ends, but the extra checked below holds it without them, so
        // the router trims the address before opening it.
        assertTrue(router.dispatch(host, OpsRouteRequest(url = " https://h5.example/pages/index ")))
        val started = shadowOf(host).nextStartedActivity
        assertEquals(BrivelixWebActivity::class.java.name, started.component?.className)
        assertEquals("https://h5.example/pages/index", started.getStringExtra(BrivelixWebActivity.EXTRA_URL))

        // A numeric jump whose target is not a number, and a link no parser knows.
        assertFalse(router.dispatch(host, OpsRouteRequest(jumpType = 2, jumpTarget = "abc")))
        assertFalse(router.dispatch(host, OpsRouteRequest(url = "ftp://elsewhere/file")))
        // The earlier nextStartedActivity call already consumed the web container's intent. Null
        // here means neither refused request started anything.
        assertNull(shadowOf(host).nextStartedActivity)
    }
}
