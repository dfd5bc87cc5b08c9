/*
 * Checks the main screen's drama tab by running the real main activity under Robolectric against a
 * local backend. serveConfig changes the app configuration the server returns and makes
 * AppConfigManager fetch it again. openDramaTab then selects the tab and waits for its page
 * fragment to have a view, and tabTitles reads that fragment's tab strip. Each test calls
 * serveConfig before openDramaTab, so the drama fragment is built from the switch value just
 * served.
 */
package com.brivelix.content.detail

import com.brivelix.testing.closeScreens
import android.app.Application
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import backend.BackendServer
import backend.CommonRoutes
import wrapper.MainTab
import com.brivelix.common.config.AppConfigManager
import android.widget.RadioButton
import com.brivelix.drama.impl.R
import com.brivelix.drama.impl.ui.DramaFragment
import com.brivelix.wuyouzd.ui.activity.main.MainActivity
import com.brivelix.yuehome.init.YueSdkInitializer
import com.bytedance.sdk.djx.DramaPageFragment
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.atomic.AtomicBoolean

/** Short dramas: the main screen's DRAMA tab shows the drama page; its tabs follow the app configuration, and each tab hosts the SDK's page. */
@RunWith(RobolectricTestRunner::class)
class DramaTest {

    /**
     * One backend per test: setUp starts it and tearDown stops it, after closeScreens has closed
     * any activities left open.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = ContentTestSupport.start()
    }

    @After
    fun tearDown() {
        closeScreens()
        server.stop()
    }

    /** The app configuration as the server gives it at start-up (fetched once per process, so fetched anew here). */
    private fun serveConfig(showShortStoryTab: Boolean) {
        // The switch is added to the configuration JSON the server returns, so the next
        // configuration fetch carries it.
        CommonRoutes.of(server).appConfig.addProperty("showShortStoryTab", showShortStoryTab)
        // Reflection sets the private "initialized" flag back to false. Without this reset,
        // initialize would find the flag already set by an earlier test in the same process and
        // would not fetch the new configuration.
        AppConfigManager::class.java.getDeclaredField("initialized").apply { isAccessible = true }
            .let { (it.get(AppConfigManager) as AtomicBoolean).set(false) }
        AppConfigManager.initialize(CoroutineScope(Dispatchers.Main))
        // Returns only once the fetched configuration holds the requested value, so the tab is
        // never built from the previous test's switch.
        ContentTestSupport.awaitMain { AppConfigManager.currentConfig().featureSwitches.showShortStoryTab == showShortStoryTab }
    }

    /** The main screen's DRAMA tab, as the user opens it. */
    private fun openDramaTab(): Fragment {
        val application = ApplicationProvider.getApplicationContext<Application>()
        // Starts the initialization that runs after the user agreement, which the drama page's SDK
        // content depends on.
        YueSdkInitializer.ensureAfterUserAgreementInitializationStarted(application)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.requireViewById<RadioButton>(MainTab.DRAMA.tabId).performClick()
        val pager = main.requireViewById<ViewPager2>(com.brivelix.wuyouzd.R.id.viewpager)
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" followed by its item id.
        // The wait ends once the current page's fragment exists and its view has been created.
        ContentTestSupport.awaitMain { main.supportFragmentManager.findFragmentByTag("f" + pager.adapter!!.getItemId(pager.currentItem))?.view != null }
        // The cast throws if the selected page is not a DramaFragment, which fails the test early.
        return main.supportFragmentManager.findFragmentByTag("f" + pager.adapter!!.getItemId(pager.currentItem)) as DramaFragment
    }

    private fun tabTitles(fragment: Fragment): List<String> {
        val tabs = fragment.requireView().requireViewById<TabLayout>(R.id.drama_tabs)
        // Titles are read in tab order, index 0 up to tabCount minus one. The list is empty when
        // the strip has no tabs.
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
    }

    @Test
    fun theStoryTabShowsWhenConfiguredAndTheFeedHostsTheSdkPage() {
        serveConfig(showShortStoryTab = true)
        val fragment = openDramaTab()
        // Tab titles are read only after the drama fragment's inner pager has its adapter.
        ContentTestSupport.awaitMain { fragment.requireView().requireViewById<ViewPager2>(R.id.drama_pager).adapter != null }
        assertEquals(listOf("推荐", "剧场", "短故事"), tabTitles(fragment))

        // The recommended feed starts the SDK and hosts its page.
        ContentTestSupport.awaitMain {
            // Passes once any resumed child page holds the SDK's DramaPageFragment under the tag
            // "drama_sdk_widget".
            fragment.childFragmentManager.fragments.any { page ->
                page.isResumed && page.childFragmentManager.findFragmentByTag("drama_sdk_widget") is DramaPageFragment
            }
        }
        // The first resumed child is the page checked above; its error layout must not be showing.
        val page = fragment.childFragmentManager.fragments.first { it.isResumed }
        assertTrue(page.requireView().requireViewById<android.view.View>(R.id.drama_ll_error).visibility != android.view.View.VISIBLE)
    }

    @Test
    fun theStoryTabStaysHiddenWhenTheConfigurationLeavesItOff() {
        serveConfig(showShortStoryTab = false)
        val fragment = openDramaTab()
        ContentTestSupport.awaitMain { fragment.requireView().requireViewById<ViewPager2>(R.id.drama_pager).adapter != null }
        // With the switch off, only the first two titles remain, in the same order.
        assertEquals(listOf("推荐", "剧场"), tabTitles(fragment))
    }
}
