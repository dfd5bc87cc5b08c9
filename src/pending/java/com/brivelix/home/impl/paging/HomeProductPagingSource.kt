/*
 * Loads numbered pages of home products from the remote data source for Paging, optionally limited
 * to one category. The user type sent with each request comes from the provider once and is then
 * cached under a mutex, so concurrent loads share a single lookup. A response must have code 0,
 * and items without a positive id or a nonblank name are dropped. Paging stops once the server
 * total is covered or, when no total is sent, on an empty page. Only forward paging happens, since
 * prevKey is always null.
 */
package com.brivelix.home.impl.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.brivelix.home.impl.data.remote.HomeRemoteDataSource
import com.brivelix.home.impl.model.transmit.resp.HomeProductResp
import com.brivelix.home.impl.model.transmit.resp.PagerResp

import java.util.concurrent.CancellationException

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class HomeProductPagingSource(
    private val remoteDataSource: HomeRemoteDataSource,
    private val productUserTypeProvider: suspend () -> Int,
    private val categoryId: Long? = null,
) : PagingSource<Int, HomeProductResp>() {

    private val userTypeMutex = Mutex()
    private var cachedProductUserType: Int? = null

    override fun getRefreshKey(state: PagingState<Int, HomeProductResp>): Int? {
        val anchorPosition = state.anchorPosition ?: return null
        val anchorPage = state.closestPageToPosition(anchorPosition) ?: return null
        // Recovers the anchor page's own number, so a prevKey of 2 gives 3 and a nextKey of 4
        // gives 3; here prevKey is always null, so the nextKey branch applies.
        return anchorPage.prevKey?.plus(1) ?: anchorPage.nextKey?.minus(1)
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, HomeProductResp> {
        return try {
            val page = params.key ?: FIRST_PAGE
            val requestPageSize = params.loadSize
            val productUserType = productUserType()

            val response = remoteDataSource.getHomeProductPage(
                page = page,
                pageSize = requestPageSize,
                productUserType = productUserType,
                categoryId = categoryId,
            )

            check(response.code == 0) { "Home product response code=${response.code}." }
            val data = response.data
            val items = data?.list.orEmpty()
            // Drop entries without a positive id or a readable name
            val products = items
                .filter { item -> (item.id ?: 0L) > 0L && !item.name.isNullOrBlank() }
            val pageSize = requestPageSize

            LoadResult.Page(
                data = products,
                prevKey = null,
                nextKey = if (data.endReached(items, page, pageSize)) null else page + 1,
            )
        } catch (exception: CancellationException) {
            // Rethrown so that coroutine cancellation does not become a load error.
            throw exception
        } catch (exception: Throwable) {
            LoadResult.Error(exception)
        }
    }

    private suspend fun productUserType(): Int {
        cachedProductUserType?.let { return it }
        return userTypeMutex.withLock {
            // Checked again inside the lock so that a caller who waited does not run the provider
            // a second time.
            cachedProductUserType?.let { return@withLock it }

            val value = productUserTypeProvider()
            cachedProductUserType = value
            value
        }
    }

    // Uses the server total when present, otherwise stops on an empty page
    private fun PagerResp<HomeProductResp>?.endReached(
        responses: List<HomeProductResp>,
        page: Int,
        pageSize: Int,
    ): Boolean {
        val total = this?.total
        if (total != null) {
            // Page 3 with size 20 covers 60 items, so a total of 55 ends paging; this uses the
            // requested size, not the filtered count.
            return page * pageSize >= total
        }
        return responses.isEmpty()
    }

    private companion object {
        const val FIRST_PAGE = 1
    }
}
