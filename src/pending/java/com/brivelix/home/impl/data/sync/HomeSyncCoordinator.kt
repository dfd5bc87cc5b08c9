/*
 * Refreshes the cached home shell one call at a time: syncHomeShell holds a mutex while it syncs
 * the banner/operation section and then the tab section. Each section reads its stored sync
 * metadata and asks HomeSyncPolicy whether to fetch. It then calls the remote source, requires
 * code 0 (and, where checked, non-null data) and writes rows plus fresh metadata through the DAO.
 * A failure records a fixed error summary in the metadata and becomes a HomeSectionError instead
 * of an exception. Both sections' errors are gathered into the returned HomeSyncResult, while
 * cancellation is rethrown.
 */
package com.brivelix.home.impl.data.sync

import com.brivelix.home.impl.data.local.HomeIdentitySnapshot
import com.brivelix.home.impl.data.local.HomeMappers
import com.brivelix.home.impl.data.local.dao.HomeDao
import com.brivelix.home.impl.data.local.entity.HomeSyncMetaEntity
import com.brivelix.home.impl.data.remote.HomeRemoteDataSource
import com.brivelix.home.impl.model.state.HomeSection
import com.brivelix.home.impl.model.state.HomeSectionError
import com.brivelix.home.impl.model.transmit.resp.HomeOperationBannerResp
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import java.util.concurrent.CancellationException

/**
 * 首页壳层同步协调器，运行机制是串行拉取运营和信息流 Tab 元数据。
 */
class HomeSyncCoordinator(
    private val dao: HomeDao,
    private val remoteDataSource: HomeRemoteDataSource
) {
    /**
     * Serializes whole syncHomeShell runs so two callers cannot interleave replace writes.
     * Kotlin's Mutex is not reentrant, so calling syncHomeShell again while holding it would
     * suspend forever.
     */
    private val syncMutex = Mutex()

    /**
     * 同步首页壳层，运行机制是按数据新鲜度和同步原因依次同步运营区和 Tab，并汇总各区块错误。
     */
    suspend fun syncHomeShell(
        cacheKey: String,
        reason: HomeSyncReason,
        identity: HomeIdentitySnapshot = HomeIdentitySnapshot()
    ): HomeSyncResult {
        return syncMutex.withLock {
            val errors = mutableListOf<HomeSectionError>()
            // Banner runs before tabs, and a banner failure does not stop the tab sync, because
            // each section returns its error instead of throwing.
            syncHomeOperation(cacheKey, reason, identity)?.let(errors::add)
            syncTabs(cacheKey, reason)?.let(errors::add)
            // An empty list means each section either synced or was skipped as still fresh.
            HomeSyncResult(errors = errors)
        }
    }

    /**
     * 拉取基础运营区，运行机制是租户 Banner 与运营配置合并后整体替换 Banner、金刚位和楼层。
     */
    private suspend fun syncHomeOperation(
        cacheKey: String,
        reason: HomeSyncReason,
        identity: HomeIdentitySnapshot
    ): HomeSectionError? {
        val section = HomeSection.BANNER
        return try {
            // This return leaves the whole function with null, so a skipped section counts as
            // success and its metadata is not touched.
            if (!shouldSync(cacheKey = cacheKey, section = section, ttlMillis = BANNER_TTL_MILLIS, reason = reason)) {
                return null
            }
            // The timestamp is taken before any network call, so the stored updateTime marks the
            // start of the request.
            val now = System.currentTimeMillis()
            // Tenant banners are fetched first. If that call fails, the section fails before the
            // operation config is requested and nothing is written.
            val tenantBanners = fetchTenantBanners(identity)
            val response = remoteDataSource.getHomeOperationConfig()
            if (response.code != 0) {
                error("Home operation response code=${response.code}.")
            }
            val data = response.data ?: error("Home operation response data is null.")
            // A null banner list in the config is treated as empty before merging with the tenant
            // banners.
            val entities = HomeMappers.mergedBannerEntities(cacheKey, tenantBanners, data.banners.orEmpty(), now)
            dao.replaceHomeOperation(
                cacheKey = cacheKey,
                banners = entities,
                kingKongs = HomeMappers.kingKongResponsesToEntities(cacheKey, data.kingKongs.orEmpty(), now),
                featureFloors = emptyList(),
                syncMeta = HomeMappers.syncMeta(cacheKey, section, DEFAULT_SUB_KEY, now)
            )
            null
        } catch (cancellationException: CancellationException) {
            throw cancellationException
        } catch (throwable: Throwable) {
            persistErrorMeta(cacheKey, section)
            // The error is blocking only when no banners, king-kong entries or floors are stored
            // for this key. For example, with 3 cached banners blocking is false and the cache can
            // still be shown.
            val hasLocal = dao.countBanners(cacheKey) > 0 ||
                dao.countKingKongs(cacheKey) > 0 ||
                dao.countFeatureFloors(cacheKey) > 0
            sectionError(
                section = section,
                reason = reason,
                blocking = !hasLocal
            )
        }
    }

    /**
     * 拉取租户 Banner，运行机制是无租户上下文直接跳过。
     */
    private suspend fun fetchTenantBanners(identity: HomeIdentitySnapshot): List<HomeOperationBannerResp> {
        // Without tenant context no request is made, and only operation-config banners are merged.
        if (!identity.hasTenantContext()) {
            return emptyList()
        }
        val response = remoteDataSource.getTenantBanners()
        if (response.code != 0) {
            error("Home tenant banner response code=${response.code}.")
        }
        // Unlike the operation config, null data here simply yields no tenant banners.
        return response.data.orEmpty()
    }

    /**
     * 拉取 Tab，运行机制是默认 subKey 下整表替换。
     */
    private suspend fun syncTabs(cacheKey: String, reason: HomeSyncReason): HomeSectionError? {
        val section = HomeSection.TAB
        return try {
            if (!shouldSync(cacheKey = cacheKey, section = section, ttlMillis = TAB_TTL_MILLIS, reason = reason)) {
                return null
            }
            val response = remoteDataSource.getHomeFeedTabs()
            if (response.code != 0) {
                error("Home tab response code=${response.code}.")
            }
            val data = response.data ?: error("Home tab response data is null.")
            val now = System.currentTimeMillis()
            // Here the timestamp is taken after the response arrives, unlike the banner section.
            val entities = HomeMappers.tabResponsesToEntities(cacheKey, data, now)
            val syncMeta = HomeMappers.syncMeta(cacheKey, section, DEFAULT_SUB_KEY, now)
            // An empty tab list keeps the stored tabs and only refreshes the metadata, so the
            // section counts as fresh until the TTL expires.
            if (entities.isNotEmpty()) {
                dao.replaceTabs(cacheKey, entities, syncMeta)
            } else {
                dao.insertSyncMeta(syncMeta)
            }
            null
        } catch (cancellationException: CancellationException) {
            throw cancellationException
        } catch (throwable: Throwable) {
            persistErrorMeta(cacheKey, section)
            // The error blocks only when no tabs are cached for this key.
            sectionError(
                section = section,
                reason = reason,
                blocking = dao.countTabs(cacheKey) == 0
            )
        }
    }

    /**
     * 根据同步原因、TTL 和错误摘要判断是否需要请求区块。
     */
    private suspend fun shouldSync(
        cacheKey: String,
        section: HomeSection,
        ttlMillis: Long,
        reason: HomeSyncReason
    ): Boolean {
        // Metadata is keyed by cacheKey, section name and the default subKey. If no row exists,
        // the policy gets null for both the last success time and the error summary.
        val meta = dao.getSyncMeta(cacheKey, section.name, DEFAULT_SUB_KEY)
        return HomeSyncPolicy.shouldSync(
            reason = reason,
            lastSuccessTime = meta?.updateTime,
            lastErrorSummary = meta?.lastErrorSummary,
            ttlMillis = ttlMillis,
            now = System.currentTimeMillis()
        )
    }

    /**
     * 写入错误摘要，运行机制是保留上次成功时间并只记录固定文案。
     */
    private suspend fun persistErrorMeta(cacheKey: String, section: HomeSection) {
        // Any failure while writing the error summary is swallowed, so the original sync failure
        // is still returned as a section error.
        try {
            val now = System.currentTimeMillis()
            val previous = dao.getSyncMeta(cacheKey, section.name, DEFAULT_SUB_KEY)
            dao.insertSyncMeta(
                HomeSyncMetaEntity(
                    cacheKey = cacheKey,
                    section = section.name,
                    subKey = DEFAULT_SUB_KEY,
                    updateTime = previous?.updateTime ?: 0L,
                    lastAccessTime = previous?.lastAccessTime ?: now,
                    lastErrorSummary = logSummary(section)
                )
            )
        } catch (cancellationException: CancellationException) {
            throw cancellationException
        } catch (_: Throwable) {
            // 错误摘要写入失败时静默忽略
        }
    }

    /**
     * 生成页面错误，运行机制是所有展示文案统一为固定字符串且默认可丢弃。
     */
    private fun sectionError(section: HomeSection, reason: HomeSyncReason, blocking: Boolean): HomeSectionError {
        // requestId carries the sync reason name, not a per-request identifier.
        return HomeSectionError(
            section = section,
            subKey = DEFAULT_SUB_KEY,
            requestId = reason.name,
            blocking = blocking,
            discardible = true,
            errorCode = "home_sync_failed",
            displayMessage = logSummary(section)
        )
    }

    /**
     * 返回固定日志摘要，运行机制是只描述首页同步动作，不拼接后端原始消息。
     */
    private fun logSummary(section: HomeSection): String = when (section) {
        HomeSection.BANNER -> "Home banner sync failed."
        HomeSection.TAB -> "Home tab sync failed."
        // This branch keeps the when exhaustive; neither sync path here passes FEED.
        HomeSection.FEED -> "Home feed sync failed."
    }

    private companion object {
        /**
         * 2 × 60 × 1000 = 120,000 ms, that is, two minutes.
         */
        const val BANNER_TTL_MILLIS = 2 * 60 * 1000L
        const val DEFAULT_SUB_KEY = "default"
        /**
         * 6 × 60 × 60 × 1000 = 21,600,000 ms, that is, six hours.
         */
        const val TAB_TTL_MILLIS = 6 * 60 * 60 * 1000L
    }
}
