/*
 * Checks, under Robolectric, how in-app web pages load, take their titles and route links, and how
 * the main screen's notification request and tip behave. Each test starts its own BackendServer
 * and resets the two stored notification values, so an earlier denial or closed tip does not carry
 * over. Pages are opened the way the app opens them, through CommWebActivity.start or
 * BriveLixX5WebActivity.openWebPage. The intent that call started is then built into a running
 * activity. tearDown closes the screens before stopping the server.
 */
package com.brivelix.wuyouzd

import com.brivelix.testing.closeScreens
import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.brivelix.wuyouzd.hybrid.view.BSWebView
import com.brivelix.wuyouzd.hybrid.view.BriveLixX5WebActivity
import com.brivelix.wuyouzd.ui.activity.main.MainActivity
import com.meldatra.libbase.extensions.InstanceHolder
import com.meldatra.libbase.view.base.CommWebActivity
import com.meldatra.libbase.view.widget.ToolBar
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
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.meldatra.libbase.R as LibR

/** In-app web pages as the app opens them, and the main screen's request for notifications with its tip. */
@RunWith(RobolectricTestRunner::class)
class WebPageTest {
    private lateinit var server: BackendServer
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        server = BackendServer.start()
        // Together with the next line, these values reset the state that decides whether the
        // request is made and whether the tip may show.
        InstanceHolder.getInstance().putBoolean("sp_notification_do_not_ask_again", false)
        InstanceHolder.getInstance().putLong("sp_notification_tip_last_showtime", 0L)
    }

    @After
    fun tearDown() {
        closeScreens()
        server.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Consumes the next started intent and runs it as a CommWebActivity, so it is valid only right
     * after a call that starts one.
     */
    private fun openStarted(): CommWebActivity {
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(CommWebActivity::class.java, intent).setup().get()
    }

    private fun CommWebActivity.webView() = requireViewById<WebView>(LibR.id.web_view)
    private fun CommWebActivity.toolbar() = requireViewById<ToolBar>(LibR.id.toolbar)
    private fun CommWebActivity.shownTitle() = toolbar().requireViewById<TextView>(LibR.id.title).text.toString()

    @Test
    fun aWebPageOpensItsAddressUnderItsTitle() {
        val url = server.baseUrl() + "/site/index.html"
        CommWebActivity.start(app, url, "用户协议")
        val page = openStarted()
        assertEquals(url, shadowOf(page.webView()).lastLoadedUrl)
        assertEquals("用户协议", page.shownTitle())
        assertTrue(page.webView().settings.javaScriptEnabled)

        // A title from the page does not replace the one the app gave.
        shadowOf(page.webView()).webChromeClient.onReceivedTitle(page.webView(), "Index")
        assertEquals("用户协议", page.shownTitle())
    }

    @Test
    fun aPageWithoutATitleTakesThePagesOwnOrHasNoBar() {
        val url = server.baseUrl() + "/site/sdk-list.html"
        BriveLixX5WebActivity.openWebPage(app, url)
        val page = Robolectric.buildActivity(BriveLixX5WebActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The page's BSWebView exposes the platform WebView through its view property, which the
        // shadow needs.
        val web = page.requireViewById<BSWebView>(R.id.web_view).view as WebView
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        val title = page.requireViewById<ToolBar>(LibR.id.toolbar).requireViewById<TextView>(LibR.id.title)
        // With no title given, the toolbar shows the default browser title until the page reports
        // its own.
        assertEquals(page.getString(LibR.string.browser_title_default), title.text.toString())
        shadowOf(web).webChromeClient.onReceivedTitle(web, "SDK list")
        assertEquals("SDK list", title.text.toString())

        // Turning the action bar off hides the whole toolbar rather than leaving it empty.
        CommWebActivity.start(app, server.baseUrl() + "/site/index.html", isActionbarEnable = false)
        assertEquals(View.GONE, openStarted().toolbar().visibility)
    }

    @Test
    fun webLinksStayInThePageOtherLinksGoToTheirAppAndBackStepsThroughThePages() {
        val first = server.baseUrl() + "/site/index.html"
        CommWebActivity.start(app, first)
        val page = openStarted()
        val web = page.webView()
        val client = shadowOf(web).webViewClient
        // A web address returns true and is loaded in the same WebView instead of opening a new
        // screen.
        assertTrue(client.shouldOverrideUrlLoading(web, server.baseUrl() + "/site/sdk-list.html"))
        assertEquals(server.baseUrl() + "/site/sdk-list.html", shadowOf(web).lastLoadedUrl)

        // Registers an activity for the tel link so the client finds an app to hand it to.
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("tel:10086")), android.content.pm.ResolveInfo().apply {
                activityInfo = android.content.pm.ActivityInfo().apply { packageName = "dialer"; name = "Dial" }
            })
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"))
        assertEquals(Uri.parse("tel:10086"), shadowOf(app).nextStartedActivity.data)
        // A scheme that nothing resolves returns false and starts nothing.
        assertFalse(client.shouldOverrideUrlLoading(web, "weixin://nothing-handles-this"))
        assertNull(shadowOf(app).nextStartedActivity)

        // With two history entries, the first back steps back a page; the second, with no history
        // left, finishes the page.
        shadowOf(web).pushEntryToHistory(first)
        shadowOf(web).pushEntryToHistory(server.baseUrl() + "/site/sdk-list.html")
        page.onBackPressed()
        assertFalse(page.isFinishing)
        page.onBackPressed()
        assertTrue(page.isFinishing)
    }

    private fun launchMain(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Idles 400 ms so the notification request has already been made when the test reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        return main
    }

    private fun denyNotificationRequest(main: MainActivity) {
        // Fails here if no permission request was made.
        val asked = shadowOf(main).lastRequestedPermission!!
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
    }

    @Test
    fun theMainScreenAsksForNotificationsAndADenialLeavesATipThatCanOpenOrClose() {
        val main = launchMain()
        val tip = main.requireViewById<View>(R.id.notification_tip)
        denyNotificationRequest(main)
        assertEquals(View.VISIBLE, tip.visibility)

        // Once notifications are allowed, the tip's button takes it away.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The open button rechecks the permission; with it now granted, the tip hides.
        main.requireViewById<View>(R.id.notification_open).performClick()
        idle()
        assertEquals(View.GONE, tip.visibility)
    }

    @Test
    fun aTipClosedTodayStaysClosedAndADeniedForGoodRequestIsNotAskedAgain() {
        // Marks the permission as denied in the shadow before the screen starts.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val main = launchMain()
        denyNotificationRequest(main)
        main.requireViewById<View>(R.id.notification_tip_close).performClick()
        assertEquals(View.GONE, main.requireViewById<View>(R.id.notification_tip).visibility)

        // Denied without a rationale to show: the next start shows the tip rule, not the request.
        val again = launchMain()
        assertNull(shadowOf(again).lastRequestedPermission)
        assertEquals(View.GONE, again.requireViewById<View>(R.id.notification_tip).visibility)
    }
}
