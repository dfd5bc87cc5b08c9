package com.brivelix.wuyouzd.mine

import android.app.Application
import android.content.Intent
import android.content.pm.Signature
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import api.ApiServiceHolder
import api.ThirdServiceHolder
import app.model2.UiState
import backend.BackendServer
import backend.UserCenterRoutes
import com.brivelix.wuyouzd.comm.TenantConfigManager
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.comm.UserManager2
import com.brivelix.wuyouzd.vm.LoginMobileVM
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/** A backend stand-in for each test, the app's services pointed at it, and no one logged in. */
abstract class MineTestBase {
    protected lateinit var server: BackendServer
    protected val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun startServer() {
        server = BackendServer.start()
        System.setProperty(BackendServer.PROPERTY, server.baseUrl())
        for (holder in listOf("api.ServiceHolder", "api.AltServiceHolder")) {
            Class.forName(holder).getDeclaredField("cachedService").apply { isAccessible = true }.set(null, null)
        }
        ApiServiceHolder.resetService()
        ThirdServiceHolder.resetService()
        UserManager.clearUser()
        UserManager2.logoutAllTenants()
        TenantConfigManager.clearAll()
        // An installed app is signed; the requests carry the signature's digest.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0a0b"))
    }

    @After
    fun stopServer() {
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

    protected fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity
}
