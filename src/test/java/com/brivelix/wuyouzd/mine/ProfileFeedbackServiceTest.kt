/*
 * Drives the profile, feedback and customer-service screens of the mine tab against the backend
 * that MineTestBase starts fresh for each test. Each test first gets a session (enterTenant for a
 * tenant-bound login, logIn for a plain one, or LoginVM's WeChat login), then opens the screen
 * from the mine tab or builds it directly, acts on its views, and checks both the UI and what the
 * backend recorded in its accounts, log or stored objects. Requests run asynchronously, so every
 * assertion about their outcome comes after a waitFor, which idles the main looper while it polls.
 */
package com.brivelix.wuyouzd.mine

import analytics.event.WechatAuthEvent
import analytics.event.WechatScene
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import api.ServiceHolder
import backend.CommonRoutes
import backend.OssRoutes
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.bean.request.BaseReq
import com.brivelix.wuyouzd.comm.ConfigManager
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.comm.UserManager2
import com.brivelix.wuyouzd.ui.dialog.CommDialog
import com.brivelix.wuyouzd.vm.LoginVM
import com.brivelix.wuyouzd.ui.activity.login.LoginMobileActivity
import com.brivelix.wuyouzd.ui.activity.mine.CustomerServiceActivity
import com.brivelix.wuyouzd.ui.activity.mine.FeedbackActivity
import com.brivelix.wuyouzd.ui.activity.mine.ProfileActivity
import com.google.gson.JsonObject
import com.meldatra.libbase.eventbus.EventStreams
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.time.Duration

/** The profile, feedback and customer-service pages of the mine tab. */
@RunWith(RobolectricTestRunner::class)
class ProfileFeedbackServiceTest : MineTestBase() {

    @Test
    fun theProfileShowsTheMobileAndBindsWechat() {
        // The account is bound to tenant 1001 before login, so the profile opens with both the
        // center user and the tenant user logged in.
        enterTenant()
        val screen = fromMineTab(ProfileActivity::class.java) { it.editProfile }
        // The mobile row is filled only after the profile's data arrives, so the test polls its
        // text instead of asserting at once.
        waitFor("the profile") { screen.binding.mobile.text.toString() == "13800000001" }
        // The account has no WeChat openid yet, so the row shows the unbound label.
        assertEquals("未绑定", screen.binding.wechat.text.toString())

        // WeChat answers the bind request through its entry screen, which posts the code.
        EventStreams.post(WechatAuthEvent("wx-bind-1", WechatScene.BIND))
        val userId = UserManager.getUserBean().userInfo!!.id!!
        // This wait covers the server side of the bind: the account now has an openid.
        waitFor("the WeChat bind") { server.accounts.byId(userId).wechatOpenId != null }
        // This wait covers the client side: the stored token must carry the same openid the server
        // recorded.
        waitFor("the bound token") { UserManager.getUserBean().token?.openid == server.accounts.byId(userId).wechatOpenId }
        // Opened again, the profile shows the bind.
        val again = fromMineTab(ProfileActivity::class.java) { it.editProfile }
        assertEquals("已绑定", again.binding.wechat.text.toString())
    }

    @Test
    fun aWechatUserBindsAMobileFromTheProfile() {
        val login = LoginVM()
        login.loginByWechat("wx-code-9")
        // A WeChat login makes an account with no mobile, which is why the profile's mobile row
        // below reads unbound and can be tapped to bind one.
        waitFor("the WeChat login") { UserManager.isLogin() && UserManager.getUserBean().userInfo != null }
        val profile = fromMineTab(ProfileActivity::class.java) { it.editProfile }
        assertEquals("未绑定", profile.binding.mobile.text.toString())
        profile.binding.mobile.performClick()
        // The CommDialog's view stays null until its fragment transaction runs, so the right
        // button is clicked only once the view exists.
        waitFor("the bind dialog") { (profile.supportFragmentManager.findFragmentByTag("comm_dialog") as? CommDialog)?.view != null }
        (profile.supportFragmentManager.findFragmentByTag("comm_dialog") as CommDialog).binding.btnRight.performClick()
        // One-click binding is not available here: after its retries the app falls back to the SMS form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // The SMS form is the screen started after the fallback; the isBindPhoneScene extra marks
        // it as a bind rather than a login.
        val form = nextStarted()!!
        assertTrue(form.getBooleanExtra("isBindPhoneScene", false))
        // The form is built from the exact intent the app started, so it opens in bind mode.
        val screen = Robolectric.buildActivity(LoginMobileActivity::class.java, form).setup().get()
        screen.binding.mobile.setText("13800000077")
        screen.binding.getCode.performClick()
        // sentCode waits until the backend holds a code for this mobile, so the code is typed only
        // after the send request has landed.
        screen.binding.authCode.setText(sentCode("13800000077"))
        screen.binding.cbAgreement.isChecked = true
        screen.binding.login.performClick()
        waitFor("the bound mobile") { UserManager.hasMobile() }
        // The bind is checked on the server too: the logged-in account's stored mobile is the one
        // typed.
        assertEquals("13800000077", server.accounts.byId(UserManager.getUserBean().userInfo!!.id!!).mobile)
    }

    @Test
    fun feedbackWithAPictureIsUploadedAndSent() {
        enterTenant()
        val screen = fromMineTab(FeedbackActivity::class.java) { it.feedback }
        // A real 6x4 PNG is written so the picker result points at a file that decodes.
        val picture = File(app.cacheDir, "shot.png").apply {
            outputStream().use { Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val grid = screen.binding.rvList
        // Robolectric does not lay out views here by itself; measuring and laying out the grid
        // creates its view holders, so position 0 can be found and tapped.
        grid.measure(0, 0); grid.layout(0, 0, 1000, 1000)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.picture)!!.performClick()
        var pick: Intent? = null
        // Skips the main screen's own requests (its permission prompts).
        waitFor("the photo picker") {
            // nextStartedActivityForResult takes each started request off the queue; only the
            // ACTION_PICK_IMAGES one is kept in pick.
            shadowOf(screen).nextStartedActivityForResult?.intent?.takeIf { it.action == MediaStore.ACTION_PICK_IMAGES }?.also { pick = it } != null
        }
        // The picker is answered with RESULT_OK and the file's absolute path as the data Uri.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse(picture.absolutePath)))
        // The grid goes from one item to two once the picked picture is added.
        waitFor("the picture in the grid") { screen.pictureAdapter.data.size == 2 }

        screen.binding.content.setText("地图加载慢")
        screen.binding.mobile.setText("13800000001")
        screen.binding.submit.performClick()
        // server.log is shared with the server's threads, so it is read under its own lock.
        waitFor("the feedback") { synchronized(server.log) { server.log.contains("POST /app-api/member/feedback/create") } }
        // The user's feedback as the store sees it: the text and the uploaded picture's key.
        val page = URL(server.baseUrl() + "/app-api/member/feedback/page").openConnection().apply {
            // The page is fetched outside the app, with the tenant user's access token and tenant
            // id 1001, so the backend answers for that member.
            setRequestProperty("Authorization", "Bearer " + UserManager2.user.token!!.accessToken)
            setRequestProperty("tenant-id", "1001")
        }.getInputStream().bufferedReader().readText()
        assertTrue(page, page.contains("地图加载慢"))
        // Some object key stored under user/ must appear in the page, which ties the sent feedback
        // to the uploaded picture.
        assertTrue(page, OssRoutes.OBJECTS.keys.any { it.startsWith("user/") && page.contains(it) })
    }

    @Test
    fun feedbackWithoutContentOrWithAWrongMobileIsNotSent() {
        enterTenant()
        // Validation runs before any request, so the screen is built directly rather than reached
        // through the mine tab.
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // Content of spaces only is refused like empty content.
        screen.binding.content.setText("   ")
        screen.binding.mobile.setText("13800000001")
        screen.binding.submit.performClick()
        assertEquals("请输入反馈内容", lastToast())
        screen.binding.content.setText("闪退")
        // A seven-digit number is refused as a wrong mobile.
        screen.binding.mobile.setText("1380000")
        screen.binding.submit.performClick()
        assertEquals("请输入正确的手机号", lastToast())
        // Neither refused submit reached the backend.
        assertTrue(synchronized(server.log) { server.log.none { it.contains("/feedback/create") } })
    }

    private fun lastToast(): String? {
        // Idling first lets a toast posted to the main looper be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        @Suppress("DEPRECATION")
        return (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()
    }

    @Test
    fun customerServiceShowsTheConfiguredMailAndCopiesIt() {
        // The backend's app config gains a csConfig entry holding the email that the screen should
        // show.
        CommonRoutes.of(server).appConfig.add("csConfig", JsonObject().apply { addProperty("email", "help@example.com") })
        // The splash screen keeps the app's configuration, as SplashVM does.
        ConfigManager.saveAppConfig(runBlocking { ServiceHolder.service.getClientAppConfig(BaseReq()) }.data)
        logIn()
        val screen = fromMineTab(CustomerServiceActivity::class.java) { it.customerService }
        assertEquals("help@example.com", screen.binding.emailText.text.toString())
        screen.binding.emailCopyText.performClick()
        // The copy button puts the email on the system clipboard as the primary clip's first item.
        val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        assertEquals("help@example.com", clip.getItemAt(0).text.toString())
    }
}
