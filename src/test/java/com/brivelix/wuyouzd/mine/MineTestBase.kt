package com.brivelix.wuyouzd.mine

import com.brivelix.testing.closeScreens
import com.brivelix.testing.pointServicesAt
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.Signature
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.model2.UiState
import backend.BackendServer
import backend.CommonRoutes
import backend.UserCenterRoutes
import com.brivelix.wuyouzd.comm.TenantConfigManager
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.comm.UserManager2
import com.brivelix.wuyouzd.databinding.FragmentMineBinding
import com.brivelix.wuyouzd.ui.activity.main.MainActivity
import com.brivelix.wuyouzd.ui.fragment.MineFragment
import com.brivelix.wuyouzd.vm.LoginMobileVM
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import wrapper.MainTab

/** A backend stand-in for each test, the app's services pointed at it, and no one logged in. */
abstract class MineTestBase {
    protected lateinit var server: BackendServer
    protected val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun startServer() {
        server = BackendServer.start()
        pointServicesAt(server.baseUrl())
        UserManager.clearUser()
        UserManager2.logoutAllTenants()
        TenantConfigManager.clearAll()
        // An installed app is signed; the requests carry the signature's digest.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0a0b"))
    }

    @After
    fun stopServer() {
        closeScreens()
        UserCenterRoutes.clockShift = 0
        server.stop()
    }

    protected fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() >= end) synchronized(server.log) { fail("timed out waiting for $what; server saw ${server.log}") }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The code the stand-in "sent" to the mobile. */
    protected fun sentCode(mobile: String): String {
        waitFor("an SMS code for $mobile") { server.accounts.smsCodes[mobile] != null }
        return server.accounts.smsCodes[mobile]!!
    }

    /** Logs in through the app's own SMS login, as LoginMobileActivity does. */
    protected fun logIn(mobile: String = "13800000001") {
        val vm = LoginMobileVM()
        vm.sendSmsCode(false, mobile)
        vm.loginByMobile(mobile, sentCode(mobile))
        waitFor("the login") { vm.loginState.replayCache.lastOrNull() !is UiState.LoadingState && UserManager.isLogin() }
    }

    /** Logs in, bound to store 100101 of tenant 1001, which the login makes current and enters. */
    protected fun enterTenant() {
        CommonRoutes.of(server).bind(server.accounts.byMobile("13800000001", true).id, "1001", "100101")
        logIn()
        waitFor("the tenant login") { UserManager2.isLogin() && UserManager2.user.userInfo != null }
    }

    protected fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** Opens the mine tab of the main screen, taps an entry and answers the screen it starts. */
    protected fun <T : Activity> fromMineTab(screen: Class<T>, entry: (FragmentMineBinding) -> View): T {
        val started = tapOnMineTab(entry).second!!
        assertEquals(screen.name, started.component!!.className)
        return Robolectric.buildActivity(screen, started).setup().get()
    }

    /** Opens the mine tab of the main screen and taps an entry: the tab and the screen it starts, if any. */
    protected fun tapOnMineTab(entry: (FragmentMineBinding) -> View): Pair<MineFragment, Intent?> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.binding.radioGroup.check(MainTab.MINE.tabId)
        waitFor("the mine tab") { main.supportFragmentManager.fragments.any { it is MineFragment && it.isResumed } }
        val mine = main.supportFragmentManager.fragments.first { it is MineFragment } as MineFragment
        shadowOf(app).clearNextStartedActivities()
        entry(mine.binding).performClick()
        return mine to nextStarted()
    }
}
