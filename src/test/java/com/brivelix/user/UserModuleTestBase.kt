/*
 * Gives each user-module test a freshly started BackendServer and the app's modules set up in
 * start-up order. It then offers helpers that drive screens, the web bridge, lists, toasts and
 * dialogs. startModules runs before each test: it starts the server, wires settings, modules and
 * the web layer, clears any user and session left over, and loads the login configuration.
 * stopModules undoes this after each test. signIn and smsSignIn depend on that set-up, and
 * waitUntil pumps the main looper so that work posted there by network replies can finish.
 */
package com.brivelix.user

import com.brivelix.testing.closeScreens
import com.brivelix.testing.startModules
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.Accounts
import backend.BackendServer
import backend.CommonRoutes
import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.auth.impl.ui.activity.AuthSmsLoginActivity
import com.brivelix.auth.impl.model.domain.CenterTokenSession
import com.brivelix.auth.impl.session.CenterSessionManager
import com.brivelix.common.config.LoginConfigManager
import com.brivelix.common.ui.dialog.CommonActionDialog
import com.brivelix.tenant.api.capability.TenantCapability
import com.brivelix.tenant.impl.manager.TenantContextManager
import com.brivelix.user.impl.manager.UserInfoManager
import com.brivelix.web.bridge.WebBridgeCallback
import com.brivelix.web.bridge.WebBridgeContext
import com.brivelix.web.bridge.WebBridgeProviderStore
import com.brivelix.web.bridge.WebBridgeResult
import com.brivelix.yuehome.web.BrivelixWebInitializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.brivelix.auth.impl.R as AuthR
import com.brivelix.common.R as CommonR

/** The modules set up as their start-up sets them up, against the backend stand-in; user pages opened as the app opens them. */
abstract class UserModuleTestBase {

    /**
     * Assigned from BackendServer.start() before each test and stopped after it, so subclasses
     * configure routes and accounts on it inside the test body.
     */
    protected lateinit var server: BackendServer
    protected lateinit var app: Application
    /**
     * Looked up through Aster on every read rather than stored; the !! throws if Aster has no
     * AuthCapability, so read it only after startModules has run.
     */
    protected val auth get() = Aster.resolve(AuthCapability::class.java)!!

    @Before
    fun startModules() {
        server = BackendServer.start()
        app = ApplicationProvider.getApplicationContext()
        config.AppConfig.init(app) // the app's settings store (the personal-ad switch) needs the context App would set
        startModules(app)
        BrivelixWebInitializer.initialize(app)
        UserInfoManager.clear()
        // Blocks the test thread until the suspending session and configuration steps finish, so
        // every test body starts signed out and with the login configuration already fetched.
        runBlocking {
            // Ends any session a previous test left; beginLogout's result is handed straight to
            // finishLogout, so both halves of the logout run here.
            CenterSessionManager.finishLogout(CenterSessionManager.beginLogout())
            TenantContextManager.warmup()
            // The version code 122 is the same value smsSignIn puts under androidVersionCode in
            // reviewVersionCodes, so review mode applies to this app only because the two match.
            LoginConfigManager.initialize(CoroutineScope(Dispatchers.IO), app.packageName, 122L, "test", "official")
            // Fetches the configuration now, so screens opened later read what the server's routes
            // currently return.
            LoginConfigManager.refresh()
        }
    }

    @After
    fun stopModules() {
        closeScreens()
        auth.logout()
        UserInfoManager.clear()
        server.stop()
    }

    /** Runs the main looper until [condition] holds, while the network answers on other threads. */
    protected fun waitUntil(what: String, condition: () -> Boolean) {
        // Each wait gets a fixed 10-second budget; check throws IllegalStateException with a
        // message naming what, which fails the test.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "Timed out waiting until $what" }
            // Runs every task queued on Robolectric's paused main looper, where callbacks posted
            // from network threads land; without it the condition could never see UI updates.
            shadowOf(Looper.getMainLooper()).idle()
            // The short sleep gives the server and background threads time to answer between
            // polls.
            Thread.sleep(10)
        }
    }

    /** A signed-in user with a mobile number. */
    protected fun signIn(mobile: String = "13900000001"): Accounts.User = runBlocking {
        val user = server.accounts.byMobile(mobile, true)
        val tokens = server.accounts.issueTokens(user)
        // Writing the session straight into CenterSessionManager signs the user in without any
        // screen or login request; tokens[0] and tokens[1] follow the user id, and the only other
        // field filled is the mobile.
        CenterSessionManager.saveSession(CenterTokenSession(user.id, tokens[0], tokens[1], null, null, null, null, null, mobile, null, null))
        user
    }

    /** Signs 13900000001, bound first to [tenants] (tenant to store), in through the auth module's SMS form in review mode (off again after); the first tenant is then current. */
    protected fun smsSignIn(vararg tenants: Pair<String, String>): Accounts.User {
        // Always 13900000001, the same mobile as signIn's default.
        val user = server.accounts.byMobile("13900000001", true)
        // Each pair binds the account to a tenant and store on the server before the login starts,
        // so the login can find them.
        tenants.forEach { (tenant, store) -> CommonRoutes.of(server).bind(user.id, tenant, store) }
        // Marks version code 122 as under review on the server; the refresh on the next line
        // reloads the configuration so this login runs in review mode.
        CommonRoutes.of(server).reviewVersionCodes["androidVersionCode"] = 122L
        runBlocking { LoginConfigManager.refresh() }
        val host = host()
        // startLogin is launched on the main dispatcher and not awaited; the login page is caught
        // instead through the host's next started activity.
        CoroutineScope(Dispatchers.Main).launch { auth.startLogin(host) }
        var intent: Intent? = null
        // The also keeps the intent while the condition tests it, because reading
        // nextStartedActivity removes it, and a second read would return the next start or null.
        waitUntil("the login page is started") { shadowOf(host).nextStartedActivity?.also { intent = it } != null }
        // Robolectric only records the start, so the caught intent is replayed into a real
        // AuthSmsLoginActivity.
        val page = open(AuthSmsLoginActivity::class.java, intent!!)
        page.requireViewById<CheckBox>(AuthR.id.auth_sms_login_agreement).isChecked = true
        page.requireViewById<EditText>(AuthR.id.auth_sms_login_mobile).setText(user.mobile)
        page.requireViewById<View>(AuthR.id.auth_sms_login_send_code).performClick()
        waitUntil("the code step shows") { page.requireViewById<View>(AuthR.id.auth_sms_login_code_group).visibility == View.VISIBLE }
        // The code the server issued for this mobile is read back from its smsCodes map; no submit
        // click follows, so the test relies on entering the code alone to complete the login.
        page.requireViewById<EditText>(AuthR.id.auth_sms_login_code).setText(server.accounts.smsCodes[user.mobile])
        val current = Aster.resolve(TenantCapability::class.java)!!
        // Signed in means the login page is finishing and the current tenant id equals the first
        // pair's tenant; with no pairs the right side is null, so the wait then needs no current
        // tenant or a tenant without an id.
        waitUntil("the user is signed in") { page.isFinishing && current.currentTenant()?.readTenantId() == tenants.firstOrNull()?.first }
        // Review mode is switched off and the configuration refreshed, so later steps of the test
        // see the normal login settings.
        CommonRoutes.of(server).reviewVersionCodes.clear()
        runBlocking { LoginConfigManager.refresh() }
        return user
    }

    /**
     * setup() takes a blank AppCompatActivity through create, start and resume; it serves as the
     * context that starts other screens, so their intents can be read from its shadow.
     */
    protected fun host(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** Starts the activity the way the host starts [intent]. */
    protected fun <T : Activity> open(type: Class<T>, intent: Intent): T = Robolectric.buildActivity(type, intent).setup().get()

    /** A web page of [page] calls navigateToAppPage for [path]; answers the bridge's result and the screen it started. */
    protected fun navigateFromWeb(page: Activity, path: String, extra: String = ""): Pair<WebBridgeResult, Intent?> {
        val registry = WebBridgeProviderStore.createRegistry()
        // extra is pasted after the path inside the JSON object, so a non-empty extra must begin
        // with a comma; for example, path "/a" with extra ",\"x\":1" sends {"path":"/a","x":1}.
        // The callback throws if used, so a later answer fails the test, and the !! fails when
        // dispatch returns no immediate result.
        val result = registry.dispatch(WebBridgeContext(page), "navigateToAppPage", """{"path":"$path"$extra}""",
            WebBridgeCallback { throw AssertionError("answered later") })!!
        // The intent is null when the call started no screen.
        return result to shadowOf(page).nextStartedActivity
    }

    /**
     * Counts the adapter's items rather than the laid-out views, so it works on a list that has
     * never been measured.
     */
    protected fun RecyclerView.rows(): Int = adapter!!.itemCount

    /** The row the list's adapter makes for [position]. */
    @Suppress("UNCHECKED_CAST")
    protected fun RecyclerView.row(position: Int): View {
        // The unchecked cast lets createViewHolder and bindViewHolder accept the adapter's own
        // holder type.
        val adapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Builds and binds a new holder for position without any layout pass; getItemViewType
        // picks the layout, so each kind of row gets its own, and the returned view is not
        // attached to the list.
        return adapter.createViewHolder(this, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
    }

    /**
     * Counts log entries that end in a space followed by path, so any method prefix matches but
     * longer paths do not; for example, "POST /app-api/x" counts for "/app-api/x". The read holds
     * server.log's monitor, as the other log reads in these tests do.
     */
    protected fun requests(path: String) = synchronized(server.log) { server.log.count { it.endsWith(" $path") } }

    /**
     * Reads the text of the last toast's custom view under the info message id or else the warning
     * one; the result is null when no toast was shown, the toast has no view, or neither id is
     * found.
     */
    protected fun latestToast(): String? = ShadowToast.getLatestToast()?.view?.let { view ->
        (view.findViewById<TextView>(CommonR.id.common_toast_info_message) ?: view.findViewById(CommonR.id.common_toast_warning_message))?.text?.toString()
    }

    /**
     * Fails with a cast error when no dialog was shown or the latest one is of another kind.
     */
    protected fun latestActionDialog(): CommonActionDialog = ShadowDialog.getLatestDialog() as CommonActionDialog

    /**
     * positive true clicks the positive button; false clicks the negative one.
     */
    protected fun CommonActionDialog.press(positive: Boolean) =
        requireViewById<android.view.View>(if (positive) CommonR.id.common_action_dialog_positive else CommonR.id.common_action_dialog_negative).performClick()

    protected fun CommonActionDialog.content(): String = requireViewById<TextView>(CommonR.id.common_action_dialog_content).text.toString()
}
