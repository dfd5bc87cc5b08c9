/*
 * Covers the user capability and the profile, settings, logoff and invite-code screens against the
 * fake backend. Each test signs in and seeds the server's accounts, WeChat profiles or per-store
 * assets. It then either calls the capability and UserMineRemoteRepository directly inside
 * runBlocking, or opens a screen and drives it with clicks, confirmation dialogs and waits.
 * Request counts show whether data is cached or fetched again, toasts and dialog text show
 * refusals, and the server-side user record shows what really changed. failureCode turns an
 * expected BusinessException into its code so refusals can be compared.
 */
package com.brivelix.user

import android.app.Application
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import backend.UserModuleRoutes
import com.brivelix.architecture.business.exception.BusinessException
import com.brivelix.aster.runtime.Aster
import com.brivelix.common.wechat.CommonWechat
import com.brivelix.tenant.api.capability.TenantCapability
import com.brivelix.user.api.capability.UserCapability
import com.brivelix.user.impl.R
import com.brivelix.user.impl.repository.UserMineRemoteRepository
import com.brivelix.user.impl.ui.dialog.UserMineInviteCodeDialogFragment
import com.brivelix.user.impl.ui.activity.UserMineCollectionActivity
import com.brivelix.user.impl.ui.activity.UserMineLogoffTipActivity
import com.brivelix.user.impl.ui.activity.UserMineProfileActivity
import com.brivelix.user.impl.ui.activity.UserMineReservationActivity
import com.brivelix.user.impl.ui.activity.UserMineSettingsActivity
import com.brivelix.web.ui.activity.BrivelixWebActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import com.brivelix.common.ui.dialog.CommonActionDialog

/** The user module's profile, settings and account logoff, opened as the app opens them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserModuleTest : UserModuleTestBase() {

    /**
     * One day in milliseconds, used to place the last finished order 2 or 20 days back.
     */
    private val day = 24L * 60 * 60 * 1000

    @Test
    fun capabilityServesTheSignedInProfileAndOpensTheReservations() {
        val user = signIn()
        val capability = Aster.resolve(UserCapability::class.java)!!

        // loadCurrentUserInfo suspends, so it runs inside runBlocking. The result must match the
        // server's record for the signed-in user.
        val info = runBlocking { capability.loadCurrentUserInfo() }
        assertEquals(user.id, info.id)
        assertEquals(user.nickname, info.nickname)
        assertEquals("13900000001", info.mobile)
        // A loaded profile is kept: asking again sends no request, refreshing does.
        runBlocking { capability.loadCurrentUserInfo() }
        // One request after two loads shows the second load was served from memory.
        // refreshCurrentUserInfo fetches again, raising the count to 2.
        assertEquals(1, requests("/app-api/usercenter/tenant-user/get"))
        runBlocking { capability.refreshCurrentUserInfo() }
        assertEquals(2, requests("/app-api/usercenter/tenant-user/get"))

        val host = host()
        assertTrue(capability.openReservation(host))
        assertEquals(UserMineReservationActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        // Personal ads are on for this user, because the key-value store is cleared before each
        // test and nothing earlier turned them off.
        assertTrue(capability.isPersonalAdEnabled(app))
    }

    @Test
    fun webPageOpensTheProfileWhichShowsTheAccountAndItsWechatState() {
        smsSignIn("1001" to "11")
        CommonWechat.initialize(app, "YOUR_WECHAT_APP_ID")
        val (result, intent) = navigateFromWeb(host(), "profile")
        assertTrue(result.isSuccess)
        val page = open(UserMineProfileActivity::class.java, intent!!)
        val nickname = page.requireViewById<TextView>(R.id.user_profile_nickname_value)
        // The profile counts as ready only when the nickname is filled and the loading view is
        // gone together.
        waitUntil("the profile shows") { nickname.text.isNotEmpty() && page.requireViewById<View>(R.id.user_profile_loading).visibility == View.GONE }

        // Each info row is an included layout with its own user_info_value text. The row id picks
        // the container, and the value is read from inside it.
        fun row(id: Int) = page.requireViewById<View>(id).requireViewById<TextView>(R.id.user_info_value).text.toString()
        assertEquals("13900000001", row(R.id.user_profile_mobile_row))
        assertEquals("乐享生活馆", row(R.id.user_profile_live_room_row))
        assertEquals(app.getString(R.string.user_mine_profile_wechat_unbound), row(R.id.user_profile_wechat_row))
        // Sync stays hidden while no WeChat account is bound.
        assertEquals(View.GONE, page.requireViewById<View>(R.id.user_profile_sync_wechat_info).visibility)

        // No WeChat app on this device: binding says so and sends nothing.
        page.requireViewById<View>(R.id.user_profile_wechat_row).performClick()
        assertEquals(app.getString(R.string.user_mine_profile_wechat_not_installed), latestToast())
        assertEquals(0, requests("/app-api/usercenter/center-user/mobile-bind-wx"))
    }

    @Test
    fun wechatAnswerBindsTheAccountAndSyncTakesItsNicknameAndAvatar() {
        val user = signIn()
        // Another account already holds the open id wx_taken. The fake server turns a code into
        // wx_ plus the code, as the checks at the end bear out with wx_code-1.
        val other = server.accounts.create().apply { wechatOpenId = "wx_taken" }
        // The WeChat profile for code-1 supplies the nickname and avatar that the sync takes.
        UserModuleRoutes.of(server).wechatProfiles["wx_code-1"] = arrayOf("微信小悦", "https://img.example/a.png")
        val repository = UserMineRemoteRepository()
        runBlocking {
            // After binding, a read with forceRefresh = false still sees the bound state, so the
            // bind updates what the repository returns.
            assertFalse(repository.loadOverview(forceRefresh = false).profile.wechatBound)
            // A WeChat account of another user is refused.
            assertEquals(1105, failureCode { repository.bindWechatWithCode("taken") })
            repository.bindWechatWithCode("code-1")
            assertTrue(repository.loadOverview(forceRefresh = false).profile.wechatBound)
            // Only the bound WeChat account's nickname and avatar are taken.
            assertEquals(1106, failureCode { repository.refreshUserInfoWithWechatCode("code-2") })
            val synced = repository.refreshUserInfoWithWechatCode("code-1")!!
            assertEquals("微信小悦", synced.nickname)
            assertEquals("https://img.example/a.png", synced.avatarUrl)
            // The capability returns the synced nickname too, so the sync reaches the profile that
            // the capability holds.
            assertEquals("微信小悦", Aster.resolve(UserCapability::class.java)!!.loadCurrentUserInfo().nickname)
        }
        // The server record holds the bound open id, and the other account keeps its own, so the
        // refused bind changed nothing.
        assertEquals("wx_code-1", user.wechatOpenId)
        assertEquals("wx_taken", other.wechatOpenId)
    }

    @Test
    fun settingsOpensItsPagesAndLogsOut() {
        smsSignIn("1001" to "11")
        val (_, intent) = navigateFromWeb(host(), "setting")
        val page = open(UserMineSettingsActivity::class.java, intent!!)
        val registerTime = page.requireViewById<View>(R.id.user_settings_register_time_row)
        waitUntil("the register time shows") { registerTime.visibility == View.VISIBLE }
        // The register time is shown as a date with a four-digit year and two-digit month and day.
        assertTrue(page.requireViewById<TextView>(R.id.user_settings_register_time_value).text.matches(Regex("\\d{4}-\\d{2}-\\d{2}")))

        page.requireViewById<View>(R.id.user_settings_collection).performClick()
        assertEquals(UserMineCollectionActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        // Pages the host app's mine tab holds are opened there.
        page.requireViewById<View>(R.id.user_settings_about).performClick()
        // These pages are compared only by component class name, written as a string.
        assertEquals("com.brivelix.wuyouzd.ui.activity.mine.AboutUsActivity", shadowOf(page).nextStartedActivity.component!!.className)
        page.requireViewById<View>(R.id.user_settings_font_size).performClick()
        assertEquals("com.brivelix.wuyouzd.ui.activity.setting.FontSettingActivity", shadowOf(page).nextStartedActivity.component!!.className)
        // The official site's address comes from the system configuration.
        page.requireViewById<View>(R.id.user_settings_official_web).performClick()
        // The address is loaded before the web page starts, so the intent is awaited and kept when
        // it appears. nextStartedActivity hands out each intent only once.
        var web: android.content.Intent? = null
        waitUntil("the official site opens") { shadowOf(page).nextStartedActivity?.also { web = it } != null }
        assertEquals(BrivelixWebActivity::class.java.name, web!!.component!!.className)
        // The URL is the fake server's base address plus the configured site path.
        assertEquals(server.baseUrl() + "/site/index.html", web!!.getStringExtra("url"))

        page.requireViewById<View>(R.id.user_settings_logout).performClick()
        latestActionDialog().press(positive = true)
        waitUntil("the page closes") { page.isFinishing }
        // The session is already gone when the page finishes, but clearing the tenants is awaited
        // separately.
        assertFalse(auth.isLoggedIn())
        waitUntil("the tenants are cleared") { Aster.resolve(TenantCapability::class.java)!!.currentTenant() == null }
    }

    @Test
    fun logoffIsRefusedWhileAnOrderIsUnfinishedOrTheWaitingPeriodRuns() {
        val user = signIn()
        // One unfinished order at store 1001 is the first reason to refuse logoff.
        val assets = UserModuleRoutes.of(server).assets(user, "1001", "乐享生活馆").apply { unfinishedOrders = 1 }
        val page = open(UserMineSettingsActivity::class.java, android.content.Intent(app, UserMineSettingsActivity::class.java))
        // askLogoff clicks the entry, accepts the first confirmation, waits for a different
        // CommonActionDialog and returns its text. The identity check matters because the
        // confirmation itself is a CommonActionDialog and may still be the latest dialog.
        fun askLogoff(): String {
            page.requireViewById<View>(R.id.user_settings_account_logoff).performClick()
            val before = latestActionDialog()
            before.press(positive = true)
            waitUntil("the assets are checked") { ShadowDialog.getLatestDialog().let { it is CommonActionDialog && it !== before } }
            return latestActionDialog().content()
        }
        waitUntil("the logoff entry shows") { page.requireViewById<View>(R.id.user_settings_account_logoff).visibility == View.VISIBLE }

        assertTrue(askLogoff().contains("- 乐享生活馆"))
        assets.unfinishedOrders = 0
        // No order is unfinished now, but the last one finished only 2 days ago, so the refusal
        // turns into a waiting message.
        assets.lastFinishedOrderTime = System.currentTimeMillis() - 2 * day
        assertTrue(askLogoff().contains("还需等待"))
        // Neither refusal opens the logoff tip.
        assertNull(shadowOf(page).nextStartedActivity)

        // The server refuses as well, whatever the page does.
        runBlocking {
            // Even with a valid SMS code stored on the server, the logoff call is refused with a
            // business error, and the user stays signed in.
            server.accounts.smsCodes["13900000001"] = "123456"
            assertEquals(1302, failureCode { UserMineRemoteRepository().logoff(com.brivelix.user.impl.model.transmit.req.UserMineLogoffReq("13900000001", "123456")) })
        }
        assertTrue(auth.isLoggedIn())
    }

    @Test
    fun logoffTipNeedsTheAgreementThenTheSmsCodeAndDeactivatesTheAccount() {
        val user = signIn()
        UserModuleRoutes.of(server).assets(user, "1001", "乐享生活馆").apply {
            points = 120
            // 20 days since the last finished order, unlike the 2 days in the refused case, lets
            // the logoff go on to the tip.
            lastFinishedOrderTime = System.currentTimeMillis() - 20 * day
        }
        val settings = open(UserMineSettingsActivity::class.java, android.content.Intent(app, UserMineSettingsActivity::class.java))
        waitUntil("the logoff entry shows") { settings.requireViewById<View>(R.id.user_settings_account_logoff).visibility == View.VISIBLE }
        settings.requireViewById<View>(R.id.user_settings_account_logoff).performClick()
        latestActionDialog().press(positive = true)
        var intent: android.content.Intent? = null
        waitUntil("the logoff tip opens") { shadowOf(settings).nextStartedActivity?.also { intent = it } != null }
        // The points reach the tip through the user_logoff_points extra. The 0 is only the
        // fallback if the extra is missing.
        assertEquals(120, intent!!.getIntExtra("user_logoff_points", 0))

        val tip = open(UserMineLogoffTipActivity::class.java, intent!!)
        assertEquals("120", tip.requireViewById<TextView>(R.id.user_logoff_points).text.toString())
        // Confirming before the agreement is ticked keeps the verification hidden.
        tip.requireViewById<View>(R.id.user_logoff_confirm).performClick()
        assertEquals(View.GONE, tip.requireViewById<View>(R.id.user_logoff_verify).visibility)
        tip.requireViewById<CheckBox>(R.id.user_logoff_agreement).isChecked = true
        tip.requireViewById<View>(R.id.user_logoff_confirm).performClick()
        waitUntil("the verification shows") { tip.requireViewById<View>(R.id.user_logoff_verify).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, tip.requireViewById<View>(R.id.user_logoff_verify_phone).visibility)

        tip.requireViewById<View>(R.id.user_logoff_verify_get_code).performClick()
        waitUntil("the code is sent") { server.accounts.smsCodes.containsKey("13900000001") }
        val sent = server.accounts.smsCodes["13900000001"]!!
        val code = tip.requireViewById<EditText>(R.id.user_logoff_verify_code)
        // The wrong code is chosen to differ from the sent one: 111111 if the server sent 000000,
        // otherwise 000000.
        code.setText(if (sent == "000000") "111111" else "000000")
        tip.requireViewById<View>(R.id.user_logoff_verify_confirm_phone).performClick()
        waitUntil("the wrong code is refused") { latestToast() == "验证码错误" }
        assertTrue(auth.isLoggedIn())

        // With the right code, the tip closes, the session ends, and the server record loses its
        // mobile and is marked deactivated.
        code.setText(sent)
        tip.requireViewById<View>(R.id.user_logoff_verify_confirm_phone).performClick()
        waitUntil("the account is deactivated") { tip.isFinishing }
        assertFalse(auth.isLoggedIn())
        assertNull(user.mobile)
        assertEquals(true, user.extra["deactivated"])
    }

    @Test
    fun inviteCodeDialogBindsTheStoreOfItsCode() {
        smsSignIn("1001" to "11")
        val host = host()
        var boundTenant: String? = null
        // The dialog reports the bound store through a fragment result under REQUEST_KEY, and
        // readStoreId takes the id back out.
        host.supportFragmentManager.setFragmentResultListener(UserMineInviteCodeDialogFragment.REQUEST_KEY, host) { _, result ->
            boundTenant = UserMineInviteCodeDialogFragment.readStoreId(result)
        }
        UserMineInviteCodeDialogFragment().show(host.supportFragmentManager, "invite")
        // show commits asynchronously, so the main looper is idled before the fragment and its
        // views are looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = host.supportFragmentManager.findFragmentByTag("invite") as UserMineInviteCodeDialogFragment
        val input = dialog.requireView().requireViewById<EditText>(R.id.user_invite_input)
        val confirm = dialog.requireView().requireViewById<View>(R.id.user_invite_confirm)

        // YX10 is refused on the device without a request. The final count of 2 covers only the
        // two later codes.
        input.setText("YX10")
        confirm.performClick()
        assertEquals(app.getString(R.string.user_mine_invite_invalid), latestToast())
        input.setText("ZZ9999")
        confirm.performClick()
        // The server refuses ZZ9999, and the confirm button being enabled again shows the request
        // has finished.
        waitUntil("the server refuses the code") { latestToast() == "邀请码无效" && confirm.isEnabled }
        // The padded code is accepted, binding store 1002 and making it the current tenant.
        input.setText(" YX1002 ")
        confirm.performClick()
        waitUntil("the store is bound") { boundTenant != null }
        assertEquals("1002", boundTenant)
        assertEquals("1002", Aster.resolve(TenantCapability::class.java)!!.currentTenant()?.readTenantId())
        assertEquals(2, requests("/app-api/usercenter/center-user/user-tenant-invite-auth"))
    }

    /**
     * fail throws an AssertionError, which the catch does not take, so a block that succeeds fails
     * the test. The null only gives the try branch a value, since fail returns nothing.
     */
    private suspend fun failureCode(block: suspend () -> Unit): Int? = try {
        block()
        fail("expected a refusal")
        null
    } catch (e: BusinessException) {
        e.code
    }
}
