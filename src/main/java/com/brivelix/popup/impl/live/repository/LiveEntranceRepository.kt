/*
 * Loads the live-banner popup summary for the logged-in user's current tenant and store. It
 * resolves login and tenant state through capabilities from Aster, then builds a
 * per-user/tenant/store key. A cached entry is returned when present; otherwise a network fetch
 * goes ahead unless one succeeded within the last 30 seconds. Only one fetch runs per key at a
 * time, and waiting callers reuse what that fetch cached. clearSession resets the cache, the
 * per-key locks and the throttle clock together.
 */
package com.brivelix.popup.impl.live.repository

import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.popup.api.LivePopupSkipReason
import com.brivelix.popup.impl.live.data.cache.LiveEntranceCache
import com.brivelix.popup.impl.live.data.remote.LiveBannerRemoteDataSource
import com.brivelix.popup.impl.live.model.toLivePopupSummary
import com.brivelix.quill.Quill
import com.brivelix.tenant.api.capability.TenantCapability
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException

class LiveEntranceRepository(
    private val remoteDataSource: LiveBannerRemoteDataSource = LiveBannerRemoteDataSource(),
    private val cache: LiveEntranceCache = LiveEntranceCache()
) {
    /**
     * One mutex per cache key, created on first use; entries are removed only by clearSession.
     */
    private val requestLocks = ConcurrentHashMap<String, Mutex>()
    private val throttleMutex = Mutex()
    /**
     * Shared by all keys and only read or written under throttleMutex; null means no fetch has
     * succeeded yet, so nothing is throttled.
     */
    private var lastNetworkSuccessAtMs: Long? = null

    /**
     * forceRefresh skips both the cache and the throttle, while bypassThrottle skips only the
     * throttle. The second Ready argument is true for results served from the cache and false for
     * fresh network results.
     */
    suspend fun loadEntrance(
        bypassThrottle: Boolean = false,
        forceRefresh: Boolean = false
    ): LiveEntranceLoadResult {
        val auth = resolveAuthCapability()
        if (auth == null || !auth.isLoggedIn()) {
            Quill.debug(
                TAG,
                "loadEntrance skipped: not logged in"
            )
            return LiveEntranceLoadResult.Skipped(LivePopupSkipReason.NOT_LOGGED_IN)
        }

        // Normalises a blank id to null, for example "  " trims to "" and then becomes null, so it
        // is skipped like a missing id.
        val centerUserId = auth
            .currentCenterUserId()
            ?.toString()
            ?.trim()
            .orEmpty()
            .ifEmpty { null }

        if (centerUserId == null) {
            Quill.debug(
                TAG,
                "loadEntrance skipped: missing centerUserId"
            )
            return LiveEntranceLoadResult.Skipped(LivePopupSkipReason.NOT_LOGGED_IN)
        }

        val tenantOverview = resolveTenantCapability()?.currentTenant()
        if (tenantOverview == null) {
            Quill.debug(
                TAG,
                "loadEntrance skipped: no tenant"
            )
            return LiveEntranceLoadResult.Skipped(LivePopupSkipReason.NO_TENANT)
        }

        // A whitespace-only tenant id is treated the same as having no tenant.
        val tenantId = tenantOverview.readTenantId().trim()
        if (tenantId.isEmpty()) {
            Quill.debug(
                TAG,
                "loadEntrance skipped: blank tenantId"
            )
            return LiveEntranceLoadResult.Skipped(LivePopupSkipReason.NO_TENANT)
        }

        // storeId may be empty, which gives a key such as "42/t1/" with a trailing slash.
        val storeId = tenantOverview.readStoreId().orEmpty().trim()

        Quill.info(
            TAG
        ) {
            "loadEntrance context " +
                "tenantId=$tenantId " +
                "storeId=$storeId " +
                "bypassThrottle=$bypassThrottle " +
                "forceRefresh=$forceRefresh"
        }

        val cacheKey = buildCacheKey(
            centerUserId = centerUserId,
            tenantId = tenantId,
            storeId = storeId
        )


        // 先走缓存
        if (!forceRefresh) {
            when (val lookup = cache.get(cacheKey, nowMs())) {
                is LiveEntranceCache.CacheLookup.Hit -> {
                    return LiveEntranceLoadResult.Ready(
                        lookup.entry.summary,
                        true
                    )
                }

                LiveEntranceCache.CacheLookup.Miss -> Unit
            }
        }

        // 节流检查
        if (!forceRefresh && !bypassThrottle && isThrottled(nowMs())) {
            Quill.debug(
                TAG
            ) {
                "loadEntrance skipped: throttled. key=$cacheKey"
            }
            return LiveEntranceLoadResult.Skipped(LivePopupSkipReason.THROTTLED)
        }

        return fetchWithSingleFlight(
            cacheKey = cacheKey,
            forceRefresh = forceRefresh
        )
    }

    /**
     * After this call the next loadEntrance always misses the cache and is not throttled.
     */
    fun clearSession() {
        cache.clear()
        requestLocks.clear()
        lastNetworkSuccessAtMs = null
        Quill.debug(TAG) {
            "session cleared"
        }
    }

    private suspend fun fetchWithSingleFlight(
        cacheKey: String,
        forceRefresh: Boolean
    ): LiveEntranceLoadResult {
        val mutex = requestLocks.getOrPut(cacheKey) {
            Mutex()
        }

        // 同一 key 已有请求在进行：等待其完成后复用缓存结果，未命中则再次抢锁
        while (!mutex.tryLock()) {
            mutex.withLock {}

            when (val lookup = cache.get(cacheKey, nowMs())) {
                is LiveEntranceCache.CacheLookup.Hit -> {
                    return LiveEntranceLoadResult.Ready(
                        lookup.entry.summary,
                        true
                    )
                }

                LiveEntranceCache.CacheLookup.Miss -> Unit
            }
        }

        return try {
            // The cache is checked again under the lock because a previous holder may have filled
            // it after this caller's first lookup missed.
            if (!forceRefresh) {
                when (val lookup = cache.get(cacheKey, nowMs())) {
                    is LiveEntranceCache.CacheLookup.Hit -> {
                        return LiveEntranceLoadResult.Ready(
                            lookup.entry.summary,
                            true
                        )
                    }

                    LiveEntranceCache.CacheLookup.Miss -> Unit
                }
            }

            fetchAndCache(cacheKey)
        } finally {
            // Runs on success, failure and cancellation, so the key is never left locked.
            mutex.unlock()
        }
    }

    private suspend fun fetchAndCache(cacheKey: String): LiveEntranceLoadResult {
        return try {
            val response = remoteDataSource.listLiveBanners()
            // Only the first banner in the list is used; any others are ignored.
            val firstItem = response.data?.firstOrNull()

            Quill.info(
                TAG
            ) {
                "Live banner response " +
                    "position=7 " +
                    "code=${response.code} " +
                    "dataPresent=${response.data != null} " +
                    "count=${response.data?.size} " +
                    "hasFirst=${firstItem != null}"
            }

            // Only a code of exactly 0 counts as success. A failure is neither cached nor marked
            // as a network success, so the next call can retry immediately.
            val responseCodeInvalid = response.code == null || response.code != 0
            if (responseCodeInvalid) {
                val message = response.message
                    ?.takeIf { it.isNotEmpty() }
                    ?: "live banner list failed with code=${response.code}"

                Quill.warn(TAG) {
                    "loadEntrance business failure. key=$cacheKey msg=$message"
                }

                return LiveEntranceLoadResult.Failed(message)
            }

            firstItem?.let { item ->
                Quill.info(TAG) {
                    "Live banner first item " +
                        "bannerId=${item.id} " +
                        "hasUrl=${!item.url.isNullOrBlank()} " +
                        "hasAppPopUpPic=${!item.appPopUpPic.isNullOrBlank()} " +
                        "hasPicUrl=${!item.picUrl.isNullOrBlank()}"
                }
            }

            // An empty or missing list gives a null summary. It is still cached and still starts
            // the throttle, so "no banner" is remembered like a real banner.
            val liveBanner = firstItem?.toLivePopupSummary()

            // One timestamp feeds both the cache entry and the throttle clock, keeping the two
            // consistent.
            val loadedAtMs = nowMs()
            cache.put(
                cacheKey,
                liveBanner,
                loadedAtMs
            )
            markNetworkSuccess(loadedAtMs)

            Quill.debug(TAG) {
                "loadEntrance network success. key=$cacheKey bannerId=${liveBanner?.bannerId}"
            }

            LiveEntranceLoadResult.Ready(
                liveBanner,
                false
            )
        } catch (cause: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being reported as Failed.
            throw cause
        } catch (throwable: Throwable) {
            // Any other error becomes Failed, using its message or a fixed fallback when the
            // message is null or empty.
            val message = throwable.message
                ?.takeIf { it.isNotEmpty() }
                ?: "live banner list network failure"

            Quill.warn(TAG, throwable) {
                "loadEntrance network failure. key=$cacheKey msg=$message ${throwable.httpSummary()}"
            }

            LiveEntranceLoadResult.Failed(message)
        }
    }

    private suspend fun isThrottled(nowMs: Long): Boolean {
        return throttleMutex.withLock {
            // Example: last success at 10_000 and now 35_000 gives 25_000 < 30_000, so the call is
            // throttled; at 40_000 it is not.
            lastNetworkSuccessAtMs?.let { lastSuccess ->
                nowMs - lastSuccess < THROTTLE_INTERVAL_MILLIS
            } ?: false
        }
    }

    private suspend fun markNetworkSuccess(nowMs: Long) {
        throttleMutex.withLock {
            lastNetworkSuccessAtMs = nowMs
        }
    }

    private fun resolveAuthCapability(): AuthCapability? {
        // A resolution error is swallowed into null, which loadEntrance reports as NOT_LOGGED_IN.
        return runCatching { Aster.resolve(AuthCapability::class.java) }.getOrNull()
    }

    private fun resolveTenantCapability(): TenantCapability? {
        return runCatching { Aster.resolve(TenantCapability::class.java) }.getOrNull()
    }

    private fun nowMs(): Long = System.currentTimeMillis()

    /**
     * For HTTP errors this builds a one-line summary of status, request path and error body. The
     * body is read inside runCatching, its lines are trimmed and joined with spaces, and the
     * result is cut to 500 characters. Other errors contribute just their message.
     */
    private fun Throwable.httpSummary(): String {
        return if (this is HttpException) {
            val path = response()?.raw()?.request?.url?.encodedPath.orEmpty()

            val errorBody = runCatching {
                response()?.errorBody()?.string().orEmpty()
            }.getOrDefault("")
                .lineSequence()
                .joinToString(" ") { it.trim() }
                .take(MAX_HTTP_ERROR_BODY_LOG_LENGTH)

            "code=${code()} path=$path body=$errorBody"
        } else {
            message.orEmpty()
        }
    }

    private companion object {
        private const val TAG = "LiveEntranceRepository"

        /**
         * Thirty seconds, measured from the last successful fetch.
         */
        private const val THROTTLE_INTERVAL_MILLIS = 30L * 1000L

        private const val MAX_HTTP_ERROR_BODY_LOG_LENGTH = 500

        private fun buildCacheKey(
            centerUserId: String,
            tenantId: String,
            storeId: String
        ): String {
            // The separator keeps fields apart, for example user 42, tenant t1 and store s9 give
            // "42/t1/s9".
            return "$centerUserId/$tenantId/$storeId"
        }
    }
}
