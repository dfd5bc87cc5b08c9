/*
 * Exercises the host's OkHttp interceptors against a local backend server. Central requests are
 * redirected to the server and stamped with system headers. An expired central token is renewed
 * once and the call retried. Tenant requests carry a tenant id and a tenant token that differs
 * from the central one. Each test starts a fresh server, installs the shared manager into
 * ApiFactory and initializes the central session store. capturingClient ends the chain with an
 * interceptor that records the request and answers it itself, so the assertions read exactly what
 * the interceptors under test produced.
 */
package com.brivelix.common

import com.brivelix.testing.closeScreens
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import backend.CommonRoutes
import com.brivelix.architecture.network.ApiFactory
import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.network.interceptor.TenantAuthInterceptor
import com.brivelix.auth.impl.model.domain.CenterTokenSession
import com.brivelix.auth.impl.session.CenterSessionManager
import com.brivelix.auth.impl.session.TenantSessionManager
import com.brivelix.common.network.interceptor.routing.CentralBaseUrlInterceptor
import com.brivelix.common.network.interceptor.routing.TenantBaseUrlInterceptor
import com.brivelix.common.storage.LocalStore
import com.brivelix.habitat.runtime.HabitatFactory
import com.brivelix.tenant.impl.api.TenantCenterApi
import com.brivelix.tenant.impl.manager.TenantContextManager
import com.brivelix.yuehome.database.AppDataBase
import com.brivelix.yuehome.network.YueCenterTokenNetworkFactory
import com.brivelix.yuehome.network.YueNetworkComponentManager
import com.brivelix.yuehome.network.YueTenantAuthorizationNetworkFactory
import com.brivelix.yuehome.network.YueTenantRefreshNetworkFactory
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The host's interceptors put the server address, the tokens and the system parameters on requests. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkInterceptorsTest {

    private lateinit var server: BackendServer
    /**
     * One manager per test instance supplies both the client builder and every interceptor under
     * test.
     */
    private val manager = YueNetworkComponentManager()
    /**
     * Written by the capturing interceptor with the last request that reached the end of the
     * chain; it stays null if no call got that far.
     */
    private var captured: Request? = null

    @Before
    fun start() {
        server = BackendServer.start()
        val application = ApplicationProvider.getApplicationContext<Application>()
        LocalStore.initialize(application)
        ApiFactory.install(manager)
        // The central session manager gets its token network factory from the same manager, so its
        // renewal calls reach the local server.
        CenterSessionManager.initialize(application, YueCenterTokenNetworkFactory(manager))
    }

    @After
    fun stop() {
        closeScreens()
        server.stop()
    }

    /** A client of the host's base and [interceptors] that records the request instead of sending it. */
    private fun capturingClient(vararg interceptors: Interceptor): OkHttpClient =
        manager.newClientBuilder().apply {
            interceptors.forEach { addInterceptor(it) }
            // Added after the interceptors under test, so it sees the request as they left it. It
            // never calls proceed and returns a canned 200 whose body has code 0, so nothing
            // leaves the client.
            addInterceptor { chain ->
                captured = chain.request()
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body("{\"code\":0}".toResponseBody()).build()
            }
        }.build()

    private fun signIn(): backend.Accounts.User = runBlocking {
        val user = server.accounts.create()
        val tokens = server.accounts.issueTokens(user)
        // Saves the server-issued tokens as the central session, the first as the access token and
        // the second as the refresh token, with every other field null.
        CenterSessionManager.saveSession(
            CenterTokenSession(user.id, tokens[0], tokens[1], null, null, null, null, null, null, null, null),
        )
        user
    }

    @Test
    fun centralRequestsGoToTheServerWithTheSystemParameters() {
        val central = manager.resolveInterceptor(null, CentralBaseUrlInterceptor::class)
        // The request names localhost with no port; the interceptor must swap in the server's host
        // and port while keeping path and query, so /app-api/some/path?a=1 still carries a=1.
        capturingClient(central).newCall(Request.Builder().url("http://localhost/app-api/some/path?a=1").build()).execute().close()

        val request = captured!!
        val backendUrl = server.baseUrl().toHttpUrl()
        assertEquals(backendUrl.host, request.url.host)
        assertEquals(backendUrl.port, request.url.port)
        assertEquals("/app-api/some/path", request.url.encodedPath)
        assertEquals("1", request.url.queryParameter("a"))
        assertEquals("com.njxh.huikangsh", request.header("packageName"))
        assertEquals("ANDROID", request.header("platform"))
        assertEquals("122", request.header("versionCode"))
        assertEquals("122", request.header("version"))
        assertEquals("official", request.header("channel"))
        assertEquals("ylsh", request.header("app-from"))
        // The timestamp header only has to parse as a Long; its exact value is not checked.
        assertNotNull(request.header("timestamp")?.toLongOrNull())
    }

    @Test
    fun centralTokenIsSentAndRenewedOnceWhenExpired() = runBlocking {
        val user = server.accounts.create()
        val tokens = server.accounts.issueTokens(user)
        // The app holds a token the server no longer accepts, and a valid refresh token.
        val expired = "expired-access-token"
        // Only the access token is replaced, and the refresh token stays valid, so a renewal can
        // succeed.
        CenterSessionManager.saveSession(CenterTokenSession(user.id, expired, tokens[1], null, null, null, null, null, null, null, null))
        // Binds the user to tenant 1001 on the server; authorizedTenantList must then return that
        // tenant as its only entry.
        CommonRoutes.of(server).bind(user.id, "1001", "11")

        // Goes through ApiFactory instead of capturingClient, so the full interceptor chain runs
        // and the real server answers, including its refusal of the expired token.
        val answer = ApiFactory.create(TenantCenterApi::class).authorizedTenantList()

        // The server refused the expired token; the interceptor renewed it and the retry was served.
        assertEquals(0, answer.code)
        assertEquals("1001", answer.data!!.single().readTenantId())
        // The stored token has changed, which shows that the renewal was saved back into the
        // session manager.
        assertNotEquals(expired, CenterSessionManager.fetchToken())
        // Exactly one refresh call in the server log means the retry used the new token and did
        // not trigger a second renewal.
        assertEquals(1, server.log.count { it == "POST /app-api/system/center-user/refresh-token" })
    }

    @Test
    fun tenantRequestsGoToTheTenantGatewayWithTheTenantToken() = runBlocking {
        val application = ApplicationProvider.getApplicationContext<Application>()
        val user = signIn()
        CommonRoutes.of(server).bind(user.id, "1002", "21")
        AppDataBase.initialize(application)
        HabitatFactory.initialize(application)
        Aster.initialize(application)
        TenantSessionManager.initialize(YueTenantAuthorizationNetworkFactory(manager), YueTenantRefreshNetworkFactory(manager))
        // The initializations above set up the tenant side on the same manager. refresh then loads
        // tenant 1002, bound just before, as the current tenant context.
        TenantContextManager.refresh()

        // Interceptors run in the order they are passed: the base-url interceptor first, then the
        // auth interceptor.
        capturingClient(
            manager.resolveInterceptor(null, TenantBaseUrlInterceptor::class),
            manager.resolveInterceptor(null, TenantAuthInterceptor::class),
        ).newCall(Request.Builder().url("http://localhost/app-api/member/user/get").build()).execute().close()

        val request = captured!!
        // Only the port is compared, because the tenant gateway is served by the same local
        // server.
        assertEquals(server.baseUrl().toHttpUrl().port, request.url.port)
        assertEquals("1002", request.header("tenant-id"))
        val token = request.header("Authorization")!!
        // The Authorization header maps back to the signed-in user on the server. It also differs
        // from the central token with its Bearer prefix, so a separate tenant token was sent.
        assertSame(user, server.accounts.byToken(token))
        assertNotEquals("Bearer " + CenterSessionManager.fetchToken(), token)
    }
}
