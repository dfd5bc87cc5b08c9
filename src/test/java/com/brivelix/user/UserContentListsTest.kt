/*
 * Checks the user's content lists against the fake backend. Each test signs in, seeds browsing
 * history, favourites, reservations, tenants or feedback on the server, and opens the page through
 * the web navigation helper or the user capability. It then waits for RecyclerView row counts and
 * per-endpoint request counts to settle. Request counts show when a list reloads, pages or
 * switches tab, and every tab click is followed by a wait because each tab loads asynchronously.
 * Reservations are booked through the web bridge's createLiveBook call.
 */
package com.brivelix.user

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.PromotionRoutes
import backend.PromotionRoutes.Content
import backend.UserTenantRoutes
import com.brivelix.aster.runtime.Aster
import com.brivelix.tenant.api.capability.TenantCapability
import com.brivelix.user.api.capability.UserCapability
import com.brivelix.user.impl.R
import com.brivelix.user.impl.ui.activity.UserMineBrowserHistoryActivity
import com.brivelix.user.impl.ui.activity.UserMineCollectionActivity
import com.brivelix.user.impl.ui.activity.UserMineFeedbackDetailActivity
import com.brivelix.user.impl.ui.activity.UserMineFeedbackListActivity
import com.brivelix.user.impl.ui.activity.UserMineReservationActivity
import com.brivelix.user.impl.ui.activity.UserMineSwitchTenantActivity
import com.brivelix.web.bridge.WebBridgeContext
import com.brivelix.web.bridge.WebBridgeProviderStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The user's lists: browsing history, favourites, live reservations, live rooms and feedback. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserContentListsTest : UserModuleTestBase() {

    /**
     * One hour in milliseconds, used to place live start times around now.
     */
    private val hour = 60L * 60 * 1000

    @Test
    fun browsingHistoryListsEachTypeNewestFirstAndLoadsTheNextPageAtTheEnd() {
        val user = signIn()
        val history = PromotionRoutes.of(server)
        // 23 articles plus one course and one video make 25 entries. The video is browsed last, so
        // newest first puts it at row 0 and the course at row 1.
        for (id in 1L..23) history.browsed(user, Content(PromotionRoutes.TYPE_ARTICLE, id, "文章$id", "", 0))
        history.browsed(user, Content(PromotionRoutes.TYPE_COURSE, 7, "八段锦", "", 0))
        history.browsed(user, Content(PromotionRoutes.TYPE_VIDEO, 5, "晨练", "", 95))

        val (_, intent) = navigateFromWeb(host(), "browserhistory")
        val page = open(UserMineBrowserHistoryActivity::class.java, intent!!)
        val list = page.requireViewById<RecyclerView>(R.id.user_browser_history_list)
        // The first page holds 20 of the 25 entries, leaving 5 for the second page.
        waitUntil("the first page shows") { list.rows() == 20 }
        assertEquals("晨练", list.row(0).requireViewById<TextView>(R.id.user_history_content_title).text)
        // The video's duration of 95 is shown as minutes and seconds: 95 = 1 × 60 + 35, hence
        // 01:35.
        assertEquals("01:35", list.row(0).requireViewById<TextView>(R.id.user_history_content_duration).text)
        // Row 1 is the course, so its course tag is visible.
        assertEquals(View.VISIBLE, list.row(1).requireViewById<View>(R.id.user_history_content_course_tag).visibility)

        // Scrolling far past the end loads the next page, giving 20 + 5 = 25 rows.
        list.scrollBy(0, 5000)
        waitUntil("the next page shows") { list.rows() == 25 }
        // A further scroll with everything loaded must not fetch again. After the looper idles,
        // the paged endpoint has still been called only twice, once per page.
        list.scrollBy(0, 5000)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(2, requests("/app-api/promotion/browsing-history/all-page-v2"))

        // Each tab filters by type: one video, then one course. The course tab is fetched from its
        // own endpoint exactly once.
        page.requireViewById<View>(R.id.user_browser_history_tab_video).performClick()
        waitUntil("the videos show") { list.rows() == 1 }
        page.requireViewById<View>(R.id.user_browser_history_tab_course).performClick()
        waitUntil("the courses show") { list.rows() == 1 && requests("/app-api/promotion/browsing-history/course-page") == 1 }
        assertEquals("八段锦", list.row(0).requireViewById<TextView>(R.id.user_history_content_title).text)
        assertEquals(View.GONE, page.requireViewById<View>(R.id.user_browser_history_empty).visibility)
    }

    @Test
    fun favouritesAreListedPerType() {
        val user = signIn()
        val favorites = PromotionRoutes.of(server)
        // Article 2 is favourited and then unfavourited, so only article 1 should remain in the
        // article tab.
        val removed = Content(PromotionRoutes.TYPE_ARTICLE, 2, "睡眠指南", "", 0)
        favorites.favorited(user, Content(PromotionRoutes.TYPE_ARTICLE, 1, "饮食指南", "", 0), true)
        favorites.favorited(user, removed, true)
        favorites.favorited(user, removed, false)
        favorites.favorited(user, Content(PromotionRoutes.TYPE_COURSE, 3, "太极入门", "", 0), true)

        val (_, intent) = navigateFromWeb(host(), "collection")
        val page = open(UserMineCollectionActivity::class.java, intent!!)
        val list = page.requireViewById<RecyclerView>(R.id.user_collection_list)
        waitUntil("the articles show") { list.rows() == 1 }
        assertEquals("饮食指南", list.row(0).requireViewById<TextView>(R.id.user_collection_content_title).text)

        page.requireViewById<View>(R.id.user_collection_tab_video).performClick()
        // Waiting on the video endpoint's single call together with the empty placeholder ties the
        // check to the video tab's own answer, not to rows left from the article tab.
        waitUntil("no video is shown") { requests("/app-api/promotion/content-favorite/video-page") == 1 && page.requireViewById<View>(R.id.user_collection_empty).visibility == View.VISIBLE }
        assertEquals(0, list.rows())
        page.requireViewById<View>(R.id.user_collection_tab_course).performClick()
        waitUntil("the course shows") { list.rows() == 1 }
        assertEquals("太极入门", list.row(0).requireViewById<TextView>(R.id.user_collection_content_title).text)
    }

    @Test
    fun reservationsAreListedByTabAndCanBeCancelled() {
        signIn()
        val host = host()
        // A live page books its reminders through the bridge.
        val now = System.currentTimeMillis()
        val registry = WebBridgeProviderStore.createRegistry()
        for ((id, name, start) in listOf(Triple("L2", "养生直播二", now + 2 * hour), Triple("L1", "养生直播一", now + hour), Triple("L0", "昨日直播", now - 24 * hour))) {
            var booked = false
            // The bridge call answers through a callback, so each booking is awaited until it
            // reports success before the next one is sent.
            registry.dispatch(WebBridgeContext(host), "createLiveBook", """{"liveId":"$id","liveName":"$name","liveStartTime":$start}""") { booked = it.isSuccess }
            waitUntil("$id is booked") { booked }
        }

        Aster.resolve(UserCapability::class.java)!!.openReservation(host)
        val page = open(UserMineReservationActivity::class.java, shadowOf(host).nextStartedActivity)
        val list = page.requireViewById<RecyclerView>(R.id.user_reservation_list)
        // Only L1 and L2 have yet to start, so the coming tab holds 2 rows. L1 is first because it
        // starts earlier, even though it was booked after L2.
        waitUntil("the coming lives show") { list.rows() == 2 }
        assertEquals("养生直播一", list.row(0).requireViewById<TextView>(R.id.user_reservation_name).text)

        // Cancelling L1 reloads the list: the page endpoint's second call leaves one coming row.
        list.row(0).requireViewById<View>(R.id.user_reservation_action).performClick()
        waitUntil("the reservation is cancelled") { requests("/app-api/usercenter/center-user-live-book/page") == 2 && list.rows() == 1 }
        val tabs = page.requireViewById<android.view.ViewGroup>(R.id.user_reservation_tabs)
        // Tab index 2 lists the cancelled booking with its action hidden, and tab index 1 lists
        // the one that has already aired. Each tab switch adds one page request.
        tabs.getChildAt(2).performClick()
        waitUntil("the cancelled one shows") { list.rows() == 1 && requests("/app-api/usercenter/center-user-live-book/page") == 3 }
        assertEquals("养生直播一", list.row(0).requireViewById<TextView>(R.id.user_reservation_name).text)
        assertEquals(View.GONE, list.row(0).requireViewById<View>(R.id.user_reservation_action).visibility)
        tabs.getChildAt(1).performClick()
        waitUntil("the aired one shows") { list.rows() == 1 && requests("/app-api/usercenter/center-user-live-book/page") == 4 }
        assertEquals("昨日直播", list.row(0).requireViewById<TextView>(R.id.user_reservation_name).text)

        // Back on the coming tab, only L2 remains. Cancel-all asks for confirmation, and
        // afterwards the sixth page request returns an empty list.
        tabs.getChildAt(0).performClick()
        waitUntil("the coming live shows") { list.rows() == 1 && requests("/app-api/usercenter/center-user-live-book/page") == 5 }
        page.requireViewById<View>(R.id.user_reservation_cancel_all).performClick()
        latestActionDialog().press(positive = true)
        waitUntil("nothing is coming") { page.requireViewById<View>(R.id.user_reservation_empty).visibility == View.VISIBLE && requests("/app-api/usercenter/center-user-live-book/page") == 6 }
    }

    @Test
    fun switchingTheLiveRoomMakesTheChosenTenantCurrent() {
        // Signing in with two tenant pairs gives two live rooms, and the first row is marked as
        // the current one.
        val user = smsSignIn("1001" to "11", "1002" to "21")
        val (_, intent) = navigateFromWeb(host(), "switchtenant")
        val page = open(UserMineSwitchTenantActivity::class.java, intent!!)
        val list = page.requireViewById<RecyclerView>(R.id.user_switch_tenant_list)
        waitUntil("the live rooms show") { list.rows() == 2 }
        assertEquals(View.VISIBLE, list.row(0).requireViewById<View>(R.id.iv_checked).visibility)
        assertEquals("康养便利店", list.row(1).requireViewById<TextView>(R.id.tv_tenant_name).text)

        // Switching to the second room needs a confirmation. The page then closes, and both the
        // app's current tenant and the fake server's user record point at 1002.
        list.row(1).requireViewById<View>(R.id.btn_switch).performClick()
        latestActionDialog().press(positive = true)
        waitUntil("the page closes") { page.isFinishing }
        assertEquals("1002", Aster.resolve(TenantCapability::class.java)!!.currentTenant()?.readTenantId())
        assertEquals("1002", user.tenantId)
    }

    @Test
    fun feedbackIsListedAndItsReplyRatedOnce() {
        val user = smsSignIn("1001" to "11")
        val feedback = UserTenantRoutes.of(server)
        // Two feedback entries are created, and only the second gets a reply. The list shows both,
        // and only the first row offers an evaluation.
        feedback.submitted(user, "直播卡顿", null)
        val answered = feedback.submitted(user, "门店地址不对", "13900000001")
        feedback.replied(answered, "已更正门店地址")

        val (_, intent) = navigateFromWeb(host(), "feedbacklist")
        val list = open(UserMineFeedbackListActivity::class.java, intent!!)
        val rows = list.requireViewById<RecyclerView>(R.id.user_feedback_list)
        waitUntil("the feedback shows") { rows.rows() == 2 }
        assertEquals(View.VISIBLE, rows.row(0).requireViewById<View>(R.id.user_feedback_record_evaluate).visibility)
        assertEquals(View.GONE, rows.row(1).requireViewById<View>(R.id.user_feedback_record_evaluate).visibility)

        // The extra JSON fields carry the answered feedback's id and ask for evaluation mode. The
        // intent must target the detail activity.
        val (_, detailIntent) = navigateFromWeb(host(), "feedbackdetail", ""","feedbackId":$answered,"evaluate":true""")
        assertEquals(UserMineFeedbackDetailActivity::class.java.name, detailIntent!!.component!!.className)
        val detail = open(UserMineFeedbackDetailActivity::class.java, detailIntent)
        val submit = detail.requireViewById<View>(R.id.user_feedback_detail_submit_group)
        waitUntil("the reply shows") { detail.requireViewById<TextView>(R.id.user_feedback_detail_reply_content).text.isNotEmpty() }
        assertEquals(View.VISIBLE, submit.visibility)
        // Submitting before a rating is picked sends nothing to the evaluate endpoint.
        detail.requireViewById<View>(R.id.user_feedback_detail_submit).performClick()
        assertEquals(0, requests("/app-api/member/feedback/evaluate"))

        detail.requireViewById<View>(R.id.user_feedback_detail_satisfied).performClick()
        detail.requireViewById<View>(R.id.user_feedback_detail_submit).performClick()
        // After a rating is submitted, the detail is fetched a second time, the submit group hides
        // and the chosen rating stays selected, so it can be given only once.
        waitUntil("the rating is kept") { requests("/app-api/member/feedback/get") == 2 && submit.visibility == View.GONE }
        assertTrue(detail.requireViewById<View>(R.id.user_feedback_detail_satisfied).isSelected)
    }

}
