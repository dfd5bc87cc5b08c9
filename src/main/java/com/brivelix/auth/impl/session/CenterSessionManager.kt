package com.brivelix.auth.impl.session

import android.content.Context
import com.brivelix.auth.api.model.AuthLoginLaunchResult
import com.brivelix.auth.api.model.AuthLoginState
import com.brivelix.auth.impl.api.CenterTokenRefreshApi
import com.brivelix.auth.impl.domain.toCenterTokenSession
import com.brivelix.auth.impl.login.AuthLoginManager
import com.brivelix.auth.impl.model.domain.CenterTokenSession
import com.brivelix.common.storage.LocalStore
import com.brivelix.quill.Quill
import com.google.gson.Gson
import java.io.IOException
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.runBlocking

/** The central user's session: its token, kept across starts, renewed when the server reports it expired. */
object CenterSessionManager {

    private const val TAG = "CenterSessionManager"
    private const val SPACE = "auth.center"
    private const val KEY_SESSION = "session"

    /** What [beginLogout] hands to [finishLogout]: the user that was signed out. */
    class LogoutTicket internal constructor(val centerUserId: Long?, internal val generation: Long)

    private val gson = Gson()
    private val lock = Any()
    private val generation = AtomicLong(0)
    private val mutableAuthState = MutableStateFlow<AuthLoginState>(AuthLoginState.LoggedOut)

    @Volatile
    private var session: CenterTokenSession? = null

    @Volatile
    private var networkFactory: CenterTokenNetworkFactory? = null

    val authStateFlow: StateFlow<AuthLoginState> = mutableAuthState.asStateFlow()

    /** Bumped on every sign-in, sign-out and token change; requests compare it to tell a switch. */
    @get:JvmName("currentSessionGeneration")
    val sessionGeneration: Long get() = generation.get()

    @get:JvmName("currentUserId")
    val userId: Long? get() = session?.userId

    fun getSessionGeneration(): Long = generation.get()

    fun getUserId(): Long? = session?.userId

    fun getStoreAgentUrl(): String? = session?.storeAgentUrl

    fun initialize(appContext: Context, networkFactory: CenterTokenNetworkFactory) {
        this.networkFactory = networkFactory
    }

    /** Restores the saved session, unless one was set meanwhile. */
    suspend fun warmup() {
        val startGeneration = generation.get()
        val saved = LocalStore.space(SPACE).readString(KEY_SESSION)
            ?.let { runCatching { gson.fromJson(it, CenterTokenSession::class.java) }.getOrNull() }
            ?: return
        synchronized(lock) {
            if (session == null && generation.get() == startGeneration) publish(saved)
        }
    }

    /** A sign-in answered: the new session becomes current and is saved. */
    internal suspend fun saveSession(newSession: CenterTokenSession) {
        synchronized(lock) { publish(newSession) }
        LocalStore.space(SPACE).writeString(KEY_SESSION, gson.toJson(newSession))
    }

    /**
     * The access token; when [invalidAccessToken] is the current one (the server refused it), the
     * token is renewed first. Null when there is no session or the renewal was refused.
     */
    fun fetchToken(invalidAccessToken: String? = null): String? {
        val current = session ?: return null
        if (invalidAccessToken == null || current.accessToken != invalidAccessToken) return current.accessToken
        synchronized(lock) {
            val latest = session ?: return null
            if (latest.accessToken != invalidAccessToken) return latest.accessToken
            val refreshToken = latest.refreshToken?.takeIf { it.isNotBlank() } ?: return null
            val factory = networkFactory ?: throw IOException("Center token network is not initialized")
            val response = runBlocking {
                factory.create(CenterTokenRefreshApi::class).refreshToken("Bearer " + latest.accessToken, refreshToken)
            }
            val renewed = response.data?.takeIf { response.code == 0 }?.toCenterTokenSession()
                ?.let { it.copy(userId = it.userId ?: latest.userId, storeAgentUrl = it.storeAgentUrl ?: latest.storeAgentUrl) }
            if (renewed == null) {
                Quill.warn(TAG) { "Center token refresh refused, code=${response.code}." }
                return null
            }
            publish(renewed)
            runBlocking { LocalStore.space(SPACE).writeString(KEY_SESSION, gson.toJson(renewed)) }
            return renewed.accessToken
        }
    }

    suspend fun startLogin(context: Context?): AuthLoginLaunchResult =
        if (context == null) AuthLoginLaunchResult.NoUsableActivity else AuthLoginManager.startLogin(context)

    /** Signs out at once in memory; [finishLogout] then deletes the saved session. */
    fun beginLogout(): LogoutTicket = synchronized(lock) {
        val ticket = LogoutTicket(session?.userId, generation.get() + 1)
        publish(null)
        ticket
    }

    suspend fun finishLogout(ticket: LogoutTicket) {
        if (generation.get() != ticket.generation) return
        LocalStore.space(SPACE).writeString(KEY_SESSION, null)
    }

    private fun publish(newSession: CenterTokenSession?) {
        session = newSession
        generation.incrementAndGet()
        val userId = newSession?.userId
        mutableAuthState.value = if (newSession != null && userId != null) AuthLoginState.LoggedIn(userId) else AuthLoginState.LoggedOut
    }
}
