/*
 * Covers entering the community through its HOME route. CommunityEntryActivity routes on and
 * finishes: it opens the interest picker when the member has no interests and the home feed once
 * they do. enterFrom navigates the route from a host, follows the entry activity and waits for it
 * to finish, then returns it so the next screen can be followed from it. Other tests check the
 * guideline link on the interest page and the CommunityCapability resolved through Aster. They
 * also check that a signed-out entry finishes without calling the enter endpoint.
 */
package com.brivelix.community

import android.app.Application
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.aster.runtime.Aster
import com.brivelix.community.api.CommunityCapability
import com.brivelix.community.api.CommunityRoutes
import com.brivelix.community.impl.CommunityEntryActivity
import com.brivelix.community.impl.R
import com.brivelix.community.impl.adapter.community.CommunityInterestAdapter
import com.brivelix.community.impl.ui.activity.community.CommunityHomeActivity
import com.brivelix.community.impl.ui.activity.community.CommunityHomeFragment
import com.brivelix.community.impl.ui.activity.community.CommunityInterestActivity
import com.brivelix.web.ui.activity.BrivelixWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Entering the community through its route: interests on the first entry, the home after. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommunityEntryTest : CommunityTestBase() {

    /**
     * Returns the finished entry activity, because the screen it routed to is followed from it.
     */
    private fun enterFrom(host: android.app.Activity): android.app.Activity {
        assertTrue(Aster.build(CommunityRoutes.HOME).navigate(host))
        val entry = follow<CommunityEntryActivity>(host)
        waitUntil("the entry routes on") { entry.isFinishing }
        return entry
    }

    @Test
    fun firstEntryPicksInterestsAndLaterEntriesOpenTheHomeFeed() {
        val me = signIn()
        val host = host()

        // First entry: the member has no interests yet, so the interest page opens.
        val entry = enterFrom(host)
        val interests = follow<CommunityInterestActivity>(entry)
        val tags = interests.requireViewById<RecyclerView>(R.id.rvTags)
        // The list always holds its header and sync rows; the tags come between them.
        waitUntil("the interests load") { (tags.adapter?.itemCount ?: 0) > 2 }
        tags.layOut()
        // Pick the first two tags and confirm.
        val tagRows = (0 until tags.adapter!!.itemCount).mapNotNull { tags.findViewHolderForAdapterPosition(it) }
            .filter { it.javaClass.simpleName == "TagVH" }
        tagRows.take(2).forEach { it.itemView.performClick() }
        settle()
        interests.requireViewById<android.view.View>(R.id.btnConfirm).performClick()
        // Waits on the fake's member record, so it checks what was saved on the server side, not
        // just the UI.
        waitUntil("the interests are saved") { community.members[me.id]?.interestsChosen == true }
        assertEquals(2, community.members[me.id]!!.interests.size)
        waitUntil("the interest page hands over to the home") { interests.isFinishing }
        // The home is followed from the interest page, which started it before finishing.
        val home = follow<CommunityHomeActivity>(interests)

        // The home shows the recommended feed from the backend.
        val fragment = home.supportFragmentManager.fragments.filterIsInstance<CommunityHomeFragment>().single()
        waitUntil("the feed shows") { fragment.mViewModel.uiState.value.feed.isNotEmpty() }
        // Expected feed size is the number of not-deleted notes with noteStatus 2, capped at 10;
        // 14 such notes give 10, 7 give 7.
        val expected = community.notes.values.count { !it.deleted && it.noteStatus == 2 }.coerceAtMost(10)
        assertEquals(expected, fragment.mViewModel.uiState.value.feed.size)

        // A later entry goes straight to the home.
        val again = enterFrom(host)
        // The interests are already saved, so the second entry starts the home directly.
        assertNotNull(follow<CommunityHomeActivity>(again))
    }

    @Test
    fun theInterestPagesGuidelineLinkOpensTheCommunityAgreement() {
        signIn()
        val interests = follow<CommunityInterestActivity>(enterFrom(host()))
        val guideline = interests.requireViewById<TextView>(R.id.tvGuideline)
        val name = interests.getString(R.string.community_interest_guideline_name)
        val text = guideline.text as Spanned
        text.getSpans(0, text.length, ClickableSpan::class.java)
            .single { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() == name }
            .onClick(guideline)
        val agreement = follow<BrivelixWebActivity>(interests)
        assertEquals(name, agreement.intent.getStringExtra(BrivelixWebActivity.EXTRA_TITLE))
        val page = views(agreement.window.decorView).filterIsInstance<WebView>().single()
        // Only the start of the loaded URL is compared, so any query the page adds does not affect
        // the check.
        assertTrue(shadowOf(page).lastLoadedUrl.startsWith("https://res.example/protocol/community_privacy.html"))
    }

    @Test
    fun theCapabilityOpensTheHomeAndGivesTheHomeFragment() {
        val me = signIn()
        // Interests are chosen up front, and the test then expects the capability to open
        // CommunityHomeActivity.
        community.chooseInterests(me.id, 1L)
        val capability = Aster.resolve(CommunityCapability::class.java)!!
        val host = host()
        assertTrue(capability.openHome(host))
        // Polls until the host has a started activity queued; follow then takes it.
        waitUntil("the home is started") { org.robolectric.Shadows.shadowOf(host).peekNextStartedActivity() != null }
        follow<CommunityHomeActivity>(host)
        assertTrue(capability.createHomeFragment() is CommunityHomeFragment)
    }

    @Test
    fun signedOutEntryAsksForLoginAndOpensNothing() {
        val host = host()
        assertTrue(Aster.build(CommunityRoutes.HOME).navigate(host))
        val entry = follow<CommunityEntryActivity>(host)
        // With no signed-in member, the entry is already finishing right after navigation.
        assertTrue(entry.isFinishing)
        settle()
        // After settle lets pending work run, a zero count shows the enter endpoint was never
        // requested.
        assertEquals(0, requests("/app-api/community/user/enter"))
    }
}
