/*
 * Serves the home screen from a local cache whose key follows the signed-in identity, plus a live
 * remote product list. Shell sections are observed from the DAO and re-subscribed whenever the
 * cache key changes. Cached feed tabs page through the DAO with a remote mediator, while product
 * tabs page straight from the remote source. `refresh` and `switchIdentityScope` move the cache
 * key before any sync, so later reads and writes target the new key. Two shared in-memory states
 * support this: throttled access-time writes guarded by a mutex, and forced-refresh generations
 * guarded by a lock, which each feed mediator consumes once.
 */
package com.brivelix.home.impl.data.repository

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.map
import com.brivelix.home.impl.data.local.HomeCacheKeyProvider
import com.brivelix.home.impl.data.local.HomeCacheScope
import com.brivelix.home.impl.data.local.HomeIdentityReader
import com.brivelix.home.impl.data.local.HomeIdentitySnapshot
import com.brivelix.home.impl.data.local.HomeMappers
import com.brivelix.home.impl.data.local.dao.HomeDao
import com.brivelix.home.impl.data.remote.HomeRemoteDataSource
import com.brivelix.home.impl.data.sync.HomeSyncCoordinator
import com.brivelix.home.impl.data.sync.HomeSyncReason
import com.brivelix.home.impl.data.sync.HomeSyncResult
import com.brivelix.home.impl.model.domain.HomeFeedItem
import com.brivelix.home.impl.model.domain.HomeLive
import com.brivelix.home.impl.model.domain.HomeShellObservation
import com.brivelix.home.impl.model.domain.HomeTab
import com.brivelix.home.impl.model.domain.toHomeTabKey
import com.brivelix.home.impl.model.transmit.req.HomeLivePageReq
import com.brivelix.home.impl.model.transmit.resp.HomeLivePageContentResp
import com.brivelix.home.impl.model.transmit.resp.HomeProductCategoryResp
import com.brivelix.home.impl.model.transmit.resp.HomeProductResp
import com.brivelix.home.impl.paging.HomeProductPagingSource
import com.brivelix.home.impl.viewmodel.HomeViewModelRepository
import com.brivelix.user.api.model.UserInfoBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The repository is the single owner of the throttling and forced-refresh state.
 * `productUserTypeProvider` is called by product paging sources and falls back to
 * `DEFAULT_PRODUCT_USER_TYPE` when no provider is given.
 */
@Suppress("LongParameterList")
class HomeRepository(
    internal val dao: HomeDao,
    private val cacheKeyProvider: HomeCacheKeyProvider,
    internal val remoteDataSource: HomeRemoteDataSource,
    private val syncCoordinator: HomeSyncCoordinator,
    internal val productUserTypeProvider: suspend () -> Int = { DEFAULT_PRODUCT_USER_TYPE }
) : HomeViewModelRepository {

    // Guards both last-touch maps only while deciding whether to write; the DAO update itself runs
    // after the lock is released.
    private val accessTouchMutex = Mutex()
    private val lastShellAccessTouchAt = LinkedHashMap<String, Long>()
    private val lastFeedAccessTouchAt = LinkedHashMap<String, Long>()
    // Protects the generation counter and both generation maps. These are read from non-suspending
    // code, so a plain monitor is used instead of the mutex.
    private val feedRefreshGenerationLock = Any()
    // Maps a cache key to the generation of its latest forced refresh, while the consumed map
    // tracks, per "cacheKey|tabKey", the generation already handed to a mediator.
    private val forcedFeedRefreshGenerations = LinkedHashMap<String, Long>()
    private val consumedFeedRefreshGenerations = LinkedHashMap<String, Long>()
    private var feedRefreshGeneration = 0L

    override fun currentCacheKey(): String {
        return cacheKeyProvider.currentCacheKey()
    }

    override fun observeHomeShell(): Flow<HomeShellObservation> {
        // `flatMapLatest` cancels the previous key's DAO subscriptions when the key changes, so a
        // `HomeShellObservation` never mixes rows from two keys.
        return cacheKeyProvider.observeCacheKey().flatMapLatest { cacheKey ->
            combine(
                dao.observeHomeBanners(cacheKey),
                dao.observeHomeKingKongs(cacheKey),
                dao.observeHomeFeatureFloors(cacheKey),
                dao.observeHomeMarqueeNews(cacheKey),
                dao.observeCacheScope("TAB", cacheKey)
            ) { banners, kingKongs, featureFloors, marqueeNews, tabRows ->
                touchShellAccessTime(
                    cacheKey = cacheKey,
                    hasBanners = banners.isNotEmpty(),
                    hasKingKongs = kingKongs.isNotEmpty(),
                    hasFeatureFloors = featureFloors.isNotEmpty(),
                    hasTabs = tabRows.isNotEmpty()
                )
                // Access time is touched before mapping, on every combined emission, and
                // throttling decides whether the DAO is actually written.
                HomeShellObservation(
                    banners = HomeMappers.entitiesToBannerDomain(banners),
                    kingKongs = HomeMappers.entitiesToKingKongDomain(kingKongs),
                    featureFloors = HomeMappers.entitiesToFeatureFloorDomain(featureFloors),
                    marqueeNews = HomeMappers.entitiesToMarqueeNewsDomain(marqueeNews),
                    tabs = HomeMappers.entitiesToTabDomain(tabRows)
                )
            }
        }
    }

    override fun observeTabContent(tab: HomeTab): Flow<PagingData<HomeFeedItem>> {
        // Product tabs skip the local cache entirely and have no remote mediator.
        if (tab.isProductTab()) return observeProductTabContent(tab)
        return observeCachedTabContent(tab)
    }

    private fun observeCachedTabContent(tab: HomeTab): Flow<PagingData<HomeFeedItem>> {
        val tabKey = tab.toHomeTabKey()
        // The feed follows `observeFeedScope` rather than `observeCacheKey`, and a new `Pager` and
        // mediator are built for each emitted scope. `forceRefresh` is evaluated once at that
        // point, which consumes the pending forced generation for this tab.
        return cacheKeyProvider.observeFeedScope().flatMapLatest { cacheKey ->
            val pager = Pager(
                config = HomePagingConfig,
                remoteMediator = HomeFeedRemoteMediator(
                    dao = dao,
                    remoteDataSource = remoteDataSource,
                    syncCoordinator = syncCoordinator,
                    repository = this@HomeRepository,
                    cacheKey = cacheKey,
                    tab = tab,
                    forceRefresh = isFeedRefreshForced(cacheKey = cacheKey, tabKey = tabKey.value)
                ),
                pagingSourceFactory = { dao.pagingSource(cacheKey, tabKey.value) }
            )
            // Each `PagingData` emission counts as a feed access, throttled per key and tab.
            pager.flow
                .map(::cachedFeedsToDomain)
                .onEach { touchFeedAccessTime(cacheKey = cacheKey, tabKey = tabKey.value) }
        }
    }

    private fun observeProductTabContent(tab: HomeTab): Flow<PagingData<HomeFeedItem>> {
        // Each product is mapped on its own with index 0 and the current time. The cache key is
        // read at mapping time, and `single()` throws if the mapper yields anything other than one
        // item.
        return observeProducts().map { pagingData ->
            pagingData.map { product ->
                HomeMappers.productResponsesToDomainItems(
                    currentCacheKey(),
                    tab.id,
                    listOf(product),
                    0,
                    System.currentTimeMillis()
                ).single()
            }
        }
    }

    fun observeProducts(categoryId: Long? = null): Flow<PagingData<HomeProductResp>> {
        // The emitted key itself is unused; each emission only re-checks permission and rebuilds
        // the pager, so product pages restart on identity changes.
        return cacheKeyProvider.observeCacheKey().flatMapLatest {
            // When products may not be requested, a single empty `PagingData` is emitted and no
            // remote call is made.
            if (!canRequestProductTab()) return@flatMapLatest flowOf(PagingData.empty())
            // Initial load equals the page size, so `INITIAL_LOAD_PAGE_MULTIPLIER` is not applied
            // here.
            Pager(
                config = PagingConfig(
                    pageSize = PAGE_SIZE,
                    prefetchDistance = MIN_PREFETCH_DISTANCE,
                    enablePlaceholders = false,
                    initialLoadSize = PAGE_SIZE
                ),
                pagingSourceFactory = {
                    HomeProductPagingSource(
                        remoteDataSource = remoteDataSource,
                        userTypeProvider = productUserTypeProvider,
                        categoryId = categoryId
                    )
                }
            ).flow
        }
    }

    suspend fun getProductCategories(): List<HomeProductCategoryResp> {
        val response = remoteDataSource.getProductCategories()
        // A non-zero code throws `IllegalStateException` to the caller.
        check(response.code == 0) {
            "Product category response code=${response.code}."
        }
        // Drops categories with a null or non-positive id or a blank name. Duplicates by id keep
        // the first occurrence.
        return response.data.orEmpty()
            .filter { (it.id ?: 0L) > 0L && !it.name.isNullOrBlank() }
            .distinctBy(HomeProductCategoryResp::id)
    }

    internal fun canShowProductTab(identity: HomeIdentitySnapshot): Boolean {
        // Tenant scope allows the product tab regardless of what the identity itself permits.
        return identity.canShowProductTab() || cacheKeyProvider.currentScope() == HomeCacheScope.TENANT
    }

    internal fun canRequestProductTab(): Boolean {
        return cacheKeyProvider.currentIdentity().canRequestProductTab() ||
            cacheKeyProvider.currentScope() == HomeCacheScope.TENANT
    }

    fun replaceIdentityReader(reader: HomeIdentityReader) {
        cacheKeyProvider.replaceIdentityReader(reader)
    }

    override suspend fun switchIdentityScope(
        reason: HomeSyncReason,
        resolvedUserInfo: UserInfoBean
    ): String {
        // Reasons that keep the cache key return the current key untouched. The identity is read
        // from the provider, not from `resolvedUserInfo`.
        if (!reason.switchesCacheKey) return currentCacheKey()

        val resolvedIdentity = cacheKeyProvider.currentIdentity()
        switchIdentityScope(reason, resolvedIdentity)
        return currentCacheKey()
    }

    private suspend fun switchIdentityScope(
        reason: HomeSyncReason,
        identity: HomeIdentitySnapshot
    ): Boolean {
        // Captured before switching so that a logout can clear the cache of the key being left.
        val previousCacheKey = currentCacheKey()
        val resolvedCacheKey = cacheKeyProvider.switchToResolvedIdentity(identity)
        // Marks the new key, so each feed tab under it force-refreshes once.
        if (reason.skipTtl) markFeedRefreshForced(resolvedCacheKey)
        // Data is cleared only on logout and only when the key really changed, so a logout that
        // resolves to the same key keeps its cache.
        if (reason == HomeSyncReason.LOGOUT && previousCacheKey != resolvedCacheKey) {
            dao.clearCacheForKey(previousCacheKey)
        }
        return true
    }

    fun switchCacheKeyToCurrentIdentity(): String {
        return cacheKeyProvider.switchToCurrentIdentity()
    }

    override suspend fun refresh(
        reason: HomeSyncReason,
        resolvedUserInfo: UserInfoBean
    ): HomeSyncResult {
        val identity = cacheKeyProvider.currentIdentity()
        val previousScope = cacheKeyProvider.currentScope()
        val targetScope = cacheKeyProvider.scopeOf(identity)

        // A scope change forces the full switch even when the reason alone would not. Otherwise
        // the identity is re-resolved without clearing anything.
        if (reason.switchesCacheKey || previousScope != targetScope) {
            if (!switchIdentityScope(reason, identity)) return HomeSyncResult.SUCCESS
        } else {
            cacheKeyProvider.switchToResolvedIdentity(identity)
        }

        // This can mark the same key a second time after `switchIdentityScope`. That only bumps
        // the generation, and each tab still refreshes once.
        if (reason.skipTtl) {
            markFeedRefreshForced(currentCacheKey())
        }
        // Sync runs against whatever key is current after the switch.
        return syncCoordinator.syncHomeShell(currentCacheKey(), reason, identity)
    }

    /** Loads the latest lives of the current tenant. */
    override suspend fun loadLatestLives(): List<HomeLive> {
        val identity = cacheKeyProvider.currentIdentity()
        // A missing or whitespace-only tenant id yields an empty list without a network call.
        val tenantId = identity.tenantId?.trim().orEmpty()
        if (tenantId.isEmpty()) {
            return emptyList()
        }

        val response = remoteDataSource.getHomeLivePage(
            HomeLivePageReq(tenantId = tenantId)
        )
        check(response.code == 0) {
            "Home live page request failed. code=${response.code} message=${response.message}"
        }
        // Only entries with `contentType` equal to 3 are kept, and entries that fail conversion
        // are dropped.
        return response.data?.list
            .orEmpty()
            .filter { content -> content.contentType == 3 }
            .mapNotNull { content -> content.liveContentToDomain() }
    }

    suspend fun cleanExpiredCache(expireBefore: Long) {
        dao.deleteExpiredCache(expireBefore)
    }

    internal suspend fun touchShellAccessTime(
        cacheKey: String,
        hasBanners: Boolean,
        hasKingKongs: Boolean,
        hasFeatureFloors: Boolean,
        hasTabs: Boolean
    ) {
        // When every section is empty, no access time is written, so an empty cache never has its
        // access time refreshed here.
        if (!hasBanners && !hasKingKongs && !hasFeatureFloors && !hasTabs) return

        val now = System.currentTimeMillis()
        // Example: with a last touch at 100_000, a touch at 120_000 differs by 20_000 < 30_000 and
        // is skipped, while one at 130_000 writes. The first touch for a key compares against 0
        // and writes.
        val shouldWrite = accessTouchMutex.withLock {
            val lastTouchedAt = lastShellAccessTouchAt[cacheKey] ?: 0L
            if (now - lastTouchedAt < ACCESS_TOUCH_INTERVAL_MILLIS) {
                false
            } else {
                lastShellAccessTouchAt[cacheKey] = now
                true
            }
        }
        if (!shouldWrite) return

        // Banners, king-kongs and feature floors share the single "BANNER" meta row, and marquee
        // news is not considered.
        if (hasBanners || hasKingKongs || hasFeatureFloors) {
            dao.updateSyncMetaAccessTime(
                cacheKey = cacheKey,
                scope = "BANNER",
                subKey = DEFAULT_SUB_KEY,
                accessTime = now
            )
        }
        if (hasTabs) {
            dao.updateSyncMetaAccessTime(
                cacheKey = cacheKey,
                scope = "TAB",
                subKey = DEFAULT_SUB_KEY,
                accessTime = now
            )
        }
    }

    private fun HomeLivePageContentResp.liveContentToDomain(): HomeLive? {
        // A blank or missing content id means the entry is unusable and yields null.
        val contentId = contentId?.trim().orEmpty()
        if (contentId.isEmpty()) {
            return null
        }
        val normalizedName = contentName
            ?.trim()
        val normalizedPicture = contentPicUrl
            ?.trim()
        // Name and picture are trimmed, and an empty result becomes null. The tenant id is
        // converted to a string.
        return HomeLive(
            liveId = contentId,
            name = normalizedName.takeUnless(String?::isNullOrEmpty),
            picture = normalizedPicture.takeUnless(String?::isNullOrEmpty),
            bindTenantId = contentLiveTenantId?.toString(),
            liveStatus = contentLiveStatus
        )
    }

    internal suspend fun touchFeedAccessTime(cacheKey: String, tabKey: String) {
        // The key combines cache key and tab, so each tab is throttled on its own.
        val touchKey = "$cacheKey|$tabKey"
        val now = System.currentTimeMillis()
        val shouldWrite = accessTouchMutex.withLock {
            val lastTouchedAt = lastFeedAccessTouchAt[touchKey] ?: 0L
            if (now - lastTouchedAt < ACCESS_TOUCH_INTERVAL_MILLIS) {
                false
            } else {
                lastFeedAccessTouchAt[touchKey] = now
                true
            }
        }
        if (!shouldWrite) return

        dao.updateSyncMetaAccessTime(
            cacheKey = cacheKey,
            scope = "FEED",
            subKey = tabKey,
            accessTime = now
        )
    }

    // The counter only grows. A later mark for the same key overwrites its generation, which makes
    // already-consumed tabs eligible again.
    private fun markFeedRefreshForced(cacheKey: String) {
        synchronized(feedRefreshGenerationLock) {
            feedRefreshGeneration += 1L
            forcedFeedRefreshGenerations[cacheKey] = feedRefreshGeneration
        }
    }

    // Example: marking key A sets generation 1. The first call for A with tab1 records 1 and
    // returns true, and a repeat returns false. Tab2 still gets true once, and a new mark
    // (generation 2) re-enables both tabs.
    internal fun isFeedRefreshForced(cacheKey: String, tabKey: String): Boolean {
        synchronized(feedRefreshGenerationLock) {
            val forcedGeneration = forcedFeedRefreshGenerations[cacheKey] ?: return false
            val consumptionKey = "$cacheKey|$tabKey"
            val consumedGeneration = consumedFeedRefreshGenerations[consumptionKey]
            if (consumedGeneration == forcedGeneration) return false
            consumedFeedRefreshGenerations[consumptionKey] = forcedGeneration
            return true
        }
    }

    internal fun isCacheKeyActive(
        cacheKey: String,
        identity: HomeIdentitySnapshot
    ): Boolean {
        // Both the key and the full identity snapshot must still match, so a same-key identity
        // change counts as inactive.
        return currentCacheKey() == cacheKey &&
            cacheKeyProvider.currentIdentity() == identity
    }

    companion object {
        /**
         * `PAGE_SIZE` drives both the page size and the initial load of the product pager.
         */
        const val PAGE_SIZE = 10
        const val INITIAL_LOAD_PAGE_MULTIPLIER = 3
        const val ACCESS_TOUCH_INTERVAL_MILLIS = 30_000L
        private const val DEFAULT_SUB_KEY = "default"
        private const val MIN_PREFETCH_DISTANCE = 1
        private const val DEFAULT_PRODUCT_USER_TYPE = 0
    }
}
