/*
 * Tests the rules the mine pages' requests depend on: token renewal, a tenant account's mobile
 * change, and the tenant list kept by TenantConfigManager. The token tests fire a request just by
 * constructing a UserSignVM; its sign-in records arriving show the request was answered, and
 * server.log shows whether a refresh-token call went first. The tenant tests bind accounts to
 * tenants through CommonRoutes, before or after login, then read TenantConfigManager, the tenant
 * profile screen or the mine tab, each after a waitFor because tenant loading is asynchronous.
 */
package com.brivelix.wuyouzd.mine

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import api.ServiceHolder
import backend.CommonRoutes
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.comm.TenantConfigManager
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.comm.UserManager2
import com.brivelix.wuyouzd.ui.activity.mine.TenantProfileActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.brivelix.wuyouzd.vm.UserSignVM
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the mine pages' requests rest on. */
@RunWith(RobolectricTestRunner::class)
class TokenAndTenantTest : MineTestBase() {
    @Test
    fun anExpiredTokenIsRefreshedSilentlyAndTheRequestAnswered() {
        logIn()
        val old = UserManager.getUserBean().token!!.accessToken!!
        // The server stops accepting the token while the app still holds it, so the next request
        // meets a rejected token.
        server.accounts.expire(old)

        // Construction alone starts loading the sign-in week; no other call is made.
        val signIn = UserSignVM()
        waitFor("the sign-in week") { signIn.signRecords.replayCache.isNotEmpty() }
        assertTrue(synchronized(server.log) { server.log.contains("POST /app-api/system/center-user/refresh-token") })
        // The stored token has been replaced and the user is still logged in.
        assertNotEquals(old, UserManager.getUserBean().token?.accessToken)
        assertTrue(UserManager.isLogin())
    }

    @Test
    fun aTokenNearItsExpiryIsRenewedBeforeTheRequest() {
        logIn()
        val old = UserManager.getUserBean().token!!
        // Moving the expiry to an hour ahead leaves the token valid but near its end, which should
        // make the app renew it before sending.
        old.expiresTime = System.currentTimeMillis() + 3_600_000
        // A refresh made less than 2 s before (by an earlier test) would be reused without a call.
        Thread.sleep(2_000)

        val signIn = UserSignVM()
        waitFor("the sign-in week") { signIn.signRecords.replayCache.isNotEmpty() }
        assertTrue(synchronized(server.log) { server.log.contains("POST /app-api/system/center-user/refresh-token") })
        assertNotEquals(old.accessToken, UserManager.getUserBean().token?.accessToken)
    }

    @Test
    fun theTenantAccountChangesItsMobileWithAnSmsCode() {
        logIn()
        val userId = UserManager.getUserBean().userInfo!!.id!!
        // The bind happens after login, so the tenant is authorised by hand: its bind entry is
        // fetched and passed to authTenant synchronously.
        CommonRoutes.of(server).bind(userId, "1001", "11")
        val tenant = runBlocking { ServiceHolder.service.getTenantBindList() }.data!!.first { it.tenantId == "1001" }
        UserManager.getAppVM().authTenant(tenant, null, sync = true)
        waitFor("the tenant login") { UserManager2.isLogin() && UserManager2.user.userInfo != null }

        val screen = Robolectric.buildActivity(TenantProfileActivity::class.java).setup().get()
        // Before any change the tenant account shows the login mobile.
        assertEquals("13800000001", screen.requireViewById<TextView>(R.id.phone).text.toString())
        screen.requireViewById<View>(R.id.phone).performClick()
        waitFor("the dialog") { (screen.supportFragmentManager.findFragmentByTag("EnterMobileDialog") as? DialogFragment)?.view != null }
        val dialog = (screen.supportFragmentManager.findFragmentByTag("EnterMobileDialog") as DialogFragment).requireView()
        dialog.requireViewById<EditText>(R.id.mobile_number).setText("13900000009")
        dialog.requireViewById<View>(R.id.btn_send_code).performClick()
        // A malformed code is typed first, so the backend must refuse the change.
        dialog.requireViewById<EditText>(R.id.sms_code).setText("999999x")
        // Waiting for the sent code makes sure the send request landed before the first submit.
        sentCode("13900000009")
        dialog.requireViewById<View>(R.id.ok).performClick()
        // Exactly one update-mobile request is logged, the refused one, and the shown phone stays
        // unchanged.
        waitFor("the refusal") { synchronized(server.log) { server.log.count { it == "PUT /app-api/member/user/update-mobile" } } == 1 }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("13800000001", screen.requireViewById<TextView>(R.id.phone).text.toString())

        // The second submit uses the code the backend actually sent.
        dialog.requireViewById<EditText>(R.id.sms_code).setText(server.accounts.smsCodes["13900000009"])
        dialog.requireViewById<View>(R.id.ok).performClick()
        waitFor("the new mobile") { screen.requireViewById<TextView>(R.id.phone).text.toString() == "13900000009" }
        // The server keeps the tenant's mobile as a per-tenant entry, keyed with the tenant id
        // 1001.
        assertEquals("13900000009", server.accounts.byId(userId).extra["memberMobile:1001"])
    }

    @Test
    fun boundBrandsAreListedMadeCurrentAndKeptOverARestart() {
        // The account is created before login so both binds already exist when the login lists the
        // tenants.
        val id = server.accounts.byMobile("13800000001", true).id
        val routes = CommonRoutes.of(server)
        routes.bind(id, "1001", "100101")
        routes.bind(id, "1002", "100201")
        logIn()
        waitFor("the bound brands") { TenantConfigManager.getValidTenants().size == 2 }
        // Of the two bound tenants, 1001 becomes current.
        assertEquals("1001", TenantConfigManager.getCurrentTenantId())
        // A brand bound elsewhere meanwhile; the restart reads the stored brands and its main screen merges the server's.
        routes.tenants["1003"] = CommonRoutes.Tenant("1003", "悦享门店")
        routes.bind(id, "1003", "100301")
        // Reloading from storage acts as the restart: it brings back only the two tenants saved at
        // login.
        TenantConfigManager.loadFromStorage()
        val mine = tapOnMineTab { it.nickname }.first
        // Opening the main screen merges the server's list, bringing it to three while the current
        // tenant stays 1001.
        waitFor("the merged brands") { TenantConfigManager.getValidTenants().size == 3 }
        assertEquals("1001", TenantConfigManager.getCurrentTenantId())
        assertTrue(mine.tenantListAdapter.data.any { it.tenantId == "1002" })
    }

    @Test
    fun aBrandTheAccountNoLongerHasIsDroppedAtLogin() {
        // A tenant saved locally that the account has no bind for on the server.
        TenantConfigManager.saveTenant(com.brivelix.wuyouzd.bean.response.TenantInfo("t1", "Store one", null, null, server.baseUrl()))
        logIn()
        // Login replaces the stored list with the server's, which for this account is empty.
        waitFor("the server's brands") { TenantConfigManager.getValidTenants().isEmpty() }
        assertEquals("", TenantConfigManager.getCurrentTenantId())
    }
}
