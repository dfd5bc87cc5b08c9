/*
 * Exercises the short-video feed fragment inside a bare FragmentActivity, with a signed-in user
 * and a local backend. openFeed gets the fragment through ShortVideoCapability and attaches it
 * synchronously. The tests then drive it by clicking views, moving the pager, and advancing the
 * main looper, and they check both the view model's state and the requests the server recorded.
 * The red-packet wait is shortened to one second in setUp and restored in tearDown. Because that
 * wait also runs on the server's real clock, the tests pair looper idling with real sleeps.
 */
package com.brivelix.content.detail

import com.brivelix.testing.closeScreens
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import backend.BackendServer
import com.brivelix.user.impl.wallet.UserWalletActivity
import backend.CommonRoutes
import backend.EarnRoutes
import backend.PromotionRoutes
import com.brivelix.aster.runtime.Aster
import com.brivelix.tenant.api.capability.TenantCapability
import com.brivelix.web.ui.activity.BrivelixWebActivity
import kotlinx.coroutines.runBlocking
import androidx.test.core.app.ApplicationProvider
import com.brivelix.web.host.TenantH5HostProviderStore
import com.brivelix.yuehome.init.YueSdkInitializer
import com.brivelix.content.detail.impl.R
import com.brivelix.content.detail.api.ShortVideoCapability
import com.brivelix.content.detail.impl.shortvideo.ui.ShortVideoFeedFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** The short-video feed: swipe through videos, like one, and earn the red packet for watching. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShortVideoFeedTest {

    private lateinit var server: BackendServer
    /**
     * Id returned by signIn. It is used to read the user's coin balance and saved watch progress
     * from the server.
     */
    private var userId = 0L

    @Before
    fun setUp() {
        // This is set before the server starts, so the reward countdown lasts one second. tearDown
        // sets it back to 15 because the value persists across tests in the same process.
        EarnRoutes.watchSeconds = 1
        server = ContentTestSupport.start()
        userId = ContentTestSupport.signIn(server)
    }

    @After
    fun tearDown() {
        closeScreens()
        EarnRoutes.watchSeconds = 15
        server.stop()
    }

    /** The video tab's page, as the host creates it through the capability. */
    private fun openFeed(host: FragmentActivity): ShortVideoFeedFragment {
        // The capability must be registered, or the !! fails. The cast assumes its fragment is the
        // feed fragment.
        val fragment = Aster.resolve(ShortVideoCapability::class.java)!!.createFragment("test-env") as ShortVideoFeedFragment
        // commitNow attaches the fragment synchronously, so requireView works as soon as openFeed
        // returns.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun theFeedPlaysLikesAndPaysForWatching() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = openFeed(host)
        val view = fragment.requireView()
        val pager = view.requireViewById<ViewPager2>(R.id.content_detail_short_video_pager)

        ContentTestSupport.awaitMain { (pager.adapter?.itemCount ?: 0) > 0 }
        // Loading the first page of the feed costs exactly one page request.
        assertEquals(ContentTestSupport.count(server, "GET /app-api/promotion/video/page"), 1)
        assertEquals("健康频道", view.requireViewById<TextView>(R.id.content_detail_short_video_author).text.toString())

        // The first video plays on the stand-in engine once its media answered.
        ContentTestSupport.awaitMain { ContentTestSupport.count(server, "GET /media/video/1_720p.mp4") == 1 }
        // The current item's duration becomes 30,000 ms once the player has prepared the first
        // video.
        ContentTestSupport.awaitMain { fragment.viewModel.state.value.currentItem?.durationMs == 30_000L }

        // Like the current video.
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        page.requireViewById<View>(R.id.content_detail_short_video_like).performClick()
        ContentTestSupport.awaitMain { ContentTestSupport.count(server, "POST /app-api/promotion/content-action/doLike") == 1 }
        ContentTestSupport.awaitMain { fragment.viewModel.state.value.currentItem?.liked == true }
        assertEquals("1", page.requireViewById<TextView>(R.id.content_detail_short_video_like_count).text.toString())
        // Favourite it once the like has answered.
        val favorite = page.requireViewById<View>(R.id.content_detail_short_video_favorite)
        // The favourite button stays disabled until the like request has answered, so the click
        // waits for it to be enabled.
        ContentTestSupport.awaitMain { favorite.isEnabled }
        favorite.performClick()
        ContentTestSupport.awaitMain { ContentTestSupport.count(server, "POST /app-api/promotion/content-action/favorite") == 1 }
        ContentTestSupport.awaitMain { fragment.viewModel.state.value.currentItem?.favorited == true }

        // Watching starts the red-packet countdown; when it ends the coins are granted and shown.
        val countdown = view.requireViewById<View>(R.id.content_detail_short_video_reward_countdown)
        // Each poll advances the main looper by 250 ms, which drives the device-side countdown
        // until its view shows.
        ContentTestSupport.awaitMain {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            countdown.visibility == View.VISIBLE
        }
        // The real one-second sleep covers the server's wait, which looper idling cannot advance.
        Thread.sleep(1_100)
        ContentTestSupport.awaitMain {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            fragment.viewModel.reward.state.value.grantedAmountCent != null
        }
        // The claim adds 10 cents to the account's coinCent balance.
        assertEquals(10L, server.accounts.byId(userId).extra["coinCent"])
        val badge = view.requireViewById<View>(R.id.content_detail_short_video_reward)
        assertEquals(View.VISIBLE, badge.visibility)
        // The badge shows the 10 cents as "0.10".
        assertTrue(badge.requireViewById<TextView>(R.id.tv_short_video_reward_amount).text.contains("0.10"))

        // The badge opens the wallet.
        badge.performClick()
        assertEquals(UserWalletActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
    }

    @Test
    fun aVideosProductAppearsPartWayThroughAndOpensItsPage() {
        // Binds the signed-in user on the server; refresh then makes the tenant capability read
        // that binding. runBlocking waits for the refresh to finish.
        CommonRoutes.of(server).bind(userId, "1001", "11")
        runBlocking { Aster.resolve(TenantCapability::class.java)!!.refresh() }
        // The web container's tenant host is set up once the user agreement is accepted.
        YueSdkInitializer.ensureAfterUserAgreementInitializationStarted(ApplicationProvider.getApplicationContext())
        // The web host provider is registered by the initialization started after the user
        // agreement; the product page needs it.
        ContentTestSupport.awaitMain { TenantH5HostProviderStore.provider != null }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = openFeed(host)
        val view = fragment.requireView()
        val pager = view.requireViewById<ViewPager2>(R.id.content_detail_short_video_pager)
        // At least two items must be loaded, because the pager moves to index 1 below.
        ContentTestSupport.awaitMain { (pager.adapter?.itemCount ?: 0) > 1 }
        // A video keeps the card timing the page knows when it is selected: swipe once the server's (30%) is in.
        ContentTestSupport.awaitMain { ReflectionHelpers.getField<Int?>(fragment.viewModel, "latestPercent") == 30 }

        // Video 2 carries a product; its card shows once 30% of the video has played.
        pager.currentItem = 1
        ContentTestSupport.awaitMain { fragment.viewModel.state.value.currentItem?.durationMs == 40_000L }
        val card = view.requireViewById<View>(R.id.content_detail_short_video_product)
        // The card is hidden right after selection, before enough of the video has played.
        assertEquals(View.GONE, card.visibility)
        // Each poll advances 500 ms of looper time. At 30% of the 40,000 ms length, the card
        // appears at 12,000 ms, which the next assertion checks against positionMs.
        ContentTestSupport.awaitMain {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            card.visibility == View.VISIBLE
        }
        assertTrue(fragment.viewModel.state.value.currentItem!!.positionMs >= 12_000L)
        assertEquals("好物 2", view.requireViewById<TextView>(R.id.content_detail_short_video_product_name).text.toString())

        // Tapping the card opens the product's page in the tenant's web host.
        card.performClick()
        // Idling lets the click's work finish before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(host).nextStartedActivity
        assertTrue(opened.getStringExtra(BrivelixWebActivity.EXTRA_URL)!!.contains("liveProductDetails?id=200"))
    }

    @Test
    fun theWatchPositionIsSavedWhenLeavingAndTheFeedResumesThere() {
        // The controller is kept so that pause can be driven on this same activity.
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val first = openFeed(controller.get())
        ContentTestSupport.awaitMain { first.viewModel.state.value.currentItem?.durationMs == 30_000L }
        // 20 steps of 250 ms advance 5 seconds of playback, which is why the saved position is
        // expected between 4,000 and 6,000 ms.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)) }

        // Leaving the screen reports where the video stands.
        controller.pause()
        ContentTestSupport.awaitMain { ContentTestSupport.count(server, "POST /app-api/promotion/video-his/progress") > 0 }
        // Progress is stored per user and then per video id; the test waits for video 1's entry.
        ContentTestSupport.awaitMain { progressOf(1L) != null }
        val saved = progressOf(1L)!!
        assertTrue(saved in 4_000L..6_000L)

        // A new activity and fragment load the feed again, so the starting position can only come
        // from the server's saved progress.
        val again = openFeed(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
        ContentTestSupport.awaitMain { again.viewModel.state.value.currentItem?.durationMs == 30_000L }
        assertTrue(again.viewModel.state.value.currentItem!!.positionMs >= saved)
    }

    /**
     * Null when the server holds no progress for this user, or none for this video.
     */
    private fun progressOf(videoId: Long): Long? =
        PromotionRoutes.of(server).shortVideoProgress[userId]?.get(videoId)
}
