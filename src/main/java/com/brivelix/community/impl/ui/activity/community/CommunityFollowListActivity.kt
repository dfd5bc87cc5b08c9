/*
 * Shows one paged list of users, either the people the signed-in user follows or their fans, with
 * the mode picked by an intent extra. Loading, follow and unfollow go to the view model. Its UI
 * state is collected while the page is started and drawn by renderState, and one-off results go to
 * handleEffect for toasts, tracking, the activity result and follow-change broadcasts. Unfollow
 * runs in a set order: requestUnfollow stores a pending user id and opens the confirm dialog,
 * confirmUnfollow submits that id, and success or cancelling the dialog clears it. Follow changes
 * posted by other sources mark the list for a forced reload on the next resume.
 */
package com.brivelix.community.impl.ui.activity.community

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.community.impl.R
import com.brivelix.community.impl.adapter.community.CommunityFollowUserAdapter
import com.brivelix.community.impl.bean.event.CommunityFollowChangeSource
import com.brivelix.community.impl.bean.event.CommunityFollowChangedEvent
import com.brivelix.community.impl.databinding.CommunityActCommunityFollowUserListBinding
import com.brivelix.community.impl.domain.community.CommunityFollowFeedbackMapper
import com.brivelix.community.impl.domain.community.CommunityFollowListUiState
import com.brivelix.community.impl.domain.community.CommunityFollowUserUi
import com.brivelix.community.impl.domain.community.CommunityRelationListMode
import com.brivelix.community.impl.domain.community.CommunityRoute
import com.brivelix.community.impl.domain.community.CommunityTrack
import com.brivelix.community.impl.ext.setOnDoubleClickListener
import com.brivelix.community.impl.support.CommunityEvents
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.CommunitySession
import com.brivelix.community.impl.support.CommunityVmActivity
import com.brivelix.community.impl.support.setOnDebounceClickListener
import com.brivelix.community.impl.support.showCommunityToast
import com.brivelix.community.impl.support.showToastByApp
import com.brivelix.community.impl.support.visibleOrGone
import com.brivelix.community.impl.vm.community.CommunityFollowListEffect
import com.brivelix.community.impl.vm.community.CommunityFollowListVM
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.coroutines.launch

/** 社区关注列表页 Activity，只完成页面绑定、页面事件分发和宿主跳转。 */
class CommunityFollowListActivity : CommunityVmActivity<CommunityFollowListVM, CommunityActCommunityFollowUserListBinding>(
    CommunityFollowListVM::class.java, CommunityActCommunityFollowUserListBinding::inflate
) {
    companion object {
        private const val TAG = "CommunityFollowListActivity"
        /**
         * Carries the enum name of the list mode; when absent, the page opens in FOLLOWING mode.
         */
        private const val EXTRA_LIST_MODE = "extra_list_mode"
        /**
         * Written to the saved state only while an unfollow is pending, and read back in
         * onCreateTODO.
         */
        private const val STATE_PENDING_UNFOLLOW_USER_ID = "pending_unfollow_user_id"

        /**
         * Puts no mode extra, so listMode resolves to FOLLOWING.
         */
        fun enter(context: Context) {
            context.startActivity(Intent(context, CommunityFollowListActivity::class.java))
        }

        fun enterFans(context: Context) {
            context.startActivity(Intent(context, CommunityFollowListActivity::class.java).apply {
                putExtra(EXTRA_LIST_MODE, CommunityRelationListMode.FANS.name)
            })
        }
    }

    /**
     * Lazy, so listMode is already resolved from the intent when the adapter is built; the row
     * callbacks route taps to the profile, follow-back and unfollow handlers below.
     */
    private val followAdapter by lazy { CommunityFollowUserAdapter(listMode, ::openUserProfile, ::requestFollow, ::requestUnfollow) }
    /**
     * Only an exact match on the FANS name selects fans mode; a missing, null or unknown value
     * falls back to FOLLOWING.
     */
    internal val listMode: CommunityRelationListMode by lazy {
        if (intent.getStringExtra(EXTRA_LIST_MODE) == CommunityRelationListMode.FANS.name) {
            CommunityRelationListMode.FANS
        } else {
            CommunityRelationListMode.FOLLOWING
        }
    }
    /**
     * The two flags hold the previous render's refreshing and loading-more values, so the refresh
     * control is finished once, on the true-to-false change, and not on every render.
     */
    private var wasRefreshing = false
    private var wasLoadingMore = false
    /**
     * User id awaiting confirmation in the unfollow dialog; while it is non-null, further unfollow
     * taps are ignored, so only one confirmation is open at a time.
     */
    private var pendingUnfollowUserId: Long? = null
    /**
     * Set by the follow-change collector and consumed in onResume.
     */
    internal var refreshAfterExternalFollowChange = false
    /**
     * The list view is tracked once per activity instance; the empty view is tracked again each
     * time the empty state reappears.
     */
    private var trackedListView = false
    private var trackedEmptyView = false

    /**
     * The login check runs first, and the page finishes before any view or view-model setup when
     * it fails.
     */
    override fun onCreateTODO(savedInstanceState: Bundle?) {
        if (!CommunitySession.checkLogin(this)) {
            CommunityLog.i(TAG, "社区关注列表进入被登录态拦截")
            finish()
            return
        }
        // getLong returns 0 for a missing key, so takeIf turns both "not saved" and 0 into null.
        pendingUnfollowUserId = savedInstanceState?.getLong(STATE_PENDING_UNFOLLOW_USER_ID)?.takeIf { it > 0L }
        // A mode the view model rejects ends the page instead of loading a list with no mode set.
        if (!mViewModel.configureMode(listMode)) {
            CommunityLog.e(TAG, "Community relation list mode configuration failed: mode=$listMode")
            finish()
            return
        }
        configurePage()
        initList()
        // Registered on each creation, recreation included, so dialog confirm goes to
        // confirmUnfollow and cancel goes to clearPendingUnfollow on the current instance.
        CommunityUnfollowConfirmDialog.setConfirmListener(supportFragmentManager, this, ::confirmUnfollow, ::clearPendingUnfollow)
        mBinding.btnNavBack.setOnClickListener { finish() }
        // stopScroll ends any running fling first so it does not fight the smooth scroll back to
        // the top.
        mBinding.navBar.setOnDoubleClickListener {
            mBinding.recyclerView.stopScroll()
            mBinding.recyclerView.smoothScrollToPosition(0)
        }
        CommunityLog.i(TAG, "${sceneName()}页面进入")
        mViewModel.loadFirstPage()
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before reloading so later resumes without new external changes do
        // not reload again.
        if (refreshAfterExternalFollowChange) {
            refreshAfterExternalFollowChange = false
            CommunityLog.i(TAG, "${sceneName()}从关注变更页面返回，刷新列表")
            mViewModel.loadFirstPage(force = true)
        }
    }

    private fun configurePage() {
        if (listMode == CommunityRelationListMode.FANS) {
            mBinding.tvTitle.setText(R.string.community_fans_list_title)
            mBinding.tvEmptyTitle.setText(R.string.community_fans_list_empty_title)
            mBinding.tvEmptyDesc.setText(R.string.community_fans_list_empty_desc)
            mBinding.btnEmptyAction.visibleOrGone(false)
        }
    }

    private fun initList() {
        mBinding.recyclerView.run {
            layoutManager = LinearLayoutManager(this@CommunityFollowListActivity)
            adapter = followAdapter
            setHasFixedSize(true)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // This can fire on many scroll frames while at the bottom; loadMore reports
                // whether a request actually started, which keeps duplicates out of the log.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // 向下滚动到列表底部时尝试加载更多
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        requestLoadMoreFromRecyclerBottom()
                    }
                }
            })
        }
    }

    private fun requestLoadMoreFromRecyclerBottom() {
        if (mViewModel.loadMore()) {
            CommunityLog.i(TAG, "${sceneName()}列表底部触发加载更多")
        }
    }

    override fun initEvent() {
        mBinding.refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                CommunityLog.i(TAG, "${sceneName()}下拉刷新")
                mViewModel.loadFirstPage(force = true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // isLoadingMore is read before calling loadMore. If nothing started and nothing
                // was already loading, no state change will end the footer animation, so it is
                // ended here as failed. A load that is running is finished later by renderState.
                val requestingMore = mViewModel.uiState.value.isLoadingMore
                val started = mViewModel.loadMore()
                if (!started && !requestingMore) refreshLayout.finishLoadMore(false)
            }
        })
        mBinding.btnRetry.setOnDebounceClickListener(key = "community_follow_list_retry") {
            CommunityLog.i(TAG, "社区关注列表错误态重试")
            mViewModel.loadFirstPage(force = true)
        }
        // The empty-state action is wired only in following mode; configurePage hides that button
        // in fans mode.
        if (listMode == CommunityRelationListMode.FOLLOWING) {
            mBinding.btnEmptyAction.setOnDebounceClickListener(key = "community_follow_list_empty_action") {
                CommunityLog.i(TAG, "社区关注列表空态跳转推荐页")
                CommunityHomeActivity.enter(this@CommunityFollowListActivity)
                finish()
            }
        }
    }

    override fun observeLiveData() {
        // This collector is not tied to repeatOnLifecycle, so it keeps running while the page is
        // stopped behind another screen. The state is then updated and the reload flag set before
        // the user returns.
        lifecycleScope.launch {
            CommunityEvents.events.collect { event ->
                if (event is CommunityFollowChangedEvent) {
                    mViewModel.applyFollowChanged(event)
                    val sourceMode = if (listMode == CommunityRelationListMode.FANS) {
                        CommunityFollowChangeSource.FANS_LIST
                    } else {
                        CommunityFollowChangeSource.FOLLOWING_LIST
                    }
                    // Events from this same list type were already applied above, so only events
                    // from other sources force a reload on resume.
                    if (event.source != sourceMode) refreshAfterExternalFollowChange = true
                }
            }
        }
        lifecycleScope.launch {
            // State and effects are collected only while STARTED; the collectors are cancelled on
            // stop and restarted on start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { mViewModel.uiState.collect(::renderState) }
                launch { mViewModel.effects.collect(::handleEffect) }
            }
        }
    }

    /**
     * Example: hasLoaded=false and isInitialLoading=true shows only the central spinner.
     * hasLoaded=true with no users shows the empty layout. The error layout appears only when no
     * load has ever succeeded. The list shows whenever users exist, even before hasLoaded.
     */
    internal fun renderState(state: CommunityFollowListUiState) {
        val showError = !state.hasLoaded && state.initialErrorCode != null
        val showLoading = !state.hasLoaded && state.isInitialLoading
        val showEmpty = state.hasLoaded && state.users.isEmpty()
        val showList = state.users.isNotEmpty()
        // The "no more" footer needs a visible list, hasMore=false, no refresh or load-more
        // running, and no error code; for example, the last page loaded cleanly.
        val showNoMore = showList && !state.hasMore && !state.isLoadingMore && !state.isRefreshing &&
            state.initialErrorCode == null && state.loadMoreErrorCode == null
        followAdapter.submitList(state.users, state.requestingUserIds, showNoMore)
        mBinding.layoutError.visibleOrGone(showError)
        // 列表页面内刷新只结束刷新控件动画，不复用页面级 progressLoading 中央遮罩。
        mBinding.progressLoading.visibleOrGone(showLoading)
        // Error, spinner and empty layout can overlap only in the combinations the flags above
        // allow; empty and list never show together.
        mBinding.layoutEmpty.visibleOrGone(showEmpty)
        mBinding.layoutList.visibleOrGone(showList)
        // Load-more is enabled only while more pages exist and no refresh or load-more is running,
        // which blocks overlapping page requests from the footer.
        mBinding.refresh.setEnableLoadMore(showList && state.hasMore && !state.isLoadingMore && !state.isRefreshing)
        // Example: the previous render had isRefreshing=true and this one has false with no
        // initialErrorCode, so finishRefresh(true) plays the success animation once.
        if (wasRefreshing && !state.isRefreshing) mBinding.refresh.finishRefresh(state.initialErrorCode == null)
        if (wasLoadingMore && !state.isLoadingMore) mBinding.refresh.finishLoadMore(state.loadMoreErrorCode == null)
        wasRefreshing = state.isRefreshing
        wasLoadingMore = state.isLoadingMore
        // A local copy lets the null check and the contains lookup use one stable value.
        val pendingUserId = pendingUnfollowUserId
        // The dialog's submitting indicator mirrors whether the pending user's request is in
        // flight, so it clears on its own when the view model drops that id.
        CommunityUnfollowConfirmDialog.setSubmitting(
            supportFragmentManager,
            pendingUserId != null && state.requestingUserIds.contains(pendingUserId)
        )
        if (state.hasLoaded && !trackedListView) {
            trackedListView = true
            // totalCount is taken from the first loaded state only, because of the tracked flag.
            if (listMode == CommunityRelationListMode.FANS) CommunityTrack.fansListView(state.totalCount) else CommunityTrack.followListView(state.totalCount)
        }
        if (showEmpty && !trackedEmptyView) {
            trackedEmptyView = true
            if (listMode == CommunityRelationListMode.FANS) CommunityTrack.fansListEmptyView() else CommunityTrack.followListEmptyView()
        }
        // Leaving the empty state resets the flag, so a list that empties again is tracked again.
        if (!showEmpty) trackedEmptyView = false
    }

    internal fun handleEffect(effect: CommunityFollowListEffect) {
        when (effect) {
            is CommunityFollowListEffect.FollowSucceeded -> {
                showToastByApp(CommunityFollowFeedbackMapper.followSuccessMessage().stringResId)
                CommunityTrack.fansListFollowClick(effect.targetUserId, "success")
                setResult(Activity.RESULT_OK)
                CommunityEvents.post(CommunityFollowChangedEvent(
                    effect.targetUserId, true, CommunityFollowChangeSource.FANS_LIST
                ))
            }
            is CommunityFollowListEffect.FollowFailed -> {
                showCommunityToast(followFailureToastText(effect))
                CommunityTrack.fansListFollowClick(
                    effect.targetUserId,
                    CommunityFollowFeedbackMapper.resultForTrack(effect.errorCode)
                )
            }
            is CommunityFollowListEffect.UnfollowSucceeded -> {
                // The dialog is dismissed and the pending id cleared before broadcasting, so a
                // following render shows no submitting dialog.
                CommunityUnfollowConfirmDialog.dismiss(supportFragmentManager)
                clearPendingUnfollow()
                showToastByApp(CommunityFollowFeedbackMapper.unfollowSuccessMessage().stringResId)
                setResult(Activity.RESULT_OK)
                CommunityEvents.post(CommunityFollowChangedEvent(
                    effect.targetUserId,
                    false,
                    if (listMode == CommunityRelationListMode.FANS) {
                        CommunityFollowChangeSource.FANS_LIST
                    } else {
                        CommunityFollowChangeSource.FOLLOWING_LIST
                    }
                ))
            }
            is CommunityFollowListEffect.UnfollowFailed -> showCommunityToast(followFailureToastText(effect))
            is CommunityFollowListEffect.PageLoadFailed -> if (!effect.initialLoad) showToastByApp(R.string.community_follow_network_failed)
        }
    }

    /**
     * A server message that is blank after trimming, for example "  ", falls back to the mapped
     * resource text for the error code.
     */
    private fun followFailureToastText(effect: CommunityFollowListEffect.FollowFailed): String {
        return effect.errorMsg.trim().ifEmpty {
            getString(CommunityFollowFeedbackMapper.failureMessage(effect.errorCode).stringResId)
        }
    }

    private fun followFailureToastText(effect: CommunityFollowListEffect.UnfollowFailed): String {
        return effect.errorMsg.trim().ifEmpty {
            getString(CommunityFollowFeedbackMapper.failureMessage(effect.errorCode).stringResId)
        }
    }

    /**
     * Tracking and navigation use the user id from the built route, not from the row item; a null
     * route logs an error and opens nothing.
     */
    internal fun openUserProfile(item: CommunityFollowUserUi) {
        val route = CommunityRoute.profile(item.userId) ?: run {
            CommunityLog.e(TAG, "Invalid community follow list profile route: userId=${item.userId}")
            return
        }
        if (listMode == CommunityRelationListMode.FANS) {
            CommunityTrack.fansListItemClick(route.userId)
        } else {
            CommunityTrack.followListItemClick(route.userId)
        }
        CommunityLog.i(TAG, "${sceneName()}用户点击: targetUserId=${route.userId}")
        val target = Intent(this, CommunityProfileActivity::class.java).apply {
            // The profile page receives the user id as a string under "extra_user_id".
            putExtra("extra_user_id", route.userId.toString())
        }
        startActivity(target)
    }

    internal fun requestFollow(item: CommunityFollowUserUi) {
        if (!CommunitySession.checkLogin(this)) return
        // Taps on a user whose request is still in flight are dropped before reaching the view
        // model.
        if (mViewModel.uiState.value.requestingUserIds.contains(item.userId)) return
        CommunityLog.i(TAG, "社区粉丝列表回关点击: targetUserId=${item.userId}")
        if (!mViewModel.followBack(item.userId)) {
            CommunityLog.e(TAG, "Community fans list follow skipped: duplicate or invalid targetUserId=${item.userId}")
        }
    }

    internal fun requestUnfollow(item: CommunityFollowUserUi) {
        if (!CommunitySession.checkLogin(this)) return
        // Ignored while another unfollow awaits confirmation, or while this user already has a
        // request in flight.
        if (pendingUnfollowUserId != null || mViewModel.uiState.value.requestingUserIds.contains(item.userId)) return
        pendingUnfollowUserId = item.userId
        if (listMode == CommunityRelationListMode.FANS) {
            CommunityTrack.fansListUnfollowClick(item.userId)
        } else {
            CommunityTrack.followListUnfollowClick(item.userId)
        }
        CommunityLog.i(TAG, "${sceneName()}取消关注点击: targetUserId=${item.userId}")
        // Only the dialog opens here; nothing is sent until the user confirms.
        CommunityUnfollowConfirmDialog.show(supportFragmentManager)
    }

    internal fun confirmUnfollow() {
        val targetUserId = pendingUnfollowUserId
        // With no pending id, for example after it was cleared, the dialog's submitting state is
        // reset so it is not left spinning.
        if (targetUserId == null) {
            CommunityLog.e(TAG, "Community follow list unfollow skipped: missing pending user id")
            CommunityUnfollowConfirmDialog.setSubmitting(supportFragmentManager, false)
            return
        }
        if (listMode == CommunityRelationListMode.FANS) {
            CommunityTrack.fansListUnfollowConfirm(targetUserId)
        } else {
            CommunityTrack.followListUnfollowConfirm(targetUserId)
        }
        // When the request starts, renderState sets the dialog to submitting once the id appears
        // in requestingUserIds; when it does not start, the reset below re-enables the dialog.
        val started = mViewModel.confirmUnfollow(targetUserId)
        if (!started) {
            CommunityLog.e(
                TAG,
                "Community follow list unfollow skipped: duplicate or stale targetUserId=$targetUserId"
            )
            CommunityUnfollowConfirmDialog.setSubmitting(supportFragmentManager, false)
        }
    }

    /**
     * Called on unfollow success and on dialog cancel.
     */
    internal fun clearPendingUnfollow() {
        pendingUnfollowUserId = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Nothing is written when no unfollow is pending, which the restore step reads as null.
        pendingUnfollowUserId?.let { outState.putLong(STATE_PENDING_UNFOLLOW_USER_ID, it) }
        super.onSaveInstanceState(outState)
    }

    override fun statusBarColor(): Int {
        return R.color.community_white
    }

    /**
     * The when covers both modes with no else branch, so it is exhaustive over the two-value enum
     * as written.
     */
    private fun sceneName(): String {
        return when (listMode) {
            CommunityRelationListMode.FOLLOWING -> "社区关注列表"
            CommunityRelationListMode.FANS -> "社区粉丝列表"
        }
    }
}
