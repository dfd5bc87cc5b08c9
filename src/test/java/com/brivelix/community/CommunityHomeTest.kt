/*
 * Robolectric tests drive the community home, opened through the CommunityCapability that Aster
 * resolves, against the fake backend the base class holds as `community` and `server`. Each test
 * first calls openHome, which signs in and opens the home from a host activity. It then waits
 * until the home fragment's view model has the feed, the recommended users and the banners. The
 * `state` getter reads the latest uiState each time it is used, so waits and assertions always see
 * current values. Checks compare that state, the laid-out RecyclerView rows and the server's
 * request log against the backend's notes and follows. The video tests first fake a validated
 * Wi-Fi network and a ready surface.
 */
package com.brivelix.community

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.SurfaceView
import android.view.View
import org.robolectric.shadows.ShadowNetworkCapabilities
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.brivelix.aster.runtime.Aster
import com.brivelix.community.api.CommunityCapability
import com.brivelix.community.impl.R
import com.brivelix.community.impl.domain.community.CommunityHomeTab
import com.brivelix.community.impl.ui.activity.community.CommunityHomeActivity
import com.brivelix.community.impl.ui.activity.community.CommunityHomeFragment
import com.brivelix.community.impl.ui.activity.community.CommunityProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The community home: recommended and following feeds, banners, recommended users, follows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommunityHomeTest : CommunityTestBase() {

    /**
     * Set by openHome; it is lateinit, so a test that reads it before calling openHome throws.
     */
    private lateinit var home: CommunityHomeActivity
    private lateinit var fragment: CommunityHomeFragment
    /**
     * This is a getter, not a stored value, so each waitUntil condition re-reads the newest
     * uiState; it can only be used once `fragment` is set.
     */
    private val state get() = fragment.mViewModel.uiState.value

    /**
     * Interests are chosen for the member before the home is opened; the final wait means every
     * test starts with the feed, the recommended users and the banners already in state.
     */
    private fun openHome() {
        val me = signIn()
        community.chooseInterests(me.id, 5001L)
        val host = host()
        // openHome only starts the activity from the host, so the test waits for the started
        // intent before `follow` takes it and returns the home.
        assertTrue(Aster.resolve(CommunityCapability::class.java)!!.openHome(host))
        waitUntil("the home is started") { shadowOf(host).peekNextStartedActivity() != null }
        home = follow(host)
        // single() fails if the home holds no CommunityHomeFragment or more than one.
        fragment = home.supportFragmentManager.fragments.filterIsInstance<CommunityHomeFragment>().single()
        waitUntil("the home loads") { state.feedLoaded && state.recommendedLoaded && state.banners.isNotEmpty() }
    }

    /**
     * Lays the list out before returning it, so that row() can find bound view holders.
     */
    private fun list(id: Int): RecyclerView = home.requireViewById<RecyclerView>(id).also { it.layOut() }

    /**
     * The `!!` throws when the position has no bound holder, for example when the list has not
     * been laid out or the row is off screen.
     */
    private fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun recommendedFeedBannersAndRecommendedUsersComeFromTheBackend() {
        openHome()
        // The expected feed is every note not deleted, newest first; comparing id lists checks
        // both membership and order.
        val visibleNotes = community.notes.values.filter { !it.deleted }.sortedByDescending { it.publishTime }
        assertEquals(visibleNotes.map { it.id }, state.feed.map { it.contentId })
        assertEquals(visibleNotes.size, list(R.id.recyclerView).adapter!!.itemCount)
        // The fake backend serves two banners.
        assertEquals(2, home.requireViewById<ViewPager2>(R.id.bannerPager).adapter!!.itemCount)
        // distinct() keeps first appearances, so authors come in the order of their newest note:
        // notes by A, B, A give [A, B], and the recommended users must match that order.
        val authors = visibleNotes.map { it.authorId }.distinct()
        assertEquals(authors, state.recommendedUsers.map { it.userId })
        assertEquals(authors.size, list(R.id.recommendedFollowRecyclerView).adapter!!.itemCount)
        // The cards show the notes' titles.
        val firstTitle = list(R.id.recyclerView).row(0).requireViewById<android.widget.TextView>(R.id.tvTitle).text
        assertEquals(visibleNotes.first().title, firstTitle.toString())
    }

    @Test
    fun followingARecommendedUserFillsTheFollowingFeedAndTheirNewNoteShowsARedDot() {
        openHome()
        val author = state.recommendedUsers.first()
        // Row 0 of the recommended list is the first recommended user, the `author` taken above.
        list(R.id.recommendedFollowRecyclerView).row(0).requireViewById<View>(R.id.followTouchTarget).performClick()
        // The backend is checked first, then the view model, so a failure shows which side did not
        // update.
        waitUntil("the follow is saved") { community.isFollowing(auth.currentUserId()!!, author.userId) }
        waitUntil("the card shows it") { state.recommendedUsers.first().hasFollow }

        home.requireViewById<View>(R.id.tabFollowingContainer).performClick()
        // Tapping the tab switches selectedTab, and the wait also requires the following feed to
        // have loaded at least once.
        waitUntil("the following feed loads") { state.selectedTab == CommunityHomeTab.FOLLOWING && state.hasLoadedFollowingFeed }
        // Compared as sets, so the order of the following feed is not checked, only that it holds
        // exactly this author's undeleted notes.
        val theirs = community.notes.values.filter { it.authorId == author.userId && !it.deleted }.map { it.id }.toSet()
        assertEquals(theirs, state.followingFeed.map { it.contentId }.toSet())

        // A note published after the follow lights the red dot; opening their profile reads it.
        community.publishAs(author.userId, "新动态", "关注之后发的")
        // The recommended users are reloaded by hand so the view model fetches them again after
        // the new note.
        fragment.mViewModel.loadRecommendedUsers()
        waitUntil("the red dot shows") { state.recommendedUsers.first { it.userId == author.userId }.hasRedDot }
        // Row 0 still holds the followed author, whose avatar opens their profile.
        list(R.id.recommendedFollowRecyclerView).row(0).requireViewById<View>(R.id.avatarContainer).performClick()
        // The dot clears at once; the read is reported to the server beside it.
        waitUntil("the red dot is read") {
            // The count must be exactly one: the read is reported once, not once per tap or per
            // refresh.
            !state.recommendedUsers.first { it.userId == author.userId }.hasRedDot && requests("/app-api/community/follow/red-dot/read") == 1
        }
        // Asserts that the avatar tap started the profile activity from the home.
        follow<CommunityProfileActivity>(home)
    }

    /**
     * Uses Robolectric shadows so the active network reports Wi-Fi with internet and validated
     * capabilities.
     */
    private fun onValidatedWifi() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    fun onValidatedWifiTheVideoCardPlaysInlineOnceTheSurfaceIsReady() {
        onValidatedWifi()
        openHome()
        // indexOfFirst gives -1 when no card carries video parameters, which the next line
        // rejects.
        val videoPosition = state.feed.indexOfFirst { it.videoPlayerParams != null }
        assertTrue(videoPosition >= 0)
        val floating = home.requireViewById<View>(R.id.inlineVideoFloatingLayer)

        val surface = home.requireViewById<SurfaceView>(R.id.inlineVideoSurfaceView)
        val holder = shadowOf(surface).fakeSurfaceHolder
        // The fake holder only collects callbacks, so the test waits until the player has
        // registered one and then fires surfaceCreated itself; iterating over a copy keeps a
        // callback that changes the list during the call from breaking the loop.
        waitUntil("the engine watches the surface") { holder.callbacks.isNotEmpty() }
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        // Inline playback counts as started when the floating layer is visible and the loading
        // view is not.
        waitUntil("the video plays in its card") {
            floating.visibility == View.VISIBLE && home.requireViewById<View>(R.id.inlineVideoLoading).visibility != View.VISIBLE
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    fun aVideoCardStillPlaysInlineWhenTheHomeComesBackWithANewView() {
        onValidatedWifi()
        openHome()
        assertTrue(state.feed.any { it.videoPlayerParams != null })

        // A host that leaves the page and comes back (detach, attach) keeps the fragment and builds a new view.
        home.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        home.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        // The SurfaceView is looked up again because the rebuilt view holds a new one with its own
        // fake holder.
        val surface = home.requireViewById<SurfaceView>(R.id.inlineVideoSurfaceView)
        val holder = shadowOf(surface).fakeSurfaceHolder
        waitUntil("the engine watches the new surface") { holder.callbacks.isNotEmpty() }
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        val floating = home.requireViewById<View>(R.id.inlineVideoFloatingLayer)
        waitUntil("the video plays in its card") {
            floating.visibility == View.VISIBLE && home.requireViewById<View>(R.id.inlineVideoLoading).visibility != View.VISIBLE
        }
    }

    @Test
    fun cancellingTheUnfollowConfirmationKeepsTheFollow() {
        openHome()
        val card = state.feed.first()
        // The card must have an author; the `!!` throws otherwise.
        val authorId = card.authorId!!
        // The follow is made directly in the backend, so the feed is reloaded with force = true
        // before the card can show it.
        community.follow(auth.currentUserId()!!, server.accounts.byId(authorId))
        fragment.mViewModel.loadFirstPage(force = true)
        waitUntil("the card shows the follow") { state.feed.first().hasFollow }

        // Tapping follow on a card already followed opens a confirmation dialog in the fragment's
        // child fragment manager instead of unfollowing.
        list(R.id.recyclerView).row(0).requireViewById<View>(R.id.followTouchTarget).performClick()
        settle()
        val dialog = fragment.childFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        dialog.requireView().requireViewById<View>(R.id.btnCancel).performClick()
        settle()
        assertTrue(community.isFollowing(auth.currentUserId()!!, authorId))
        // The log is counted under its own lock because it is iterated here.
        assertEquals(0, synchronized(server.log) { server.log.count { it == "DELETE /app-api/community/follow" } })
        assertTrue(state.feed.first().hasFollow)

        // Confirming this time unfollows (a second tap, past the click debounce).
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        list(R.id.recyclerView).row(0).requireViewById<View>(R.id.followTouchTarget).performClick()
        settle()
        fragment.childFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
            .requireView().requireViewById<View>(R.id.btnConfirm).performClick()
        waitUntil("the unfollow is saved") { !community.isFollowing(auth.currentUserId()!!, authorId) }
        waitUntil("the card shows it") { !state.feed.first().hasFollow }
        assertFalse(state.feed.first().hasFollow)
    }
}
