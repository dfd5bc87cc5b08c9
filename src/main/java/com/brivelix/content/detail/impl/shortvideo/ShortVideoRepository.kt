/*
 * Loads paged short-video data and a percentage setting through ShortVideoApi, turning every
 * outcome except coroutine cancellation into a Result or a null. Page loads always go to the
 * network. The percentage is read from a local store under a key built from the environment key
 * plus "|global". It is refreshed from the network and written back under the same key, so a later
 * cached read sees the refreshed value.
 */
package com.brivelix.content.detail.impl.shortvideo

import com.brivelix.architecture.network.ApiFactory
import com.brivelix.common.storage.LocalStore
import com.brivelix.content.detail.impl.model.transmit.resp.ContentDetailPagerResp
import java.util.concurrent.CancellationException

internal class ShortVideoRepository {

    suspend fun loadPage(
        pageNo: Int,
        tenantId: Long?,
        randomVideoId: Long,
    ): Result<ContentDetailPagerResp<ShortVideoResp>> {
        return try {
            val response = ApiFactory.create(ShortVideoApi::class)
                .getPage(
                    pageNo = pageNo,
                    pageSize = PAGE_SIZE,
                    tenantIds = tenantId?.let { listOf(it) }.orEmpty(),
                    randomVideoId = randomVideoId,
                )
            val data = response.data
            // Success needs both a body and code 0; code 0 with null data still becomes a failure.
            if (data != null && response.code == 0) {
                Result.success(data)
            } else {
                Result.failure(IllegalStateException("Short video page load failed."))
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            Result.failure(error)
        }
    }

    suspend fun readCachedPercent(environmentKey: String): Int? {
        // A blank key returns null without touching the store.
        if (environmentKey.isBlank()) return null
        return try {
            // Stored values outside 0..99 count as absent; a stored 100 yields null.
            LocalStore.space(CONFIG_STORE).readInt(ShortVideoRules.configCacheKey("$environmentKey|global"))
                ?.takeIf { it in 0..99 }
        } catch (error: CancellationException) {
            throw error
        } catch (_: Exception) {
            null
        }
    }

    suspend fun refreshPercent(environmentKey: String): Int? {
        if (environmentKey.isBlank()) return null
        return try {
            val response = ApiFactory.create(ShortVideoApi::class)
                .getProductCardConfig(CONFIG_KEY)
            val data = response.data ?: return null
            // A nonzero code or a reply for a different key is rejected.
            if (response.code != 0 || data.key != CONFIG_KEY) return null
            // A value parsePercent rejects returns null and writes nothing to the cache.
            val percent = ShortVideoRules.parsePercent(data.value) ?: return null
            // A failed cache write does not discard the freshly fetched value.
            try {
                LocalStore.space(CONFIG_STORE).writeInt(
                    ShortVideoRules.configCacheKey("$environmentKey|global"),
                    percent,
                )
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
            }
            percent
        } catch (error: CancellationException) {
            throw error
        } catch (_: Exception) {
            null
        }
    }

    companion object {
        private const val CONFIG_STORE = "content.short_video.config"
        private const val CONFIG_KEY = "productCardPopupTimingSetting"
        /**
         * Sent as the page size on every loadPage request.
         */
        const val PAGE_SIZE = 20
    }
}
