/*
 * Drives the app's start under Robolectric against one local BackendServer that the whole class
 * shares. Each test points the app's services at that server, stores the privacy flag and the
 * release the server should report, then launches SplashActivity or MainActivity. It then checks
 * the dialogs shown, the intents started and the server's request log. The server starts once
 * before any test and stops after all of them, so setUp clears its release and log so that nothing
 * from one test carries into the next. waitFor pumps the main looper until a condition holds,
 * which lets replies from other threads reach the UI.
 */
package com.brivelix.wuyouzd

import com.brivelix.testing.closeScreens
import com.brivelix.testing.pointServicesAt
import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import backend.BackendServer
import backend.CommonRoutes
import com.brivelix.aster.runtime.Aster
import com.brivelix.opsrouter.api.OpsRouteRequest
import com.brivelix.opsrouter.api.OpsRouter
import com.brivelix.wuyouzd.comm.ConfigManager
import com.brivelix.wuyouzd.comm.StartupMonitor
import com.brivelix.wuyouzd.ui.activity.main.MainActivity
import com.brivelix.wuyouzd.ui.activity.splash.SplashActivity
import com.meldatra.libbase.extensions.InstanceHolder
import com.meldatra.libbase.view.base.CommWebActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import wrapper.MainTab

/** The start: App from the manifest, the splash with its agreement and update check, the main screen's tabs. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Read through a getter, so it is used only after startBackend has assigned the class-wide
     * backend.
     */
    private val server get() = backend
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    companion object {
        private lateinit var backend: BackendServer

        /** The servers are up before Robolectric creates App, as on a phone. */
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = BackendServer.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }

    @Before
    fun setUp() {
        pointServicesAt(server.baseUrl())
        // Clears any release that an earlier test set, so each test starts without one unless it
        // sets its own.
        CommonRoutes.of(server).latestRelease = null
        // Cleared under the log's own lock, the same one a concurrent writer would hold, so a
        // request recorded during the clear does not collide with it.
        synchronized(server.log) { server.log.clear() }
    }

    @After
    fun tearDown() {
        closeScreens()
        pointServicesAt(server.baseUrl()) // a test may point the app elsewhere; the next test's App starts against this server
    }

    /**
     * Runs the splash through create, start and resume and returns it; anything it starts is read
     * afterwards from the application's shadow.
     */
    private fun launchSplash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /**
     * Polls condition for at most ten seconds and fails with a message naming what once the
     * deadline passes. Between checks it idles the main looper so posted callbacks run, then
     * sleeps 20 ms so other threads can deliver their results.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The next activity the app started, once it has started one. */
    private fun nextStarted(): String {
        var next: Intent? = null
        // nextStartedActivity consumes the intent, so it is captured inside the condition; asking
        // again would return the following intent or null.
        waitFor("an activity to start") { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        return next!!.component!!.className
    }

    /**
     * Dialogs are found by the tag they were shown with; null means that dialog is not showing.
     */
    private fun FragmentActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    @Test
    fun firstLaunchAsksForTheAgreementThenGoesToMainAndLaterLaunchesGoStraightOn() {
        // A stored false means the agreement is not yet accepted, so the splash has to show its
        // dialog.
        InstanceHolder.getInstance().putBoolean("sp_privacy", false)
        val first = launchSplash()
        val privacy = first.dialog("privacy_dialog")!!
        // While the dialog is open, no activity has been started yet.
        assertNull(shadowOf(app).peekNextStartedActivity())

        privacy.requireView().requireViewById<TextView>(R.id.agree).performClick()
        assertTrue(InstanceHolder.getInstance().getBoolean("sp_privacy", false))
        assertEquals(MainActivity::class.java.name, nextStarted())
        // Agreeing also leads to a release check against the server on the way to the main screen.
        assertTrue(server.log.contains("POST /app-api/brivelixApp/version/checkUpdate"))

        // The flag is now stored as true, so a second splash skips the dialog.
        val later = launchSplash()
        assertNull(later.dialog("privacy_dialog"))
        assertEquals(MainActivity::class.java.name, nextStarted())
    }

    @Test
    fun thePrivacyLinksOpenTheAgreementInTheInAppWebPage() {
        InstanceHolder.getInstance().putBoolean("sp_privacy", false)
        val content = launchSplash().dialog("privacy_dialog")!!.requireView().requireViewById<TextView>(R.id.privacy_content)
        val text = content.text as Spanned
        // The text may hold several clickable spans, so this picks the one whose covered text is
        // exactly that link.
        val link = text.getSpans(0, text.length, ClickableSpan::class.java)
            .first { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) == "《用户协议》" }
        link.onClick(content)

        val opened = shadowOf(app).nextStartedActivity
        assertEquals(CommWebActivity::class.java.name, opened.component!!.className)
        val page = Robolectric.buildActivity(CommWebActivity::class.java, opened).setup().get()
        // The page loads the url extra it was started with and shows the title it was given.
        assertEquals(opened.getStringExtra("url"), shadowOf(page.requireViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        assertEquals("用户协议", page.pageTitle)
    }

    @Test
    fun aSplashThatIsNotTheTaskRootOnlyFinishes() {
        InstanceHolder.getInstance().putBoolean("sp_privacy", false)
        val controller = Robolectric.buildActivity(SplashActivity::class.java)
        // Set before setup, so the splash already sees itself as not the task root while it is
        // being created.
        shadowOf(controller.get()).setIsTaskRoot(false)
        val splash = controller.setup().get()
        assertTrue(splash.isFinishing)
        assertNull(splash.dialog("privacy_dialog"))
        assertNull(shadowOf(app).peekNextStartedActivity())
    }

    @Test
    fun aNewerVersionOffersTheUpdateAndCancelGoesOn() {
        InstanceHolder.getInstance().putBoolean("sp_privacy", true)
        // Not forced (last argument false). The version string is what the dialog's subtitle
        // shows.
        CommonRoutes.of(server).latestRelease =
            CommonRoutes.Release(200, "2.0.0", "更快更稳", false)
        val splash = launchSplash()
        // The dialog appears only after the check's reply reaches the main thread, hence the wait.
        waitFor("the update dialog") { splash.dialog("update_dialog") != null }
        val update = splash.dialog("update_dialog")!!.requireView()
        assertEquals("2.0.0", update.requireViewById<TextView>(R.id.sub_title).text.toString())
        assertNull(shadowOf(app).peekNextStartedActivity())

        update.requireViewById<TextView>(R.id.btn_cancel).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted())
    }

    @Test
    fun aForcedUpdateOffersNoCancelAndDownloadsTheNewVersionForItsInstaller() {
        InstanceHolder.getInstance().putBoolean("sp_privacy", true)
        // The same release, but forced. Its first argument reappears in the download path checked
        // below, /download/200.
        CommonRoutes.of(server).latestRelease = CommonRoutes.Release(200, "2.0.0", "更快更稳", true)
        val splash = launchSplash()
        waitFor("the update dialog") { splash.dialog("update_dialog") != null }
        val update = splash.dialog("update_dialog")!!.requireView()
        // A forced release hides cancel, which leaves update as the only way on.
        assertEquals(View.GONE, update.requireViewById<View>(R.id.btn_cancel).visibility)

        update.requireViewById<TextView>(R.id.btn_update).performClick()
        // The download runs off the main thread, so the installer intent is peeked, not consumed,
        // until it exists.
        waitFor("the installer") { shadowOf(app).peekNextStartedActivity() != null }
        val installer = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("application/vnd.android.package-archive", installer.type)
        assertEquals("点击安装", update.requireViewById<TextView>(R.id.btn_update).text.toString())
        assertTrue(server.log.contains("GET /app-api/brivelixApp/version/download/200"))
    }

    @Test
    fun noNewerVersionOrAFailedCheckGoesStraightToMain() {
        InstanceHolder.getInstance().putBoolean("sp_privacy", true)
        // This release is the one the test treats as not newer than the running app, so no dialog
        // is expected.
        CommonRoutes.of(server).latestRelease = CommonRoutes.Release(113, "1.1.3", "", false)
        val current = launchSplash()
        assertEquals(MainActivity::class.java.name, nextStarted())
        assertNull(current.dialog("update_dialog"))

        // Points the services at an address where the check fails; tearDown restores the server
        // for later tests.
        pointServicesAt("http://127.0.0.1:1")
        val offline = launchSplash()
        assertEquals(MainActivity::class.java.name, nextStarted())
        assertNull(offline.dialog("update_dialog"))
    }

    @Test
    fun theSplashStoresTheAppConfigTheBackendServes() {
        InstanceHolder.getInstance().putBoolean("sp_privacy", true)
        // Adds a shareLink to the config the server serves, which the splash is expected to store
        // in ConfigManager.
        CommonRoutes.of(server).appConfig.addProperty("shareLink", server.baseUrl() + "/share")
        launchSplash()
        assertEquals(MainActivity::class.java.name, nextStarted())
        assertEquals(server.baseUrl() + "/share", ConfigManager.getAppConfig()?.shareLink)
    }

    @Test
    fun withTheSplashAdSwitchOnTheAdReportsNoAdAndTheSplashGoesToMain() {
        InstanceHolder.getInstance().putBoolean("sp_privacy", true)
        // A main screen is started only so that the ad switches get loaded; waitFor then holds
        // until the splash ad is on.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor("the ad switches") { ConfigManager.isSplashAdEnabled() }
        shadowOf(app).clearNextStartedActivities() // what the main screen itself opened (e.g. a permission request)

        // Resets the startup clock so that the report below covers only this splash launch.
        StartupMonitor.resetStartTime()
        launchSplash()
        assertEquals(MainActivity::class.java.name, nextStarted())
        // The ad's failure milestone in the report shows the splash went on after the ad had
        // nothing to show.
        assertTrue(StartupMonitor.printReport().contains("milestone onAmpsAdFailed"))
    }

    @Test
    fun tabsSwitchPages() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = main.requireViewById<RadioGroup>(R.id.radio_group)
        val pager = main.requireViewById<ViewPager2>(R.id.viewpager)
        // There is one radio button per MainTab entry; HOME is checked and its page, index 0, is
        // shown at start.
        assertEquals(MainTab.entries.size, tabs.childCount)
        assertEquals(MainTab.HOME.tabId, tabs.checkedRadioButtonId)
        assertEquals(0, pager.currentItem)

        main.requireViewById<RadioButton>(MainTab.LIFE.tabId).performClick()
        // Pages follow enum order, so a tab's ordinal is its pager index; for example, LIFE's
        // ordinal selects the LIFE page.
        assertEquals(MainTab.LIFE.ordinal, pager.currentItem)
    }

    @Test
    fun theTabExtraSelectsItsTab() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val tabs = main.requireViewById<RadioGroup>(R.id.radio_group)
        val pager = main.requireViewById<ViewPager2>(R.id.viewpager)
        // newIntent redelivers to the running activity; the tab extra carries the enum's name.
        controller.newIntent(Intent(app, MainActivity::class.java).putExtra("tab", MainTab.MINE.name))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MainTab.MINE.tabId, tabs.checkedRadioButtonId)
        assertEquals(MainTab.MINE.ordinal, pager.currentItem)
        // ViewPager2's fragment adapter tags each page "f" plus its item id, so this finds the
        // fragment shown for MINE.
        val shown = main.supportFragmentManager.findFragmentByTag("f" + pager.adapter!!.getItemId(pager.currentItem))
        assertTrue(MainTab.MINE.fragmentCls.isInstance(shown))

        // An unknown name is ignored, and the tab already checked, MINE, stays selected.
        controller.newIntent(Intent(app, MainActivity::class.java).putExtra("tab", "NO_SUCH_TAB"))
        assertEquals(MainTab.MINE.tabId, tabs.checkedRadioButtonId)
    }

    @Test
    fun anOperationsLinkToAMainTabShowsThatTabOnTheRunningMainScreen() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // The router from Aster turns the link into an intent for the main screen carrying the tab
        // name under home_tab_name, which the next lines deliver by hand.
        Aster.resolve(OpsRouter::class.java)!!.dispatch(main, OpsRouteRequest(url = "ydj://main/tab?tab=LIFE"))
        val next = shadowOf(main).nextStartedActivity
        assertEquals("LIFE", next.getStringExtra("home_tab_name"))
        controller.newIntent(next)
        assertEquals(MainTab.LIFE.tabId, main.requireViewById<RadioGroup>(R.id.radio_group).checkedRadioButtonId)
        // Closing and idling lets this activity finish before the next test runs.
        controller.close()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aDeniedNotificationPermissionShowsTheTipUntilItIsClosedForTheDay() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Advances 400 ms of main-looper time, by which point the notification request has been
        // made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
        val tip = main.requireViewById<View>(R.id.notification_tip)
        assertEquals(View.GONE, tip.visibility)

        // Answers the request as a denial, which shows the tip.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(View.VISIBLE, tip.visibility)
        main.requireViewById<View>(R.id.notification_tip_close).performClick()
        assertEquals(View.GONE, tip.visibility)

        // After the tip is closed, a second main screen neither asks again nor shows the tip.
        val later = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertNull(shadowOf(later).lastRequestedPermission)
        assertEquals(View.GONE, later.requireViewById<View>(R.id.notification_tip).visibility)
    }
}
