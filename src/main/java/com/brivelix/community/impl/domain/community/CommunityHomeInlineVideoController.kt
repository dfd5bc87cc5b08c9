/*
 * Turns home feed lifecycle, tab, list, refresh and scroll events into calls on the port, which
 * makes the actual playback decisions. Pause-type events reach the port at once. Evaluations go
 * through the scheduler instead: right away after a list submission or refresh settle, debounced
 * after scrolling, and at three points after resume. beforeRenderState must see each new state so
 * it can compare it with the previous one. After onPageDestroyed, every entry point and every
 * queued action returns without touching the port.
 */
package com.brivelix.community.impl.domain.community

import com.brivelix.community.impl.bean.other.CommunityVideoPlayerParams

/**
 * 首页 feed 视频轻量状态边界。
 *
 * 首页 feed 只做 tab/list/scroll/生命周期触发，具体播放决策由端口实现。
 */
internal class CommunityHomeInlineVideoController(
    private val port: CommunityHomeInlineVideoPort,
    private val scheduler: CommunityHomeInlineVideoScheduler,
    private val scrollDebounceMs: Long = DEFAULT_SCROLL_DEBOUNCE_MS,
) {

    /**
     * Held as fields so the same instance can later be removed from the scheduler. The destroyed
     * check covers a run that still happens after destroy.
     */
    private val scrollEvaluateAction = Runnable {
        if (destroyed) return@Runnable
        port.evaluate(reason = REASON_SCROLL)
    }
    private val resumeEvaluateAction = Runnable {
        if (destroyed) return@Runnable
        port.evaluate(reason = REASON_PAGE_RESUMED_DELAYED)
    }
    private val resumeFinalEvaluateAction = Runnable {
        if (destroyed) return@Runnable
        port.evaluate(reason = REASON_PAGE_RESUMED_FINAL)
    }

    /**
     * Null until the first beforeRenderState call, so the first state only sets the baseline and
     * triggers nothing.
     */
    private var lastState: CommunityHomeUiState? = null
    /**
     * Set only by onRefreshUiActiveChanged(true) and cleared only by onRefreshUiSettled. While it
     * is set, list submissions don't queue an evaluation.
     */
    private var refreshUiActive = false
    private var pendingEvaluate = false
    private var destroyed = false

    /**
     * 目标绑定只登记候选，不触发播放准入。
     */
    fun onTargetBound(spec: CommunityFeedVideoTargetSpec) {
        if (destroyed) return
        port.registerTarget(spec)
    }

    /**
     * 目标解绑时仅移除候选。
     */
    fun onTargetUnbound(spec: CommunityFeedVideoTargetSpec) {
        if (destroyed) return
        port.unregisterTarget(spec)
    }

    /**
     * 页面回前台后立即评估，并在两段延迟后再次评估。
     */
    fun onPageResumed() {
        if (destroyed) return
        // Evaluates at once, then again 250 ms and 1000 ms after resume. Older delayed resume
        // actions are removed first, so a quick second resume doesn't leave duplicate runs.
        postEvaluate(reason = REASON_PAGE_RESUMED)
        scheduler.removeCallbacks(resumeEvaluateAction)
        scheduler.removeCallbacks(resumeFinalEvaluateAction)
        scheduler.postDelayed(resumeEvaluateAction, RESUME_REEVALUATE_DELAY_MS)
        scheduler.postDelayed(resumeFinalEvaluateAction, RESUME_FINAL_REEVALUATE_DELAY_MS)
    }

    /**
     * 页面不可见时取消待执行评估并暂停，不保存也不恢复位置。
     */
    fun onPagePaused() {
        if (destroyed) return
        // Delayed evaluations are dropped so nothing restarts playback while hidden. Evaluations
        // queued by postEvaluate are separate lambdas that these calls can't remove.
        pendingEvaluate = false
        scheduler.removeCallbacks(scrollEvaluateAction)
        scheduler.removeCallbacks(resumeEvaluateAction)
        scheduler.removeCallbacks(resumeFinalEvaluateAction)
        port.pause(reason = REASON_ACTIVITY_PAUSE)
    }

    /**
     * 页面 stop 时取消待执行评估并暂停。
     */
    fun onPageStopped() {
        if (destroyed) return
        pendingEvaluate = false
        scheduler.removeCallbacks(scrollEvaluateAction)
        scheduler.removeCallbacks(resumeEvaluateAction)
        scheduler.removeCallbacks(resumeFinalEvaluateAction)
        port.pause(reason = REASON_ACTIVITY_STOP)
    }

    /**
     * 页面销毁时取消延迟评估并销毁端口，之后不再响应任何回调。
     */
    fun onPageDestroyed() {
        if (destroyed) return
        // Set before the port is destroyed so any later callback or queued evaluation returns
        // early.
        destroyed = true
        pendingEvaluate = false
        scheduler.removeCallbacks(scrollEvaluateAction)
        scheduler.removeCallbacks(resumeEvaluateAction)
        scheduler.removeCallbacks(resumeFinalEvaluateAction)
        port.destroy()
    }

    /**
     * 刷新 UI 激活时暂停播放；结束由 onRefreshUiSettled 处理。
     */
    fun onRefreshUiActiveChanged(active: Boolean) {
        if (destroyed) return
        // active=false is ignored here, because onRefreshUiSettled alone clears the flag.
        if (active) {
            refreshUiActive = true
            port.pause(reason = REASON_REFRESH_UI)
        }
    }

    /**
     * 刷新结束后再触发一次复评，让新列表快照重新进入评估。
     */
    fun onRefreshUiSettled() {
        if (destroyed) return
        refreshUiActive = false
        // One evaluation is queued whether or not a submission was deferred, and then the pending
        // flag is cleared.
        postEvaluate(reason = REASON_REFRESH_UI_SETTLED)
        pendingEvaluate = false
    }

    /**
     * 下拉刷新开始时立即暂停视频。
     */
    fun onRefreshStarted() {
        if (destroyed) return
        port.pause(reason = REASON_REFRESH_STARTED)
    }

    /**
     * 上拉加载更多开始时立即暂停视频。
     */
    fun onLoadMoreStarted() {
        if (destroyed) return
        port.pause(reason = REASON_LOAD_MORE_STARTED)
    }

    /**
     * 页面 state 进入 UI 渲染前统一比对，确认 tab/list/page busy 是否需要提前释放播放位。
     */
    fun beforeRenderState(state: CommunityHomeUiState) {
        if (destroyed) return
        val previous = lastState
        if (previous != null) {
            // A tab switch pauses playback and drops all feed targets, since a different list
            // becomes visible.
            if (previous.selectedTab != state.selectedTab) {
                port.pause(reason = REASON_TAB_CHANGED)
                port.invalidateFeedTargets(reason = REASON_LIST_CHANGED)
            }
            // On the same tab, ids are compared in order, so [1, 2, 3] against [1, 3, 2] also
            // invalidates targets even though no item was added or removed.
            if (
                previous.selectedTab == state.selectedTab &&
                displayContentIds(previous) != displayContentIds(state)
            ) {
                port.invalidateFeedTargets(reason = REASON_LIST_CHANGED)
            }
            // Pauses only on the idle-to-busy edge. Staying busy across several states doesn't
            // pause again.
            if (!isActiveFeedBusy(previous) && isActiveFeedBusy(state)) {
                port.pause(reason = REASON_FEED_BUSY)
            }
        }
        lastState = state
    }

    /**
     * 列表提交后发起评估；刷新 UI 进行中时只记录待评估。
     */
    fun afterFeedListSubmitted(hasFeedCards: Boolean) {
        // A list with no feed cards has nothing to play, so no evaluation is queued.
        if (destroyed || !hasFeedCards) return
        if (refreshUiActive) {
            pendingEvaluate = true
            return
        }
        postEvaluate(reason = REASON_LIST_SUBMITTED)
    }

    /**
     * 滚动过程只暂停明显失效目标，最终播放仍等滚动稳定后评估。
     */
    fun onScrollChanged() {
        if (destroyed) return
        // Each scroll event removes and re-posts the same action. With the 150 ms debounce, events
        // at 0, 100 and 200 ms lead to one evaluation at about 350 ms.
        port.pauseIfCurrentInvalid(REASON_SCROLL)
        scheduler.removeCallbacks(scrollEvaluateAction)
        scheduler.postDelayed(scrollEvaluateAction, scrollDebounceMs)
    }

    /**
     * 视频点击进播放页时由端口补齐参数，然后暂停当前播放。
     */
    fun onVideoClicked(params: CommunityVideoPlayerParams): CommunityVideoPlayerParams {
        if (destroyed) return params
        // Params are taken from the port before pause is issued.
        val finalParams = port.paramsForClick(params)
        port.pause(reason = REASON_ENTER_PLAYER)
        return finalParams
    }

    /**
     * 详情跳转前暂停播放。
     */
    fun onEnterDetail() {
        if (destroyed) return
        port.pause(reason = REASON_ENTER_DETAIL)
    }

    /**
     * 评估统一经调度器后置执行。
     */
    private fun postEvaluate(reason: String) {
        // A new lambda is created on each call, so removeCallbacks with the named actions can't
        // cancel it. The destroyed check is what stops it after onPageDestroyed.
        scheduler.post {
            if (destroyed) return@post
            port.evaluate(reason = reason)
        }
    }

    private fun displayContentIds(state: CommunityHomeUiState): List<Long> {
        // FOLLOWING reads followingFeed, and any other tab, RECOMMEND included, reads feed.
        val source = if (state.selectedTab == CommunityHomeTab.FOLLOWING) {
            state.followingFeed
        } else {
            state.feed
        }
        return source.map { it.contentId }
    }

    private fun isActiveFeedBusy(state: CommunityHomeUiState): Boolean {
        // Busy means the active tab's list is loading or loading more.
        return if (state.selectedTab == CommunityHomeTab.FOLLOWING) {
            state.isFollowingLoading || state.isFollowingLoadingMore
        } else {
            state.isFeedLoading || state.isLoadingMore
        }
    }

    companion object {
        /**
         * Delays in milliseconds for the scroll debounce and the two delayed evaluations after
         * resume.
         */
        const val DEFAULT_SCROLL_DEBOUNCE_MS = 150L
        const val RESUME_REEVALUATE_DELAY_MS = 250L
        const val RESUME_FINAL_REEVALUATE_DELAY_MS = 1_000L

        /**
         * Reason strings passed to the port on every pause, invalidate and evaluate call.
         */
        const val REASON_PAGE_RESUMED = "page_resumed"
        const val REASON_PAGE_RESUMED_DELAYED = "page_resumed_delayed"
        const val REASON_PAGE_RESUMED_FINAL = "page_resumed_final"
        const val REASON_ACTIVITY_PAUSE = "activity_pause"
        const val REASON_ACTIVITY_STOP = "activity_stop"
        const val REASON_ENTER_PLAYER = "enter_player"
        const val REASON_ENTER_DETAIL = "enter_detail"
        const val REASON_REFRESH_UI = "refresh_ui"
        const val REASON_REFRESH_STARTED = "refresh_started"
        const val REASON_LOAD_MORE_STARTED = "load_more_started"
        const val REASON_REFRESH_UI_SETTLED = "refresh_ui_settled"
        const val REASON_TAB_CHANGED = "tab_changed"
        const val REASON_LIST_CHANGED = "list_changed"
        const val REASON_LIST_SUBMITTED = "list_submitted"
        const val REASON_FEED_BUSY = "feed_busy"
        const val REASON_SCROLL = "scroll"
    }
}
