/*
 * Drives the main screen and its home tab against a BackendServer, signing a user into the centre
 * and into tenant 1001 without the login screen, then checks what loads and where taps and scans
 * lead. setUp starts the server, points the app's services at it, sets the sp_privacy flag, clears
 * tenant sessions and binds the new account to tenant 1001. Each test then chooses whether the
 * shop binds store 100101, and whether the sign-in has a store. Helpers open the main screen,
 * catch started activities, feed scan results back and answer permission requests, while waitFor
 * pumps the main looper until network replies arrive.
 */
package com.brivelix.wuyouzd

import com.brivelix.testing.closeScreens
import com.brivelix.testing.pointServicesAt
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.util.JsonConfig
import backend.BackendServer
import backend.CommonRoutes
import com.brivelix.wuyouzd.bean.response.TenantInfo
import com.brivelix.wuyouzd.bean.response.TokenResp
import com.brivelix.wuyouzd.bean.response.UserInfoBean
import com.brivelix.wuyouzd.comm.TenantConfigManager
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.comm.UserManager2
import com.brivelix.wuyouzd.hybrid.view.BriveLixX5WebActivity
import com.brivelix.wuyouzd.ui.activity.login.LoginMobileActivity
import com.brivelix.wuyouzd.ui.activity.main.MainActivity
import com.brivelix.wuyouzd.ui.activity.home.QRCodeScanActivity
import com.brivelix.wuyouzd.ui.activity.others.LogReportActivity
import com.brivelix.wuyouzd.ui.dialog.PickupCodeDialog
import com.brivelix.wuyouzd.ui.dialog.StoreListDialog
import com.brivelix.wuyouzd.ui.dialog.MatchStoreDialog
import com.brivelix.wuyouzd.ui.activity.store.StoreBDActivity
import com.brivelix.wuyouzd.bean.response.StoreResp
import com.brivelix.wuyouzd.ui.fragment.HomeFragment
import com.brivelix.wuyouzd.ui.fragment.MineFragment
import com.king.camera.scan.CameraScan
import com.meldatra.libbase.extensions.InstanceHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** The home tab on the main screen: banners, orders awaiting pickup, products, the pickup code, QR scans and tenants. */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {
    private lateinit var server: BackendServer
    private lateinit var user: backend.Accounts.User
    private lateinit var token: String
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        server = BackendServer.start()
        // Every service base URL is pointed at this server, so the app's requests below reach it.
        pointServicesAt(server.baseUrl())
        InstanceHolder.getInstance().putBoolean("sp_privacy", true)
        // No tenant session is left from an earlier test.
        UserManager2.logoutAllTenants()
        user = server.accounts.create()
        // Only the access token, element 0, is kept; it serves both managers' logins and
        // bindInShop.
        token = server.accounts.issueTokens(user)[0]
        CommonRoutes.of(server).bind(user.id, "1001", "")
        // Saved locally with the server's base URL as host, so tenant requests go to the same
        // server.
        TenantConfigManager.saveTenant(TenantInfo("1001", "乐享生活馆", null, null, server.baseUrl()))
    }

    @After
    fun tearDown() {
        closeScreens()
        server.stop()
    }

    /** Signs the user in to the centre and to tenant 1001, as a store member (userType 0) or a clerk (1), with the store bound or not. */
    private fun signIn(storeId: Long?, userType: Int = 0) {
        // A null storeId is written as 0, so signIn(null) decodes storeId 0; the id is the server
        // account's, so the token and the info describe the same user.
        val info = JsonConfig.json.decodeFromString(UserInfoBean.serializer(),
            """{"id":${user.id},"storeId":${storeId ?: 0},"userType":$userType,"mobile":"13900000001"}""")
        // A week ahead in milliseconds, 7 × 86,400,000 = 604,800,000 ms, which is far past any
        // test's length.
        val week = System.currentTimeMillis() + 7 * 86_400_000L
        UserManager.onLogin(TokenResp(userId = user.id, accessToken = token, expiresTime = week), info)
        // UserManager and UserManager2 each get their own TokenResp with the same values and the
        // same info.
        UserManager2.login(TokenResp(userId = user.id, accessToken = token, expiresTime = week), info)
    }

    /** Binds the store in the shop as the web shop would, which gives the new member its first order. */
    private fun bindInShop(storeId: Long) {
        // The headers carry the bearer token and tenant 1001, so the server handles the call as
        // this user's within that tenant; storeId is sent as a JSON string.
        val connection = URL(server.baseUrl() + "/app-api/trade/brokerage-user/bindV2").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Authorization", "Bearer $token")
        connection.setRequestProperty("tenant-id", "1001")
        connection.outputStream.use { it.write("""{"storeId":"$storeId"}""".toByteArray()) }
        // Reading responseCode sends the request; any status other than 200 fails the test.
        assertEquals(200, connection.responseCode)
    }

    /**
     * Works like the base class's waitUntil but sleeps 20 ms between polls, and a timeout is an
     * AssertionError from assertTrue.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun openHome(): Pair<MainActivity, HomeFragment> {
        // setup() creates, starts and resumes MainActivity, but the home fragment may only resume
        // later, hence the wait.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("the home tab") { main.supportFragmentManager.fragments.any { it is HomeFragment && it.isResumed } }
        // Takes the first HomeFragment; the wait above guarantees one exists.
        return main to main.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
    }

    private fun nextStarted(): Intent {
        var next: Intent? = null
        // The also keeps the intent, because reading nextStartedActivity removes it.
        waitFor("an activity to start") { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /** Scans text: the scanner starts, and its answer comes back as the host delivers it. */
    private fun scan(main: MainActivity, home: HomeFragment, text: String) {
        // Camera permission is granted up front, so the scan starts without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        home.jump2ScanQrCode()
        shadowOf(Looper.getMainLooper()).idle()
        // The scanner is started for a result; after its class is checked, the result comes back
        // at once with RESULT_OK and the text under CameraScan.SCAN_RESULT.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(QRCodeScanActivity::class.java.name, started.intent.component!!.className)
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra(CameraScan.SCAN_RESULT, text))
        // Lets the result handler, and whatever it posts, run before the caller checks the
        // outcome.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tenantCode(tenantId: String, storeId: Long): String {
        val extra = """{"tenantId":"$tenantId","host":"${server.baseUrl()}","tenantName":null,"tenantLogo":null}"""
        // URL-safe Base64 with NO_WRAP contains no '+', '/' or line breaks, so it can sit in the
        // query string as it is.
        val encoded = Base64.encodeToString(extra.toByteArray(), Base64.NO_WRAP or Base64.URL_SAFE)
        // The store id goes in the userId parameter; for example, tenantCode("1002", 100201) gives
        // <base>/qr?tenantid=1002&userId=100201&extra=<encoded>.
        return "${server.baseUrl()}/qr?tenantid=$tenantId&userId=$storeId&extra=$encoded"
    }

    /**
     * Unlike the base class's reader, this one treats the toast's view itself as the TextView; the
     * result is null for any other view or when no toast was shown.
     */
    private fun lastToast(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    @Test
    fun homeShowsBannersOrdersAndProductsPageByPageAndOpensAProduct() {
        // The shop binding happens before the sign-in with store 100101, so the home loads that
        // store's content.
        bindInShop(100101)
        signIn(100101)
        val (main, home) = openHome()
        val list = home.binding.rvList
        // 20 is one page, so the first page alone fills the list.
        waitFor("the first page of products") { (list.adapter?.itemCount ?: 0) >= 20 }
        assertEquals(20, home.productAdapter.data.size)
        assertEquals("有机大米 1号", home.productAdapter.data[0].name)
        val banner = home.headerBinding.banner as Banner<*, *>
        assertEquals(3, banner.realCount)
        assertEquals(View.VISIBLE, home.headerBinding.awaitPickUpLayout.visibility)

        // Loading more appends the next pages; the third page is the last (45 products).
        val refresh = home.binding.refresh as SmartRefreshLayout
        // false asks for the next page rather than a refresh, as the sizes 20, then 40, then 45
        // show.
        home.viewModel.loadHomeData(false)
        waitFor("the second page") { home.productAdapter.data.size == 40 }
        home.viewModel.loadHomeData(false)
        // 45 = 20 + 20 + 5, so the third page is short and is the last one.
        waitFor("the last page") { home.productAdapter.data.size == 45 }
        // Reads SmartRefreshLayout's private mFooterNoMoreData flag by reflection; it must be true
        // once the short last page has arrived.
        assertTrue(SmartRefreshLayout::class.java.getDeclaredField("mFooterNoMoreData").apply { isAccessible = true }.getBoolean(refresh))

        // A product opens its page.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = nextStarted()
        assertEquals(BriveLixX5WebActivity::class.java.name, opened.component!!.className)
        // 1001001 is the id of the first product in store 100101's list.
        assertTrue(opened.getStringExtra("url")!!.endsWith("/pages/type/productDetails?id=1001001"))
    }

    @Test
    fun aMemberTheServerBindsToAStoreSignsInOnANewPhoneAndFindsTheStoreWithoutAScan() {
        bindInShop(100101)
        // The account gets a new mobile and all local user and tenant state is cleared, so only
        // the server knows the store binding.
        user.mobile = "13900000024"
        UserManager.clearUser()
        TenantConfigManager.clearAll()
        val (main, home) = openHome()
        // The login form is built on its own, while MainActivity stays open to show the result.
        val form = Robolectric.buildActivity(LoginMobileActivity::class.java).setup().get()
        form.requireViewById<EditText>(R.id.mobile).setText(user.mobile)
        form.requireViewById<View>(R.id.get_code).performClick()
        // The code appears only after the server has handled the send request, so its presence is
        // the signal to go on.
        waitFor("the SMS code") { server.accounts.smsCodes[user.mobile] != null }
        form.requireViewById<EditText>(R.id.auth_code).setText(server.accounts.smsCodes[user.mobile])
        form.requireViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        form.requireViewById<View>(R.id.login).performClick()

        // Three banners, product 1001001 first and the pickup area visible together show that
        // store 100101 loaded without any scan.
        waitFor("store 100101's banners, orders and products") {
            (home.headerBinding.banner as Banner<*, *>).realCount == 3 && home.productAdapter.data.firstOrNull()?.id == 1001001L &&
                home.headerBinding.awaitPickUpLayout.visibility == View.VISIBLE
        }
        // Checking the mine tab's id in the radio group makes MainActivity show MineFragment.
        main.binding.radioGroup.check(wrapper.MainTab.MINE.tabId)
        waitFor("the mine tab's store section") {
            main.supportFragmentManager.fragments.any { it is MineFragment && it.isResumed && it.binding.orderLayout.isShown }
        }
        // Exactly one tenant authorisation request was made across the whole login and the tab
        // change.
        assertEquals(1, synchronized(server.log) { server.log.count { it == "POST /app-api/usercenter/center-user/user-tenant-auth" } })
    }

    @Test
    fun thePickupCodeShowsTheUsersCodeAsAQr() {
        bindInShop(100101)
        signIn(100101)
        val (main, home) = openHome()
        waitFor("the orders awaiting pickup") { home.headerBinding.awaitPickUpLayout.visibility == View.VISIBLE }
        // Clicking the notice view opens the pickup code dialog as a child fragment tagged
        // pickup_code_dialog.
        home.headerBinding.noticeView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = home.childFragmentManager.findFragmentByTag("pickup_code_dialog") as PickupCodeDialog
        assertEquals("提货码", dialog.requireView().requireViewById<TextView>(R.id.title).text.toString())
        // The QR content is JSON with type 1 and the user id as a string.
        assertEquals("""{"type":1,"dataInfo":"${user.id}"}""", dialog.qrContent)
    }

    @Test
    fun scanningTheStoreCodeOfTheCurrentTenantBindsTheStore() {
        // The sign-in has no store (storeId 0), so the home starts with no products.
        signIn(null)
        val (main, home) = openHome()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, home.productAdapter.data.size)

        // The code is for the current tenant 1001 and store 100102, and the bind happens without a
        // switch prompt.
        scan(main, home, tenantCode("1001", 100102))
        waitFor("the store's products") { home.productAdapter.data.size == 20 }
        assertEquals(100102L, UserManager2.user.userInfo?.storeId)
        // user.storeId is the server's account record, so the bind reached the backend and not
        // only local state.
        assertEquals(100102L, user.storeId)
        waitFor("the new member's order") { home.headerBinding.awaitPickUpLayout.visibility == View.VISIBLE }
    }

    /** Answers the screen's open permission request as the system's dialog does: with the activity's result for it. */
    private fun answerPermissions(main: MainActivity, expected: String, result: Int) {
        // Exactly one permission request, for the expected permission, must be pending.
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(expected), asked.requestedPermissions.toList())
        // The package manager builds the intent the activity waits on for these permissions, so
        // the result below reaches its permission callback.
        val request = app.packageManager.buildRequestPermissionsIntent(asked.requestedPermissions)
        // The answer carries the permission names and one result per name; here that is one result
        // for one permission.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(result)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theScanButtonOfAStorelessHomeAsksForTheCameraThenOpensTheScanner() {
        signIn(null)
        val (main, home) = openHome()
        // On a fresh install the main screen first asks for notifications; the user declines.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        answerPermissions(main, Manifest.permission.POST_NOTIFICATIONS, PackageManager.PERMISSION_DENIED)
        var button: View? = null
        // The button is looked up on every poll because the home's view may not exist yet.
        waitFor("the scan button") { home.view?.findViewById<View>(R.id.scan)?.also { button = it } != null }
        button!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The system asks only for what the manifest declares, and refuses the rest at once.
        val declared = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!
        assertTrue(Manifest.permission.CAMERA in declared)

        // The permission is granted in the shadow app and also answered in the activity's pending
        // request, so later permission checks and the callback agree.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        answerPermissions(main, Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED)
        // After the grant, the scanner is started for a result.
        assertEquals(QRCodeScanActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun scanningAnotherTenantsCodeAsksThenSwitchesTheTenant() {
        bindInShop(100101)
        signIn(100101)
        val (main, home) = openHome()
        // A code for tenant 1002 is scanned while tenant 1001 is current.
        scan(main, home, tenantCode("1002", 100201))
        waitFor("the switch prompt") { home.childFragmentManager.findFragmentByTag("comm_dialog") != null }
        val prompt = (home.childFragmentManager.findFragmentByTag("comm_dialog") as DialogFragment).requireView()
        // The scanned code carries tenantName null, so the name shown in the prompt is not taken
        // from the code.
        assertTrue(prompt.requireViewById<TextView>(R.id.content).text.contains("您即将进入：康养便利店"))

        // btn_right confirms the switch.
        prompt.requireViewById<View>(R.id.btn_right).performClick()
        waitFor("the tenant switch") { TenantConfigManager.getCurrentTenant()?.tenantId == "1002" }
        // The switch asked the server to authorise the user in the new tenant.
        assertTrue(server.log.contains("POST /app-api/usercenter/center-user/user-tenant-auth"))
        // The tenant's token is the user's session there.
        assertTrue(UserManager2.isLogin())
    }

    @Test
    fun aTenantSwitchTheBackendRefusesKeepsTheTenant() {
        bindInShop(100101)
        signIn(100101)
        val (main, home) = openHome()
        // The user has no store in tenant 1002: the server refuses the tenant's authorisation.
        home.viewModel.switchTenant(TenantInfo("1002", "康养便利店", null, null, server.baseUrl()))
        // The refusal is matched as a substring of the latest toast.
        waitFor("the refusal") { lastToast()?.contains("not bound") == true }
        // After the refusal, the current tenant is still 1001.
        assertEquals("1001", TenantConfigManager.getCurrentTenant()?.tenantId)
    }

    @Test
    fun scannedCodesGoToTheirHandlers() {
        bindInShop(100101)
        signIn(100101)
        val (main, home) = openHome()

        // The log-report code opens the log report page.
        scan(main, home, "demoapp://app.example/logreport")
        // Each scan is checked before the next one, because nextStarted and lastToast only read
        // the latest event.
        assertEquals(LogReportActivity::class.java.name, nextStarted().component!!.className)

        // A business code needs a clerk or manager: a member is refused.
        scan(main, home, """{"type":2,"dataInfo":"/pages/store/order?id=7"}""")
        // A type 2 code scanned by a member (userType 0) is refused, and the toast is already
        // there after the scan's idle, so no wait is needed.
        assertEquals("当前账号无该扫码权限，请先检查账号权限", lastToast())

        // A verify link on the app's own web host opens that page.
        val verify = server.baseUrl() + "/pages/verifyBySelf?code=1"
        // Sets the app's default web base URL to the server, so this link counts as being on the
        // app's own host.
        api.UrlConfig.setDefaultBaseUrl(server.baseUrl())
        scan(main, home, verify)
        assertEquals(verify, nextStarted().getStringExtra("url"))

        // Anything else is not a code of the app.
        scan(main, home, "hello")
        waitFor("the error") { lastToast() == "二维码内容格式不正确" }
    }

    @Test
    fun aClerksBusinessCodeOpensItsPage() {
        bindInShop(100101)
        signIn(100101, userType = 1)
        api.UrlConfig.setDefaultBaseUrl(server.baseUrl())
        val (main, home) = openHome()
        // For a clerk, a type 1 code's path opens under the default base URL; for example,
        // /pages/store/order?id=7 becomes <base>/pages/store/order?id=7.
        scan(main, home, """{"type":1,"dataInfo":"/pages/store/order?id=7"}""")
        assertEquals(server.baseUrl() + "/pages/store/order?id=7", nextStarted().getStringExtra("url"))
    }

    @Test
    fun aBannerOpensItsTarget() {
        bindInShop(100101)
        signIn(100101)
        val (main, home) = openHome()
        val banner = home.headerBinding.banner as Banner<*, *>
        waitFor("the banners") { banner.realCount == 3 }
        // ViewPager2 keeps its pages in an internal RecyclerView as its first child; laying that
        // out creates the current page's holder.
        val pages = banner.viewPager2.getChildAt(0) as RecyclerView
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        pages.layout(0, 0, 1080, 600)
        // currentItem is used instead of 0, so the click lands on the page actually showing.
        pages.findViewHolderForAdapterPosition(banner.currentItem)!!.itemView.performClick()
        val opened = nextStarted()
        assertEquals(BriveLixX5WebActivity::class.java.name, opened.component!!.className)
        // The banner's target is on the server host under /pages/life/.
        assertTrue(opened.getStringExtra("url")!!.startsWith(server.baseUrl() + "/pages/life/"))
    }

    @Test
    fun theNearbyStoreListSearchesAndBindsAStore() {
        signIn(null)
        val (main, home) = openHome()
        // The dialog is built with no stores and the fixed coordinates 30.2741 and 120.1551, so
        // the list can only come from the search.
        val dialog = StoreListDialog(emptyList(), 30.2741, 120.1551)
        dialog.show(home.childFragmentManager, "store_list")
        shadowOf(Looper.getMainLooper()).idle()
        val view = dialog.requireView()
        view.requireViewById<android.widget.EditText>(R.id.input).setText("东湖")
        val list = dialog.getBinding().rvList
        // Each poll advances the clock by 300 ms, so a delayed search on the typed text gets to
        // run.
        waitFor("the search result") {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
            (list.adapter?.itemCount ?: 0) == 1
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1600)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("东湖店", row.requireViewById<TextView>(R.id.store_name).text.toString())
        assertEquals("1.47km", row.requireViewById<TextView>(R.id.store_distance).text.toString())

        // Choosing a store asks for confirmation in a child dialog of the list dialog, tagged
        // comm_dialog, and btn_right confirms it.
        row.requireViewById<View>(R.id.choose).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val confirm = (dialog.childFragmentManager.findFragmentByTag("comm_dialog") as DialogFragment).requireView()
        confirm.requireViewById<View>(R.id.btn_right).performClick()
        waitFor("the bound store's products") { home.productAdapter.data.size == 20 }
        // The store found by the search is 100102.
        assertEquals(100102L, UserManager2.user.userInfo?.storeId)
        assertEquals("绑定成功", lastToast())
    }

    @Test
    fun theMatchedStorePromptBindsTheStoreOrOffersTheSearch() {
        signIn(null)
        val (main, home) = openHome()
        var bound: StoreResp? = null
        MatchStoreDialog().apply {
            // A distance of 850.4 is shown as 850m, so distances under a kilometre appear in whole
            // metres.
            stores = listOf(StoreResp(100101, "中心店", "店长1", 120.1551, 30.2741, 850.4))
            onBindStore = { bound = it }
        }.show(home.childFragmentManager, "match")
        shadowOf(Looper.getMainLooper()).idle()
        val match = home.childFragmentManager.findFragmentByTag("match") as MatchStoreDialog
        assertEquals("850m", match.requireView().requireViewById<TextView>(R.id.store_distance).text.toString())
        // btn2 hands the matched store to onBindStore.
        match.requireView().requireViewById<View>(R.id.btn2).performClick()
        assertEquals(100101L, bound?.id)

        var searched = false
        // With no stores set, the dialog offers the search on btn instead.
        MatchStoreDialog().apply { onSearchStore = { searched = true } }.show(home.childFragmentManager, "none")
        shadowOf(Looper.getMainLooper()).idle()
        val none = home.childFragmentManager.findFragmentByTag("none") as MatchStoreDialog
        assertEquals("搜索门店", none.requireView().requireViewById<TextView>(R.id.btn).text.toString())
        none.requireView().requireViewById<View>(R.id.btn).performClick()
        assertTrue(searched)
    }

    @Test
    fun theStoreReorderListPagesThroughTheProducts() {
        bindInShop(100101)
        signIn(100101)
        // StoreBDActivity is opened on its own, without the main screen.
        val page = Robolectric.buildActivity(StoreBDActivity::class.java).setup().get()
        val list = page.binding.rvList
        waitFor("the first page") { (list.adapter?.itemCount ?: 0) == 20 }
        // false loads the next page, as on the home tab, so the list grows from 20 to 40.
        page.viewModel.loadData(false)
        waitFor("the next page") { list.adapter!!.itemCount == 40 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(shadowOf(page).nextStartedActivity.getStringExtra("url")!!.endsWith("productDetails?id=1001001"))
    }

    @Test
    fun aLiveRoomBannerPopsUpAndOpensTheRoom() {
        // The live room banner is added to the server before sign-in, so the home's first load
        // finds it.
        backend.PromotionRoutes.of(server).banners.add(backend.PromotionRoutes.Banner().apply {
            id = 900; position = 7; title = "直播间"; url = "/pages/index/alive?activityId=5"; picUrl = ""; appPopUpPic = ""
        })
        bindInShop(100101)
        signIn(100101)
        val (main, home) = openHome()
        // The popup is a child dialog tagged live_dialog; tapping its cover opens the banner's
        // URL.
        waitFor("the live popup") { home.childFragmentManager.findFragmentByTag("live_dialog") != null }
        val live = home.childFragmentManager.findFragmentByTag("live_dialog") as DialogFragment
        live.requireView().requireViewById<View>(R.id.live_cover_image).performClick()
        val opened = nextStarted()
        assertTrue(opened.getStringExtra("url")!!.endsWith("/pages/index/alive?activityId=5"))
    }

    @Test
    fun aFirstStoreBoundByScanningAnotherBrandsCodeFillsTheHome() {
        signIn(null)
        val (main, home) = openHome()
        // Even without a store, a scan for tenant 1002 and store 100201 asks before switching;
        // confirming it fills the home with tenant 1002's first product, 1002001.
        scan(main, home, tenantCode("1002", 100201))
        waitFor("the switch prompt") { home.childFragmentManager.findFragmentByTag("comm_dialog") != null }
        (home.childFragmentManager.findFragmentByTag("comm_dialog") as DialogFragment).requireView().requireViewById<View>(R.id.btn_right).performClick()
        waitFor("the new store's products") { home.productAdapter.data.firstOrNull()?.id == 1002001L }
    }

    @Test
    fun aProductOfAPickedBrandOpensOnThatBrandsWebHost() {
        // The account is bound to tenant 1002 with store 100201 on the server, so the switch below
        // is accepted, unlike in aTenantSwitchTheBackendRefusesKeepsTheTenant.
        CommonRoutes.of(server).bind(user.id, "1002", "100201")
        bindInShop(100101)
        signIn(100101)
        val (main, home) = openHome()
        home.viewModel.switchTenant(TenantInfo("1002", "康养便利店", null, null, server.baseUrl()))
        waitFor("the brand's products and web host") {
            // Both must hold: the products are tenant 1002's, and the product details URL now
            // starts with the server host.
            home.productAdapter.data.firstOrNull()?.id == 1002001L && api.UrlConfig.getProductDetailsUrl().startsWith(server.baseUrl())
        }
        val list = home.binding.rvList
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The detail link is built from the switched tenant's host.
        assertEquals(server.baseUrl() + "/pages/type/productDetails?id=1002001", nextStarted().getStringExtra("url"))
    }

    @Test
    fun comingBackToTheHomeTabReloadsItsProducts() {
        bindInShop(100101)
        signIn(100101)
        val main = openHome().first
        // The first product page request marks the initial load; the log is then cleared, so only
        // a later request can satisfy the final wait.
        waitFor("the first load") { synchronized(server.log) { server.log.contains("GET /app-api/product/spu/app/page") } }
        synchronized(server.log) { server.log.clear() }
        // Leaving for the life tab and coming back to home must send the product request again.
        main.binding.radioGroup.check(wrapper.MainTab.LIFE.tabId)
        main.binding.radioGroup.check(wrapper.MainTab.HOME.tabId)
        waitFor("the products asked again") { synchronized(server.log) { server.log.contains("GET /app-api/product/spu/app/page") } }
    }
}
