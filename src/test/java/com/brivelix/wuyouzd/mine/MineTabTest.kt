package com.brivelix.wuyouzd.mine

import android.content.ClipboardManager
import android.view.View
import api.UrlConfig
import backend.UserCenterRoutes
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.comm.UserManager2
import com.brivelix.wuyouzd.databinding.FragmentMineBinding
import com.brivelix.wuyouzd.hybrid.view.BriveLixX5WebActivity
import com.brivelix.wuyouzd.ui.activity.point.EventRuleActivity
import com.brivelix.wuyouzd.ui.activity.point.UserSignActivity
import com.brivelix.wuyouzd.ui.dialog.PickupCodeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.brivelix.wuyouzd.ui.activity.main.MainActivity
import com.brivelix.wuyouzd.ui.fragment.MineFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import wrapper.MainTab

/** The main screen's mine tab, filled from the backend for the signed-in user. */
@RunWith(RobolectricTestRunner::class)
class MineTabTest : MineTestBase() {

    @Test
    fun theMineTabShowsTheUsersNameAndPoints() {
        logIn()
        val user = server.accounts.byId(UserManager.getUserBean().userInfo!!.id!!)
        user.nickname = "小林"
        UserCenterRoutes.state(user).points = 120
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.binding.radioGroup.check(MainTab.MINE.tabId)
        waitFor("the mine tab") { main.supportFragmentManager.fragments.any { it is MineFragment && it.isResumed } }
        val mine = main.supportFragmentManager.fragments.first { it is MineFragment } as MineFragment
        waitFor("the name and points from the backend") {
            mine.binding.nickname.text.toString() == "小林" &&
                mine.binding.centerPubIntegralValue.text.toString() == "悦豆120"
        }
    }

    @Test
    fun theUserIdIsCopiedToTheClipboard() {
        logIn()
        tapOnMineTab { it.userIdCopy }
        val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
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
            val started = tapOnMineTab(entry).second!!
            assertEquals(BriveLixX5WebActivity::class.java.name, started.component!!.className)
            assertEquals(url, started.getStringExtra("url"))
        }
    }

    @Test
    fun thePickupCodeShowsTheTenantMembersCode() {
        enterTenant()
        val mine = tapOnMineTab { it.pickupCode }.first
        waitFor("the dialog") { (mine.childFragmentManager.findFragmentByTag("pickup_code_dialog") as? PickupCodeDialog)?.view != null }
        val dialog = mine.childFragmentManager.findFragmentByTag("pickup_code_dialog") as PickupCodeDialog
        assertEquals("提货码", dialog.binding.title.text.toString())
        assertTrue(dialog.qrContent!!.contains("\"${UserManager2.user.userInfo!!.id!!}\""))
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
        assertFalse(rules.binding.pointRulesLayout.isShown)
    }
}
