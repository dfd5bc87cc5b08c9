/*
 * One end-to-end test covers the messages flow. Twenty-five members follow the signed-in member,
 * and the home's badge shows 25. The test then goes from the home to the profile and on to the
 * message list, which loads by cursor pages of 20 and 5. Reaching the list clears the badge once,
 * and loading past the last page sends no more requests. Tapping the newest message marks only it
 * read and opens that fan's profile, and finishing the activity marks the rest read.
 */
package com.brivelix.community

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.aster.runtime.Aster
import com.brivelix.community.api.CommunityCapability
import com.brivelix.community.impl.R
import com.brivelix.community.impl.ui.activity.community.CommunityHomeActivity
import com.brivelix.community.impl.ui.activity.community.CommunityMessageActivity
import com.brivelix.community.impl.ui.activity.community.CommunityProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Messages: the badge on the home, the list by cursor to its end, reading one, reading all on leaving. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommunityMessageTest : CommunityTestBase() {

    @Test
    fun messagesPageToTheEndReadOnClickAndAllOnLeavingWithTheBadgeCleared() {
        val me = signIn()
        community.chooseInterests(me.id, 5001L)
        // Twenty-five members follow me: one follow message each.
        val fans = (1..25).map { n -> server.accounts.create().also { it.nickname = "粉丝$n"; community.follow(it.id, me) } }
        val host = host()
        assertTrue(Aster.resolve(CommunityCapability::class.java)!!.openHome(host))
        waitUntil("the home is started") { shadowOf(host).peekNextStartedActivity() != null }
        val home = follow<CommunityHomeActivity>(host)
        val badge = home.requireViewById<TextView>(R.id.tvMineMessageBadge)
        waitUntil("the badge shows") { badge.visibility == View.VISIBLE }
        // The badge shows the unread count, one follow message for each of the 25 fans.
        assertEquals("25", badge.text.toString())

        home.requireViewById<View>(R.id.layoutMineProfile).performClick()
        val profile = follow<CommunityProfileActivity>(home)
        settle()
        profile.requireViewById<View>(R.id.tvNavMessage).performClick()
        val messages = follow<CommunityMessageActivity>(profile)
        val list = messages.requireViewById<RecyclerView>(R.id.recyclerView)
        // The first cursor page holds 20 items, so 25 messages split into pages of 20 and 5.
        waitUntil("the first page shows") { list.adapter?.itemCount == 20 }
        waitUntil("the badge is cleared") { requests("/app-api/community/message/badge-clear") == 1 }

        // The second page is the last: the list ends and asks no more.
        messages.mBinding.refresh.pullUp()
        waitUntil("the last page shows") { list.adapter?.itemCount == 25 }
        assertEquals(View.VISIBLE, messages.requireViewById<View>(R.id.tvLoadFinished).visibility)
        // A further load after the end must not reach the server: the cursor-page count stays at
        // the two pages already fetched.
        messages.mViewModel.loadMessages(reset = false)
        settle()
        assertEquals(2, requests("/app-api/community/message/cursor-page"))

        // The newest message is the last fan's follow: it is read and opens their profile.
        list.layOut()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val newest = community.messages.single { it.actorUserId == fans.last().id }
        waitUntil("the message is read") { newest.read }
        // Only the tapped message is read; the other 24 stay unread until the activity is left.
        assertEquals(1, community.messages.count { it.read })
        // nextStartedActivity takes the intent started by the message tap, which must target the
        // profile of the last fan.
        val opened = shadowOf(messages).nextStartedActivity
        assertEquals(CommunityProfileActivity::class.java.name, opened.component!!.className)
        // The user id travels as a string extra.
        assertEquals(fans.last().id.toString(), opened.getStringExtra(CommunityProfileActivity.EXTRA_USER_ID))

        // Leaving reads the rest.
        messages.finish()
        waitUntil("every message is read") { community.messages.all { it.read } }
    }
}
