/*
 * Drives the live-room invitation through the popup host. Each test collects every outcome the
 * live popup capability emits, registers a home activity as the main host, fires a cold-start or
 * new-session signal, and then watches for a LivePopupDialogFragment. One test checks two cases: a
 * signed-out user is skipped without a banner request, and a signed-in user with a position-7
 * banner sees its title and can enter the room. The other test checks that the invitation survives
 * a recreated host and that closing it is reported as a user close.
 */
package com.brivelix.popup

import android.app.Application
import android.widget.TextView
import backend.PromotionRoutes
import com.brivelix.aster.runtime.Aster
import com.brivelix.popup.api.LivePopupCapability
import com.brivelix.popup.api.LivePopupOutcome
import com.brivelix.popup.api.LivePopupSkipReason
import com.brivelix.popup.api.PopupDismissReason
import com.brivelix.popup.api.PopupHostCapability
import com.brivelix.popup.impl.R
import com.brivelix.popup.impl.live.ui.LivePopupDialogFragment
import com.brivelix.user.UserModuleTestBase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The live-room invitation on the home host: shown for a signed-in user of a store while a live banner runs. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LivePopupTest : UserModuleTestBase() {

    @Test
    fun aRunningLiveIsOfferedOnTheHomeHostAndItsEnterOpensTheRoom() {
        val outcomes = ArrayList<LivePopupOutcome>()
        // Collecting on Main.immediate appends each outcome to the list as it arrives on the main
        // thread. That lets waitUntil treat outcomes.last() as the latest outcome.
        Aster.resolve(LivePopupCapability::class.java)!!.liveOutcomes()
            .onEach { outcomes += it }.launchIn(CoroutineScope(Dispatchers.Main.immediate))
        val popup = Aster.resolve(PopupHostCapability::class.java)!!
        val home = host()
        popup.setMainHostActivity(home)

        // Nobody signed in: nothing is asked for.
        popup.onColdStartReady()
        waitUntil("the skip is reported") { outcomes.isNotEmpty() }
        assertEquals(LivePopupOutcome.Skipped(LivePopupSkipReason.NOT_LOGGED_IN), outcomes.last())
        assertEquals(0, requests("/app-api/promotion/banner/list"))

        // The store's live banner (position 7) runs; the signed-in user gets the invitation.
        smsSignIn("1001" to "11")
        PromotionRoutes.of(server).banners += PromotionRoutes.Banner().apply {
            id = 9001; position = 7; title = "养生直播间"; url = server.baseUrl() + "/live/9001"
        }
        // The invitation is awaited only after this signal, once the banner exists on the server
        // and the user is signed in.
        popup.onNewLoginSessionReady()
        // The dialog is found by its tag once its transaction has been committed. Its view is
        // created later, hence the separate wait for the view.
        waitUntil("the invitation shows") { home.supportFragmentManager.findFragmentByTag("LivePopupDialogFragment") is LivePopupDialogFragment }
        val dialog = home.supportFragmentManager.fragments.filterIsInstance<LivePopupDialogFragment>().single()
        waitUntil("its view is up") { dialog.view != null }
        assertEquals("养生直播间", dialog.requireView().requireViewById<TextView>(R.id.popup_live_title).text.toString())

        dialog.requireView().requireViewById<android.view.View>(R.id.popup_live_enter).performClick()
        waitUntil("the room is entered") { outcomes.last() == LivePopupOutcome.EnteredLiveRoom }
        // Entering the room starts an activity from the home host, along with the EnteredLiveRoom
        // outcome.
        assertNotNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun closingTheInvitationAfterTheHomeIsRecreatedIsReported() {
        val outcomes = ArrayList<LivePopupOutcome>()
        Aster.resolve(LivePopupCapability::class.java)!!.liveOutcomes()
            .onEach { outcomes += it }.launchIn(CoroutineScope(Dispatchers.Main.immediate))
        val popup = Aster.resolve(PopupHostCapability::class.java)!!
        // The controller is kept so the activity can be recreated. After recreate, get() returns
        // the new instance.
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        popup.setMainHostActivity(controller.get())
        smsSignIn("1001" to "11")
        PromotionRoutes.of(server).banners += PromotionRoutes.Banner().apply {
            id = 9001; position = 7; title = "养生直播间"; url = server.baseUrl() + "/live/9001"
        }
        popup.onNewLoginSessionReady()
        waitUntil("the invitation shows") { controller.get().supportFragmentManager.findFragmentByTag("LivePopupDialogFragment") != null }

        // The screen rotates: the home and its invitation are recreated.
        controller.recreate()
        // recreate builds a new activity object, so the popup host is pointed at it again. The
        // fragment manager restores the invitation into the new activity, which is why single()
        // finds exactly one there.
        popup.setMainHostActivity(controller.get())
        val dialog = controller.get().supportFragmentManager.fragments.filterIsInstance<LivePopupDialogFragment>().single()
        waitUntil("its view is up") { dialog.view != null }
        dialog.requireView().requireViewById<android.view.View>(R.id.popup_live_close).performClick()
        // The restored fragment's close click must still reach the capability's outcome flow as a
        // user close.
        waitUntil("the close is reported") { outcomes.last() == LivePopupOutcome.Dismissed(PopupDismissReason.USER_CLOSED) }
    }
}
