/*
 * Tests the mine tab and the screens it opens, with backend data set on the test server before the
 * tab loads. Helpers from the base class sign in, enter a tenant and tap an entry on the tab,
 * returning the fragment together with the started intent. Checks poll with waitFor because the
 * tab fills from the backend asynchronously. Results are read from views, the clipboard, started
 * intents, dialogs and the view model's replayed flows.
 */
package com.brivelix.wuyouzd.mine

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.util.Base64
import android.widget.TextView
import androidx.core.view.isVisible
import android.view.View
import api.UrlConfig
import backend.UserCenterRoutes
import com.brivelix.wuyouzd.comm.TenantConfigManager
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.comm.UserManager2
import com.brivelix.wuyouzd.databinding.FragmentMineBinding
import com.brivelix.wuyouzd.hybrid.view.BriveLixX5WebActivity
import com.brivelix.wuyouzd.ui.activity.point.EventRuleActivity
import com.brivelix.wuyouzd.ui.activity.point.UserSignActivity
import com.brivelix.wuyouzd.ui.activity.mine.CustomerServiceActivity
import com.brivelix.wuyouzd.ui.activity.store.StoreBDActivity
import com.brivelix.wuyouzd.ui.dialog.CommDialog
import com.brivelix.wuyouzd.ui.dialog.PickupCodeDialog
import com.king.camera.scan.CameraScan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.brivelix.wuyouzd.ui.activity.main.MainActivity
import com.brivelix.wuyouzd.ui.fragment.MineFragment
import com.brivelix.wuyouzd.vm.MineVM
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import wrapper.MainTab

/** The main screen's mine tab, filled from the backend for the signed-in user. */
@RunWith(RobolectricTestRunner::class)
class MineTabTest : MineTestBase() {

    @Test
    fun theMineTabShowsTheUsersNameAndPoints() {
        logIn()
        val user = server.accounts.byId(UserManager.getUserBean().userInfo!!.id!!)
        // Name and points are set on the server before the main screen is built, so the tab's
        // first load reads them.
        user.nickname = "小林"
        UserCenterRoutes.state(user).points = 120
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Selecting the tab's id in the radio group switches the main screen to the mine fragment.
        main.binding.radioGroup.check(MainTab.MINE.tabId)
        waitFor("the mine tab") { main.supportFragmentManager.fragments.any { it is MineFragment && it.isResumed } }
        val mine = main.supportFragmentManager.fragments.first { it is MineFragment } as MineFragment
        waitFor("the name and points from the backend") {
            // The points text carries a prefix before the number: 120 appears as the expected
            // label.
            mine.binding.nickname.text.toString() == "小林" &&
                mine.binding.centerPubIntegralValue.text.toString() == "悦豆120"
        }
    }

    @Test
    fun theUserIdIsCopiedToTheClipboard() {
        logIn()
        tapOnMineTab { it.userIdCopy }
        val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        // The first clip item must be the signed-in user's id as a string.
        assertEquals(UserManager.getUserBean().userInfo!!.id.toString(), clip.getItemAt(0).text.toString())
    }

    @Test
    fun theOrderCouponAndPointsEntriesOpenTheirWebPages() {
        logIn()
        for ((entry, url) in listOf<Pair<(FragmentMineBinding) -> View, String>>(
            Pair({ it.allOrders }, UrlConfig.getOrderListUrl()),
            Pair({ it.discountCouponLayout }, UrlConfig.DISCOUNT_COUPON),
            Pair({ it.integralLayout }, UrlConfig.getPointRecordUrl()),
        )) {
            // Each entry must start the X5 web screen with its expected URL. Order list and points
            // record come from getters evaluated at assertion time.
            val started = tapOnMineTab(entry).second!!
            assertEquals(BriveLixX5WebActivity::class.java.name, started.component!!.className)
            assertEquals(url, started.getStringExtra("url"))
        }
    }

    @Test
    fun thePickupCodeShowsTheTenantMembersCode() {
        enterTenant()
        val mine = tapOnMineTab { it.pickupCode }.first
        // The dialog is shown by the fragment's child fragment manager under the tag
        // pickup_code_dialog.
        waitFor("the dialog") { (mine.childFragmentManager.findFragmentByTag("pickup_code_dialog") as? PickupCodeDialog)?.view != null }
        val dialog = mine.childFragmentManager.findFragmentByTag("pickup_code_dialog") as PickupCodeDialog
        assertEquals("提货码", dialog.binding.title.text.toString())
        // The QR content holds the tenant user's id in quotes.
        assertTrue(dialog.qrContent!!.contains("\"${UserManager2.user.userInfo!!.id!!}\""))
    }

    @Test
    fun aTenantMemberWithoutTheCentralLoginGetsTheCouponCount() {
        enterTenant()
        UserCenterRoutes.state(server.accounts.byMobile("13800000001", false)).coupons = 3
        // The coupon count is set on the server for the member's account. UserManager is cleared,
        // leaving only the tenant sign-in that enterTenant made, before a fresh MineVM loads.
        UserManager.clearUser()
        val vm = MineVM()
        vm.loadMineData()
        waitFor("the coupon count") { vm.intCountFlow.replayCache.lastOrNull() == 3 }
    }

    @Test
    fun theSignInPageOpensTheEventRules() {
        logIn()
        val signIn = fromMineTab(UserSignActivity::class.java) { it.signIn }
        signIn.binding.eventRules.performClick()
        val started = nextStarted()!!
        assertEquals(EventRuleActivity::class.java.name, started.component!!.className)
        val rules = Robolectric.buildActivity(EventRuleActivity::class.java, started).setup().get()
        assertTrue(rules.binding.eventRulesLayout.isShown)
        // Opened from the sign-in page, the rules screen shows the event rules and hides the point
        // rules.
        assertFalse(rules.binding.pointRulesLayout.isShown)
    }

    @Test
    fun aStoreCodeScannedOnTheMineTabSwitchesToItsBrand() {
        logIn()
        // With camera permission granted, the scan entry starts the scanner instead of asking for
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val (mine, scanner) = tapOnMineTab { it.scanQrcode }
        // URL_SAFE and NO_WRAP keep the Base64 usable as a query parameter in the scanned URL.
        val extra = Base64.encodeToString("""{"tenantId":"1002","host":"${server.baseUrl()}"}""".toByteArray(), Base64.NO_WRAP or Base64.URL_SAFE)
        // Delivers the scan result to the activity that started the scanner, as if the scanner had
        // returned it.
        shadowOf(mine.requireActivity()).receiveResult(scanner, Activity.RESULT_OK,
            Intent().putExtra(CameraScan.SCAN_RESULT, "${server.baseUrl()}/qr?tenantid=1002&userId=100201&extra=$extra"))
        waitFor("the switch prompt") { (mine.childFragmentManager.findFragmentByTag("comm_dialog") as? CommDialog)?.view != null }
        (mine.childFragmentManager.findFragmentByTag("comm_dialog") as CommDialog).binding.btnRight.performClick()
        waitFor("the switch") { (ShadowToast.getLatestToast()?.view as? TextView)?.text == "切换成功" }
        assertEquals("1002", TenantConfigManager.getCurrentTenantId())
    }

    @Test
    fun aManagersAccountShowsTheManagerEntriesAndTheStoresAgentAMembersDoesNot() {
        enterTenant()
        val mine = tapOnMineTab { it.nickname }.first
        val page = mine.binding
        // A plain member sees none of the manager entries.
        assertFalse(page.shopManagerLayout.isVisible || page.bossManager.isVisible || page.subsidiaryManager.isVisible)
        // userType 2, with a boss and a company id, turns the account into a manager's;
        // loadMineData reloads so the tab picks up the change.
        UserCenterRoutes.state(server.accounts.byMobile("13800000001", false)).apply { userType = 2; bossId = 7; companyId = 9 }
        mine.viewModel.loadMineData()
        waitFor("the manager's entries") { page.shopManagerLayout.isVisible && page.bossManager.isVisible && page.subsidiaryManager.isVisible }
        // The store's info (its agent among it) comes after the user's; the customer-service screen reads it when it opens.
        waitFor("the store's info") { mine.viewModel.storeInfoFlow.replayCache.lastOrNull() != null }
        page.shopManagerBd.performClick()
        assertEquals(StoreBDActivity::class.java.name, nextStarted()!!.component!!.className)
        page.customerService.performClick()
        val service = Robolectric.buildActivity(CustomerServiceActivity::class.java, nextStarted()).setup().get()
        // The customer-service screen shows the WeChat service entry once the store info has
        // loaded.
        assertTrue(service.binding.wechatServiceLayout.isVisible)
    }
}
