/*
 * Holds an in-memory snapshot of the signed-in user's profile and, per account and tenant, the
 * customer-service URL and WeCom corp id, and decides which network results may be accepted. Each
 * load takes a RequestContext, a provider of the current context and a loader. A result is kept
 * only if the context still matches and the request is still the registered owner in its map.
 * Short critical sections use `lock`; acceptanceMutex orders acceptance against
 * invalidateForRefresh so that onAccepted never runs under the lock. The invalidation methods drop
 * owners and bump counters, so late results fail these identity checks.
 */
package com.brivelix.user.impl.manager

import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.common.wechat.WechatCustomerServiceStore
import com.brivelix.user.api.model.UserInfoBean
import com.brivelix.user.impl.model.transmit.resp.UserMineProfileResp
import com.brivelix.user.impl.model.transmit.resp.UserMineTenantAuthResp
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 个人中心用户信息内存快照。
 *
 * 存储原则：
 * 1. 用户信息只保存在当前进程内存中，进程被杀后状态不保留。
 * 2. [currentUserInfo] 每次整份替换为新的 [UserInfoBean]，读取不会读到半更新数据。
 * 3. 登录后由 [publish] 覆盖；退出登录或账号断开时由 [clear] 清空。
 */
object UserInfoManager {
    /**
     * 资料加载策略：强制远程、使用可信快照，或领取尚未被预热领取的远程结果。
     */
    enum class LoadPolicy {
        /**
         * Never returns the trusted snapshot; a caller with this policy always starts or joins a
         * remote request.
         */
        FORCE_REMOTE,
        /**
         * Returns the trusted profile whenever its context matches, and does not count as claiming
         * it.
         */
        USE_TRUSTED_SNAPSHOT,
        /**
         * Returns the trusted profile only while trustedProfileAvailableForPreload is set, and
         * clears the flag, so only the first adopter gets it.
         */
        ADOPT_UNCLAIMED_REMOTE,
    }

    /**
     * Compared by value against currentContextProvider() and used as the key of the request maps,
     * so two instances with equal fields count as the same context.
     */
    data class RequestContext(
        val centerUserId: Long,
        val tenantId: String,
    )

    /**
     * Built from a tenant profile it carries only a URL, so weComCorpId stays null; built from
     * authorization or the store it carries both.
     */
    private data class CustomerServiceSnapshot(
        val context: RequestContext,
        val url: String?,
        val weComCorpId: String? = null,
    )

    // 进行中的租户授权请求；switching 表示 loader 已确认开始切换。
    private class TenantAuthorizationRequest(
        val originContext: RequestContext,
        var switching: Boolean = false,
    )

    // 当前进程内的个人中心资料快照，不落盘。
    @Volatile
    var currentUserInfo: UserInfoBean? = null
        private set
    // 最近一次被接受的远程资料及其上下文，由 lock 保护。
    private var trustedUserInfoContext: RequestContext? = null
    private var trustedUserInfoProfile: UserMineProfileResp? = null
    /**
     * True when the last published profile came from a request that no FORCE_REMOTE or
     * ADOPT_UNCLAIMED_REMOTE caller claimed; an ADOPT_UNCLAIMED_REMOTE load consumes it once.
     */
    private var trustedProfileAvailableForPreload = false

    // 租户资料返回的客服地址缓存，仅在上下文匹配时可读。
    private var customerServiceSnapshot: CustomerServiceSnapshot? = null
    // 客服快照的单调计数，每次失效或更新时递增。
    private var customerServiceGeneration = 0L
    // 租户授权得到的客服快照，同时会持久化到 WechatCustomerServiceStore。
    private var tenantAuthorizationSnapshot: CustomerServiceSnapshot? = null

    /**
     * Guards all maps and snapshot fields; every section under it is non-suspending, so it is
     * never held across a loader or store save.
     */
    private val lock = Any()
    // Serializes acceptance of profile and authorization results with invalidateForRefresh,
    // so callbacks never run while the internal lock is held.
    private val acceptanceMutex = Mutex()
    // 资料请求的协程作用域，不绑定调用方生命周期。
    private val requestScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * At most one ProfileRequest per context; the identity of the stored value is the ownership
     * token checked by removeRequest, publishFreshProfile and isRequestCurrent.
     */
    private val inFlightRequests = mutableMapOf<RequestContext, ProfileRequest>()
    // 按调用令牌注销，避免误删同一上下文下的后续请求。
    private val tenantProfileRequests = mutableMapOf<RequestContext, Any>()
    /**
     * The stored request object is the owner token; invalidateForContextChange keeps an entry
     * whose switching flag is set when the new context equals its key.
     */
    private val tenantAuthorizationRequests = mutableMapOf<RequestContext, TenantAuthorizationRequest>()

    /**
     * 在 acceptanceMutex 内作废进行中的资料请求和可信快照，避免与正在接受的结果交错。
     */
    suspend fun invalidateForRefresh() {
        // startRequest checks and publishes inside this same mutex, so an invalidation here waits
        // for any acceptance in progress, or lands first and makes that acceptance fail.
        acceptanceMutex.withLock {
            invalidate()
        }
    }

    /**
     * 加载租户授权；仅在上下文与持久化计数都未变化时接受其客服地址与企微 corpId。
     */
    suspend fun loadTenantAuthorization(
        context: RequestContext,
        currentContextProvider: () -> RequestContext?,
        loader: suspend (() -> Boolean) -> UserMineTenantAuthResp?,
    ): UserMineTenantAuthResp? {
        // Only the account has to match here; the tenant of initialContext may differ from the
        // target, which is the switching case.
        val initialContext = currentContextProvider() ?: return null
        if (initialContext.centerUserId != context.centerUserId) return null
        // The persistence generation is captured before the network call; if it is null,
        // acceptance below can never succeed.
        val snapshotGeneration = WechatCustomerServiceStore.generation(context.centerUserId)
        val request = TenantAuthorizationRequest(initialContext)
        // Registering replaces any earlier request for the same context; that earlier call then
        // fails the identity checks, and its finally block leaves this entry in place.
        synchronized(lock) { tenantAuthorizationRequests[context] = request }
        try {
            // The loader calls this callback before switching. It returns true only if the context
            // has not moved since the start and this request is still registered. It then marks
            // the request as switching, so a later context change to `context` keeps it.
            val response = loader {
                // loader 通过此回调确认上下文未变，并把请求标记为切换中。
                val contextUnchanged = currentContextProvider() == initialContext
                synchronized(lock) {
                    contextUnchanged &&
                        tenantAuthorizationRequests[context] === request &&
                        run { request.switching = true; true }
                }
            } ?: return null

            // Values that are blank after trimming become null.
            val urlSnapshot = WechatCustomerServiceStore.Snapshot(
                url = response.storeAgentUrl?.trim()?.takeIf { it.isNotEmpty() },
                weComCorpId = response.weComCorpId?.trim()?.takeIf { it.isNotEmpty() },
            )
            val snapshot = CustomerServiceSnapshot(
                context = context,
                url = urlSnapshot.url,
                weComCorpId = urlSnapshot.weComCorpId,
            )
            // All five checks must hold: the current context equals the target, the switch was
            // confirmed, this request still owns the key, and the store generation is non-null and
            // unchanged. Bumping customerServiceGeneration makes a restoreCustomerService that is
            // already reading give up.
            return acceptanceMutex.withLock {
                val acceptedCurrent = synchronized(lock) {
                    if (currentContextProvider() == context &&
                        request.switching &&
                        tenantAuthorizationRequests[context] === request &&
                        snapshotGeneration != null &&
                        WechatCustomerServiceStore.generation(context.centerUserId) == snapshotGeneration
                    ) {
                        tenantAuthorizationSnapshot = snapshot
                        customerServiceGeneration += 1L
                        true
                    } else {
                        false
                    }
                }
                if (!acceptedCurrent) return@withLock null

                // Passed to the store as its authorize hook and checked again after saving, so a
                // context change or store write during the save makes the call return null.
                fun isSnapshotCurrent(): Boolean = synchronized(lock) {
                    tenantAuthorizationSnapshot === snapshot &&
                        currentContextProvider() == context &&
                        WechatCustomerServiceStore.generation(context.centerUserId) == snapshotGeneration
                }

                // The save runs to completion even if the caller is cancelled, so memory and the
                // persisted snapshot are not left half-updated.
                withContext(NonCancellable) {
                    WechatCustomerServiceStore.save(
                        centerUserId = context.centerUserId,
                        tenantId = context.tenantId,
                        source = WechatCustomerServiceStore.Source.SCANNED,
                        snapshot = urlSnapshot,
                        expectedGeneration = snapshotGeneration,
                        authorize = ::isSnapshotCurrent,
                    )
                }
                if (isSnapshotCurrent()) response else null
            }
        } finally {
            // Removes the entry only if it is still this call's, so a newer request for the same
            // context keeps its registration.
            synchronized(lock) {
                if (tenantAuthorizationRequests[context] === request) {
                    tenantAuthorizationRequests.remove(context)
                }
            }
        }
    }

    /**
     * 租户资料的统一入口；调用方只提供网络请求，是否接受结果由这里判断。
     */
    suspend fun loadTenantProfile(
        context: RequestContext?,
        currentContextProvider: () -> RequestContext?,
        loader: suspend () -> UserMineProfileResp?,
    ): UserMineProfileResp? {
        // A fresh token per call; if a later call for the same context replaces it, this call's
        // response no longer updates customerServiceSnapshot.
        val requestToken = Any()
        if (context != null) synchronized(lock) { tenantProfileRequests[context] = requestToken }
        try {
            // The persisted scanned snapshot is restored before the network wait, so lookups can
            // use it meanwhile.
            restoreCustomerService(context, currentContextProvider)
            val response = loader()
            // The response is returned to the caller whether or not it is cached; only the cache
            // write depends on the context still matching.
            if (response != null && context != null &&
                currentContextProvider() == context
            ) {
                synchronized(lock) {
                    if (tenantProfileRequests[context] === requestToken) {
                        // This profile-derived snapshot takes precedence over
                        // tenantAuthorizationSnapshot in currentStoreAgentUrl.
                        customerServiceSnapshot = CustomerServiceSnapshot(
                            context = context,
                            url = response.storeAgentUrl?.trim()?.takeIf { it.isNotEmpty() },
                        )
                    }
                }
            }
            return response
        } finally {
            if (context != null) synchronized(lock) {
                if (tenantProfileRequests[context] === requestToken) tenantProfileRequests.remove(context)
            }
        }
    }

    /**
     * 从持久化存储恢复当前租户的扫码客服快照；读取期间上下文或计数变化则放弃。
     */
    suspend fun restoreCustomerService(
        context: RequestContext?,
        currentContextProvider: () -> RequestContext?,
    ) {
        val source = context ?: return
        if (currentContextProvider() != source) return
        // Returning from inside synchronized exits the whole function when an authorization
        // snapshot for this context is already in memory. Otherwise the in-memory counter is
        // captured.
        val snapshotGeneration = synchronized(lock) {
            if (tenantAuthorizationSnapshot?.context == source) return
            customerServiceGeneration
        }
        // A null generation is still passed to read, but any snapshot read with it is dropped by
        // the check below.
        val persistenceGeneration = WechatCustomerServiceStore.generation(source.centerUserId)
        val snapshot = WechatCustomerServiceStore.read(
            centerUserId = source.centerUserId,
            tenantId = source.tenantId,
            source = WechatCustomerServiceStore.Source.SCANNED,
            expectedGeneration = persistenceGeneration,
        ) ?: return
        if (currentContextProvider() != source || persistenceGeneration == null) return
        if (WechatCustomerServiceStore.generation(source.centerUserId) != persistenceGeneration) return
        // Final check under the lock: an unchanged in-memory counter means no invalidation or
        // acceptance happened during the read. For example, if the captured value is 5 and a
        // context change bumps it to 6, nothing is written.
        synchronized(lock) {
            if (customerServiceGeneration != snapshotGeneration ||
                tenantAuthorizationSnapshot?.context == source ||
                currentContextProvider() != source
            ) return
            val stableGeneration = WechatCustomerServiceStore.generation(source.centerUserId)
            if (stableGeneration == persistenceGeneration) {
                tenantAuthorizationSnapshot = CustomerServiceSnapshot(
                    context = source,
                    url = snapshot.url,
                    weComCorpId = snapshot.weComCorpId,
                )
                customerServiceGeneration += 1L
            }
        }
    }

    /** 当前租户的缓存优先，否则回落到登录态的地址。 */
    fun currentStoreAgentUrl(
        capability: AuthCapability?,
        tenantId: String?,
    ): String? {
        // A null capability or a logged-out state gives null, not the fallback.
        if (capability?.isLoggedIn() != true) return null
        val centerUserId = capability.currentCenterUserId() ?: return null
        // A blank or null tenantId yields a null context, which no snapshot can match, so only the
        // login-state fallback applies.
        val context = tenantId?.trim()?.takeIf { it.isNotEmpty() }
            ?.let { RequestContext(centerUserId, it) }
        synchronized(lock) {
            // A matching snapshot whose url is null returns null directly rather than falling back
            // to the login-state URL.
            customerServiceSnapshot?.takeIf { it.context == context }?.let { return it.url }
            tenantAuthorizationSnapshot?.takeIf { it.context == context }?.let { return it.url }
        }
        return capability.currentStoreAgentUrl()?.trim()?.takeIf { it.isNotEmpty() }
    }

    /** 当前租户授权的企微 corpId，否则回落到登录态的值。 */
    fun currentWeComCorpId(
        capability: AuthCapability?,
        tenantId: String?,
    ): String? {
        if (capability?.isLoggedIn() != true) return null
        val centerUserId = capability.currentCenterUserId() ?: return null
        val context = tenantId?.trim()?.takeIf { it.isNotEmpty() }
            ?.let { RequestContext(centerUserId, it) }
        synchronized(lock) {
            // As with the URL, a matching authorization snapshot with a null corp id returns null
            // without falling back.
            tenantAuthorizationSnapshot?.takeIf { it.context == context }?.let { return it.weComCorpId }
        }
        return capability.currentWeComCorpId()?.trim()?.takeIf { it.isNotEmpty() }
    }

    /** 计数、可见客服和所有租户请求所有者在一把锁内完成隔离边界。 */
    fun invalidateCustomerServiceForAccountChange(currentCenterUserId: Long?) {
        synchronized(lock) {
            // The counter bump aborts any restoreCustomerService that is in progress. If
            // currentCenterUserId is null, every entry and snapshot is dropped, because no
            // non-null account id equals null.
            customerServiceGeneration += 1L
            tenantProfileRequests.keys.removeAll { it.centerUserId != currentCenterUserId }
            tenantAuthorizationRequests.keys.removeAll { it.centerUserId != currentCenterUserId }
            if (customerServiceSnapshot?.context?.centerUserId != currentCenterUserId) customerServiceSnapshot = null
            if (tenantAuthorizationSnapshot?.context?.centerUserId != currentCenterUserId) {
                tenantAuthorizationSnapshot = null
            }
        }
    }

    /**
     * 资料服务的受控入口：成功响应先经 onAccepted 回调，再在上下文仍有效时发布到内存。
     */
    suspend fun loadProfile(
        context: RequestContext?,
        currentContextProvider: () -> RequestContext?,
        policy: LoadPolicy = LoadPolicy.FORCE_REMOTE,
        loader: suspend () -> UserMineProfileResp?,
        onAccepted: suspend (UserMineProfileResp) -> Unit,
    ): UserMineProfileResp? {
        // Without a context there is no deduplication or trusted snapshot; the load runs inline.
        if (context == null) return loadWithoutContext(currentContextProvider, loader, onAccepted)
        // The whole decision is made under one lock, so two concurrent callers cannot both start a
        // request for the same context.
        val (trustedProfile: UserMineProfileResp?, selection: LoadSelection?) = synchronized(lock) {
            val trusted = trustedUserInfoProfile?.takeIf {
                trustedUserInfoContext == context &&
                    when (policy) {
                        LoadPolicy.FORCE_REMOTE -> false
                        LoadPolicy.USE_TRUSTED_SNAPSHOT -> true
                        LoadPolicy.ADOPT_UNCLAIMED_REMOTE -> trustedProfileAvailableForPreload
                    }
            }
            if (trusted != null) {
                if (policy == LoadPolicy.ADOPT_UNCLAIMED_REMOTE) trustedProfileAvailableForPreload = false
                trusted to null
            } else {
                // A FORCE_REMOTE or ADOPT_UNCLAIMED_REMOTE miss still claims this context's
                // trusted profile, since the caller is about to start or join a fresher request.
                if (policy != LoadPolicy.USE_TRUSTED_SNAPSHOT &&
                    trustedUserInfoContext == context
                ) trustedProfileAvailableForPreload = false
                val inFlight = inFlightRequests[context]
                if (inFlight != null) {
                    // 复用进行中的请求；非快照策略视为已领取该结果。
                    if (policy != LoadPolicy.USE_TRUSTED_SNAPSHOT) inFlight.preloadSatisfied = true
                    null to LoadSelection(inFlight, false)
                } else {
                    // Example: a USE_TRUSTED_SNAPSHOT call creates this with preloadSatisfied
                    // false. If nobody joins, publishing sets the flag true, and one later
                    // ADOPT_UNCLAIMED_REMOTE call receives the profile without a network trip.
                    val request = ProfileRequest(
                        context,
                        CompletableDeferred(),
                        preloadSatisfied = policy != LoadPolicy.USE_TRUSTED_SNAPSHOT,
                    )
                    inFlightRequests[context] = request
                    null to LoadSelection(request, true)
                }
            }
        }
        if (trustedProfile != null) return trustedProfile
        val selected = checkNotNull(selection)
        if (selected.shouldStart) startRequest(selected.request, currentContextProvider, loader, onAccepted)
        // All joiners share one deferred: they get null if the result was rejected and rethrow if
        // the loader failed.
        return selected.request.deferred.await()
    }

    /**
     * 作废进行中的资料请求和可信快照，不清除 [currentUserInfo]。
     */
    fun invalidate() {
        // Customer-service state and currentUserInfo are left untouched; only profile ownership
        // and the trusted snapshot are dropped.
        synchronized(lock) {
            inFlightRequests.clear()
            trustedUserInfoContext = null
            trustedUserInfoProfile = null
            trustedProfileAvailableForPreload = false
        }
    }

    /** 切换上下文时只保留当前上下文的请求和客服快照，并作废可信资料快照。 */
    fun invalidateForContextChange(currentContext: RequestContext?) {
        synchronized(lock) {
            customerServiceGeneration += 1L
            // With a null currentContext the set is empty, so every tenant profile request loses
            // ownership.
            tenantProfileRequests.keys.retainAll(setOfNotNull(currentContext))
            // An authorization request survives only if it started in the new context, or if it
            // confirmed switching and the new context is its target. For example, a request from
            // (1,"A") for (1,"B") is dropped on a change to (1,"B") unless switching was already
            // confirmed.
            tenantAuthorizationRequests.entries.removeAll { (key, request) ->
                currentContext != request.originContext &&
                    !(request.switching && currentContext == key)
            }
            if (customerServiceSnapshot?.context != currentContext) customerServiceSnapshot = null
            if (tenantAuthorizationSnapshot?.context != currentContext) tenantAuthorizationSnapshot = null
            // Only the current context's profile load keeps ownership; all other loads finish with
            // null.
            val currentProfileRequest = currentContext?.let(inFlightRequests::get)
            inFlightRequests.clear()
            if (currentContext != null && currentProfileRequest != null) {
                inFlightRequests[currentContext] = currentProfileRequest
            }
            trustedUserInfoContext = null
            trustedUserInfoProfile = null
            trustedProfileAvailableForPreload = false
        }
    }

    /** 覆盖内部快照并替换为新的强类型对象，供登录完成或外部服务确认用户身份后调用。 */
    fun publish(userInfo: UserInfoBean) {
        synchronized(lock) {
            // Clearing the trusted profile means later USE_TRUSTED_SNAPSHOT loads go remote, and
            // publishCached may overwrite this value.
            currentUserInfo = userInfo
            trustedUserInfoContext = null
            trustedUserInfoProfile = null
            trustedProfileAvailableForPreload = false
        }
    }

    /** 没有可信的远程资料时才用缓存资料覆盖内存快照。 */
    fun publishCached(userInfo: UserInfoBean) {
        synchronized(lock) {
            // Cached data is ignored once a fresh remote profile has been published and not yet
            // invalidated.
            if (trustedUserInfoProfile == null) currentUserInfo = userInfo
        }
    }

    /**
     * 把远程资料转换为 [UserInfoBean]。
     */
    fun toUserInfo(profile: UserMineProfileResp): UserInfoBean {
        return UserInfoBean(
            id = profile.id,
            avatar = profile.avatar,
            nickname = profile.nickname,
            mobile = profile.mobile,
            // 优先取 points，其次 point，都没有时为 0。
            point = profile.points ?: profile.point ?: 0,
            welfares = profile.welfares ?: 0,
            userType = profile.userType,
            storeId = profile.storeId,
            registerTime = profile.registerTime,
            createTime = profile.createTime,
            memberDisplayName = profile.memberDisplayName,
            brivelixUnionId = profile.brivelixUnionId,
        )
    }

    /**
     * 退出登录、账号失效或企微校验失败时清空内存快照，避免旧用户身份继续参与自动登录链路。
     * On an account change [keepCenterUserId] is the account now signed in: its profile loads under way stay.
     */
    fun clear(keepCenterUserId: Long? = null) {
        synchronized(lock) {
            // Tenant state is dropped entirely; only profile loads for keepCenterUserId stay
            // owned. A null keepCenterUserId drops them all.
            customerServiceGeneration += 1L
            tenantProfileRequests.clear()
            customerServiceSnapshot = null
            tenantAuthorizationRequests.clear()
            tenantAuthorizationSnapshot = null
            inFlightRequests.keys.removeAll { it.centerUserId != keepCenterUserId }
            currentUserInfo = null
            trustedUserInfoContext = null
            trustedUserInfoProfile = null
            trustedProfileAvailableForPreload = false
        }
    }

    private suspend fun loadWithoutContext(
        currentContextProvider: () -> RequestContext?,
        loader: suspend () -> UserMineProfileResp?,
        onAccepted: suspend (UserMineProfileResp) -> Unit,
    ): UserMineProfileResp? {
        // If a context appears while loading, the profile is returned but neither accepted nor
        // published. onAccepted runs here without acceptanceMutex.
        val profile = loader() ?: return null
        return if (currentContextProvider() != null) profile else {
            onAccepted(profile)
            // Checked again because onAccepted may suspend while the context changes.
            if (currentContextProvider() == null) publish(toUserInfo(profile))
            profile
        }
    }

    private fun startRequest(
        request: ProfileRequest,
        currentContextProvider: () -> RequestContext?,
        loader: suspend () -> UserMineProfileResp?,
        onAccepted: suspend (UserMineProfileResp) -> Unit,
    ) {
        // Runs in the manager's own scope, so the request outlives the caller that started it;
        // other callers receive the result through the deferred.
        requestScope.launch {
            try {
                val profile = loader()
                acceptanceMutex.withLock {
                    // onAccepted runs under acceptanceMutex but never under `lock`.
                    if (profile != null && isRequestCurrent(request, currentContextProvider)) {
                        onAccepted(profile)
                        publishFreshProfile(request, profile, currentContextProvider)
                    }
                    // Re-evaluated after onAccepted, so a request invalidated during the callback
                    // completes with null.
                    val current = isRequestCurrent(request, currentContextProvider)
                    // The entry is removed before completion, so a loadProfile call that runs
                    // after the await resumes starts a new request instead of joining this
                    // finished one.
                    removeRequest(request)
                    request.deferred.complete(if (current) profile else null)
                }
            } catch (throwable: Throwable) {
                removeRequest(request)
                request.deferred.completeExceptionally(throwable)
            }
        }
    }

    /**
     * The identity check keeps a newer request registered under the same context.
     */
    private fun removeRequest(request: ProfileRequest) {
        synchronized(lock) {
            if (inFlightRequests[request.context] === request) inFlightRequests.remove(request.context)
        }
    }

    private fun publishFreshProfile(
        request: ProfileRequest,
        profile: UserMineProfileResp,
        currentContextProvider: () -> RequestContext?,
    ) {
        // Contexts are compared outside the lock, and ownership is then checked again under it
        // before any field is written.
        if (!isRequestCurrent(request, currentContextProvider)) return
        synchronized(lock) {
            if (inFlightRequests[request.context] === request) {
                currentUserInfo = toUserInfo(profile)
                trustedUserInfoContext = request.context
                trustedUserInfoProfile = profile
                // The flag is set only when no claiming caller started or joined this request.
                trustedProfileAvailableForPreload = !request.preloadSatisfied
            }
        }
    }

    private fun isRequestCurrent(
        request: ProfileRequest,
        currentContextProvider: () -> RequestContext?,
    ) = currentContextProvider() == request.context &&
        synchronized(lock) { inFlightRequests[request.context] === request }

    /**
     * Shared by every caller joining the same context; preloadSatisfied changes only under `lock`.
     */
    private class ProfileRequest(
        val context: RequestContext,
        val deferred: CompletableDeferred<UserMineProfileResp?>,
        var preloadSatisfied: Boolean,
    )

    /**
     * shouldStart is true only for the caller that created the request, so exactly one loader runs
     * per request.
     */
    private data class LoadSelection(
        val request: ProfileRequest,
        val shouldStart: Boolean,
    )
}
