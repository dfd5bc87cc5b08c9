/*
 * Tests the wallet module against the BackendServer's earn routes. One test drives the wallet
 * screen from its route through the options, the agreement, an authorization attempt and the
 * records list. The other calls UserWalletRepository directly to check the cash-out refusals and
 * one successful order. Balances are credited on the server in cents, and requests counts show
 * which endpoints were called and which were not. Both tests sign in with the base class's signIn.
 */
package com.brivelix.user

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.EarnRoutes
import com.brivelix.aster.runtime.Aster
import com.brivelix.common.ui.dialog.CommonActionDialog
import com.brivelix.user.impl.R
import com.brivelix.user.impl.wallet.UserWalletActivity
import com.brivelix.user.impl.wallet.UserWalletRecordsActivity
import com.brivelix.user.impl.wallet.UserWalletRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The coin wallet: its route, balance and withdrawal options, the agreement, the payment authorization, records and the cash-out rules. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserWalletTest : UserModuleTestBase() {

    /**
     * Passed as the environment key both to the wallet route and to the repository context; it is
     * a base URL and a package name joined by a pipe.
     */
    private val environment = "https://api.shop.example|com.example.shop"

    @Test
    fun walletRouteShowsTheBalanceAsksForTheAgreementThenTheWechatAuthorization() {
        val user = signIn()
        // The credit is 150 cents, which the wallet shows as 1.50 and the records list as +1.50元.
        EarnRoutes.of(server).credit(user, 150, "VIDEO_RED_PACKET", "视频红包")
        val host = host()
        // navigate returns true when the route resolves; the activity is only recorded on host, so
        // it is opened from that intent on the next line.
        assertTrue(Aster.build("/user/wallet").putString("environment_key", environment).navigate(host))
        val page = open(UserWalletActivity::class.java, shadowOf(host).nextStartedActivity)
        val submit = page.requireViewById<TextView>(R.id.user_wallet_submit)
        waitUntil("the wallet shows") { page.requireViewById<TextView>(R.id.user_wallet_balance).text == "1.50" && submit.isEnabled }

        // 0.3 and 1 yuan are within the balance; 5 and 20 are not.
        val options = page.requireViewById<ViewGroup>(R.id.user_wallet_options)
        // The options sit in row groups; each row's children are flattened in child order, so the
        // reasons follow the options in the order they were added.
        val reasons = (0 until options.childCount).flatMap { row -> (options.getChildAt(row) as ViewGroup).let { r -> (0 until r.childCount).map(r::getChildAt) } }
            .mapNotNull { it.findViewById<TextView>(R.id.user_wallet_option_reason)?.text?.toString() }
        assertEquals(listOf("可提现", "可提现", "余额不足", "余额不足"), reasons)
        // The transfer service knows no authorization of this account.
        assertEquals(app.getString(R.string.user_wallet_authorize), submit.text)

        submit.performClick()
        waitUntil("the agreement is asked for") { ShadowDialog.getLatestDialog() is CommonActionDialog }
        latestActionDialog().press(positive = true)
        // Waits for exactly one confirm request and for submit to be enabled again, so the second
        // click is not lost while the first request is still running.
        waitUntil("the agreement is confirmed") { requests("/app-api/earn/play/agreement/confirm") == 1 && submit.isEnabled }

        submit.performClick()
        val status = page.requireViewById<TextView>(R.id.user_wallet_status)
        waitUntil("the authorization ends") { status.text == app.getString(R.string.user_wallet_authorization_failed) }
        // The failed authorization created no order.
        assertEquals(0, requests("/app-api/earn/cashout/order/create-v2"))

        page.requireViewById<View>(R.id.user_wallet_records).performClick()
        // The records screen is built from the intent the wallet page recorded.
        val records = open(UserWalletRecordsActivity::class.java, shadowOf(page).nextStartedActivity)
        val list = records.requireViewById<RecyclerView>(R.id.user_wallet_records_list)
        waitUntil("the records show") { list.rows() == 1 }
        val row = list.row(0)
        assertEquals("视频红包", row.requireViewById<TextView>(R.id.user_wallet_record_title).text)
        // The single record is the 150-cent credit, with the title that was passed to credit.
        assertEquals("+1.50元", row.requireViewById<TextView>(R.id.user_wallet_record_amount).text)
    }

    @Test
    fun cashOutNeedsTheAgreementAndStaysWithinTheBalanceAndTheLimits() {
        val user = signIn()
        val wallet = EarnRoutes.of(server)
        wallet.credit(user, 100, "SETTLEMENT", "结算")
        // The payment service is set to authorized here, as only a test may.
        user.wechatOpenId = "wx_pay"
        wallet.authorizedOpenIds += "wx_pay"
        // The repository is used without any screen, so the server's rules are reached directly.
        val repository = UserWalletRepository()
        val context = UserWalletRepository.Context(user.id, environment)
        // Calls submit and fails the test if it returns; otherwise it gives back the
        // IllegalStateException message. fail throws AssertionError, which is not caught here, and
        // neither is any other exception type.
        fun refused(amountCent: Long): String = runBlocking {
            try {
                repository.submit(context, amountCent, "WECHAT_TRANSFER") { true }
                fail("expected a refusal of $amountCent")
                ""
            } catch (e: IllegalStateException) {
                e.message.orEmpty()
            }
        }

        // Without the agreement, even 30 cents is refused before any other rule applies.
        assertEquals("Withdrawal agreement is required", refused(30))
        runBlocking { repository.confirmAgreement(context, "2024.1") { true } }
        // Once the agreement is confirmed, 500 cents is more than the 100-cent balance, and the
        // refusal carries the configuration message.
        assertEquals("Withdrawal configuration is unavailable", refused(500))
        wallet.singleMin = 1.0
        // A single minimum of 1.0 is above 30 cents (0.30), so the same configuration message
        // comes back.
        assertEquals("Withdrawal configuration is unavailable", refused(30))
        // None of the three refusals reached the order endpoint.
        assertEquals(0, requests("/app-api/earn/cashout/order/create-v2"))

        // 0.3 equals 30 cents, so that amount now meets the minimum.
        wallet.singleMin = 0.3
        val pending = runBlocking { repository.submit(context, 30, "WECHAT_TRANSFER") { true } }
        assertEquals("PROCESSING", pending.order?.status)
        // 100 − 30 leaves 70 cents, deducted while the order is still PROCESSING.
        assertEquals(70L, EarnRoutes.balance(user))
        // A second 30-cent request is refused while the first order is unresolved, even though 70
        // cents remain.
        assertEquals("An unresolved withdrawal already exists", refused(30))
        runBlocking {
            assertEquals(pending.withdrawalNo, repository.orders(context, 1).list!!.single().withdrawalNo)
            // The income list has the withdrawal deduction before the settlement credit.
            assertEquals(listOf("WITHDRAW_DEDUCT", "SETTLEMENT"), repository.income(context, 1).list!!.map { it.sourceChannel })
        }
    }
}
