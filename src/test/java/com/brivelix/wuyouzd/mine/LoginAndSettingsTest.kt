/*
 * Exercises SMS login and the settings screens through the real activities against the test
 * backend, polling with waitFor wherever the result comes back asynchronously. submit fills the
 * login form and waits for the view model's latest login state. Other tests drive the settings'
 * confirmation dialogs and then check both the app's user state and the server's records. Font
 * size, the personalised-ad switch, the update dialog, and the permission and about pages are
 * checked from what they save or show.
 */
package com.brivelix.wuyouzd.mine

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.model2.UiState
import backend.CommonRoutes
import backend.UserCenterRoutes
import com.brivelix.user.impl.capability.UserCapabilityImpl
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.bean.response.CheckUpdateResp
import com.brivelix.wuyouzd.comm.ConfigManager
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.ui.activity.login.LoginActivity
import com.brivelix.wuyouzd.ui.activity.login.LoginMobileActivity
import com.brivelix.wuyouzd.ui.activity.main.MainActivity
import com.brivelix.wuyouzd.ui.activity.mine.AboutUsActivity
import com.brivelix.wuyouzd.ui.activity.mine.AdManagerActivity
import com.brivelix.wuyouzd.ui.activity.mine.SystemPermissionActivity
import com.brivelix.wuyouzd.ui.activity.mine.SystemSettingActivity
import com.brivelix.wuyouzd.ui.activity.setting.FontSettingActivity
import com.brivelix.wuyouzd.ui.dialog.UpdateDialog
import model.SystemPermissionItem
import com.meldatra.libbase.view.widget.ToolBar
import font.FontSizeManager
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Logging in by SMS, and the settings: logout, deactivation, updates, font size, personalised ads, permissions, about. */
@RunWith(RobolectricTestRunner::class)
class LoginAndSettingsTest : MineTestBase() {

    /**
     * Requests a code so the server records one, then types either the given code or, when code is
     * null, the one sent to that number. It ticks the agreement and submits. It waits until the
     * last replayed login state exists and is no longer loading, so the result is either success
     * or error.
     */
    private fun LoginMobileActivity.submit(mobile: String, code: String?) {
        requireViewById<EditText>(R.id.mobile).setText(mobile)
        requireViewById<View>(R.id.get_code).performClick()
        requireViewById<EditText>(R.id.auth_code).setText(code ?: sentCode(mobile))
        requireViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        requireViewById<View>(R.id.login).performClick()
        waitFor("the login's answer") { viewModel.loginState.replayCache.lastOrNull().let { it != null && it !is UiState.LoadingState } }
    }

    @Test
    fun aLoggedOutTapOnTheMineTabLeadsToTheSmsLogin() {
        // Opens the login screen from the mine tab's login entry.
        val login = fromMineTab(LoginActivity::class.java) { it.login }
        // One-click login is not available here: after its retries the app offers the SMS form.
        login.binding.loginOtherWay.performClick()
        // Five seconds of looper time let the one-click login's retries run out, so the screen
        // moves on to the SMS form and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(login.isFinishing)
        val form = nextStarted()!!
        assertEquals(LoginMobileActivity::class.java.name, form.component!!.className)
        val screen = Robolectric.buildActivity(LoginMobileActivity::class.java, form).setup().get()
        screen.submit("13800000005", null)

        assertTrue(UserManager.isLogin())
        assertEquals("13800000005", UserManager.getUserBean().userInfo?.mobile)
        // The signed-in id must be that of the server account for the number, so the login came
        // from the backend.
        assertEquals(server.accounts.byMobile("13800000005", false).id, UserManager.getUserBean().userInfo?.id)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aWrongOrExpiredCodeDoesNotLogIn() {
        val screen = Robolectric.buildActivity(LoginMobileActivity::class.java).setup().get()
        // A code that was not sent produces an error state with the wrong-code message.
        screen.submit("13800000003", "000000x")
        assertEquals("验证码错误", (screen.viewModel.loginState.replayCache.last() as UiState.ErrorState).message)

        // The real code from the first request. Shifting the server clock to 1 second past
        // SMS_LIFETIME makes that code expired, so the same code is now refused with the expired
        // message.
        val code = server.accounts.smsCodes["13800000003"]!!
        UserCenterRoutes.clockShift = UserCenterRoutes.SMS_LIFETIME + 1_000
        screen.requireViewById<EditText>(R.id.auth_code).setText(code)
        screen.requireViewById<View>(R.id.login).performClick()
        waitFor("the refusal") { (screen.viewModel.loginState.replayCache.last() as? UiState.ErrorState)?.message == "验证码已过期，请重新获取" }
        assertFalse(UserManager.isLogin())
        // A refused login leaves the user signed out and the form open.
        assertFalse(screen.isFinishing)
    }

    @Test
    fun logoutFromTheSettingsClearsTheUserAndEndsItsToken() {
        logIn()
        // The token is kept before logout, so afterwards the test can ask the server whether it
        // still knows it.
        val token = UserManager.getUserBean().token!!.accessToken!!
        val settings = Robolectric.buildActivity(SystemSettingActivity::class.java).setup().get()
        settings.requireViewById<View>(R.id.account_logout).performClick()
        // The confirmation is shown asynchronously; the test waits until its view exists before
        // tapping.
        waitFor("the confirmation") { settings.supportFragmentManager.findFragmentByTag("comm_dialog")?.view != null }
        val confirm = settings.supportFragmentManager.findFragmentByTag("comm_dialog") as DialogFragment
        confirm.requireView().requireViewById<View>(R.id.btn_right).performClick()

        waitFor("the logout") { !UserManager.isLogin() && settings.isFinishing }
        // The server looks tokens up by the full Bearer header value; null means the token was
        // ended.
        assertNull(server.accounts.byToken("Bearer $token"))
        assertNull(UserManager.getUserBean().token?.accessToken)
    }

    @Test
    fun afterLogoutTheMineTabShowsNoneOfTheUsersNumbers() {
        logIn()
        // The started settings intent is built here rather than through fromMineTab, so the mine
        // fragment stays available to check after logout.
        val (mine, opened) = tapOnMineTab { it.systemSetting }
        // Waiting until the numbers appear makes the later hidden check meaningful.
        waitFor("the user's numbers") { mine.binding.centerPubIntegralValue.text.startsWith("悦豆") }
        val settings = Robolectric.buildActivity(SystemSettingActivity::class.java, opened).setup().get()
        settings.requireViewById<View>(R.id.account_logout).performClick()
        waitFor("the confirmation") { settings.supportFragmentManager.findFragmentByTag("comm_dialog")?.view != null }
        (settings.supportFragmentManager.findFragmentByTag("comm_dialog") as DialogFragment).requireView().requireViewById<View>(R.id.btn_right).performClick()
        waitFor("the logged-out mine tab") { mine.binding.login.isShown }
        assertFalse(mine.binding.centerPubGrowthValueLayout.isShown)
    }

    @Test
    fun aChosenFontSizeIsSavedAndScalesTheScreens() {
        val screen = Robolectric.buildActivity(FontSettingActivity::class.java).setup().get()
        // Picks the large size; the toolbar's right text saves it.
        screen.requireViewById<View>(R.id.layout_large).performClick()
        screen.requireViewById<ToolBar>(R.id.toolbar).getRightTextView().performClick()

        assertEquals(FontSizeManager.FontSize.LARGE, FontSizeManager.load())
        // Saving restarts the main screen. A screen built afterwards uses font scale 1.15 for the
        // large size.
        assertEquals(MainActivity::class.java.name, nextStarted()?.component?.className)
        val next = Robolectric.buildActivity(SystemSettingActivity::class.java).setup().get()
        assertEquals(1.15f, next.resources.configuration.fontScale)
    }

    @Test
    fun thePersonalisedAdSwitchIsReadByBothGenerations() {
        val screen = Robolectric.buildActivity(AdManagerActivity::class.java).setup().get()
        val switch = screen.requireViewById<SwitchCompat>(R.id.personal_ad_switch)
        assertTrue(switch.isChecked)
        // The switch is marked pressed before the click, as a finger would leave it.
        switch.isPressed = true
        switch.performClick()

        assertFalse(ConfigManager.isPersonalAdEnabled())
        // Both the app's ConfigManager and the user module's capability must read the setting as
        // off.
        assertFalse(UserCapabilityImpl().isPersonalAdEnabled(app))
    }

    @Test
    fun deactivatingTheAccountFromTheSettingsClearsItOnBothSides() {
        logIn()
        // The server's record is fetched first, so its fields can be checked after deactivation.
        val user = server.accounts.byId(UserManager.getUserBean().userInfo!!.id!!)
        val settings = fromMineTab(SystemSettingActivity::class.java) { it.systemSetting }
        settings.requireViewById<View>(R.id.account_logoff_layout).performClick()
        waitFor("the confirmation") { settings.supportFragmentManager.findFragmentByTag("comm_dialog")?.view != null }
        val confirm = settings.supportFragmentManager.findFragmentByTag("comm_dialog") as DialogFragment
        confirm.requireView().requireViewById<View>(R.id.btn_right).performClick()

        waitFor("the deactivation") { !UserManager.isLogin() && settings.isFinishing }
        // Deactivation marks the server account with an extra flag and removes its mobile number.
        assertEquals(true, user.extra["deactivated"])
        assertNull(user.mobile)
    }

    @Test
    fun aNewerReleaseOnTheServerShowsTheUpdateDialog() {
        // The server's latest release is version name 9.9.9, which the dialog shows as its
        // subtitle.
        CommonRoutes.of(server).latestRelease = CommonRoutes.Release(1_000_000, "9.9.9", "修复问题", false)
        val settings = fromMineTab(SystemSettingActivity::class.java) { it.systemSetting }
        settings.binding.version.performClick()
        waitFor("the update dialog") { settings.supportFragmentManager.fragments.any { it is UpdateDialog && it.view != null } }
        val dialog = settings.supportFragmentManager.fragments.first { it is UpdateDialog } as UpdateDialog
        assertEquals("9.9.9", dialog.binding.subTitle.text.toString())
    }

    @Test
    fun anUpdateWithoutADownloadAddressIsCancelledWhenUpdateIsTapped() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var cancelled = false
        val dialog = UpdateDialog().apply {
            // The update info has no download address, so tapping update runs the cancel action.
            updateInfo = CheckUpdateResp(null, 1_000_000, "9.9.9", true, "发现新版本 9.9.9", "修复问题", null, null)
            cancelAction = { cancelled = true }
        }
        dialog.showDialog(host.supportFragmentManager)
        // showDialog commits asynchronously; idle makes the dialog's binding available before the
        // tap.
        shadowOf(Looper.getMainLooper()).idle()
        dialog.binding.btnUpdate.performClick()
        assertTrue(cancelled)
    }

    @Test
    fun theSettingsOpenThePermissionsAndAboutPages() {
        val settings = fromMineTab(SystemSettingActivity::class.java) { it.systemSetting }
        settings.binding.permissions.performClick()
        val permissions = nextStarted()!!
        assertEquals(SystemPermissionActivity::class.java.name, permissions.component!!.className)
        val list = Robolectric.buildActivity(SystemPermissionActivity::class.java, permissions).setup().get().binding.rvList
        // The permission list has one row per SystemPermissionItem entry.
        assertEquals(SystemPermissionItem.entries.size, list.adapter!!.itemCount)

        settings.binding.aboutUs.performClick()
        val about = nextStarted()!!
        assertEquals(AboutUsActivity::class.java.name, about.component!!.className)
        val page = Robolectric.buildActivity(AboutUsActivity::class.java, about).setup().get()
        // The version text is compared literally, including the app's version.
        assertEquals("版本号（v1.1.3）", page.binding.version.text.toString())
        assertTrue(page.binding.privacy.text.contains("隐私政策"))
    }
}
