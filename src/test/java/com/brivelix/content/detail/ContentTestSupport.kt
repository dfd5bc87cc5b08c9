package com.brivelix.content.detail

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.impl.model.domain.CenterTokenSession
import com.brivelix.auth.impl.session.CenterSessionManager
import com.brivelix.common.storage.LocalStore
import com.brivelix.yuehome.init.YueSdkInitializer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Starts the modules as the host does, against a fresh backend, and signs users in. */
internal object ContentTestSupport {

    fun start(): BackendServer {
        val server = BackendServer.start()
        val application = ApplicationProvider.getApplicationContext<Application>()
        YueSdkInitializer.attachBaseContext(application)
        YueSdkInitializer.initialize(application)
        // Start-up runs once per process; a later test's application is bound again here.
        Aster.initialize(application)
        LocalStore.initialize(application)
        return server
    }

    /** A new user of the backend, signed in as the current central session; its id. */
    fun signIn(server: BackendServer): Long {
        val user = server.accounts.create()
        val tokens = server.accounts.issueTokens(user)
        runBlocking {
            CenterSessionManager.saveSession(
                CenterTokenSession(
                    userId = user.id, accessToken = tokens[0], refreshToken = tokens[1], expiresTime = null,
                    brivelixOpenId = null, brivelixUnionId = null, openId = null, unionId = null,
                    mobile = user.mobile, appAuthCode = null, isReturn = false,
                ),
            )
        }
        return user.id
    }

    /** Runs the main looper (and lets network and storage threads answer) until [done] holds. */
    fun awaitMain(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun count(server: BackendServer, request: String): Int = synchronized(server.log) { server.log.count { it == request } }
}
