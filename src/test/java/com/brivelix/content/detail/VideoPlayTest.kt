/*
 * Tests the video player screen and its view model against a local backend with a signed-in user.
 * open builds the screen's route, lets navigation start the activity from a bare host, and then
 * builds VideoPlayActivity from the intent that was started. The tests click the screen's buttons,
 * advance the main looper for playback time, and check both the uiState and the requests the
 * server counted. Two tests call the user module's API or a second view model to show that likes,
 * favourites, history and progress are stored on the server.
 */
package com.brivelix.content.detail

import com.brivelix.testing.closeScreens
import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.brivelix.architecture.network.ApiFactory
import com.brivelix.aster.runtime.Aster
import com.brivelix.user.impl.api.UserMineApi
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import backend.BackendServer
import com.brivelix.content.detail.impl.ui.video.VideoFullscreenPlayActivity
import com.brivelix.content.detail.impl.ui.video.VideoPlayActivity
import com.brivelix.content.detail.impl.viewmodel.VideoPlayViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Watching a video or a collection in the player screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoPlayTest {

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

    /** Opens the player screen through its route, as the program's links do. */
    private fun open(vararg extras: Pair<String, Any>): VideoPlayActivity {
        // The host activity only serves as the navigation source, and its started intent is then
        // captured.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val postcard = Aster.build("/content_detail/video_play")
        // Long values go in with putLong; any other value is passed as its toString text.
        extras.forEach { (key, value) -> if (value is Long) postcard.putLong(key, value) else postcard.putString(key, value.toString()) }
        // navigate must report success, or no intent would have been started.
        assertTrue(postcard.navigate(host))
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(VideoPlayActivity::class.java, intent).setup().get()
    }

    @Test
    fun aCollectionOpensWithEveryPageLoadedAndALikeReachesTheServer() {
        val activity = open("entry_mode" to "collection", "collection_id" to 1L, "video_id" to 12L)
        // A lambda, so that each call reads the latest state.
        val state = { activity.viewModel.uiState.value }
        ContentTestSupport.awaitMain { !state().loading }

        // 25 videos in pages of 10: three requests, the requested video is current.
        assertEquals(25, state().videos.size)
        // Pages of 10, 10 and 5 make up the 25 videos.
        assertEquals(3, ContentTestSupport.count(server, "GET /app-api/promotion/video/collection-page"))
        assertEquals(12L, state().currentVideoId)
        val title = activity.requireViewById<android.widget.TextView>(com.brivelix.content.detail.impl.R.id.content_detail_video_title)
        assertEquals("短视频 12", title.text.toString())

        activity.requireViewById<android.view.View>(com.brivelix.content.detail.impl.R.id.content_detail_video_like).performClick()
        // interactionLoading drops once the like request has answered.
        ContentTestSupport.awaitMain { !state().interactionLoading }
        assertTrue(state().currentVideo!!.liked)
        assertEquals(1, ContentTestSupport.count(server, "POST /app-api/promotion/content-action/doLike"))
        val likeCount = activity.requireViewById<android.widget.TextView>(com.brivelix.content.detail.impl.R.id.content_detail_video_like_count)
        assertEquals("1", likeCount.text.toString())

        // The like is the server's: the video, loaded again, comes back liked.
        val again = open("entry_mode" to "single_video", "video_id" to 12L)
        ContentTestSupport.awaitMain { !again.viewModel.uiState.value.loading }
        assertTrue(again.viewModel.uiState.value.videos.first { it.videoId == 12L }.liked)
    }

    @Test
    fun aFavouriteInThePlayerIsListedAmongTheUsersFavourites() {
        val activity = open("entry_mode" to "single_video", "video_id" to 7L)
        ContentTestSupport.awaitMain { !activity.viewModel.uiState.value.loading }
        activity.requireViewById<android.view.View>(com.brivelix.content.detail.impl.R.id.content_detail_video_favorite).performClick()
        ContentTestSupport.awaitMain { activity.viewModel.uiState.value.currentVideo?.favorited == true }

        // The user module's list reads the same favourites, once the request (sent after the page shows it) is in.
        val titles = { runBlocking { ApiFactory.create(UserMineApi::class).videoFavoritePage(mapOf("pageNo" to "1", "pageSize" to "10")) }.data!!.list!!.map { it.title } }
        ContentTestSupport.awaitMain { titles().isNotEmpty() }
        assertEquals(listOf("短视频 7"), titles())
    }

    @Test
    fun theQualityButtonLoadsTheOtherStreamAtTheSamePlace() {
        val activity = open("entry_mode" to "single_video", "video_id" to 8L)
        // The screen starts on the 480p stream. After the click, the 720p stream is requested once
        // and the label changes.
        ContentTestSupport.awaitMain { ContentTestSupport.count(server, "GET /media/video/8_480p.mp4") == 1 }
        val quality = activity.requireViewById<android.widget.TextView>(com.brivelix.content.detail.impl.R.id.content_detail_video_quality)
        assertEquals("标清", quality.text.toString())
        quality.performClick()
        ContentTestSupport.awaitMain { ContentTestSupport.count(server, "GET /media/video/8_720p.mp4") == 1 }
        assertEquals("高清", quality.text.toString())
    }

    @Test
    fun aVideoWatchedPastItsFirstSecondsEntersTheUsersHistory() {
        val activity = open("entry_mode" to "single_video", "video_id" to 9L)
        ContentTestSupport.awaitMain { ContentTestSupport.count(server, "GET /media/video/9_480p.mp4") == 1 && activity.viewModel.uiState.value.isPlaying }
        // A few seconds of play do not count yet; past three seconds the video is in the history, once.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertEquals(0, ContentTestSupport.count(server, "POST /app-api/promotion/browsing-history/create"))
        repeat(4) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) }
        ContentTestSupport.awaitMain { ContentTestSupport.count(server, "POST /app-api/promotion/browsing-history/create") == 1 }
        val history = runBlocking { ApiFactory.create(UserMineApi::class).videoBrowsingHistory(mapOf("pageNo" to "1", "pageSize" to "10")) }
        assertEquals(listOf("短视频 9"), history.data!!.list!!.map { it.title })
    }

    @Test
    fun aVideoTheServerDoesNotHaveShowsItsMessageInsteadOfThePlayer() {
        // Video 999 is unknown to the server, so loading ends in the error state.
        val activity = open("entry_mode" to "single_video", "video_id" to 999L)
        ContentTestSupport.awaitMain { !activity.viewModel.uiState.value.loading }
        val error = activity.requireViewById<android.widget.TextView>(com.brivelix.content.detail.impl.R.id.content_detail_video_error)
        assertEquals(android.view.View.VISIBLE, error.visibility)
        assertEquals("视频不存在", error.text.toString())
        assertEquals(android.view.View.GONE, activity.requireViewById<android.view.View>(com.brivelix.content.detail.impl.R.id.content_detail_video_pager).visibility)
    }

    @Test
    fun progressIsSavedWhenLeavingAVideoAndComesBackWithIt() {
        // The view model is used without a screen here.
        val first = VideoPlayViewModel()
        first.load(entryMode = "collection", videoId = 26L, collectionId = 2L)
        ContentTestSupport.awaitMain { !first.uiState.value.loading }
        // With a 30,000 ms length and 12,000 ms played, selecting page 1 leaves video 26. That
        // sends one progress request.
        first.onPlayerPrepared(30_000L)
        first.onPlayerProgress(12_000L, 30_000L)
        first.onPageSelected(1)
        ContentTestSupport.awaitMain { ContentTestSupport.count(server, "POST /app-api/promotion/video-his/progress") == 1 }

        val again = VideoPlayViewModel()
        again.load(entryMode = "collection", videoId = 26L, collectionId = 2L)
        ContentTestSupport.awaitMain { !again.uiState.value.loading }
        // Video 26 comes back with its 12,000 ms, while video 27, which was never played, comes
        // back at 0.
        assertEquals(12_000L, again.uiState.value.videos.first { it.videoId == 26L }.progressMs)
        assertEquals(0L, again.uiState.value.videos.first { it.videoId == 27L }.progressMs)
    }

    @Test
    fun fullScreenPlaysTheVideoAndHandsItsLikeBackToThePortraitScreen() {
        val portrait = open("entry_mode" to "single_video", "video_id" to 33L)
        ContentTestSupport.awaitMain { !portrait.viewModel.uiState.value.loading }
        portrait.requireViewById<android.view.View>(com.brivelix.content.detail.impl.R.id.content_detail_video_fullscreen).performClick()
        // The fullscreen screen is started for a result, so that it can hand state back to the
        // portrait screen.
        val request = org.robolectric.Shadows.shadowOf(portrait).nextStartedActivityForResult
        assertEquals(VideoFullscreenPlayActivity::class.java.name, request.intent.component?.className)

        val fullscreen = Robolectric.buildActivity(VideoFullscreenPlayActivity::class.java, request.intent).setup().get()
        // The portrait player loaded the media first; the fullscreen one loads it again.
        ContentTestSupport.awaitMain { ContentTestSupport.count(server, "GET /media/video/33_480p.mp4") == 2 }
        fullscreen.requireViewById<android.view.View>(com.brivelix.content.detail.impl.R.id.content_detail_fullscreen_like).performClick()
        ContentTestSupport.awaitMain { ContentTestSupport.count(server, "POST /app-api/promotion/content-action/doLike") == 1 }
        // Back finishes the fullscreen screen and sets its result, which is read from its shadow.
        fullscreen.onBackPressedDispatcher.onBackPressed()
        val result = org.robolectric.Shadows.shadowOf(fullscreen)
        assertTrue(fullscreen.isFinishing)

        // Passing the result to the portrait screen is the only route by which the fullscreen like
        // reaches it.
        org.robolectric.Shadows.shadowOf(portrait).receiveResult(request.intent, result.resultCode, result.resultIntent)
        ContentTestSupport.awaitMain { portrait.viewModel.uiState.value.currentVideo?.liked == true }
        // The like count reads 1 after the single like.
        assertEquals(1, portrait.viewModel.uiState.value.currentVideo!!.likeCount)
    }
}
