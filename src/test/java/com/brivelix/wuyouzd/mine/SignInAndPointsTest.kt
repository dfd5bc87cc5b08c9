/*
 * Tests the daily sign-in screen, make-up signing of a missed day, and the points record against
 * the backend's UserCenterRoutes, whose per-user state (points, signed days, remedies) the
 * assertions read directly rather than through the UI. Days pass by setting
 * UserCenterRoutes.clockShift, which MineTestBase resets to 0 after each test, so a moved clock
 * does not carry into the next test. openSignIn returns only once the week list holds seven days,
 * so the sign button is clicked after its state has loaded. Expected points are always built from
 * DAY_REWARDS, so the tests hold whatever rewards the backend sets.
 */
package com.brivelix.wuyouzd.mine

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.model2.UiState
import backend.UserCenterRoutes
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.ui.activity.point.PointRecordActivity
import com.brivelix.wuyouzd.ui.activity.point.UserSignActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Daily sign-in for points, its streak and make-up sign-in, the points balance and history. */
@RunWith(RobolectricTestRunner::class)
class SignInAndPointsTest : MineTestBase() {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, the unit used to shift the
     * backend's clock.
     */
    private val day = 86_400_000L
    /**
     * The backend account is looked up again on every read, by the id of whoever is logged in now.
     */
    private val user get() = server.accounts.byId(UserManager.getUserBean().userInfo!!.id!!)
    private val points get() = UserCenterRoutes.state(user).points

    private fun openSignIn(): UserSignActivity {
        val screen = Robolectric.buildActivity(UserSignActivity::class.java).setup().get()
        waitFor("the week") { screen.binding.rvSignDays.adapter?.itemCount == 7 }
        return screen
    }

    /**
     * The dateCheck view is both the status label and the tap target.
     */
    private fun UserSignActivity.signButton(): TextView = binding.dateCheck

    @Test
    fun signInTodayEarnsTheDaysPointsOnce() {
        logIn()
        val screen = openSignIn()
        assertTrue(screen.signButton().text.startsWith("立即签到"))
        screen.signButton().performClick()

        // A first sign-in earns the first day's reward, DAY_REWARDS[0].
        waitFor("the points") { points == UserCenterRoutes.DAY_REWARDS[0] }
        waitFor("the signed button") { screen.signButton().text.startsWith("已签到") }
        assertFalse(screen.signButton().isEnabled)

        // Calling the view model directly gets past the disabled button and sends a second sign-in
        // for the same day; the backend refuses it, and points stay at one day's reward.
        screen.viewModel.reportSignStatusWithToday()
        waitFor("the refusal") { screen.viewModel.reportStatus.replayCache.last() is UiState.ErrorState }
        assertEquals("今日已签到", (screen.viewModel.reportStatus.replayCache.last() as UiState.ErrorState).message)
        assertEquals(UserCenterRoutes.DAY_REWARDS[0], points)
    }

    /** Signs in on day one and day two, then moves the clock to day four, so day three is missed. */
    private fun signTwoDaysThenMissOne() {
        logIn()
        openSignIn().signButton().performClick()
        waitFor("day one") { points == UserCenterRoutes.DAY_REWARDS[0] }

        // Shifting one day makes the backend's today the next day, so this sign-in continues the
        // streak and adds DAY_REWARDS[1].
        UserCenterRoutes.clockShift = day
        openSignIn().signButton().performClick()
        waitFor("day two") { points == UserCenterRoutes.DAY_REWARDS[0] + UserCenterRoutes.DAY_REWARDS[1] }

        // A shift of three days lands on day four; the day-two shift was never set, so day three
        // is unsigned.
        UserCenterRoutes.clockShift = 3 * day
    }

    @Test
    fun theStreakGoesOnNextDayAndAMissedDayIsMadeUpThroughTheDialog() {
        signTwoDaysThenMissOne()
        val screen = openSignIn()
        screen.signButton().performClick()
        // With a day missed, the tap opens a make-up dialog instead of signing; its view exists
        // only after the fragment transaction runs.
        waitFor("the make-up dialog") { screen.supportFragmentManager.fragments.any { it is DialogFragment && it.view != null } }
        val dialog = screen.supportFragmentManager.fragments.first { it is DialogFragment } as DialogFragment
        assertTrue(dialog.requireView().requireViewById<TextView>(R.id.desc).text.contains("2次免费补签"))
        dialog.requireView().requireViewById<View>(R.id.btn_ok).performClick()

        // Making up day three adds DAY_REWARDS[2], so points equal the sum of the first three
        // rewards.
        waitFor("day three made up") { points == UserCenterRoutes.DAY_REWARDS.take(3).sum() }
        assertTrue(UserCenterRoutes.state(user).signed.containsValue(3))
        // The dialog offered two free make-ups; one is used, leaving one.
        assertEquals(1, UserCenterRoutes.state(user).remedies)
    }

    @Test
    fun theMakeUpDialogClosesWhenTheScreenIsRecreatedAndCanBeOpenedAgain() {
        signTwoDaysThenMissOne()
        val controller = Robolectric.buildActivity(UserSignActivity::class.java).setup()
        waitFor("the week") { controller.get().binding.rvSignDays.adapter?.itemCount == 7 }
        controller.get().signButton().performClick()
        waitFor("the make-up dialog") { controller.get().supportFragmentManager.fragments.any { it is DialogFragment && it.view != null } }

        // A rotation recreates the screen and the dialog it shows.
        controller.recreate()
        // After recreate, controller.get() returns the new activity, so every view is read from
        // this instance rather than the destroyed one.
        val screen = controller.get()
        waitFor("the week") { screen.binding.rvSignDays.adapter?.itemCount == 7 }
        // The recreated screen does not bring back the dialog.
        assertTrue(screen.supportFragmentManager.fragments.none { it is DialogFragment })

        screen.signButton().performClick()
        waitFor("the make-up dialog") { screen.supportFragmentManager.fragments.any { it is DialogFragment && it.view != null } }
        val dialog = screen.supportFragmentManager.fragments.first { it is DialogFragment } as DialogFragment
        dialog.requireView().requireViewById<View>(R.id.btn_ok).performClick()
        waitFor("day three made up") { points == UserCenterRoutes.DAY_REWARDS.take(3).sum() }
    }

    @Test
    fun theRecordShowsTheBalanceAndEachChange() {
        logIn()
        openSignIn().signButton().performClick()
        waitFor("the points") { points == UserCenterRoutes.DAY_REWARDS[0] }

        val record = Robolectric.buildActivity(PointRecordActivity::class.java).setup().get()
        val list = record.binding.rvList
        waitFor("the history") { list.adapter?.itemCount == 1 }
        val adapter = list.adapter!!
        // The list is never laid out, so the first row is created and bound by hand to read its
        // texts.
        val item = adapter.createViewHolder(list, adapter.getItemViewType(0)).also { adapter.bindViewHolder(it, 0) }.itemView
        // The balance shows the bare number, while the row shows the same amount with a plus sign.
        waitFor("the balance") { record.binding.curPoints.text.toString() == "${UserCenterRoutes.DAY_REWARDS[0]}" }
        assertEquals("每日签到", item.requireViewById<TextView>(R.id.name).text.toString())
        assertEquals("+${UserCenterRoutes.DAY_REWARDS[0]}", item.requireViewById<TextView>(R.id.points).text.toString())
    }
}
