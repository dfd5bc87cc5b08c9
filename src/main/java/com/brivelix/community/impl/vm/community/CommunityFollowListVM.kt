/*
 * Keeps the paged state of a community relation list, in either following or fans mode, and sends
 * one-shot UI effects through a buffered channel. Each first-page load increments requestVersion,
 * and each load-more call captures the current value; any result whose version no longer matches
 * is dropped. Following mode pages with a cursor built from the last raw item of the previous
 * page, while fans mode pages only by pageNo. Follow and unfollow calls put the target ID into
 * requestingUserIds while in flight, which blocks repeat taps and external event syncing for that
 * user. configureMode only takes effect before the first load starts.
 */
package com.brivelix.community.impl.vm.community

import androidx.lifecycle.viewModelScope
import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.community.impl.bean.event.CommunityFollowChangedEvent
import com.brivelix.community.impl.bean.response.CommunityFollowUserResp
import com.brivelix.community.impl.domain.community.CommunityAccountStatus
import com.brivelix.community.impl.domain.community.CommunityFollowListUiState
import com.brivelix.community.impl.domain.community.CommunityFollowUserMapper
import com.brivelix.community.impl.domain.community.CommunityFollowUserUi
import com.brivelix.community.impl.domain.community.CommunityRelationListMode
import com.brivelix.community.impl.network.ApiException
import com.brivelix.community.impl.network.handleException
import com.brivelix.community.impl.repository.CommunityFollowListDataSource
import com.brivelix.community.impl.repository.CommunityFollowListRepository
import com.brivelix.community.impl.support.CommunityLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/**
 * 社区关注和粉丝列表的分页状态管理。
 *
 * 列表页只传入场景，ViewModel 内部按场景请求数据。分页请求用递增版本号校验，
 * 存在更新的首页请求时丢弃旧结果。
 */
class CommunityFollowListVM(
    private val dataSource: CommunityFollowListDataSource = CommunityFollowListRepository,
    private val mapper: CommunityFollowUserMapper = CommunityFollowUserMapper(),
    initialMode: CommunityRelationListMode = CommunityRelationListMode.FOLLOWING,
) : CommonViewModel() {

    /**
     * Single source of list state; every change goes through update with copy, so concurrent
     * coroutines never overwrite each other's fields.
     */
    private val _uiState = MutableStateFlow(CommunityFollowListUiState())
    val uiState: StateFlow<CommunityFollowListUiState> = _uiState.asStateFlow()

    /**
     * Effects are consumed once by a single collector through receiveAsFlow; send suspends when
     * the buffer is full rather than dropping events.
     */
    private val _effects = Channel<CommunityFollowListEffect>(Channel.BUFFERED)
    val effects: Flow<CommunityFollowListEffect> = _effects.receiveAsFlow()

    /**
     * Read by the launched coroutines when they run, not captured at launch time.
     */
    private var listMode = initialMode
    /**
     * Pointer for the next following-mode page; null disables load-more in that mode.
     */
    private var followCursor: CommunityFollowListCursor? = null
    /**
     * Last page whose result was applied; loadMore always asks for currentPage + 1.
     */
    private var currentPage = 0
    /**
     * Only loadFirstPage increments this; loadMore just reads it, so a newer first page makes any
     * in-flight load-more result stale.
     */
    private var requestVersion = 0L

    /**
     * Held so a forced first page can cancel the previous one, and any first page can cancel a
     * running load-more.
     */
    private var firstPageJob: Job? = null
    private var loadMoreJob: Job? = null

    /**
     * 配置当前页面的列表场景。
     *
     * 首次加载开始后再切换场景会被拒绝。
     */
    fun configureMode(mode: CommunityRelationListMode): Boolean {
        // Re-selecting the current mode always succeeds, even after data has loaded.
        if (mode == listMode) return true
        val state = _uiState.value
        // Switching is allowed only before any data has loaded and while no request is running.
        val canSwitch = !state.hasLoaded &&
            !state.isInitialLoading &&
            !state.isRefreshing &&
            !state.isLoadingMore
        if (!canSwitch) return false
        listMode = mode
        return true
    }

    /**
     * 加载第一页。
     *
     * 首页正在加载时的重复调用会被忽略；force 会取消进行中的首页请求。
     * 每次发起请求都会递增请求版本。
     */
    fun loadFirstPage(force: Boolean = false): Boolean {
        val state = _uiState.value
        // Without force, a running initial load or refresh wins and this call returns false; a
        // running load-more does not block and is cancelled below.
        if (!force && (state.isInitialLoading || state.isRefreshing)) return false

        // The version bump below also discards an old result that has already passed its last
        // cancellation point.
        if (force) firstPageJob?.cancel()
        loadMoreJob?.cancel()
        val version = ++requestVersion
        // hasLoaded picks the flag: the first call shows initial loading, and later calls show
        // refreshing while keeping the current users visible.
        _uiState.update {
            it.copy(
                isInitialLoading = !it.hasLoaded,
                isRefreshing = it.hasLoaded,
                isLoadingMore = false,
                initialErrorCode = null,
                loadMoreErrorCode = null,
            )
        }

        firstPageJob = viewModelScope.launch {
            try {
                CommunityLog.i(TAG, "${sceneName()}首屏请求开始: ${pageLog(pageNo = 1)} pageSize=$PAGE_SIZE")
                val response = dataSource.getUsers(
                    mode = listMode,
                    pageNo = 1,
                    pageSize = PAGE_SIZE,
                )
                // Stale check after the suspending call; a newer first page owns the state.
                if (version != requestVersion) return@launch
                val list = response.list.orEmpty()
                // mapper returning null drops an item; distinctBy keeps the first entry per
                // userId.
                val users = list.mapNotNull(mapper::map).distinctBy(CommunityFollowUserUi::userId)
                currentPage = 1
                // The cursor comes from the raw list, so items the mapper drops still advance it.
                followCursor = resolveFollowCursor(list)
                val nextHasMore = hasMore(list.size, followCursor)
                // A null total falls back to the user count; a total below the list size is raised
                // to it, e.g. total 5 with 18 users gives 18.
                val total = response.total.toSafeCount(fallback = users.size)
                _uiState.update {
                    it.copy(
                        users = users,
                        totalCount = total.coerceAtLeast(users.size),
                        isInitialLoading = false,
                        isRefreshing = false,
                        hasLoaded = true,
                        hasMore = nextHasMore,
                        initialErrorCode = null,
                    )
                }
                CommunityLog.i(
                    TAG,
                    "${sceneName()}首屏请求成功: count=${users.size} total=${response.total} hasMore=$nextHasMore",
                )
            } catch (throwable: CancellationException) {
                // Rethrown before the generic catch so cancellation is never reported as a load
                // failure.
                throw throwable
            } catch (throwable: Throwable) {
                // Failures of superseded requests are dropped silently.
                if (version != requestVersion) return@launch
                val error = throwable.toApiException()
                // Read before the update; on a failed refresh the existing users stay in place and
                // initialLoad is false.
                val initialLoad = !_uiState.value.hasLoaded
                CommunityLog.e(
                    TAG,
                    "Community relation list first page failed: mode=$listMode code=${error.code} msg=${error.msg}",
                )
                _uiState.update {
                    it.copy(
                        isInitialLoading = false,
                        isRefreshing = false,
                        initialErrorCode = error.code,
                    )
                }
                _effects.send(
                    CommunityFollowListEffect.PageLoadFailed(
                        errorCode = error.code,
                        initialLoad = initialLoad,
                    ),
                )
            }
        }
        return true
    }

    /**
     * 加载下一页。
     *
     * 关注页必须提供指针游标；游标缺失会在请求前标记没有更多数据。
     */
    fun loadMore(): Boolean {
        val state = _uiState.value
        // Load-more needs loaded data, no other request running, and hasMore still true.
        val canLoadMore = state.hasLoaded &&
            !state.isInitialLoading &&
            !state.isRefreshing &&
            !state.isLoadingMore &&
            state.hasMore
        if (!canLoadMore) return false

        val nextPage = currentPage + 1
        // In following mode a missing cursor closes paging and returns false without any request.
        val cursor = if (listMode == CommunityRelationListMode.FOLLOWING) {
            followCursor ?: run {
                CommunityLog.e(TAG, "Community follow list load more skipped: missing valid cursor")
                _uiState.update { it.copy(hasMore = false) }
                return false
            }
        } else {
            null
        }
        // Captured, not incremented; a later loadFirstPage makes this result stale.
        val version = requestVersion
        _uiState.update {
            it.copy(
                isLoadingMore = true,
                loadMoreErrorCode = null,
            )
        }

        loadMoreJob = viewModelScope.launch {
            try {
                CommunityLog.i(
                    TAG,
                    "${sceneName()}加载更多开始: ${pageLog(nextPage, cursor)} pageSize=$PAGE_SIZE",
                )
                val response = dataSource.getUsers(
                    mode = listMode,
                    pageNo = nextPage,
                    pageSize = PAGE_SIZE,
                    lastFollowTime = cursor?.lastFollowTime,
                    lastId = cursor?.lastId,
                )
                // Same stale check as the first page.
                if (version != requestVersion) return@launch
                val list = response.list.orEmpty()
                val nextUsers = list.mapNotNull(mapper::map)
                // existingIds.add returns false for IDs already shown or repeated in this page,
                // e.g. existing {1,2} and page [2,3,3] append only [3].
                val existingIds = _uiState.value.users.mapTo(mutableSetOf(), CommunityFollowUserUi::userId)
                val appendedUsers = nextUsers.filter { existingIds.add(it.userId) }
                currentPage = nextPage
                followCursor = resolveFollowCursor(list)
                val nextHasMore = hasMore(list.size, followCursor)
                _uiState.update {
                    // Merging inside update uses the latest list rather than the snapshot read
                    // before the request.
                    val mergedUsers = it.users + appendedUsers
                    it.copy(
                        users = mergedUsers,
                        totalCount = response.total.toSafeCount(fallback = it.totalCount)
                            .coerceAtLeast(mergedUsers.size),
                        isLoadingMore = false,
                        hasMore = nextHasMore,
                        loadMoreErrorCode = null,
                    )
                }
                CommunityLog.i(
                    TAG,
                    "${sceneName()}加载更多成功: ${pageLog(nextPage, cursor)} count=${nextUsers.size} hasMore=$nextHasMore",
                )
            } catch (throwable: CancellationException) {
                throw throwable
            } catch (throwable: Throwable) {
                // On failure currentPage and followCursor stay unchanged, so a retry asks for the
                // same page.
                if (version != requestVersion) return@launch
                val error = throwable.toApiException()
                CommunityLog.e(
                    TAG,
                    "Community relation list load more failed: mode=$listMode pageNo=$nextPage " +
                        "code=${error.code} msg=${error.msg}",
                )
                _uiState.update {
                    it.copy(
                        isLoadingMore = false,
                        loadMoreErrorCode = error.code,
                    )
                }
                _effects.send(
                    CommunityFollowListEffect.PageLoadFailed(
                        errorCode = error.code,
                        initialLoad = false,
                    ),
                )
            }
        }
        return true
    }

    /**
     * 粉丝页回关入口。
     *
     * 成功后把当前列表中对应条目标记为已关注。
     */
    fun followBack(targetUserId: Long): Boolean {
        val state = _uiState.value
        val user = state.users.firstOrNull { it.userId == targetUserId }
        // Follow-back only applies in fans mode, to a listed, not-yet-followed, non-deregistered
        // user with no request already running.
        if (listMode != CommunityRelationListMode.FANS ||
            targetUserId <= 0L ||
            targetUserId in state.requestingUserIds ||
            user == null ||
            user.hasFollow ||
            user.accountStatus == CommunityAccountStatus.DEREGISTERED
        ) {
            return false
        }

        // Marked before launching so a second tap is rejected and applyFollowChanged skips this
        // user.
        _uiState.update {
            it.copy(requestingUserIds = it.requestingUserIds + targetUserId)
        }
        viewModelScope.launch {
            try {
                CommunityLog.i(TAG, "社区粉丝列表回关开始: targetUserId=$targetUserId")
                dataSource.follow(targetUserId)
                // Matched by ID at completion time; if a refresh removed the user, the map changes
                // nothing.
                _uiState.update {
                    it.copy(
                        users = it.users.map { item ->
                            if (item.userId == targetUserId) item.copy(hasFollow = true) else item
                        },
                        requestingUserIds = it.requestingUserIds - targetUserId,
                    )
                }
                CommunityLog.i(TAG, "社区粉丝列表回关成功: targetUserId=$targetUserId")
                _effects.send(CommunityFollowListEffect.FollowSucceeded(targetUserId))
            } catch (throwable: CancellationException) {
                // The in-flight marker is cleared before rethrowing so the user is not left
                // blocked.
                _uiState.update {
                    it.copy(requestingUserIds = it.requestingUserIds - targetUserId)
                }
                throw throwable
            } catch (throwable: Throwable) {
                val error = throwable.toApiException()
                CommunityLog.e(
                    TAG,
                    "Community fans list follow failed: targetUserId=$targetUserId " +
                        "code=${error.code} msg=${error.msg}",
                )
                _uiState.update {
                    it.copy(requestingUserIds = it.requestingUserIds - targetUserId)
                }
                _effects.send(
                    CommunityFollowListEffect.FollowFailed(
                        targetUserId = targetUserId,
                        errorCode = error.code,
                        errorMsg = error.msg,
                    ),
                )
            }
        }
        return true
    }

    /**
     * 取消关注/移除回关。
     *
     * 两个场景调用同一接口，但成功后的本地状态不同：关注页移除条目；粉丝页只把“回关”
     * 状态回退，继续保留粉丝条目。
     */
    fun confirmUnfollow(targetUserId: Long): Boolean {
        val state = _uiState.value
        val user = state.users.firstOrNull { it.userId == targetUserId }
        // Following mode has no hasFollow check; in fans mode only a user shown as followed back
        // can be unfollowed.
        if (targetUserId <= 0L ||
            targetUserId in state.requestingUserIds ||
            user == null ||
            (listMode == CommunityRelationListMode.FANS && !user.hasFollow)
        ) {
            return false
        }

        _uiState.update {
            it.copy(requestingUserIds = it.requestingUserIds + targetUserId)
        }
        viewModelScope.launch {
            try {
                CommunityLog.i(TAG, "${sceneName()}取消关注开始: targetUserId=$targetUserId")
                dataSource.unfollow(targetUserId)
                _uiState.update {
                    // Fans mode keeps the entry and clears hasFollow; following mode removes the
                    // entry and lowers the total, never below 0.
                    if (listMode == CommunityRelationListMode.FANS) {
                        it.copy(
                            users = it.users.map { item ->
                                if (item.userId == targetUserId) item.copy(hasFollow = false) else item
                            },
                            requestingUserIds = it.requestingUserIds - targetUserId,
                        )
                    } else {
                        it.copy(
                            users = it.users.filterNot { item -> item.userId == targetUserId },
                            totalCount = (it.totalCount - 1).coerceAtLeast(0),
                            requestingUserIds = it.requestingUserIds - targetUserId,
                        )
                    }
                }
                CommunityLog.i(TAG, "${sceneName()}取消关注成功: targetUserId=$targetUserId")
                _effects.send(CommunityFollowListEffect.UnfollowSucceeded(targetUserId))
            } catch (throwable: CancellationException) {
                _uiState.update {
                    it.copy(requestingUserIds = it.requestingUserIds - targetUserId)
                }
                // Cleanup matches followBack: drop the marker, then keep the cancellation going.
                throw throwable
            } catch (throwable: Throwable) {
                val error = throwable.toApiException()
                CommunityLog.e(
                    TAG,
                    "Community relation list unfollow failed: mode=$listMode " +
                        "targetUserId=$targetUserId code=${error.code} msg=${error.msg}",
                )
                _uiState.update {
                    it.copy(requestingUserIds = it.requestingUserIds - targetUserId)
                }
                _effects.send(
                    CommunityFollowListEffect.UnfollowFailed(
                        targetUserId = targetUserId,
                        errorCode = error.code,
                        errorMsg = error.msg,
                    ),
                )
            }
        }
        return true
    }

    /**
     * 把外部的关注变化事件同步到当前列表。
     *
     * 按目标用户和当前场景校验：目标不在列表中、请求进行中或状态无变化时忽略。
     */
    fun applyFollowChanged(event: CommunityFollowChangedEvent): Boolean {
        val state = _uiState.value
        // Users with a request in flight are skipped, since their own request result updates the
        // state.
        if (event.targetUserId <= 0 || event.targetUserId in state.requestingUserIds) return false
        val user = state.users.firstOrNull { it.userId == event.targetUserId } ?: return false

        // In fans mode the event only flips hasFollow, and an event matching the current value
        // returns false.
        if (listMode == CommunityRelationListMode.FANS) {
            if (user.hasFollow == event.followed) return false
            _uiState.update {
                it.copy(
                    users = it.users.map { item ->
                        if (item.userId == event.targetUserId) item.copy(hasFollow = event.followed) else item
                    },
                )
            }
            return true
        }

        // In following mode a follow event is ignored because no new entry is inserted; an
        // unfollow event removes the entry.
        if (event.followed) return false
        _uiState.update {
            it.copy(
                users = it.users.filterNot { item -> item.userId == event.targetUserId },
                totalCount = (it.totalCount - 1).coerceAtLeast(0),
            )
        }
        return true
    }

    /**
     * 判断是否还能请求下一页。
     *
     * 本页为空时没有更多；关注页缺少完整指针时也关闭加载更多。粉丝页使用 pageNo 推进。
     */
    private fun hasMore(pageSize: Int, followCursor: CommunityFollowListCursor?): Boolean {
        // An empty page ends paging in both modes; in following mode a null cursor also ends it,
        // e.g. 20 items whose last lacks followTime give false.
        return pageSize > 0 && (listMode != CommunityRelationListMode.FOLLOWING || followCursor != null)
    }

    /**
     * 从关注页最后一条数据提取下一页指针。
     *
     * 粉丝页不需要指针，因此返回 null；关注页缺少任一有效字段时同样返回 null。
     */
    private fun resolveFollowCursor(responses: List<CommunityFollowUserResp>): CommunityFollowListCursor? {
        // Fans mode always returns null, and its paging relies on pageNo.
        if (listMode != CommunityRelationListMode.FOLLOWING) return null
        val last = responses.lastOrNull() ?: return null
        // Both followTime and id must be present and positive, or no cursor is produced.
        val followTime = last.followTime?.takeIf { it > 0L } ?: return null
        val id = last.id?.takeIf { it > 0L } ?: return null
        return CommunityFollowListCursor(lastFollowTime = followTime, lastId = id)
    }

    /** 列表日志中的分页字段。 */
    private fun pageLog(pageNo: Int, cursor: CommunityFollowListCursor? = null): String {
        // A missing cursor is logged as 0 for both fields.
        return "pageNo=$pageNo lastFollowTime=${cursor?.lastFollowTime ?: 0} lastId=${cursor?.lastId ?: 0}"
    }

    /** 当前列表场景的日志文案。 */
    private fun sceneName(): String {
        return when (listMode) {
            CommunityRelationListMode.FOLLOWING -> "社区关注列表"
            CommunityRelationListMode.FANS -> "社区粉丝列表"
        }
    }

    /** ApiException 原样返回，其余异常交给 handleException 转换。 */
    internal fun Throwable.toApiException(): ApiException {
        // Declared inside the class, so it can be used only where this ViewModel is in scope.
        return this as? ApiException ?: handleException(this)
    }

    /** 把服务端总数收敛到 Int 范围；为空时使用 fallback。 */
    private fun Long?.toSafeCount(fallback: Int): Int {
        // Clamped before conversion, e.g. 3,000,000,000 gives Int.MAX_VALUE, -5 gives 0, and null
        // gives fallback.
        return this?.coerceIn(0L, Int.MAX_VALUE.toLong())?.toInt() ?: fallback
    }

    private companion object {

        const val TAG = "CommunityFollowListVM"
        /**
         * Sent as pageSize; hasMore does not compare page length with it, so only an empty page or
         * a missing cursor ends paging.
         */
        const val PAGE_SIZE = 20
    }
}
