/*
 * Robolectric tests of the auth module, driven through its capabilities, the login page and its
 * repositories against a BackendServer that each test starts fresh. start() brings the modules up
 * and logs out, and stop() logs out, clears the review version codes, reloads review mode off and
 * stops the server, so no session or config state carries over to the next test. The network
 * answers on other threads, so waitUntil pumps the main looper until a condition holds or ten
 * seconds pass. requests() counts the server log entries for one path. Tests use it to prove how
 * many calls a flow made, or that it made none. signIn saves tokens directly, so tests that do not
 * cover login skip the page.
 */
package com.brivelix.auth

import com.brivelix.testing.closeScreens
import com.brivelix.testing.startModules
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import backend.AuthRoutes
import backend.BackendServer
import backend.CommonRoutes
import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.auth.api.capability.PhoneVerificationCapability
import com.brivelix.auth.api.model.AuthLoginLaunchResult
import com.brivelix.auth.api.model.PhoneVerificationResult
import com.brivelix.auth.api.model.TenantInviteBinding
import com.brivelix.auth.impl.R
import com.brivelix.auth.impl.dao.TenantTokenSessionDao
import com.brivelix.auth.impl.login.AuthLoginManager
import com.brivelix.auth.impl.model.domain.CenterTokenSession
import com.brivelix.auth.impl.model.domain.TenantTokenSession
import com.brivelix.auth.impl.repository.AuthRepository
import com.brivelix.auth.impl.repository.TenantTokenRepository
import com.brivelix.auth.impl.session.CenterSessionManager
import com.brivelix.auth.impl.session.TenantSessionManager
import com.brivelix.auth.impl.ui.activity.AuthSmsLoginActivity
import com.brivelix.auth.impl.usecase.AuthWechatLoginUseCase
import com.brivelix.common.config.LoginConfigManager
import com.brivelix.common.storage.LocalStore
import com.brivelix.common.ui.dialog.CommonActionDialog
import com.brivelix.common.wechat.CommonWechat
import com.brivelix.habitat.runtime.HabitatFactory
import com.brivelix.tenant.api.capability.TenantCapability
import com.brivelix.tenant.impl.manager.TenantContextManager
import com.brivelix.yuehome.network.YueNetworkComponentManager
import com.brivelix.yuehome.network.YueTenantRefreshNetworkFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.brivelix.common.R as CommonR

/** The auth module's jobs, set up as the modules' start-up sets them up, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthModuleTest {

    private lateinit var server: BackendServer
    private lateinit var app: Application
    /**
     * A getter, so the capability is resolved again at each use; the !! fails the test at once if
     * no AuthCapability is registered.
     */
    private val auth get() = Aster.resolve(AuthCapability::class.java)!!

    @Before
    fun start() {
        // A new server per test, so accounts, SMS codes and the request log start empty each time.
        server = BackendServer.start()
        app = ApplicationProvider.getApplicationContext()
        startModules(app)
        AuthLoginManager.configureAgreementUrls("https://agreements.example/user.html", "https://agreements.example/privacy.html")
        runBlocking {
            // Runs the logout in its two steps before the tenant context warms up, so a test does
            // not begin with a session left over from an earlier test.
            CenterSessionManager.finishLogout(CenterSessionManager.beginLogout())
            TenantContextManager.warmup()
        }
    }

    @After
    fun stop() {
        closeScreens()
        auth.logout()
        // Clearing the version codes before reviewMode(on = false) matters: turning review mode
        // off does not remove the entry, it only reloads the config from the server.
        CommonRoutes.of(server).reviewVersionCodes.clear()
        reviewMode(on = false)
        server.stop()
    }

    /** Runs the main looper until [condition] holds, while the network answers on other threads. */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // check throws IllegalStateException with the waited-for text, so a hang shows which
            // step never happened.
            check(System.currentTimeMillis() < deadline) { "Timed out waiting until $what" }
            shadowOf(Looper.getMainLooper()).idle()
            // idle runs the queued main-thread work; the short sleep gives the server threads time
            // to answer before the next pass.
            Thread.sleep(10)
        }
    }

    /** Turns the server's review-mode switch for this build (version 122, official channel) and reloads the login config. */
    private fun reviewMode(on: Boolean) = runBlocking {
        // With version code 122 listed, the server reports review mode for this build; the reload
        // below reads whichever state the server now has.
        if (on) CommonRoutes.of(server).reviewVersionCodes["androidVersionCode"] = 122L
        LoginConfigManager.initialize(CoroutineScope(Dispatchers.IO), app.packageName, 122L, "test", "official")
        // initialize sets the build details the config is requested for; refresh then fetches it
        // from the server.
        LoginConfigManager.refresh()
    }

    /** Opens the login page as a screen of the app does: through the capability's startLogin. */
    private fun openLoginPage(expected: AuthLoginLaunchResult): AuthSmsLoginActivity {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var result: AuthLoginLaunchResult? = null
        // startLogin suspends, so it runs in a Main coroutine and waitUntil pumps the looper until
        // the result is set.
        CoroutineScope(Dispatchers.Main).launch { result = auth.startLogin(host) }
        waitUntil("the login page is started") { result != null }
        assertEquals(expected, result)
        // The page is built from the intent startLogin queued on the host, so it starts with the
        // same extras a real launch would give it.
        return Robolectric.buildActivity(AuthSmsLoginActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    private fun signIn(user: backend.Accounts.User = server.accounts.create()): backend.Accounts.User = runBlocking {
        val tokens = server.accounts.issueTokens(user)
        // The issued tokens go straight into the center session, so the user counts as signed in
        // without the login page or any login request.
        CenterSessionManager.saveSession(CenterTokenSession(user.id, tokens[0], tokens[1], null, null, null, null, null, null, null, null))
        user
    }

    /** A signed-in user bound to tenant 1001 at store 11, which is then the current tenant. */
    private fun signInToTenant1001(): backend.Accounts.User = signIn(server.accounts.create().also { CommonRoutes.of(server).bind(it.id, "1001", "11") }).also {
        // The binding is made on the server, and the current tenant is picked up asynchronously,
        // so the test waits until 1001 is current.
        waitUntil("tenant 1001 is current") { Aster.resolve(TenantCapability::class.java)!!.currentTenant()?.readTenantId() == "1001" }
    }

    /**
     * Matches entries ending in a space followed by the path, so one path's count does not include
     * a longer path that merely contains it.
     */
    private fun requests(path: String) = synchronized(server.log) { server.log.count { it.endsWith(" $path") } }

    private fun AuthSmsLoginActivity.view(id: Int): View = requireViewById(id)

    private fun AuthSmsLoginActivity.requestCode(mobile: String) {
        (view(R.id.auth_sms_login_mobile) as EditText).setText(mobile)
        view(R.id.auth_sms_login_send_code).performClick()
    }

    @Test
    fun smsLoginFromTheLoginPageSignsTheUserIn() {
        // Review mode must be on for the SMS form; outside it the page starts a WeChat login
        // instead, as the WeChat test shows.
        reviewMode(on = true)
        val page = openLoginPage(AuthLoginLaunchResult.SmsLoginStarted)
        assertEquals(app.getString(R.string.auth_sms_login_send_code), (page.view(R.id.auth_sms_login_send_code) as Button).text)
        (page.view(R.id.auth_sms_login_agreement) as CheckBox).isChecked = true
        page.requestCode("13800000001")
        waitUntil("the code step shows") { page.view(R.id.auth_sms_login_code_group).visibility == View.VISIBLE }

        (page.view(R.id.auth_sms_login_code) as EditText).setText(server.accounts.smsCodes["13800000001"])
        waitUntil("the user is signed in") { auth.isLoggedIn() }

        assertEquals(server.accounts.byMobile("13800000001", false).id, auth.currentUserId())
        waitUntil("the page closes") { page.isFinishing }
        assertNotNull(CenterSessionManager.fetchToken()?.let { server.accounts.byToken(it) })
    }

    @Test
    fun wrongSmsCodeIsRefusedAndClearedAndResendWaitsForTheCountdown() {
        reviewMode(on = true)
        val page = openLoginPage(AuthLoginLaunchResult.SmsLoginStarted)
        (page.view(R.id.auth_sms_login_agreement) as CheckBox).isChecked = true
        page.requestCode("13800000002")
        val resend = page.view(R.id.auth_sms_login_resend) as Button
        // The code step shows first; the countdown starts right after the send succeeds.
        waitUntil("the code step shows with its countdown") {
            page.view(R.id.auth_sms_login_code_group).visibility == View.VISIBLE && !resend.isEnabled
        }

        // Resending before the countdown ends sends nothing.
        assertEquals(app.getString(R.string.auth_sms_login_send_code_retry, 60), resend.text)
        // This click falls inside the countdown; the single send-sms-code request counted below
        // shows it sent nothing.
        resend.performClick()

        // Picks a code that surely differs from the one the server issued for this number.
        val wrong = if (server.accounts.smsCodes["13800000002"] == "000000") "111111" else "000000"
        val code = page.view(R.id.auth_sms_login_code) as EditText
        code.setText(wrong)
        waitUntil("the refused code is cleared") { code.text.isEmpty() }
        assertFalse(auth.isLoggedIn())
        assertEquals(1, requests("/app-api/usercenter/center-user/sms-login"))
        assertEquals(1, requests("/app-api/usercenter/center-user/send-sms-code"))
        assertFalse(page.isFinishing)
    }

    @Test
    fun noCodeIsSentUntilTheAgreementIsAccepted() {
        reviewMode(on = true)
        val page = openLoginPage(AuthLoginLaunchResult.SmsLoginStarted)
        page.requestCode("13800000003")
        // The agreement box is still unchecked, so a dialog must show and no send request may have
        // been made yet.
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog() as CommonActionDialog
        assertTrue(dialog.isShowing)
        assertEquals(0, requests("/app-api/usercenter/center-user/send-sms-code"))

        // Accepting in the dialog both checks the box and sends the code, as the two checks below
        // expect.
        dialog.requireViewById<View>(CommonR.id.common_action_dialog_positive).performClick()
        waitUntil("the code is sent") { server.accounts.smsCodes.containsKey("13800000003") }
        assertTrue((page.view(R.id.auth_sms_login_agreement) as CheckBox).isChecked)
    }

    @Test
    fun outsideReviewModeThePageSignsInWithWechat() {
        reviewMode(on = false)
        // WeChat is initialized, but no WeChat app exists on this device, so the login attempt
        // ends with the not-installed warning.
        CommonWechat.initialize(app, "YOUR_WECHAT_APP_ID")
        val page = openLoginPage(AuthLoginLaunchResult.WechatLoginStarted)
        val button = page.view(R.id.auth_sms_login_send_code) as Button
        assertEquals(app.getString(R.string.auth_sms_login_wechat), button.text)
        assertEquals(View.GONE, page.view(R.id.auth_sms_login_mobile_input_group).visibility)

        // No WeChat app on this device: the page says so and stays open for another try.
        (page.view(R.id.auth_sms_login_agreement) as CheckBox).isChecked = true
        button.performClick()
        // Waits for the button to be enabled again together with a toast, so the toast is read
        // only after the attempt has ended.
        waitUntil("the login attempt ends") { button.isEnabled && ShadowToast.getLatestToast() != null }
        val toast = ShadowToast.getLatestToast().view!!.requireViewById<TextView>(CommonR.id.common_toast_warning_message)
        assertEquals(app.getString(R.string.auth_sms_login_wechat_not_installed), toast.text)
        assertFalse(auth.isLoggedIn())

        // The code the WeChat app hands back signs its account in.
        val wechatApp = object : AuthWechatLoginUseCase.Gateway {
            // A buffer of one lets tryEmit in requestAuth hand its result over without suspending.
            override val authResults = MutableSharedFlow<CommonWechat.AuthResult>(extraBufferCapacity = 1)
            override fun isConfigured() = true
            override fun isInitialized() = true
            override fun isInstalled() = true
            // The result echoes the requested state with a fixed code, so the use case receives it
            // as the answer to its own request.
            override fun requestAuth(state: String) = authResults.tryEmit(CommonWechat.AuthResult(state, "wx-code-7", 0, null))
        }
        runBlocking {
            val result = AuthWechatLoginUseCase(wechatApp).requestAuthCode(AuthWechatLoginUseCase.Scene.LOGIN)
            // last() waits for the login flow to complete before the assertions below run.
            AuthRepository().loginWithWechatCode((result as AuthWechatLoginUseCase.Result.Success).code).last()
        }
        assertTrue(auth.isLoggedIn())
        // The server is expected to record the openid as the code with a wx_ prefix, which ties
        // the account to the code that was handed back.
        assertEquals("wx_wx-code-7", server.accounts.byId(auth.currentUserId()!!).wechatOpenId)
    }

    @Test
    fun oneClickVerificationFallsBackToSmsWhenTheCarrierServiceIsUnavailable() {
        // The stored agreement flag is set first, so the verification is not held up waiting for
        // the agreement and can fall back to SMS.
        runBlocking { LocalStore.space("app.agreement").writeBoolean("agreed", true) }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var result: PhoneVerificationResult? = null
        Aster.resolve(PhoneVerificationCapability::class.java)!!.authenticate(host) { result = it }
        waitUntil("verification ends") { result != null }
        assertEquals(PhoneVerificationResult.UseSms, result)
    }

    @Test
    fun tenantAuthorizationKeepsTheTenantSession() {
        val user = signInToTenant1001()

        assertTrue(runBlocking { auth.prepareCurrentTenantAuth() })

        // The tenant session is stored under the user id and tenant id; its access token must
        // belong to the same user on the server.
        val stored = HabitatFactory.get<TenantTokenSessionDao>().session(user.id, "1001")!!
        assertEquals(user, server.accounts.byToken(stored.accessToken))
        assertEquals(1, requests("/app-api/usercenter/center-user/user-tenant-auth"))
        // The agent URL combines the server base URL with the tenant and store ids bound in
        // signInToTenant1001.
        assertEquals(server.baseUrl() + "/agent/1001/11", auth.currentStoreAgentUrl())
    }

    @Test
    fun expiredTenantTokenIsRefreshedOnce() {
        val user = signInToTenant1001()
        val tokens = server.accounts.issueTokens(user)
        // The time argument is one second in the past, so the saved session is already expired
        // when it is fetched.
        val expired = TenantTokenSession(user.id, "1001", user.id, tokens[0], tokens[1], System.currentTimeMillis() - 1_000, null, null, null, null, null, null, false)
        val noNetwork = YueTenantRefreshNetworkFactory(YueNetworkComponentManager())
        // This repository instance is used only to store the expired session.
        runBlocking { TenantTokenRepository(noNetwork, noNetwork).save(expired) }

        val renewed = TenantSessionManager.fetchSession()!!
        // The second fetch must reuse the renewed token; the single refresh-token request counted
        // below proves it made no second refresh.
        val again = TenantSessionManager.fetchSession()!!

        assertNotEquals(tokens[0], renewed.accessToken)
        assertEquals(renewed.accessToken, again.accessToken)
        assertEquals(user, server.accounts.byToken(again.accessToken))
        assertEquals(1, requests("/app-api/member/auth/refresh-token"))
    }

    @Test
    fun inviteCodeBindsItsTenantAndMakesItCurrent() {
        val user = signIn()
        val tenants = Aster.resolve(TenantCapability::class.java)!!

        // A code of the wrong form is refused before any request; an unknown one by the server.
        assertEquals(-1, runBlocking { auth.bindTenantByInviteCode("YX10") }.code)
        assertEquals(1201, runBlocking { auth.bindTenantByInviteCode("ZZ9999") }.code)
        assertEquals(1, requests("/app-api/usercenter/center-user/user-tenant-invite-auth"))
        assertNull(tenants.currentTenant())

        // A valid code binds tenant 1002 at store 21 and makes it the current tenant, with a
        // tenant session for the same user.
        val answer = runBlocking { auth.bindTenantByInviteCode("YX1002") }
        assertEquals(0, answer.code)
        assertEquals(TenantInviteBinding("1002", "21"), answer.data)
        assertEquals("1002", tenants.currentTenant()?.readTenantId())
        assertEquals(user, server.accounts.byToken(TenantSessionManager.fetchSession()!!.accessToken))
    }

    @Test
    fun logoutClearsTheCenterAndTenantSessions() {
        val user = signInToTenant1001()
        assertTrue(runBlocking { auth.prepareCurrentTenantAuth() })

        auth.logout()

        assertFalse(auth.isLoggedIn())
        assertNull(CenterSessionManager.fetchToken())
        val dao = HabitatFactory.get<TenantTokenSessionDao>()
        // The stored tenant session is deleted asynchronously after logout, so the test waits for
        // it before checking the in-memory session.
        waitUntil("the stored tenant session is deleted") { dao.session(user.id, "1001") == null }
        assertNull(TenantSessionManager.fetchSession())
        // warmup reloads whatever session is persisted; staying logged out shows that logout left
        // nothing stored.
        runBlocking { CenterSessionManager.warmup() }
        assertFalse(auth.isLoggedIn())
    }

    @Test
    fun cashoutAuthorizationNeedsTheWechatApp() {
        signIn()
        CommonWechat.initialize(app, "YOUR_WECHAT_APP_ID")
        var launched: Boolean? = null
        // The hand-off runs in a Main coroutine; it returns false because this device has no
        // WeChat app.
        CoroutineScope(Dispatchers.Main).launch { launched = auth.launchCashoutAuthorization("gh_cashout", "WECHAT_TRANSFER", "t-1") }
        waitUntil("the hand-off ends") { launched != null }
        assertEquals(false, launched)
    }
}
