/*
 * Drives the in-app web page's script bridge under Robolectric. Each test starts a local backend,
 * opens the bridge page in BriveLixWebActivity, and invokes the "_dsbridge" JavaScript interface
 * the way the page's script would. An answer comes back either synchronously from the call or
 * later as a script the activity evaluates on the web view; rawReply waits for that script and
 * unwraps it into JSON. setUp must run first, because it points services at the server and resets
 * sign-in, tenant and WeChat registration state, and logIn must come before openPage so the page
 * loads with the user's cookies. Whatever leaves the page (WeChat, the picker, the scanner,
 * downloads, toasts) is checked through shadows, and WeChat's replies are fed to WXEntryActivity
 * by answerFromWechat.
 */
package com.brivelix.wuyouzd

import com.brivelix.testing.closeScreens
import com.brivelix.testing.pointServicesAt
import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.test.core.app.ApplicationProvider
import app.activity.ActivityStack
import app.util.JsonConfig
import backend.BackendServer
import com.brivelix.wuyouzd.bean.response.TenantInfo
import com.brivelix.wuyouzd.bean.response.TokenResp
import com.brivelix.wuyouzd.bean.response.UserInfoBean
import com.brivelix.wuyouzd.comm.TenantConfigManager
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.comm.UserManager2
import com.brivelix.wuyouzd.hybrid.view.BriveLixWebActivity
import com.brivelix.wuyouzd.hybrid.view.DSWebView
import com.brivelix.wuyouzd.hybrid.view.JsNamespaceDispatcher
import com.brivelix.wuyouzd.ui.activity.home.QRCodeScanActivity
import com.brivelix.wuyouzd.ui.activity.login.LoginActivity
import com.brivelix.wuyouzd.ui.activity.main.MainActivity
import com.king.camera.scan.CameraScan
import com.tencent.smtt.sdk.CookieManager
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The in-app page and what its script asks of the app through the "bs" and "echo" bridges. */
@RunWith(RobolectricTestRunner::class)
class JsBridgeTest {
    /**
     * Started fresh in each setUp and stopped in tearDown; its baseUrl is also the saved tenant's
     * address and the host of the files the tests ask for.
     */
    private lateinit var server: BackendServer
    /**
     * A getter, so every use reads the current test's Application rather than one captured
     * earlier.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The page under test; openPage loads it with the tenant id appended, which makes the expected
     * URL "$pageUrl?tenantid=t1".
     */
    private val pageUrl = "file:///android_asset/hybrid/bridge.html"
    /**
     * The access token logIn issues; it stays empty in tests that never sign in.
     */
    private var token = ""
    /**
     * The last callback script rawReply has taken. JUnit makes a new instance for each test, so
     * this starts null every time.
     */
    private var seenReply: String? = null

    @Before
    fun setUp() {
        // A new server per test, so nothing the server recorded (accounts, log, downloads) carries
        // over from another test.
        server = BackendServer.start()
        // Must run before any screen opens so the app's requests reach this server.
        pointServicesAt(server.baseUrl())
        // Drops screens an earlier test left in the app's stack.
        ActivityStack.activities.clear()
        // WeChat's API object is made once per process; each test's app registers its own.
        com.brivelix.wuyouzd.comm.WechatManager::class.java.getDeclaredField("registered").apply { isAccessible = true }
            .setBoolean(com.brivelix.wuyouzd.comm.WechatManager, false)
        // Each test starts signed out; logIn signs in through UserManager2 when a test needs a
        // user.
        UserManager.logout()
        // Tenant "t1" has the server's address as its last field; this id is what the page URL
        // carries as tenantid.
        TenantConfigManager.saveTenant(TenantInfo("t1", "Store one", null, null, server.baseUrl()))
    }

    @After
    fun tearDown() {
        // Screens close before the sign-out and before the server they talk to stops.
        closeScreens()
        UserManager2.logout()
        server.stop()
    }

    /**
     * Runs every task queued on the paused main looper up to the current time, without moving the
     * clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Creates an account, takes the first issued token as the access token and the second as the
     * refresh token, and keeps the access token for the cookie check.
     */
    private fun logIn() {
        val user = server.accounts.create()
        val tokens = server.accounts.issueTokens(user)
        token = tokens[0]
        UserManager2.login(
            // With the expiry a sign-in answers, so no request made meanwhile sets off a token refresh.
            TokenResp(userId = user.id, accessToken = tokens[0], refreshToken = tokens[1], expiresTime = server.accounts.expiresAt(tokens[0])),
            JsonConfig.json.decodeFromString(UserInfoBean.serializer(), """{"id":${user.id}}""")
        )
    }

    /**
     * start only records an intent on the application; the activity is built from that intent and
     * taken through create, start and resume.
     */
    private fun openPage(): BriveLixWebActivity {
        BriveLixWebActivity.start(app, pageUrl, null, true, true)
        val page = Robolectric.buildActivity(BriveLixWebActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Clears the recorded starts so later waits on nextStartedActivity see only what the page
        // itself starts.
        shadowOf(app).clearNextStartedActivities()
        return page
    }

    /**
     * The page's DSWebView; requireViewById throws if the layout lacks it.
     */
    private val BriveLixWebActivity.web get() = requireViewById<DSWebView>(R.id.web_view)

    /** What the page's script does: `_dsbridge.call(method, {data, _dscbstub})`; the synchronous answer. */
    private fun BriveLixWebActivity.call(method: String, data: String?, callback: Boolean = true): String {
        // The object registered on the web view under "_dsbridge", which is what the page's script
        // calls into.
        val bridge = shadowOf(web).getJavascriptInterface("_dsbridge") as JsNamespaceDispatcher
        // A null data still sends the "data" key, holding JSON null.
        val args = JSONObject().put("data", data ?: JSONObject.NULL)
        // Naming a callback stub makes the app also answer later by evaluating "window.dscb1 &&
        // window.dscb1(...)", which rawReply watches for; without it only the returned string
        // answers.
        if (callback) args.put("_dscbstub", "dscb1")
        // The synchronous answer, as a JSON string.
        return bridge.call(method, args.toString())
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        // Ten seconds of wall-clock time, not of the looper's clock.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            // Between checks the main looper is drained and the thread sleeps 20 ms, so results
            // posted from background threads are run before the next check.
            idle()
            Thread.sleep(20)
        }
    }

    /** The reply the app hands to the page's callback, as the JSON object it carries. */
    private fun BriveLixWebActivity.reply(): JSONObject = JSONObject(rawReply())

    /**
     * Works only with the dscb1 stub, so each call's reply must be read before the next call
     * replaces the last evaluated script.
     */
    private fun BriveLixWebActivity.rawReply(): String {
        val prefix = "window.dscb1 && window.dscb1("
        waitFor("the page's callback") {
            // Compared by identity, so a reply is taken only once, yet a new evaluation whose text
            // matches the last one still counts as new.
            shadowOf(web).lastEvaluatedJavascript.let { it !== seenReply && it?.startsWith(prefix) == true }
        }
        seenReply = shadowOf(web).lastEvaluatedJavascript
        // What is left is a JavaScript string literal, e.g. "{\"code\":0}" from window.dscb1 &&
        // window.dscb1("{\"code\":0}").
        val literal = seenReply!!.removePrefix(prefix).removeSuffix(")")
        // Wrapping the literal in brackets and parsing it as a JSON array undoes its escaping: the
        // example gives {"code":0}.
        return org.json.JSONArray("[$literal]").getString(0)
    }

    /**
     * Null when no toast was shown or its view is not a TextView.
     */
    private fun lastToast(): String? {
        // Idles first so a toast posted to the main looper has been shown.
        idle()
        @Suppress("DEPRECATION")
        return (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()
    }

    @Test
    fun aPageOpensWithTheTenantAndTheSignedInUsersCookies() {
        // Signing in before the page opens is what puts the access token into the page's cookies.
        logIn()
        val page = openPage()
        assertEquals("$pageUrl?tenantid=t1", shadowOf(page.web).lastLoadedUrl)
        assertTrue(CookieManager.getInstance().getCookie("$pageUrl?tenantid=t1").contains("accessToken=$token"))
        assertEquals(page.getString(com.meldatra.libbase.R.string.browser_title_default),
            page.requireViewById<TextView>(com.meldatra.libbase.R.id.title).text.toString())
    }

    @Test
    fun thePageReadsAPlatformSettingFromTheServer() {
        val page = openPage()
        // A key the server knows answers code 0 with its stored value.
        page.call("bs.getCenterPubSystemConfigs", """{"configKey":"appSwitchKey"}""")
        val reply = page.reply()
        assertEquals(0, reply.getInt("code"))
        assertTrue(reply.getJSONObject("data").getString("configValue").contains("forceBindMobile"))

        // An unknown key and malformed data each answer with a message; each reply is read before
        // the next call because all three share dscb1.
        page.call("bs.getCenterPubSystemConfigs", """{"configKey":"noSuchKey"}""")
        assertTrue(page.reply().getString("msg").contains("noSuchKey"))
        page.call("bs.getCenterPubSystemConfigs", "{not json")
        assertEquals("参数解析失败", page.reply().getString("msg"))
    }

    @Test
    fun sharingAndPayingGoThroughWechatWhichThisHostLacks() {
        val page = openPage()
        // No callback stub: the outcome shows only as a toast.
        page.call("bs.shareLinkToWechat", """{"title":"Store","description":"Fresh","scene":0,"link":"$pageUrl","type":"LOAD_URL"}""", callback = false)
        // The WeChat app is not on this host: the app says so and nothing is sent.
        waitFor("the share to answer") { lastToast() in setOf("请先安装微信", "微信sdk未初始化") }

        // A WECHAT_MP payment whose payInfo is not JSON and a payment with no fields each answer
        // with their own message.
        page.call("bs.pay", """{"payType":"WECHAT_MP","payInfo":"not json"}""")
        assertEquals("微信小程序支付参数解析失败", page.reply().getString("msg"))
        page.call("bs.pay", "{}")
        assertEquals("支付参数解析失败", page.reply().getString("msg"))
    }

    /** WeChat answers the app's entry activity, as the WeChat app does. */
    private fun answerFromWechat(resp: com.tencent.mm.opensdk.modelbase.BaseResp) {
        // The response is serialised into a bundle, as the WeChat SDK does when it replies.
        val bundle = android.os.Bundle()
        resp.toBundle(bundle)
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
        // MMessageActV2 starts an activity in the target package; that start is recorded on the
        // application rather than run.
        com.tencent.mm.opensdk.channel.MMessageActV2.send(app, com.tencent.mm.opensdk.channel.MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID"
            this.bundle = bundle
        })
        // Building WXEntryActivity from the recorded intent is what lets the app handle the
        // response.
        Robolectric.buildActivity(com.brivelix.wuyouzd.wxapi.WXEntryActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    @Test
    fun aMiniProgramPaymentsAnswerFromWechatReachesThePage() {
        val page = openPage()
        // The callback stays pending until WeChat answers; the idle lets the app act on the call
        // first.
        page.call("bs.pay", """{"payType":"WECHAT_MP","payInfo":"{\"userName\":\"gh_pay\",\"path\":\"pages/pay?order=1\"}"}""")
        idle()
        // The extMsg comes back to the page as data.extra.
        answerFromWechat(com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram.Resp().apply { extMsg = "paid:1"; errCode = 0 })
        val reply = page.reply()
        assertEquals(0, reply.getInt("code"))
        assertEquals("paid:1", reply.getJSONObject("data").getString("extra"))
    }

    @Test
    fun aSecondMiniProgramPaymentIsAnsweredToItsOwnCallback() {
        val page = openPage()
        // Two payments with the same payload, the second on callback dscb2 while the first still
        // waits.
        val pay = """{"payType":"WECHAT_MP","payInfo":"{\"userName\":\"gh_pay\",\"path\":\"pages/pay?order=2\"}"}"""
        page.call("bs.pay", pay)
        idle()
        val bridge = shadowOf(page.web).getJavascriptInterface("_dsbridge") as JsNamespaceDispatcher
        bridge.call("bs.pay", JSONObject().put("data", pay).put("_dscbstub", "dscb2").toString())
        idle()
        answerFromWechat(com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram.Resp().apply { extMsg = "paid:2"; errCode = 0 })
        // Passes once the single WeChat answer reaches the second callback.
        waitFor("the second call's answer") { shadowOf(page.web).lastEvaluatedJavascript?.startsWith("window.dscb2") == true }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // decodes art as a phone does
    fun aPageSharedWithoutAnImageGoesToWechatWithTheAppLogo() {
        val page = openPage()
        // With WechatManager initialised and a package named com.tencent.mm installed, the share
        // goes through instead of being refused with a toast.
        com.brivelix.wuyouzd.comm.WechatManager.init() // as the start-up does once the agreement is given
        shadowOf(app.packageManager).installPackage(android.content.pm.PackageInfo().apply { packageName = "com.tencent.mm" })
        // No imageUrl, so the thumbnail must come from the app's own logo.
        page.call("bs.shareLinkToWechat", """{"title":"Store","description":"Fresh","scene":0,"link":"$pageUrl"}""", callback = false)
        var sent: Intent? = null
        // The started intent is kept so its extras can be read back as the request WeChat would
        // receive.
        waitFor("the share to reach WeChat") { shadowOf(app).nextStartedActivity?.also { sent = it } != null }
        val message = com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req().apply { fromBundle(sent!!.extras) }.message
        assertEquals("Store", message.title)
        // A non-empty thumbnail shows the logo was drawn; native graphics make that decoding real.
        assertTrue(message.thumbData.isNotEmpty())
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun aPageSharedWithAnImageThatFailsToLoadGoesToWechatWithTheAppLogo() {
        val page = openPage()
        com.brivelix.wuyouzd.comm.WechatManager.init()
        shadowOf(app.packageManager).installPackage(android.content.pm.PackageInfo().apply { packageName = "com.tencent.mm" })
        // An image address on the server that the test expects not to load; the share must still
        // carry a thumbnail.
        page.call("bs.shareLinkToWechat", """{"title":"Store","description":"Fresh","scene":0,"imageUrl":"${server.baseUrl()}/files/gone.png","link":"$pageUrl"}""", callback = false)
        var sent: Intent? = null
        waitFor("the share to reach WeChat") { shadowOf(app).nextStartedActivity?.also { sent = it } != null }
        assertTrue(com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req().apply { fromBundle(sent!!.extras) }.message.thumbData.isNotEmpty())
    }

    @Test
    fun theProfileIsUpdatedFromTheWechatAccountTheUserAuthorises() {
        logIn()
        val page = openPage()
        // Asks the app to refresh the profile; it goes to WeChat for authorisation and answers
        // once WeChat replies.
        page.call("bs.refreshUserInfo", "{}")
        idle()
        // State PROFILE_H5 marks the authorisation as the profile's own; code c7 shows up in the
        // nickname the page receives.
        answerFromWechat(com.tencent.mm.opensdk.modelmsg.SendAuth.Resp().apply { code = "c7"; state = "PROFILE_H5"; errCode = 0 })
        val reply = page.reply()
        assertEquals(0, reply.getInt("code"))
        assertEquals("微信用户c7", reply.getJSONObject("data").getString("nickname"))
        // The profile is also saved to the server through updatePersonalInfo.
        assertTrue(server.log.contains("POST /app-api/app/memberUser/updatePersonalInfo"))
    }

    @Test
    fun theProfileCollectorWaitsPastAnotherScenesAuthForItsOwn() {
        logIn()
        val page = openPage()
        // Records every success or failure the collector hands its callback.
        val answers = ArrayList<Any?>()
        val handler = object : com.meldatra.libbase.hybrid.jsbride.JsCallback {
            override fun onSuccess(value: Any?) { answers.add(value) }
            override fun onFailure(throwable: Any?) { answers.add(throwable) }
        }
        page.lifecycleScope.launch {
            // The collector is built directly, listening for WechatAuthEvent while the page is at
            // least CREATED, and run by invoking it with the coroutine scope.
            com.brivelix.wuyouzd.hybrid.js.EventFlowCollector(false, analytics.event.WechatAuthEvent::class.java.simpleName, page,
                androidx.lifecycle.Lifecycle.State.CREATED, kotlinx.coroutines.Dispatchers.Main,
                com.brivelix.wuyouzd.hybrid.js.BriveLixJsBridge(page), handler)(this)
        }
        idle()
        // An authorisation for LOGIN, another scene, which the collector must let pass.
        answerFromWechat(com.tencent.mm.opensdk.modelmsg.SendAuth.Resp().apply { code = "c8"; state = "LOGIN"; errCode = 0 })
        idle()
        answerFromWechat(com.tencent.mm.opensdk.modelmsg.SendAuth.Resp().apply { code = "c9"; state = "PROFILE_H5"; errCode = 0 })
        waitFor("the profile's answer") { answers.isNotEmpty() }
        // single() holds the collector to exactly one answer, the one from the PROFILE_H5
        // authorisation with code c9.
        assertEquals("微信用户c9", JSONObject(answers.single() as String).getJSONObject("data").getString("nickname"))
    }

    @Test
    fun photosChosenInTheSystemPickerReachThePage() {
        val page = openPage()
        // The picked picture is a real file, so the app can read its bytes back.
        val picture = java.io.File(app.cacheDir, "chosen.png").apply { writeBytes(pngBytes()) }
        page.call("bs.selectMedia", """{"chooseMode":1,"maxSelectNum":3,"compress":false}""")
        var pick: Intent? = null
        waitFor("the photo picker") { shadowOf(page).nextStartedActivityForResult?.also { pick = it.intent } != null }
        // The picker's result is the file path as a Uri.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, Intent().setData(android.net.Uri.parse(picture.absolutePath)))
        val reply = page.reply()
        assertEquals(0, reply.getInt("code"))
        // With compress false the picture is sent back as Base64 of the file's exact bytes.
        val sent = android.util.Base64.decode(reply.getJSONArray("data").getString(0), android.util.Base64.DEFAULT)
        assertTrue(sent.contentEquals(pngBytes()))
    }

    /**
     * A 4 by 4 bitmap encoded as PNG at quality 100; it is built twice and compared, so the
     * encoding must give the same bytes each time.
     */
    private fun pngBytes(): ByteArray {
        val bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
        return java.io.ByteArrayOutputStream().also { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    @Test
    fun aPictureWithoutAnImageOrOfAnUnknownKindIsRefused() {
        val page = openPage()
        // An empty image and unparseable data both get the same message.
        page.call("bs.saveImage", """{"type":"BASE64","image":""}""")
        assertEquals("图片不能为空", page.reply().getString("msg"))
        page.call("bs.saveImage", "{not json")
        assertEquals("图片不能为空", page.reply().getString("msg"))
    }

    @Test
    fun aFileFromThePageGoesToTheDownloads() {
        val page = openPage()
        // Granted beforehand, so the download starts without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        page.call("bs.saveFile", """{"url":"${server.baseUrl()}/files/menu.pdf"}""", callback = false)
        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // The app enqueued exactly one request with the DownloadManager.
        waitFor("the download") { downloads.requestCount == 1 }
        (app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).query(DownloadManager.Query())!!.use {
            assertTrue(it.moveToFirst())
            assertEquals("${server.baseUrl()}/files/menu.pdf", it.getString(it.getColumnIndexOrThrow(DownloadManager.COLUMN_URI)))
        }

        // An empty address answers with a toast instead, since this call has no callback.
        page.call("bs.saveFile", """{"url":""}""", callback = false)
        waitFor("the refusal") { lastToast() == "下载失败: 文件地址不能为空" }
    }

    @Test
    fun aScannedCodeGoesBackToThePage() {
        val page = openPage()
        // Camera permission is granted up front, so the scan screen opens directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        page.call("bs.scanQrCode", "{}")
        var scan: Intent? = null
        waitFor("the scan screen") { shadowOf(page).nextStartedActivityForResult?.also { scan = it.intent } != null }
        assertEquals(QRCodeScanActivity::class.java.name, scan!!.component!!.className)
        // The scanner's result extra goes back to the page as data.qrCodeText.
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra(CameraScan.SCAN_RESULT, "store:42"))
        assertEquals("store:42", page.reply().getJSONObject("data").getString("qrCodeText"))
    }

    @Test
    fun theLocationIsNotGivenWithoutPermission() {
        val page = openPage()
        page.call("bs.getLocationInfo", "{}")
        waitFor("the permission request") { shadowOf(page).lastRequestedPermission != null }
        // No location permission is granted, so the app asks; every requested permission is then
        // denied.
        val asked = shadowOf(page).lastRequestedPermission
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertEquals("定位权限未开启", page.reply().getString("msg"))
    }

    @Test
    fun thePageSendsTheUserToAMainTabToSignInOrClosesItself() {
        // A MainActivity already running, so the page's start can be delivered to it.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val page = openPage()
        page.call("bs.jumpToMain", """{"tab":"MINE"}""", callback = false)
        var next: Intent? = null
        waitFor("the main screen") { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        // The main screen is single-task: the running one gets the start and shows the tab.
        assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK, app.packageManager.getActivityInfo(next!!.component!!, 0).launchMode)
        // Delivered as a new intent to the running screen, which then checks the MINE tab's
        // button.
        main.newIntent(next)
        assertEquals(wrapper.MainTab.MINE.tabId, main.get().requireViewById<android.widget.RadioGroup>(R.id.radio_group).checkedRadioButtonId)

        // The same page then sends the user to sign in and finally closes itself.
        page.call("bs.jumpToLogin", "{}", callback = false)
        waitFor("the sign-in screen") { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        assertEquals(LoginActivity::class.java.name, next!!.component!!.className)

        page.call("bs.closeWebContainer", "{}", callback = false)
        waitFor("the page to close") { page.isFinishing }
        // Closed by hand because it was built outside the page's starts.
        main.close()
        idle()
    }

    @Test
    fun anUnknownMethodOrBridgeIsAnsweredAndTheEchoBridgeEchoes() {
        val page = openPage()
        // An unknown method answers synchronously and through its callback with the same message.
        val unknown = JSONObject(page.call("bs.noSuchMethod", "{}"))
        assertEquals("unknown bridge method: bs.noSuchMethod", unknown.getString("msg"))
        assertEquals("unknown bridge method: bs.noSuchMethod", page.reply().getString("msg"))
        // An unknown namespace is answered too, and neither call starts a screen.
        assertEquals("unknown bridge method: nobody.call", JSONObject(page.call("nobody.call", null, callback = false)).getString("msg"))
        assertNull(shadowOf(app).nextStartedActivity)

        // The echo bridge returns the data it was given as "data".
        assertEquals("""{"ping":1}""", JSONObject(page.call("echo.syn", """{"ping":1}""", callback = false)).getString("data"))
    }
}
