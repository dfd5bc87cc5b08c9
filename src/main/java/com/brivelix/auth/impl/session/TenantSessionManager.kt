/*
 * Keeps one tenant token session per process for the current center user and tenant. It holds that
 * session in memory under a read-write lock and in a DAO obtained from HabitatFactory, and decides
 * when to restore, authorize, refresh or drop it. Reads go through fetchSession or
 * fetchWebSession, which take the memory session or restore the persisted one, then authorize,
 * force-refresh or pre-refresh it under _remoteLock so one remote call runs at a time. Every
 * commit re-checks under the write lock that no logout has begun, that user and tenant still
 * match, and that _sessionGeneration still equals the value read before the slow work, then bumps
 * it. createRepository, and so fetchSession, throws until initialize has supplied both network
 * factories.
 */
package com.brivelix.auth.impl.session

import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.model.TenantInviteBinding
import com.brivelix.auth.impl.dao.TenantTokenSessionDao
import com.brivelix.auth.impl.domain.toRefreshedTenantTokenSession
import com.brivelix.auth.impl.domain.toTenantTokenSession
import com.brivelix.auth.impl.model.domain.TenantTokenSession
import com.brivelix.auth.impl.model.session.TenantTokenRefreshOutcome
import com.brivelix.auth.impl.repository.TenantTokenRepository
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.common.wechat.WechatCustomerServiceStore
import com.brivelix.habitat.runtime.HabitatFactory
import com.brivelix.quill.Quill
import com.brivelix.quill.QuillLevel
import com.brivelix.tenant.api.capability.TenantCapability
import com.brivelix.tenant.api.model.ITenantOverview
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * 负责完整的商户登录会话管理（包括内存缓存、DB持久化、刷新时效判断等）的单例对象。
 */
object TenantSessionManager {
    // ============================================================================
    // 模块级属性与常量
    // ============================================================================
    private const val TAG = "TenantSessionManager"
    
    /**
     * A pre-refresh of a still-valid token gets one attempt, since a failure just keeps the old
     * token; an expired or failed token gets up to three, since a failure clears the session.
     */
    private const val MAX_PRE_REFRESH_ATTEMPTS = 1
    private const val MAX_EXPIRED_REFRESH_ATTEMPTS = 3
    private const val ERROR_CENTER_SESSION_UNAVAILABLE = "Center session is unavailable."
    private const val ERROR_CURRENT_TENANT_UNAVAILABLE = "Current tenant is unavailable."
    /**
     * Returned when a logout began or the user or tenant changed while the living authorization
     * ran.
     */
    private const val ERROR_TENANT_CONTEXT_CHANGED = "Tenant context changed."
    private const val ERROR_LIVING_AUTHORIZATION_FAILED = "Living authorization failed."
    private const val ERROR_AUTHORIZATION_NETWORK_FACTORY_NOT_INITIALIZED =
        "Tenant session authorization network factory is not initialized."
    private const val ERROR_REFRESH_NETWORK_FACTORY_NOT_INITIALIZED =
        "Tenant session refresh network factory is not initialized."
    /**
     * 24 × 60 × 60 × 1000 = 86_400_000 ms; a token whose expiry is closer than this is refreshed
     * ahead of time.
     */
    private const val REFRESH_TOKEN_WINDOW_MILLIS = 24 * 60 * 60 * 1000L
    /**
     * Expiry values below this are read as seconds and multiplied by MILLIS_PER_SECOND, larger
     * ones as milliseconds; see toMillisTimestamp.
     */
    private const val SECONDS_TIMESTAMP_THRESHOLD = 10_000_000_000L
    private const val MILLIS_PER_SECOND = 1_000L

    /**
     * Per-context copy of the store agent URL and corp id. Every reader checks both centerUserId
     * and tenantId against the current context before using it, so a snapshot left from another
     * user or tenant is ignored.
     */
    internal data class CustomerServiceSnapshot(
        val centerUserId: Long,
        val tenantId: String,
        val storeAgentUrl: String,
        val weComCorpId: String?
    )

    /**
     * Fair read-write lock guarding all mutable session fields. Network calls and persistence
     * reads run outside it, while storeSession persists inside the write lock. Where both locks
     * are held, _remoteLock is taken first and this one inside it.
     */
    internal val _localLock = ReentrantReadWriteLock(true)
    /**
     * Monitor that serializes remote authorization and refresh for the whole process, so
     * concurrent callers wait and then re-read the session another thread committed instead of
     * calling the server again.
     */
    private val _remoteLock = Any()
    /**
     * Optimistic version of the committed state: operations read it before slow work and commit
     * only if it is unchanged, and each commit, clear, initialize and logout increments it.
     * Example: a refresh starts at 7, another thread stores an authorized session and bumps it to
     * 8, so storeSession returns that session instead of overwriting it.
     */
    internal val _sessionGeneration = AtomicLong(0)
    /**
     * The committed session; outside initialize it is replaced only through updateMemorySession,
     * which also resyncs the snapshot and the living session.
     */
    internal var _session: TenantTokenSession? = null
    private var _customerServiceSnapshot: CustomerServiceSnapshot? = null
    /**
     * Memory-only session written by refreshCurrentTenantLivingSessionStep and preferred by
     * fetchWebSession; storeSession drops it when a new session for the same context is committed.
     */
    internal var _livingSession: TenantTokenSession? = null
    /**
     * Set by every updateMemorySession call, including one with null, so once any commit or clear
     * has happened warmup returns early; only initialize resets it.
     */
    @Volatile
    private var _warmed = false
    /**
     * Non-null from beginLogout onward; while set, session reads, commits and snapshot reads
     * return null, false or nothing. initialize resets it to null.
     */
    internal var _logoutGeneration: Long? = null
    /**
     * Volatile because initialize writes it under the write lock but
     * requireAuthorizationNetworkFactory reads it without any lock.
     */
    @Volatile
    private var _authorizationNetworkFactory: TenantSessionNetworkFactory? = null
    @Volatile
    private var _refreshNetworkFactory: TenantSessionNetworkFactory? = null

    internal val remoteLock: Any get() = _remoteLock
    internal val localLock: ReentrantReadWriteLock get() = _localLock
    internal val session: TenantTokenSession? get() = _session
    internal val sessionGeneration: AtomicLong get() = _sessionGeneration
    /**
     * The setter takes no lock itself, unlike the commit paths in this object, which change the
     * snapshot only inside _localLock.write.
     */
    internal var customerServiceSnapshot: CustomerServiceSnapshot?
        get() = _customerServiceSnapshot
        set(value) {
            _customerServiceSnapshot = value
        }
    internal var logoutGeneration: Long?
        get() = _logoutGeneration
        set(value) {
            _logoutGeneration = value
        }

    internal suspend fun bindTenantByInviteCodeRemote(
        failure: ApiResponse<TenantInviteBinding>,
        inviteCode: String
    ): ApiResponse<TenantInviteBinding> = TenantInviteBinder(failure, inviteCode).bind()

    private suspend fun restoredSession(
        repository: TenantTokenRepository,
        centerUserId: Long,
        tenantId: String
    ): TenantTokenSession? = repository.restore(centerUserId, tenantId)

    private suspend fun persistSession(repo: TenantTokenRepository, session: TenantTokenSession) = repo.save(session)

    /**
     * A null storeId is passed on as an empty string; callers treat a null result as failed
     * authorization.
     */
    private suspend fun authorizedSession(
        repo: TenantTokenRepository,
        tenantId: String,
        storeId: String?,
        centerUserId: Long
    ): TenantTokenSession? = AuthorizedSessionLoader(repo, tenantId, storeId.orEmpty(), centerUserId)()

    /**
     * 重新鉴权当前租户，结果只作为 living 会话保存在内存中。
     */
    private suspend fun refreshCurrentTenantLivingSessionStep(
        centerUserId: Long,
        tenantId: String,
        repository: TenantTokenRepository,
        storeId: String?
    ): Result<Boolean> {
        // Authorizes over the network without holding either lock, so this path does not wait on
        // _remoteLock and can overlap fetchSession's remote calls.
        val living = authorizedSession(repository, tenantId, storeId, centerUserId)
            ?: return Result.failure(IllegalStateException(ERROR_LIVING_AUTHORIZATION_FAILED))
        // Commits only when no logout began and user and tenant are still the ones authorized for;
        // unlike storeSession it neither checks the generation nor persists anything.
        return _localLock.write {
            if (_logoutGeneration != null || !currentContextMatches(centerUserId, tenantId)) {
                Result.failure(IllegalStateException(ERROR_TENANT_CONTEXT_CHANGED))
            } else {
                _livingSession = living
                Result.success(true)
            }
        }
    }

    /**
     * 初始化商户会话管理器并清空内存状态。
     */
    fun initialize(
        authorizationNetworkFactory: TenantSessionNetworkFactory,
        refreshNetworkFactory: TenantSessionNetworkFactory
    ) {
        // Resets every field under the write lock and bumps the generation, so an operation
        // started before initialize fails its generation check and cannot commit stale results.
        _localLock.write {
            _authorizationNetworkFactory = authorizationNetworkFactory
            _refreshNetworkFactory = refreshNetworkFactory
            _session = null
            _customerServiceSnapshot = null
            _livingSession = null
            _warmed = false
            _logoutGeneration = null
            _sessionGeneration.incrementAndGet()
        }
    }

    /**
     * 预热商户会话。先恢复相同上下文的商户客服快照，再从持久化数据恢复会话；中心用户或租户缺失、恢复失败时只清理内存中的商户会话。
     */
    suspend fun warmup() {
        try {
            val centerUserId = currentCenterUserId()
            val tenantId = currentTenantId()
            if (centerUserId != null && tenantId != null) {
                // Runs even when already warmed, so a changed context still picks up its stored
                // customer service data.
                restoreCustomerService(centerUserId, tenantId)
            }
            val alreadyWarmed = _localLock.read { _warmed }
            if (alreadyWarmed) {
                return
            }
            if (centerUserId == null || tenantId == null) {
                // Re-checks _warmed under the write lock because another thread may have committed
                // a session after the unlocked read above.
                _localLock.write {
                    if (!_warmed) {
                        updateMemorySession(null)
                        _sessionGeneration.incrementAndGet()
                    }
                }
                return
            }
            // Read before the persistence read, so a commit by another thread meanwhile makes
            // commitRestoredSession keep that commit or return null instead of overwriting it.
            val startGeneration = _localLock.read { _sessionGeneration.get() }
            // 先读取持久化会话，再按起始代次提交到内存。
            val persistedSession = restoreSession(
                centerUserId = centerUserId,
                tenantId = tenantId
            )
            commitRestoredSession(
                centerUserId = centerUserId,
                tenantId = tenantId,
                session = persistedSession,
                expectedGeneration = startGeneration
            )
        } catch (exception: CancellationException) {
            // This catch is placed before the Exception catch because CancellationException is an
            // Exception. A cancelled warmup therefore logs, leaves the memory session as it was,
            // and rethrows the cancellation.
            Quill.writers(QuillLevel.ERROR, TAG).diffuse {
                "Warm up tenant session cancelled." raisedBy exception
            }
            throw exception
        } catch (exception: Exception) {
            // Any other failure clears only the memory session and bumps the generation; the
            // persisted row is not touched here.
            _localLock.write {
                updateMemorySession(null)
                _sessionGeneration.incrementAndGet()
            }
            Quill.writers(QuillLevel.ERROR, TAG).diffuse {
                "Warm up tenant session failed." raisedBy exception
            }
        }
    }

    /**
     * 按本地租户会话、persist Token、当前权威租户刷新或重新 authorization 的顺序获取当前客服的有效会话。
     */
    internal fun fetchSession(invalidAccessToken: String? = null): TenantTokenSession? {
        // A missing capability, tenant, user or a blank tenant id returns null before any
        // repository is created.
        val capability = Aster.resolve(TenantCapability::class.java) ?: return null
        val tenant = capability.currentTenant() ?: return null
        val centerUserId = CenterSessionManager.getUserId() ?: return null
        val tenantId = tenant.readTenantId().normalizeIdOrNull() ?: return null
        // Throws IllegalStateException if initialize has not supplied both network factories.
        val repository = createRepository()
        // Blocks the calling thread until the snapshot restore finishes, as do the later
        // runBlocking calls for persistence and network.
        runBlocking {
            restoreCustomerService(centerUserId, tenantId)
        }
        // The memory session wins; only when it is absent or belongs to another context is the
        // persisted one restored and committed.
        var session = currentSession(centerUserId, tenantId)
            ?: restoreSession(
                repository = repository,
                centerUserId = centerUserId,
                tenantId = tenantId
            )
        // A blank store id becomes null; it is used only when authorizing.
        val storeId = tenant.readStoreId().normalizeIdOrNull()

        // Four cases: no session leads to authorization; a failed or expired token to a forced
        // refresh; a token close to expiry to a pre-refresh; otherwise the session is used as is.
        session = if (session == null) {
            // 失败 Token 路径只读本地，不应在 _remoteLock 中等待远程 authorization。
            if (invalidAccessToken != null) return null
            // 远程 authorization 需要整租户串行。
            synchronized(_remoteLock) {
                // Double-check after acquiring _remoteLock: a thread that waited here picks up the
                // session the previous holder committed instead of authorizing again.
                val completedSession = currentSession(centerUserId, tenantId)
                if (completedSession != null) {
                    completedSession
                } else {
                    // 本地租户与登出代次快照短锁后立即释放，不能跨越远程 authorization。
                    val startGeneration = _localLock.read {
                        if (_logoutGeneration == null) _sessionGeneration.get() else null
                    }
                    // A null generation means a logout has begun.
                    if (startGeneration == null || !currentContextMatches(centerUserId, tenantId)) {
                        null
                    } else {
                        authorizeSession(
                            repo = repository,
                            centerUserId = centerUserId,
                            tenantId = tenantId,
                            storeId = storeId,
                            expectedGeneration = startGeneration
                        )
                    }
                }
            }
        } else if (requiresForcedRefresh(session, invalidAccessToken)) {
            // 失败 Token 或已过期的会话必须等待唯一 refresh 并发布最新结果。
            synchronized(_remoteLock) {
                // Re-read after waiting: if another thread already refreshed, the new token no
                // longer equals invalidAccessToken and is not expired, so it is returned
                // unchanged.
                val currentSession = currentSession(centerUserId, tenantId)
                if (currentSession == null || !requiresForcedRefresh(currentSession, invalidAccessToken)) {
                    currentSession
                } else {
                    // 记录发起 refresh 时的会话代次，所有后续提交只能针对这份会话实例。
                    val startGeneration = _localLock.read {
                        if (_logoutGeneration == null) _sessionGeneration.get() else null
                    }
                    if (startGeneration == null) {
                        null
                    } else {
                        // refresh 网络请求不持有本地读写锁，避免阻塞读取或登出流程。
                        val result = runBlocking {
                            refreshSession(
                                session = currentSession,
                                attempts = MAX_EXPIRED_REFRESH_ATTEMPTS
                            )
                        }?.takeIf { refreshedSession ->
                            recoveredFrom(refreshedSession, invalidAccessToken)
                        }
                        // The old session is cleared only if session and generation are unchanged;
                        // this branch returns null either way.
                        if (result == null) {
                            // forced refresh 失败时清除旧会话。
                            clearSessionAfterFailedForcedRefresh(
                                centerUserId = centerUserId,
                                tenantId = tenantId,
                                session = currentSession,
                                expectedGeneration = startGeneration
                            )
                            null
                        } else {
                            // May return another thread's committed session, or null if a logout
                            // or context change intervened.
                            storeSession(
                                repo = repository,
                                centerUserId = centerUserId,
                                tenantId = tenantId,
                                session = result,
                                expectedGeneration = startGeneration
                            )
                        }
                    }
                }
            }
        } else if (accessTokenExpiringSoon(session)) {
            // 访问令牌即将过期时提前 refresh；失败不清除会话。
            val invalidSession = session
            // Reached only for a token that is neither expired nor the failed one, yet expires
            // within REFRESH_TOKEN_WINDOW_MILLIS.
            synchronized(_remoteLock) {
                val currentSession = currentSession(centerUserId, tenantId)
                // Compares with != (equals) against the captured session; if another thread
                // replaced it, or it no longer qualifies, the current value is returned, which may
                // be null after a logout or context change.
                if (currentSession != invalidSession || !accessTokenExpiringSoon(invalidSession)) {
                    // 等待后会话已变化说明其他线程已经提交，直接使用当前会话。
                    currentSession
                } else {
                    // 等待后仍是同一会话且处于预刷新窗口，提交一次整租户 refresh 决策。
                    val startGeneration = _localLock.read {
                        if (_logoutGeneration == null) _sessionGeneration.get() else null
                    }
                    // A logout already begun yields null for this whole branch.
                    startGeneration?.let { generation ->
                        val result = runBlocking {
                            refreshSession(
                                session = invalidSession,
                                attempts = MAX_PRE_REFRESH_ATTEMPTS
                            )
                        }
                        // A failed pre-refresh falls back to currentSessionOrOriginal, so the
                        // still-valid old token keeps being served.
                        result?.let { refreshedSession ->
                            storeSession(
                                repo = repository,
                                centerUserId = centerUserId,
                                tenantId = tenantId,
                                session = refreshedSession,
                                expectedGeneration = generation
                            )
                        } ?: currentSessionOrOriginal(
                            centerUserId = centerUserId,
                            tenantId = tenantId,
                            originalSession = invalidSession,
                            expectedGeneration = generation
                        )
                    }
                }
            }
        } else {
            session
        }

        // Skipped on the failed-token path and for expired sessions; otherwise makes sure a
        // matching customer service snapshot exists, which can replace the session with a freshly
        // authorized one.
        if (invalidAccessToken == null && session != null && !accessTokenExpired(session)) {
            session = ensureCustomerService(
                repo = repository,
                session = session,
                storeId = storeId
            )
        }
        return session
    }

    /**
     * 优先返回内存中未过期的 living 会话，否则回退到 fetchSession。
     */
    internal fun fetchWebSession(): TenantTokenSession? {
        val capability = Aster.resolve(TenantCapability::class.java) ?: return null
        val tenant = capability.currentTenant() ?: return null
        val centerUserId = CenterSessionManager.getUserId() ?: return null
        val tenantId = tenant.readTenantId().normalizeIdOrNull() ?: return null
        // currentLivingSession may clear an expired living session as a side effect; fetchSession
        // is then called without a failed token.
        return currentLivingSession(
            centerUserId = centerUserId,
            tenantId = tenantId
        ) ?: fetchSession()
    }

    /**
     * 刷新当前客服所在租户的 living 会话。
     */
    internal suspend fun refreshCurrentTenantLivingSession(): Result<Boolean> {
        // A missing tenant or blank tenant id gives ERROR_CURRENT_TENANT_UNAVAILABLE, a missing
        // user gives ERROR_CENTER_SESSION_UNAVAILABLE.
        val tenant = currentTenantOverview()
            ?: return Result.failure(IllegalStateException(ERROR_CURRENT_TENANT_UNAVAILABLE))
        val centerUserId = currentCenterUserId()
            ?: return Result.failure(IllegalStateException(ERROR_CENTER_SESSION_UNAVAILABLE))
        val tenantId = tenant.readTenantId().normalizeIdOrNull()
            ?: return Result.failure(IllegalStateException(ERROR_CURRENT_TENANT_UNAVAILABLE))
        val storeId = tenant.readStoreId().normalizeIdOrNull()
        // Created on the caller's thread, so a missing factory throws here instead of producing a
        // failed Result.
        val repository = createRepository()
        return withContext(Dispatchers.IO) {
            refreshCurrentTenantLivingSessionStep(
                centerUserId = centerUserId,
                tenantId = tenantId,
                repository = repository,
                storeId = storeId
            )
        }
    }

    /**
     * 使用 6 位租户邀请码绑定当前客服到商户工作台。
     */
    internal suspend fun bindTenantByInviteCode(
        inviteCode: String
    ): ApiResponse<TenantInviteBinding> {
        // The same response object is returned for a malformed code and passed on to
        // bindTenantByInviteCodeResult.
        val badRequest = ApiResponse<TenantInviteBinding>(-1, null, null)
        // matches needs the whole string to fit: "ab12CD" passes, while "ab12C", "ab-12C" and "
        // ab12CD" fail, as nothing is trimmed.
        if (!inviteCode.matches(Regex("[A-Za-z0-9]{6}"))) {
            return badRequest
        }
        return withContext(Dispatchers.IO) {
            bindTenantByInviteCodeResult(badRequest, inviteCode)
        }
    }

    /**
     * 判断中心会话代次与中心用户是否仍与发起邀请码绑定时一致。
     */
    internal fun inviteCenterMatches(centerUserId: Long, generation: Long): Boolean {
        // Both must hold; a changed generation with the same user id still returns false.
        return CenterSessionManager.getSessionGeneration() == generation &&
            currentCenterUserId() == centerUserId
    }

    /**
     * 开始登出：提升会话代次并记录为登出代次，通知客服存储，并清除该中心用户在内存中的会话、客服快照与 living 会话。
     */
    internal fun beginLogout(centerUserId: Long): Long = _localLock.write {
        // The returned value is the expectedGeneration to pass to finishLogout; the bump also
        // makes every in-flight operation fail its generation check.
        val generation = _sessionGeneration.incrementAndGet()
        _logoutGeneration = generation
        // 客服存储的登出阻断独立于 _session 是否匹配。
        WechatCustomerServiceStore.beginLogout(
            centerUserId = centerUserId,
            logoutGeneration = generation
        )
        // Only state belonging to this user is cleared; state for another center user stays,
        // though _logoutGeneration still blocks its use.
        _session?.takeIf { session -> session.centerUserId == centerUserId }?.let {
            updateMemorySession(null)
        }
        _customerServiceSnapshot?.takeIf { snapshot -> snapshot.centerUserId == centerUserId }?.let {
            _customerServiceSnapshot = null
        }
        _livingSession?.takeIf { session -> session.centerUserId == centerUserId }?.let {
            _livingSession = null
        }
        generation
    }

    /**
     * 在 IO 上以不可取消的方式完成登出清理。
     */
    internal suspend fun finishLogout(centerUserId: Long, expectedGeneration: Long) {
        // NonCancellable keeps the cleanup running even if the caller's coroutine is cancelled
        // midway.
        withContext(Dispatchers.IO + NonCancellable) {
            completeLogoutGuarded(centerUserId, expectedGeneration)
        }
    }

    /**
     * Makes sure the current tenant has an authorized session, authorizing it when none is kept.
     */
    internal fun prepareCurrentTenantAuth(): Boolean = fetchSession() != null

    /**
     * 返回当前门店客服地址：未登出且中心用户与租户上下文仍匹配时优先使用客服快照，否则使用后备值；结果去除首尾空白，为空时返回 null。
     */
    internal fun currentStoreAgentUrl(fallback: String?): String? {
        // A null tenant id is allowed; no snapshot can then match, so only the fallback is used.
        val centerUserId = currentCenterUserId() ?: return null
        val tenantId = currentTenantId()
        return _localLock.read {
            if (_logoutGeneration != null) {
                null
            } else {
                // The user id is read again inside the lock, so a user change between the two
                // reads yields null.
                val currentUserId = currentCenterUserId()
                if (currentUserId != centerUserId) {
                    null
                } else {
                    // A matching snapshot wins even if its URL is empty, and the empty trimmed
                    // value then gives null rather than the fallback. Example: no snapshot and
                    // fallback " x " gives "x".
                    val snapshot = _customerServiceSnapshot
                        ?.takeIf { value ->
                            value.centerUserId == centerUserId &&
                                value.tenantId == tenantId &&
                                currentContextMatches(centerUserId, value.tenantId)
                        }
                    (snapshot?.storeAgentUrl ?: fallback)
                        ?.trim()
                        ?.takeIf { value -> value.isNotEmpty() }
                }
            }
        }
    }

    /**
     * Returns the corp id from the matching snapshot only when no logout began and user and tenant
     * are still current; there is no fallback.
     */
    internal fun currentWeComCorpId(): String? {
        val centerUserId = currentCenterUserId() ?: return null
        val tenantId = currentTenantId() ?: return null
        return _localLock.read {
            if (_logoutGeneration == null && currentContextMatches(centerUserId, tenantId)) {
                _customerServiceSnapshot
                    ?.takeIf { snapshot ->
                        snapshot.centerUserId == centerUserId && snapshot.tenantId == tenantId
                    }
                    ?.weComCorpId
            } else {
                null
            }
        }
    }

    /**
     * 未登出且当前上下文匹配时，返回内存中与指定租户上下文一致的商户会话；不修改任何状态。
     */
    private fun currentSession(centerUserId: Long, tenantId: String): TenantTokenSession? {
        return _localLock.read {
            if (_logoutGeneration != null || !currentContextMatches(centerUserId, tenantId)) {
                null
            } else {
                val currentSession = _session
                // Both the live context and the session's own fields are checked, so a session
                // left from a tenant switch is not returned.
                if (currentSession == null || !currentSession.matches(centerUserId, tenantId)) {
                    null
                } else {
                    currentSession
                }
            }
        }
    }

    /**
     * Takes the write lock rather than the read lock because an expired living session is cleared
     * here; a session without an expiry time never expires.
     */
    private fun currentLivingSession(centerUserId: Long, tenantId: String)
        : TenantTokenSession? = _localLock.write {
        if (_logoutGeneration != null || !currentContextMatches(centerUserId, tenantId)) {
            return@write null
        }
        val session = _livingSession?.takeIf { value ->
            value.matches(centerUserId, tenantId)
        }
        if (session != null && accessTokenExpired(session)) {
            _livingSession = null
            return@write null
        }
        session
    }

    /**
     * 通过 repository 恢复持久化会话，并按起始代次提交到内存；已提交匹配会话时保留现有会话。
     */
    private fun restoreSession(
        repository: TenantTokenRepository,
        centerUserId: Long,
        tenantId: String
    ): TenantTokenSession? {
        // The non-local return inside read releases the lock and skips the persistence read when a
        // logout has begun.
        val startGeneration = _localLock.read {
            if (_logoutGeneration != null) {
                return null
            }
            _sessionGeneration.get()
        }
        // Reads persistence with no lock held; commitRestoredSession re-validates against the
        // generation captured above.
        val restoredSession = runBlocking {
            restoredSession(
                repository = repository,
                centerUserId = centerUserId,
                tenantId = tenantId
            )
        }
        return commitRestoredSession(
            centerUserId = centerUserId,
            tenantId = tenantId,
            session = restoredSession,
            expectedGeneration = startGeneration
        )
    }

    /**
     * The order of checks matters: a logout or context change gives null; an already committed
     * matching session is kept and returned, so a stored copy never replaces it; a moved
     * generation gives null; otherwise the stored session, or null if it is for another context,
     * is committed.
     */
    private fun commitRestoredSession(
        centerUserId: Long,
        tenantId: String,
        session: TenantTokenSession?,
        expectedGeneration: Long
    ): TenantTokenSession? = _localLock.write {
        when {
            _logoutGeneration != null || !currentContextMatches(centerUserId, tenantId) -> null
            _session?.matches(centerUserId, tenantId) == true -> _session
            _sessionGeneration.get() != expectedGeneration -> null
            else -> {
                val storedSession = session?.takeIf { value ->
                    value.matches(centerUserId, tenantId)
                }
                // Example: memory empty and nothing persisted means no change, so the generation
                // stays and concurrent operations are not invalidated; a restored session is
                // committed and the generation goes up by one.
                val decisionChanged = _session != storedSession
                updateMemorySession(storedSession)
                if (decisionChanged) {
                    // 只有恢复结果与已提交决策不同时才发布代次变化。
                    _sessionGeneration.incrementAndGet()
                }
                storedSession
            }
        }
    }

    /**
     * 未登出、上下文与代次均未变化时持久化并提交会话；代次变化时返回当前匹配的会话。
     */
    private fun storeSession(
        repo: TenantTokenRepository,
        centerUserId: Long,
        tenantId: String,
        session: TenantTokenSession,
        expectedGeneration: Long
    ): TenantTokenSession? = _localLock.write {
        // Also rejects a session built for another user or tenant.
        if (
            _logoutGeneration != null ||
            !currentContextMatches(centerUserId, tenantId) ||
            !session.matches(centerUserId, tenantId)
        ) {
            return@write null
        }
        val currentSession = _session?.takeIf { value ->
            value.matches(centerUserId, tenantId)
        }
        // 只有取得授权决策的会话代次仍然匹配，才持久化并发布它；
        // 不匹配的发起者会观察到胜出决策而不覆盖。
        if (_sessionGeneration.get() != expectedGeneration) return@write currentSession
        // Persistence runs while the write lock is held, so readers wait for it; a persistence
        // failure is only logged and the session still becomes the memory decision.
        try {
            runBlocking {
                persistSession(
                    repo = repo,
                    session = session
                )
            }
        } catch (exception: Exception) {
            Quill.writers(QuillLevel.ERROR, TAG).diffuse {
                "Persist tenant session failed, keep memory decision." raisedBy exception
            }
        }
        updateMemorySession(session)
        // A newly committed session replaces the living session for the same context.
        _livingSession?.takeIf { value -> value.matches(centerUserId, tenantId) }
            ?.let { _livingSession = null }
        _sessionGeneration.incrementAndGet()
        session
    }

    /**
     * 仅在内存中保存已验证的 living 会话，不修改 Habitat 持久化数据。
     */
    private fun storeLivingSession(
        centerUserId: Long,
        tenantId: String,
        session: TenantTokenSession
    ): Boolean = _localLock.write {
        if (
            _logoutGeneration != null ||
            !currentContextMatches(centerUserId, tenantId) ||
            !session.matches(centerUserId, tenantId)
        ) {
            return@write false
        }
        _livingSession = session
        true
    }

    /**
     * forced refresh 失败后，仅当内存会话与代次未变化时删除持久化会话并清空内存会话；成功清除时返回 true。
     */
    private fun clearSessionAfterFailedForcedRefresh(
        centerUserId: Long,
        tenantId: String,
        session: TenantTokenSession,
        expectedGeneration: Long
    ): Boolean = _localLock.write {
        // refresh 期间状态可能已变化，因此在写锁内重新校验。
        if (
            _logoutGeneration != null ||
            !session.matches(centerUserId, tenantId) ||
            _session != session ||
            _sessionGeneration.get() != expectedGeneration
        ) {
            return@write false
        }
        // tenantTokenSessionDao may return null, in which case only memory is cleared; a DAO
        // failure is logged and memory is still cleared.
        try {
            tenantTokenSessionDao()?.deleteSession(centerUserId, tenantId)
        } catch (exception: Exception) {
            Quill.writers(QuillLevel.ERROR, TAG).diffuse {
                "Clear invalid tenant session persistence failed." raisedBy exception
            }
        }
        updateMemorySession(null)
        _sessionGeneration.incrementAndGet()
        true
    }

    /**
     * 返回当前匹配的会话；没有匹配会话且代次未变化时返回原始会话。已登出或上下文变化时返回空值。
     */
    private fun currentSessionOrOriginal(
        centerUserId: Long,
        tenantId: String,
        originalSession: TenantTokenSession,
        expectedGeneration: Long
    ): TenantTokenSession? = _localLock.read {
        if (_logoutGeneration != null || !currentContextMatches(centerUserId, tenantId)) {
            null
        } else {
            val currentSession = _session?.takeIf { value -> value.matches(centerUserId, tenantId) }
            // Example: a pre-refresh failed, nobody committed since and memory has no matching
            // session, so the original is returned; if the generation moved and memory is empty,
            // null is returned.
            if (currentSession == null && _sessionGeneration.get() == expectedGeneration) {
                originalSession
            } else {
                currentSession
            }
        }
    }

    /**
     * 当前会话缺少匹配的客服快照时，重新鉴权以恢复客服配置；失败时保留当前有效会话。
     */
    private fun ensureCustomerService(
        repo: TenantTokenRepository,
        session: TenantTokenSession,
        storeId: String?
    ): TenantTokenSession? {
        // 远程鉴权整租户串行。
        return synchronized(_remoteLock) {
            // Re-reads the session under _remoteLock; null, from a logout or context change, skips
            // everything and is returned.
            var resolvedSession = currentSession(session.centerUserId, session.tenantId)
            resolvedSession?.let { candidate ->
                val startGeneration = _localLock.read {
                    // 已有匹配的客服快照时无需重新鉴权。
                    val hasServiceSnapshot = _customerServiceSnapshot?.takeIf { snapshot ->
                        snapshot.centerUserId == candidate.centerUserId &&
                            snapshot.tenantId == candidate.tenantId
                    } != null
                    // Null here means a matching snapshot exists, so no remote call is made and
                    // the session is returned unchanged.
                    if (hasServiceSnapshot) {
                        null
                    } else {
                        _sessionGeneration.get()
                    }
                }
                startGeneration?.let { generation ->
                    try {
                        // If authorization fails or its commit loses, the session now in memory is
                        // used, which can be a different instance than the argument.
                        resolvedSession = authorizeSession(
                            repo = repo,
                            centerUserId = candidate.centerUserId,
                            tenantId = candidate.tenantId,
                            storeId = storeId,
                            expectedGeneration = generation
                        ) ?: currentSession(candidate.centerUserId, candidate.tenantId)
                    } catch (exception: Exception) {
                        Quill.writers(QuillLevel.ERROR, TAG).diffuse {
                            "Recover customer service configuration failed, keep valid session." raisedBy exception
                        }
                        resolvedSession = currentSession(candidate.centerUserId, candidate.tenantId)
                    }
                }
            }
            resolvedSession
        }
    }

    /**
     * 远程鉴权并提交商户会话；提交成功后再持久化客服配置。
     */
    private fun authorizeSession(
        repo: TenantTokenRepository,
        centerUserId: Long,
        tenantId: String,
        storeId: String?,
        expectedGeneration: Long
    ): TenantTokenSession? {
        // 在鉴权之前记录客服存储代次，供之后持久化客服配置时校验。
        val startGeneration = WechatCustomerServiceStore.generation(centerUserId)
        // A failed authorization returns null without touching memory or the generation.
        val authorizedSession = runBlocking {
            authorizedSession(
                repo = repo,
                tenantId = tenantId,
                storeId = storeId,
                centerUserId = centerUserId
            )
        }
            ?: return null
        val storedSession = storeSession(
            repo = repo,
            centerUserId = centerUserId,
            tenantId = tenantId,
            session = authorizedSession,
            expectedGeneration = expectedGeneration
        )
        // 仅当本次鉴权结果被提交后才持久化客服配置。
        if (storedSession === authorizedSession) {
            // Receives the store generation read before the network call, not one read now.
            runBlocking {
                persistCustomerService(
                    session = authorizedSession,
                    expectedGeneration = startGeneration
                )
            }
        }
        return storedSession
    }

    /**
     * 将会话中的门店客服地址与企业微信 CorpId 持久化到客服存储；会话没有客服地址时不做任何处理。
     */
    internal suspend fun persistCustomerService(
        session: TenantTokenSession,
        expectedGeneration: Long?
    ) {
        // A blank corp id is stored as null; the URL is kept as is.
        val storeAgentUrl = session.storeAgentUrl ?: return
        val snapshot = WechatCustomerServiceStore.Snapshot(
            url = storeAgentUrl,
            weComCorpId = session.weComCorpId?.trim()?.takeIf { value -> value.isNotEmpty() }
        )
        // The store write, once begun, finishes even if the caller is cancelled.
        withContext(NonCancellable) {
            persistCustomerService(
                session = session,
                snapshot = snapshot,
                expectedGeneration = expectedGeneration
            )
        }
    }

    /**
     * 从客服存储恢复内存中的客服快照；已登出、已有匹配快照或期间会话代次、上下文发生变化时不做修改。
     */
    internal suspend fun restoreCustomerService(centerUserId: Long, tenantId: String) {
        // Two generations are captured: the session generation here, checked again before
        // committing, and the store's own generation, passed to read.
        val startGeneration = _localLock.read {
            if (_logoutGeneration != null) {
                return
            }
            val snapshot = _customerServiceSnapshot
            if (
                snapshot != null &&
                snapshot.centerUserId == centerUserId &&
                snapshot.tenantId == tenantId
            ) {
                return
            }
            _sessionGeneration.get()
        }
        val expectedGeneration = WechatCustomerServiceStore.generation(centerUserId)
        val snapshot = WechatCustomerServiceStore.read(
            centerUserId = centerUserId,
            tenantId = tenantId,
            source = WechatCustomerServiceStore.Source.AUTHORIZATION,
            expectedGeneration = expectedGeneration
        ) ?: return
        // Commits only if nothing changed and no matching snapshot was installed meanwhile; a null
        // URL from the store becomes an empty string.
        _localLock.write {
            if (
                _logoutGeneration != null ||
                _sessionGeneration.get() != startGeneration ||
                !currentContextMatches(centerUserId, tenantId)
            ) {
                return@write
            }
            val current = _customerServiceSnapshot
            if (
                current == null ||
                current.centerUserId != centerUserId ||
                current.tenantId != tenantId
            ) {
                _customerServiceSnapshot = CustomerServiceSnapshot(
                    centerUserId = centerUserId,
                    tenantId = tenantId,
                    storeAgentUrl = snapshot.url.orEmpty(),
                    weComCorpId = snapshot.weComCorpId
                )
            }
        }
    }

    /**
     * 替换内存中的商户会话，同步客服快照与 living 会话，并标记为已预热。
     */
    internal fun updateMemorySession(session: TenantTokenSession?): TenantTokenSession? {
        // Every caller in this file holds the write lock of _localLock; the method takes no lock
        // itself and does not touch the generation.
        _session = session
        if (session != null) {
            val storeAgentUrl = session.storeAgentUrl
            // A session with a URL rebuilds the snapshot from its own fields; without one, an
            // existing snapshot survives only for the same user and tenant. A null session leaves
            // the snapshot as it is.
            if (storeAgentUrl != null) {
                _customerServiceSnapshot = CustomerServiceSnapshot(
                    centerUserId = session.centerUserId,
                    tenantId = session.tenantId,
                    storeAgentUrl = storeAgentUrl,
                    weComCorpId = session.weComCorpId?.trim()?.takeIf(String::isNotEmpty)
                )
            } else {
                _customerServiceSnapshot = _customerServiceSnapshot?.takeIf { snapshot ->
                    snapshot.centerUserId == session.centerUserId &&
                        snapshot.tenantId == session.tenantId
                }
            }
        }
        // A null session drops the living session; otherwise it survives only for the same
        // context.
        _livingSession = _livingSession?.takeIf { value ->
            session != null && value.matches(
                centerUserId = session.centerUserId,
                tenantId = session.tenantId
            )
        }
        _warmed = true
        return _session
    }

    /**
     * 判断当前中心用户与租户是否仍与给定值一致。
     */
    internal fun currentContextMatches(centerUserId: Long, tenantId: String): Boolean {
        // Reads the live user and tenant on each call, so checks made inside the write lock see
        // the context at commit time.
        return currentCenterUserId() == centerUserId && currentTenantId() == tenantId
    }

    /**
     * 使用 refresh token 刷新商户会话，最多尝试 attempts 次；不写入持久化或内存。
     */
    internal suspend fun refreshSession(
        session: TenantTokenSession,
        attempts: Int
    ): TenantTokenSession? {
        // Without a refresh token no request is sent and null is returned.
        val refreshToken = session.refreshToken ?: return null
        val repository = createRepository()
        // Example with attempts = 3: RetryableFailure, RetryableFailure, Success returns on the
        // third call; Rejected stops at once. A Success that converts to null counts like a retry.
        repeat(attempts) {
            when (
                val outcome = repository.refresh(
                    tenantId = session.tenantId,
                    accessToken = session.accessToken,
                    refreshToken = refreshToken
                )
            ) {
                is TenantTokenRefreshOutcome.Success -> {
                    // The refreshed session carries over the old customer service fields, so
                    // committing it keeps the same snapshot.
                    outcome.result.toRefreshedTenantTokenSession(
                        session.centerUserId,
                        session.tenantId
                    )?.copy(
                        storeAgentUrl = session.storeAgentUrl,
                        weComCorpId = session.weComCorpId
                    )?.let { refreshedSession -> return refreshedSession }
                }
                TenantTokenRefreshOutcome.Rejected -> return null
                TenantTokenRefreshOutcome.RetryableFailure -> Unit
            }
        }
        return null
    }

    /**
     * 从 Habitat 持久化数据读取会话，失败时返回空值。
     */
    private suspend fun restoreSession(
        centerUserId: Long,
        tenantId: String
    ): TenantTokenSession? {
        // runCatching turns any exception from the DAO lookup or conversion into null, so a row
        // that cannot be read is treated like a missing one.
        return runCatching {
            withContext(Dispatchers.IO) {
                tenantTokenSessionDao()
                    ?.session(centerUserId = centerUserId, tenantId = tenantId)
                    ?.toTenantTokenSession()
            }
        }.getOrNull()
    }

    /**
     * 读取中心登录的用户 ID。
     */
    internal fun currentCenterUserId(): Long? = CenterSessionManager.getUserId()

    /**
     * Any exception while resolving the capability or reading the tenant yields null.
     */
    private fun currentTenantOverview(): ITenantOverview? {
        return runCatching {
            Aster.resolve(TenantCapability::class.java)?.currentTenant()
        }.getOrNull()
    }

    /**
     * Trims and drops blank ids the same way normalizeIdOrNull does, so ids read here compare
     * equal to those fetchSession derives.
     */
    internal fun currentTenantId(): String? {
        return currentTenantOverview()?.readTenantId()?.trim()?.takeIf(String::isNotEmpty)
    }

    /**
     * 从 Habitat 获取商户会话 DAO，获取失败时返回空值。
     */
    internal fun tenantTokenSessionDao(): TenantTokenSessionDao? {
        return runCatching {
            HabitatFactory.get<TenantTokenSessionDao>()
        }.getOrNull()
    }

    /**
     * Builds a new repository on each call; both factories must be set by initialize or an
     * IllegalStateException is thrown.
     */
    internal fun createRepository(): TenantTokenRepository {
        return TenantTokenRepository(
            authorizationNetworkFactory = requireAuthorizationNetworkFactory(),
            refreshNetworkFactory = requireRefreshNetworkFactory()
        )
    }

    private fun requireAuthorizationNetworkFactory(): TenantSessionNetworkFactory {
        return _authorizationNetworkFactory ?: throw IllegalStateException(
            ERROR_AUTHORIZATION_NETWORK_FACTORY_NOT_INITIALIZED
        )
    }

    private fun requireRefreshNetworkFactory(): TenantSessionNetworkFactory {
        return _refreshNetworkFactory ?: throw IllegalStateException(
            ERROR_REFRESH_NETWORK_FACTORY_NOT_INITIALIZED
        )
    }

    /**
     * Compares only user and tenant; tokens and expiry are ignored.
     */
    private fun TenantTokenSession.matches(centerUserId: Long, tenantId: String): Boolean {
        return this.centerUserId == centerUserId && this.tenantId == tenantId
    }

    /**
     * 判断访问令牌是否已过期；没有过期时间时视为未过期。
     */
    private fun accessTokenExpired(session: TenantTokenSession, nowMillis: Long = System.currentTimeMillis()): Boolean {
        // Uses <=, so a token expiring exactly now counts as expired. Example: expiresTime 1_000
        // is read as seconds, giving 1_000_000 ms.
        val expiresTime = session.expiresTime ?: return false
        return expiresTime.toMillisTimestamp() <= nowMillis
    }

    /**
     * 访问令牌与失败令牌相同或已过期时需要强制 refresh。
     */
    private fun requiresForcedRefresh(
        session: TenantTokenSession,
        invalidAccessToken: String?
    ): Boolean =
        session.accessToken == invalidAccessToken || accessTokenExpired(session)

    /**
     * Without a failed token any refresh result counts; with one, the new token must differ.
     * Example: failed "A" and refreshed "A" gives false, refreshed "B" gives true.
     */
    private fun recoveredFrom(
        session: TenantTokenSession,
        invalidAccessToken: String?
    ): Boolean =
        invalidAccessToken == null || session.accessToken != invalidAccessToken

    /**
     * 访问令牌为空或距过期不足 refresh 窗口时视为即将过期；没有过期时间时返回 false。
     */
    private fun accessTokenExpiringSoon(
        session: TenantTokenSession,
        nowMillis: Long = System.currentTimeMillis()
    ): Boolean {
        val expiresTime = session.expiresTime ?: return false
        val expiresAtMillis = expiresTime.toMillisTimestamp()
        // Example: expiry 23 h away gives 82_800_000 < 86_400_000, so true; 25 h away gives false.
        // An already expired token also gives true.
        return session.accessToken.isBlank() ||
            expiresAtMillis - nowMillis < REFRESH_TOKEN_WINDOW_MILLIS
    }

    /**
     * " t1 " becomes "t1"; null, "" and "   " become null.
     */
    private fun String?.normalizeIdOrNull(): String? {
        return this?.trim()?.takeIf(String::isNotEmpty)
    }

    /**
     * 仅将秒级格式规范化为毫秒时间戳；已有毫秒值不受影响。
     */
    private fun Long.toMillisTimestamp(): Long {
        // Example: 1_700_000_000 is below the threshold, so it is read as seconds and becomes
        // 1_700_000_000_000 ms, while 1_700_000_000_000 is kept as is.
        return if (this < SECONDS_TIMESTAMP_THRESHOLD) {
            this * MILLIS_PER_SECOND
        } else {
            this
        }
    }
}
