/*
 * Drives the app's WeChat entry screens and push receiver under Robolectric, and checks what each
 * one delivers. It covers sign-in codes posted as events, mini-program and pay results, and card
 * or notification links that open a web page, switch tenant or are kept for the splash. fromWechat
 * puts a response in a Bundle and sends it through the WeChat SDK's message channel. It then
 * builds whichever activity the app was asked to start, so the real routing is exercised. setUp
 * and tearDown bracket every test with a fresh backend server and cleared shared state. collect
 * must be called before the answer is sent, so the subscription already exists when the event goes
 * out.
 */
package com.brivelix.wuyouzd

import com.brivelix.testing.closeScreens
import com.brivelix.testing.pointServicesAt
import analytics.event.WechatAuthEvent
import analytics.event.WechatPayEvent
import analytics.event.WechatScene
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.util.Base64
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.activity.ActivityStack
import app.util.JsonConfig
import backend.BackendServer
import backend.CommonRoutes
import cn.jpush.android.api.JPushInterface
import com.brivelix.wuyouzd.bean.event.WechatMpEvent
import com.brivelix.wuyouzd.bean.response.TenantInfo
import com.brivelix.wuyouzd.bean.response.TokenResp
import com.brivelix.wuyouzd.bean.response.UserInfoBean
import com.brivelix.wuyouzd.comm.DeepLinkManager
import com.brivelix.wuyouzd.comm.TenantConfigManager
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.comm.UserManager2
import com.brivelix.wuyouzd.hybrid.view.BriveLixX5WebActivity
import com.brivelix.wuyouzd.jpush.BriveLixJPushMessageReceiver
import com.brivelix.wuyouzd.ui.activity.main.MainActivity
import com.brivelix.wuyouzd.ui.activity.splash.SplashActivity
import com.brivelix.wuyouzd.wxapi.WXEntryActivity
import com.brivelix.wuyouzd.wxapi.WXPayEntryActivity
import com.meldatra.libbase.eventbus.EventStreams
import com.meldatra.libbase.view.base.CommWebActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelpay.PayResp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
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

/** What WeChat and the push service hand to the app: sign-in codes, mini-program and pay results, card and notification deep links. */
@RunWith(RobolectricTestRunner::class)
class WechatAndPushTest {
    /**
     * Started anew in setUp and stopped in tearDown; tests read its accounts, base URL and request
     * log.
     */
    private lateinit var server: BackendServer
    /**
     * A getter rather than a stored value, so each access reads the application of the test now
     * running.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Jobs launched by collect and by the modules test; they are cancelled in tearDown so that no
     * collector keeps adding to a finished test's lists.
     */
    private val collectors = ArrayList<kotlinx.coroutines.Job>()

    @Before
    fun setUp() {
        // Must come before saveTenant below, whose tenant host is this server's base URL.
        server = BackendServer.start()
        // Emptied so that getTopActivity and the app's running-or-not checks see only this test's
        // screens.
        ActivityStack.activities.clear()
        // WeChat's API object is made once per process; each test's app registers its own.
        com.brivelix.wuyouzd.comm.WechatManager::class.java.getDeclaredField("registered").apply { isAccessible = true }
            .setBoolean(com.brivelix.wuyouzd.comm.WechatManager, false)
        // Tests assert this is null or holds one exact link, so a link left by an earlier test
        // would break them.
        DeepLinkManager.pendingDeepLink = null
        // No one signed in: an earlier test's token is unknown to this stand-in.
        UserManager.clearUser()
        // Tenant t1 is current. A card whose extra names t1 stays in this tenant, while one naming
        // t2 or 1001 makes the app switch.
        TenantConfigManager.saveTenant(TenantInfo("t1", "Store one", null, null, server.baseUrl()))
    }

    @After
    fun tearDown() {
        // Collectors are cancelled before the screens close and the user logs out, so events
        // emitted during teardown are not recorded.
        collectors.forEach { it.cancel() }
        closeScreens()
        UserManager2.logout()
        server.stop()
    }

    /**
     * Runs every task already queued on the main looper without moving the clock, so delayed tasks
     * stay pending.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Signs in through UserManager2 only. The user record has storeId 5. tokens[0] is passed as
     * the access token and tokens[1] as the refresh token. The user info is decoded from JSON
     * holding just id and storeId.
     */
    private fun logInWithStore() {
        val user = server.accounts.create().apply { storeId = 5L }
        val tokens = server.accounts.issueTokens(user)
        UserManager2.login(
            // With the expiry a sign-in answers, so no request made meanwhile sets off a token refresh.
            TokenResp(userId = user.id, accessToken = tokens[0], refreshToken = tokens[1], expiresTime = server.accounts.expiresAt(tokens[0])),
            JsonConfig.json.decodeFromString(UserInfoBean.serializer(), """{"id":${user.id},"storeId":${user.storeId}}""")
        )
    }

    /** The app running in the background: its main screen, with its delayed start-up checks done, and one page above it. */
    private fun appRunning() {
        // setup takes the screen through create, start and resume. idleFor then moves the looper
        // clock 500 ms, running tasks posted with delays up to that.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        // A web page opened over the main screen makes CommWebActivity the top of ActivityStack;
        // the bind test casts that top screen to BaseActivity.
        val page = Intent(app, CommWebActivity::class.java).putExtra("url", server.baseUrl() + "/site/index.html")
        Robolectric.buildActivity(CommWebActivity::class.java, page).setup()
        // Clears the starts recorded so far, so that a later nextStartedActivity returns only what
        // the link under test started.
        shadowOf(app).clearNextStartedActivities()
    }

    /** Sends a WeChat answer or request to the app the way the WeChat app does, and opens the entry it lands on. */
    private fun fromWechat(entry: Class<*> = WXEntryActivity::class.java, fill: (Bundle) -> Unit): Activity {
        // fill writes the response first, and the token key is added after, so a fill cannot
        // replace it.
        val bundle = Bundle().apply { fill(this); putString("wx_token_key", "com.tencent.mm.openapi.token") }
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = entry.name
            content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID"
            this.bundle = bundle
        })
        // The intent that MMessageActV2.send started; its component names the entry class the app
        // declared for this message.
        val intent = shadowOf(app).nextStartedActivity
        // Class.forName returns Class<*>, and buildActivity needs an Activity type, hence the
        // unchecked cast.
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // The entry handles the intent during setup; idle then runs whatever it posted, such as
        // events, toasts or further starts.
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    /**
     * Idles first, so that a toast posted after the entry's lifecycle is shown. Returns null when
     * there is no toast or its view is not a TextView.
     */
    private fun lastToast(): String? {
        idle()
        // Toast.getView is deprecated, but it is how the shown text is reached here.
        @Suppress("DEPRECATION")
        return (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()
    }

    /**
     * Subscribes on the main dispatcher to the stream keyed by the class's simple name, keeping
     * only instances of that class. idle lets the coroutine reach its collect before returning.
     * The returned list fills later, as subsequent idles deliver events.
     */
    private fun <T : Any> collect(type: Class<T>): List<T> {
        val seen = ArrayList<T>()
        collectors += CoroutineScope(Dispatchers.Main).launch {
            EventStreams.getEventFlow(type.simpleName).collect { if (type.isInstance(it)) seen.add(type.cast(it)!!) }
        }
        idle()
        return seen
    }

    /**
     * Returns a fill for fromWechat: a ShowMessageFromWX request whose messageExt carries the link
     * JSON, which is how a card tapped in WeChat reaches the app.
     */
    private fun cardLink(json: String) = { b: Bundle ->
        ShowMessageFromWX.Req().apply { message = WXMediaMessage().apply { messageExt = json } }.toBundle(b)
    }

    /**
     * The tenant block of a link: JSON with tenantId, this server as host, and tenantName "Store
     * <id>", Base64-encoded. NO_WRAP keeps it free of line breaks, so it fits inside a JSON
     * string.
     */
    private fun extra(tenantId: String) = Base64.encodeToString(
        """{"tenantId":"$tenantId","host":"${server.baseUrl()}","tenantName":"Store $tenantId"}""".toByteArray(), Base64.NO_WRAP)

    /**
     * Returns null if nothing was started. Otherwise it asserts that the start was the X5 web
     * screen and returns its url extra. Reading the intent consumes it, so consecutive calls see
     * consecutive starts.
     */
    private fun startedUrl(): String? {
        val next = shadowOf(app).nextStartedActivity ?: return null
        assertEquals(BriveLixX5WebActivity::class.java.name, next.component!!.className)
        return next.getStringExtra("url")
    }

    @Test
    fun aWechatSignInCodeReachesTheScreenThatAskedForIt() {
        val codes = collect(WechatAuthEvent::class.java)
        // The scene travels in state as the enum's name; the event pairs the code with that scene
        // parsed back.
        val entry = fromWechat { SendAuth.Resp().apply { code = "wx-code-1"; state = WechatScene.PROFILE_H5.name; errCode = 0 }.toBundle(it) }
        idle()
        assertEquals(listOf(WechatAuthEvent("wx-code-1", WechatScene.PROFILE_H5)), codes)
        // The entry finishes once it has handed the code on.
        assertTrue(entry.isFinishing)

        // A cancelled sign-in carries no code: it only shows the failure toast, and no second
        // event is added, so the count stays 1.
        fromWechat { SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL }.toBundle(it) }
        assertEquals("登录失败", lastToast())
        assertEquals(1, codes.size)
    }

    @Test
    fun aWechatBindAnswerStillBindsAfterAnAnswerOfAnotherScene() {
        pointServicesAt(server.baseUrl())
        // An installed app is signed; the bind request carries the signature's digest.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(android.content.pm.Signature("0a0b"))
        logInWithStore()
        appRunning()
        // The top screen is the web page that appRunning opened; the bind observer is attached to
        // it.
        val page = ActivityStack.getTopActivity() as com.meldatra.libbase.view.base.BaseActivity<*>
        com.brivelix.wuyouzd.vm.CenterPubVM().observeBindEvents(page)
        idle()
        // A LOGIN answer arrives first; the bind that follows must still reach the server.
        fromWechat { SendAuth.Resp().apply { code = "wx-login-1"; state = WechatScene.LOGIN.name; errCode = 0 }.toBundle(it) }
        fromWechat { SendAuth.Resp().apply { code = "wx-bind-1"; state = WechatScene.BIND.name; errCode = 0 }.toBundle(it) }
        // The bind request runs off the main thread, so the loop alternates idling the main looper
        // and sleeping 20 ms, with a 10-second real-time limit. The log is read under its own lock
        // because server threads write to it.
        val end = System.currentTimeMillis() + 10_000
        while (!synchronized(server.log) { server.log.contains("POST /app-api/usercenter/center-user/mobile-bind-wx") }) {
            assertTrue("timed out waiting for the binding; server saw ${server.log}", System.currentTimeMillis() < end)
            idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun aWechatSignInCodeReachesTheModulesToo() {
        val answers = ArrayList<com.brivelix.common.wechat.CommonWechat.AuthResult>()
        // Collects CommonWechat.authResults directly rather than through EventStreams, so the
        // modules' own stream is what gets checked.
        collectors += CoroutineScope(Dispatchers.Main).launch { com.brivelix.common.wechat.CommonWechat.authResults.collect { answers.add(it) } }
        idle()
        fromWechat { SendAuth.Resp().apply { code = "wx-code-2"; state = "auth_login_1"; errCode = 0 }.toBundle(it) }
        // Answers are compared as state-to-code pairs, so the state string must pass through
        // unchanged.
        assertEquals(listOf("auth_login_1" to "wx-code-2"), answers.map { it.state to it.code })
    }

    @Test
    fun aMiniProgramAnswerAndAPaymentReachThePage() {
        val results = collect(WechatMpEvent::class.java)
        // A successful launch forwards extMsg as the event's payload. An ERR_COMM failure produces
        // an event with a fixed failure text instead. The list holds both, in arrival order.
        fromWechat { WXLaunchMiniProgram.Resp().apply { extMsg = "{\"paid\":true}"; errCode = 0 }.toBundle(it) }
        fromWechat { WXLaunchMiniProgram.Resp().apply { errCode = BaseResp.ErrCode.ERR_COMM }.toBundle(it) }
        idle()
        assertEquals(listOf(WechatMpEvent("{\"paid\":true}"), WechatMpEvent("小程序拉起失败")), results)

        val payments = collect(WechatPayEvent::class.java)
        // A successful payment yields exactly one WechatPayEvent, and the pay entry finishes.
        fromWechat(WXPayEntryActivity::class.java) { PayResp().apply { errCode = 0 }.toBundle(it) }.also { assertTrue(it.isFinishing) }
        idle()
        assertEquals(1, payments.size)
        // A cancelled payment shows a toast, whose text is read through lastToast.
        fromWechat(WXPayEntryActivity::class.java) { PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL }.toBundle(it) }
        assertEquals("支付取消", lastToast())
    }

    @Test
    fun aWechatCardOpensItsPageInTheRunningApp() {
        logInWithStore()
        appRunning()
        // A productDetail card for the current tenant t1 with pid 77 opens productDetails?id=77
        // straight away, so no link is left pending.
        fromWechat(fill = cardLink("""{"type":"productDetail","pid":"77","extra":"${extra("t1")}"}"""))
        assertTrue(startedUrl()!!.endsWith("/pages/type/productDetails?id=77"))
        assertNull(DeepLinkManager.pendingDeepLink)
    }

    @Test
    fun aWechatCardOfAnotherTenantSwitchesToItAndRestartsThroughTheSplash() {
        logInWithStore()
        appRunning()
        val link = """{"type":"live","activityId":"9","extra":"${extra("t2")}"}"""
        // t2 differs from the current t1, so the app switches tenant and keeps the whole link JSON
        // pending for after the restart.
        fromWechat(fill = cardLink(link))
        assertEquals("t2", TenantConfigManager.getCurrentTenantId())
        assertEquals(link, DeepLinkManager.pendingDeepLink)
    }

    @Test
    fun aPlainLaunchFromWechatStartsTheApp() {
        // A plain launch request starts SplashActivity and finishes the entry.
        val entry = fromWechat { com.tencent.mm.opensdk.modelmsg.LaunchFromWX.Req().toBundle(it) }
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(entry.isFinishing)
    }

    @Test
    fun aWechatCardOfAnotherBrandOfTheMemberEntersThatBrandAndOpensItsPage() {
        pointServicesAt(server.baseUrl())
        val user = server.accounts.create()
        // The member is bound to brands 1001 and 1002, with store ids 100101 and 100201.
        CommonRoutes.of(server).apply { bind(user.id, "1001", "100101"); bind(user.id, "1002", "100201") }
        val tokens = server.accounts.issueTokens(user)
        val token = TokenResp(userId = user.id, accessToken = tokens[0], refreshToken = tokens[1], expiresTime = server.accounts.expiresAt(tokens[0]))
        val info = JsonConfig.json.decodeFromString(UserInfoBean.serializer(), """{"id":${user.id},"storeId":100201}""")
        // The same token and info are given to both UserManager and UserManager2; current tenant
        // 1002 matches storeId 100201.
        UserManager.onLogin(token, info)
        TenantConfigManager.saveTenant(TenantInfo("1002", "康养便利店", null, null, server.baseUrl()))
        UserManager2.login(token, info)
        appRunning()
        // The card names brand 1001, not the current 1002.
        fromWechat(fill = cardLink("""{"type":"coupons","extra":"${extra("1001")}"}"""))
        val end = System.currentTimeMillis() + 10_000
        var opened: Intent? = null
        while (opened?.component?.className != BriveLixX5WebActivity::class.java.name) {
            assertTrue("timed out waiting for the card's page", System.currentTimeMillis() < end)
            idle()
            Thread.sleep(20)
            // Other screens can start before the web page. `?: opened` keeps the last intent seen,
            // so a null read does not reset it, and the loop ends once the web page is seen.
            opened = shadowOf(app).nextStartedActivity ?: opened
        }
        assertTrue(opened!!.getStringExtra("url")!!.endsWith("/pages/mine/welfareList"))
        // Opening the card also leaves 1001 as the current tenant.
        assertEquals("1001", TenantConfigManager.getCurrentTenantId())
    }

    private fun tapNotification(extras: String?) {
        // The extras may be null, which matches a tap on a notification without extras. The
        // receiver is called directly with the intent JPush sends when a notification is opened.
        val intent = Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extras)
        BriveLixJPushMessageReceiver().onReceive(app, intent)
    }

    @Test
    fun aNotificationTapOpensTheLiveProductOrCouponPage() {
        logInWithStore()
        appRunning()
        // Each type maps to its own page path: live uses activityId, productDetail uses pid as id,
        // and coupons takes no parameters.
        tapNotification("""{"type":"live","activityId":"12"}""")
        assertTrue(startedUrl()!!.endsWith("/pages/index/alive?activityId=12"))
        tapNotification("""{"type":"productDetail","pid":"3"}""")
        assertTrue(startedUrl()!!.endsWith("/pages/type/productDetails?id=3"))
        tapNotification("""{"type":"coupons"}""")
        assertTrue(startedUrl()!!.endsWith("/pages/mine/welfareList"))
    }

    @Test
    fun aNotificationTapWhileTheAppIsClosedStartsItWithTheLinkKept() {
        // With no appRunning, the tap starts the splash and keeps the raw extras as the pending
        // link.
        tapNotification("""{"type":"coupons"}""")
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals("""{"type":"coupons"}""", DeepLinkManager.pendingDeepLink)
    }

    @Test
    fun linksThatCannotBeOpenedOpenNothing() {
        appRunning()
        // Null extras, non-JSON text, and coupons or live while signed out are all ignored. After
        // signing in, an unknown type and a productDetail without pid are ignored as well. Only
        // the final state is asserted: nothing started and nothing pending.
        tapNotification(null)
        tapNotification("not json")
        tapNotification("""{"type":"coupons"}""")
        tapNotification("""{"type":"live","activityId":"12"}""")
        logInWithStore()
        tapNotification("""{"type":"unknown"}""")
        tapNotification("""{"type":"productDetail"}""")
        assertNull(shadowOf(app).nextStartedActivity)
        assertNull(DeepLinkManager.pendingDeepLink)
    }
}
