package com.brivelix.content.detail

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import backend.BackendServer
import backend.CommonRoutes
import com.brivelix.aster.runtime.Aster
import com.brivelix.common.config.AppConfigManager
import com.brivelix.drama.api.DramaCapability
import com.brivelix.drama.impl.R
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
import org.robolectric.annotation.Config
import java.util.concurrent.atomic.AtomicBoolean

/** Short dramas: the drama page's tabs follow the app configuration, and each tab hosts the SDK's page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DramaTest {

    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = ContentTestSupport.start()
    }

    @After
    fun tearDown() = server.stop()

    /** The app configuration as the server gives it at start-up (fetched once per process, so fetched anew here). */
    private fun serveConfig(showShortStoryTab: Boolean) {
        CommonRoutes.of(server).appConfig.addProperty("showShortStoryTab", showShortStoryTab)
        AppConfigManager::class.java.getDeclaredField("initialized").apply { isAccessible = true }
            .let { (it.get(AppConfigManager) as AtomicBoolean).set(false) }
        AppConfigManager.initialize(CoroutineScope(Dispatchers.Main))
        ContentTestSupport.awaitMain { AppConfigManager.currentConfig().featureSwitches.showShortStoryTab == showShortStoryTab }
    }

    private fun openDramaTab(): Fragment {
        val application = ApplicationProvider.getApplicationContext<Application>()
        YueSdkInitializer.ensureAfterUserAgreementInitializationStarted(application)
        val fragment = Aster.resolve(DramaCapability::class.java)!!.createFragment()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    private fun tabTitles(fragment: Fragment): List<String> {
        val tabs = fragment.requireView().requireViewById<TabLayout>(R.id.drama_tabs)
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
    }

    @Test
    fun theStoryTabShowsWhenConfiguredAndTheFeedHostsTheSdkPage() {
        serveConfig(showShortStoryTab = true)
        val fragment = openDramaTab()
        ContentTestSupport.awaitMain { fragment.requireView().requireViewById<ViewPager2>(R.id.drama_pager).adapter != null }
        assertEquals(listOf("推荐", "剧场", "短故事"), tabTitles(fragment))

        // The recommended feed starts the SDK and hosts its page.
        ContentTestSupport.awaitMain {
            fragment.childFragmentManager.fragments.any { page ->
                page.isResumed && page.childFragmentManager.findFragmentByTag("drama_sdk_widget") is DramaPageFragment
            }
        }
        val page = fragment.childFragmentManager.fragments.first { it.isResumed }
        assertTrue(page.requireView().requireViewById<android.view.View>(R.id.drama_ll_error).visibility != android.view.View.VISIBLE)
    }

    @Test
    fun theStoryTabStaysHiddenWhenTheConfigurationLeavesItOff() {
        serveConfig(showShortStoryTab = false)
        val fragment = openDramaTab()
        ContentTestSupport.awaitMain { fragment.requireView().requireViewById<ViewPager2>(R.id.drama_pager).adapter != null }
        assertEquals(listOf("推荐", "剧场"), tabTitles(fragment))
    }
}
