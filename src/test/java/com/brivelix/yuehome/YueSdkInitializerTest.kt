/*
 * Runs the host's module start-up in the order it is called: attachBaseContext and initialize at
 * launch, prepareBeforeEnterMain before the main screen, then
 * ensureAfterUserAgreementInitializationStarted after the agreement, each against a fresh backend.
 * After each stage the test checks its effects: capabilities that resolve, the login config
 * fetched, the web bridge methods registered and the app config request sent. A Quill writer
 * collects every ERROR-level log so the end can assert none were written.
 */
package com.brivelix.yuehome

import com.brivelix.testing.closeScreens
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.brivelix.aster.runtime.Aster
import com.brivelix.common.config.AppConfigManager
import com.brivelix.common.config.LoginConfigManager
import com.brivelix.opsrouter.api.OpsRouter
import com.brivelix.popup.api.PopupSchedulerCapability
import com.brivelix.tenant.api.capability.TenantCapability
import com.brivelix.web.bridge.WebBridgeProviderStore
import com.brivelix.yuehome.init.YueSdkInitializer
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import com.brivelix.quill.Quill
import com.brivelix.quill.QuillLevel
import com.brivelix.quill.QuillWriter

/** The modules' start-up, as the host runs it: at launch, before the main screen, after the agreement. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class YueSdkInitializerTest {

    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = BackendServer.start()
        newProcess()
    }

    /** Start-up runs once a process, and an earlier test's App may have run it in this JVM: it starts anew, as in a new process. */
    private fun newProcess() {
        // Clearing this flag lets start-up run again in the same JVM.
        ReflectionHelpers.getField<AtomicBoolean>(YueSdkInitializer, "alwaysStarted").set(false)
        // The stage jobs are nulled so each stage starts anew rather than reusing an earlier
        // test's job.
        for (job in listOf("afterUserAgreementJob", "beforeMainWarmupGateJob", "beforeMainWarmupJob")) ReflectionHelpers.setField(YueSdkInitializer, job, null)
        // AppConfigManager's own once-only flag is cleared for the same reason.
        ReflectionHelpers.getField<AtomicBoolean>(AppConfigManager, "initialized").set(false)
    }

    @After
    fun stop() {
        closeScreens()
        server.stop()
    }

    @Test
    fun startUpRunsEveryStageWithoutLoggingAnError() {
        val application = ApplicationProvider.getApplicationContext<Application>()
        val errors = ArrayList<String>()
        Quill.addWriter(object : QuillWriter {
            // Only ERROR level is accepted, so write collects errors alone.
            override fun accepts(level: QuillLevel, tag: String) = level == QuillLevel.ERROR

            override fun write(level: QuillLevel, tag: String, throwable: Throwable?, message: String) {
                errors += "$tag: $message $throwable"
            }
        })
        YueSdkInitializer.attachBaseContext(application)
        YueSdkInitializer.initialize(application)

        // After initialize, the tenant, router and popup scheduler capabilities all resolve.
        assertNotNull(Aster.resolve(TenantCapability::class.java))
        assertNotNull(Aster.resolve(OpsRouter::class.java))
        assertNotNull(Aster.resolve(PopupSchedulerCapability::class.java))

        runBlocking {
            YueSdkInitializer.prepareBeforeEnterMain(application)
            // The wait for the review mode is bounded to 5 s, so a fetch that never finishes fails
            // the test.
            withTimeout(5_000) { LoginConfigManager.awaitReviewMode() }
            LoginConfigManager.refresh() // another test class may have started the login config first
        }
        // The login config was fetched: no review version is configured, so SMS login is off.
        assertEquals(false, LoginConfigManager.reviewMode.value)
        assertTrue(server.log.contains("GET /app-api/brivelixApp/config/loginConfig"))

        YueSdkInitializer.ensureAfterUserAgreementInitializationStarted(application)
        val deadline = System.currentTimeMillis() + 10_000
        var methods = emptySet<String>()
        // The bridge registry is polled while the main looper idles, until jumpToLogin appears or
        // 10 s pass; the full set is checked after.
        while (System.currentTimeMillis() < deadline && "jumpToLogin" !in methods) {
            shadowOf(Looper.getMainLooper()).idle()
            methods = WebBridgeProviderStore.createRegistry().names()
        }
        assertTrue(methods.containsAll(listOf("openBrowser", "jumpToLogin", "refreshUserInfo", "createLiveBook", "getCenterPubSystemConfigs", "scanQrCode", "shareLinkToWechat")))
        // The pause and idle give the after-agreement work time to send the app config request
        // before the log is checked.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(server.log.contains("POST /app-api/brivelixApp/config/appConfig"))

        // The collected errors become the failure message, so a failure shows each tag and
        // message.
        assertTrue(errors.joinToString(), errors.isEmpty())
    }
}
