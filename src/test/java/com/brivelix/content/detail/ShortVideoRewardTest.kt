/*
 * Drives the red-packet controller of a fresh ShortVideoFeedViewModel directly, without any
 * screen, against a local backend with a signed-in user. watch sets the user, environment and
 * video, reports prepared playback, and marks the controller foreground and active; the order then
 * continues when tick is called after its countdown runs out. The tests change EarnRoutes' wait,
 * daily limit and threshold type, and tearDown restores all three. Counting claim, start and get
 * requests shows which orders reached the server.
 */
package com.brivelix.content.detail

import com.brivelix.testing.closeScreens
import android.app.Application
import android.os.Looper
import backend.BackendServer
import backend.EarnRoutes
import com.brivelix.content.detail.impl.shortvideo.ShortVideoFeedViewModel
import com.brivelix.content.detail.impl.shortvideo.reward.ShortVideoRewardController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Red-packet coins for watching short videos: countdown, claim, daily limit. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShortVideoRewardTest {

    private lateinit var server: BackendServer
    /**
     * Taken from a new view model in each setUp, so no state carries over between tests.
     */
    private lateinit var reward: ShortVideoRewardController
    private var userId = 0L

    @Before
    fun setUp() {
        EarnRoutes.watchSeconds = 1
        server = ContentTestSupport.start()
        userId = ContentTestSupport.signIn(server)
        reward = ShortVideoFeedViewModel().reward
    }

    @After
    fun tearDown() {
        closeScreens()
        EarnRoutes.watchSeconds = 15
        EarnRoutes.dailyLimit = 3
        EarnRoutes.thresholdType = 2
        server.stop()
    }

    /**
     * The video's context is set before playback is reported. Playback is reported with position 0
     * and a 20,000 ms length, and the media URL points at the local server.
     */
    private fun watch(videoId: Long) {
        reward.setContext(userId, ENVIRONMENT, videoId)
        reward.onPlaybackPrepared("${server.baseUrl()}/media/video/${videoId}_720p.mp4", 0L, 20_000L)
        reward.setForeground(true)
        reward.setActive(true)
    }

    private fun claims() = ContentTestSupport.count(server, "POST /app-api/earn/play/video/red-packet/claim")

    /**
     * Null until the first grant writes the coinCent extra.
     */
    private fun coins() = server.accounts.byId(userId).extra["coinCent"] as Long?

    @Test
    fun coinsAreGrantedOnceTheCountdownEndsAndOnlyOnce() {
        watch(videoId = 3)
        ContentTestSupport.awaitMain { reward.state.value.showCountdown }
        // One second remains because setUp set watchSeconds to 1.
        assertEquals(1, reward.state.value.remainingSeconds)

        // While seconds remain, ticking claims nothing.
        reward.tick()
        ContentTestSupport.awaitMain { !reward.state.value.busy }
        assertEquals(0, claims())
        assertNull(coins())

        // The countdown runs on the device clock; the server's own wait runs on its clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        Thread.sleep(1_100)
        reward.tick()
        ContentTestSupport.awaitMain { reward.state.value.grantedAmountCent != null }
        // A grant of 10 cents, matching the account's new balance.
        assertEquals(10L, reward.state.value.grantedAmountCent)
        assertEquals(10L, coins())

        // Ticking again, and watching the same video again, claim nothing more.
        reward.tick()
        // Switching to video 4 and then back to video 3 makes the controller look up video 3's
        // order again.
        reward.setContext(userId, ENVIRONMENT, 4)
        watch(videoId = 3)
        // Waits for the get request and for the controller to stop being busy, so the tick below
        // acts on the fetched order.
        ContentTestSupport.awaitMain { ContentTestSupport.count(server, "GET /app-api/earn/play/video/red-packet/get") > 0 && !reward.state.value.busy }
        reward.tick()
        ContentTestSupport.awaitMain { !reward.state.value.busy }
        // Still one claim and 10 cents: the second watch of video 3 paid nothing.
        assertEquals(1, claims())
        assertEquals(10L, coins())
        assertFalse(reward.state.value.showCountdown)
    }

    @Test
    fun theDailyLimitStopsNewOrdersAndIsAnnounced() {
        // With a limit of 1, the first grant uses up the day's allowance.
        EarnRoutes.dailyLimit = 1
        watch(videoId = 5)
        ContentTestSupport.awaitMain { reward.state.value.showCountdown }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        Thread.sleep(1_100)
        reward.tick()
        ContentTestSupport.awaitMain { reward.state.value.grantedAmountCent != null }

        watch(videoId = 6)
        ContentTestSupport.awaitMain { reward.state.value.dailyLimitReached && !reward.state.value.busy }
        assertTrue(reward.state.value.dailyLimitNoticePending)
        assertFalse(reward.state.value.showCountdown)
        // Only video 5's order was started; video 6 got no new order.
        assertEquals(1, ContentTestSupport.count(server, "POST /app-api/earn/play/video/red-packet/start"))

        // Once shown, the notice is not asked for again that day.
        reward.onDailyLimitNoticeShown()
        assertFalse(reward.state.value.dailyLimitNoticePending)
    }

    @Test
    fun anOrderTimedByTheVideosLengthStartsWithThatLength() {
        EarnRoutes.thresholdType = 1
        watch(videoId = 7)
        ContentTestSupport.awaitMain { reward.state.value.showCountdown }
        // Threshold type 1 gives a countdown equal to the 20,000 ms length that watch reports, so
        // it starts at 20 seconds.
        assertEquals(20, reward.state.value.remainingSeconds)
    }

    private companion object {
        /**
         * Environment string passed to setContext on every watch.
         */
        const val ENVIRONMENT = "test-env"
    }
}
