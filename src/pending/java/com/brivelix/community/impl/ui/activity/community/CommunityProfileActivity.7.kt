package com.brivelix.community.impl.ui.activity.community

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.brivelix.community.impl.R
import com.brivelix.community.impl.adapter.CommunityProfileContentAdapter
import com.brivelix.community.impl.databinding.CommunityActCommunityProfileBinding
import com.brivelix.community.impl.domain.community.CommunityProfileGrowthEntryGate
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.CommunityVmActivity
import com.brivelix.community.impl.support.ConvertUtils
import com.brivelix.community.impl.support.setOnDebounceClickListener
import com.brivelix.community.impl.support.visibleOrGone
import com.brivelix.community.impl.vm.CommunityProfileVM
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import java.util.UUID

/**
 * The profile user id travels as a string extra. An absent extra means no explicit user was
 * requested.
 */
class CommunityProfileActivity : CommunityVmActivity<CommunityProfileVM, CommunityActCommunityProfileBinding>() {

    companion object {
        fun start(context: Context, userId: Long? = null, returnHomeOnBack: Boolean = false) {
            context.startActivity(Intent(context, CommunityProfileActivity::class.java).apply {
                // Only positive ids are forwarded. Null, zero or negative ids leave the extra out
                // entirely.
                userId?.takeIf { it > 0L }?.let { putExtra("extra_user_id", it.toString()) }
                // The flag is written only when true, so readers must treat a missing extra as
                // false.
                if (returnHomeOnBack) {
                    putExtra("extra_return_to_home_on_back", true)
                }
            })
        }
    }

    private var isSelfProfile = false
    /**
     * Each tab keeps its own items and loading, paging and failure flags. Switching tabs therefore
     * never discards the other tab's state.
     */
    private var publishContentItems: List<CommunityProfileContentAdapter.Item> = emptyList()
    private var likedContentItems: List<CommunityProfileContentAdapter.Item> = emptyList()
    private var selectedContentTab = ContentTab.PUBLISH
    /**
     * The default tab starts in the loading state, so the first render shows loading rather than
     * an empty list.
     */
    private var publishContentLoading = true
    private var likedContentLoading = false
    private var publishContentLoadingMore = false
    private var likedContentLoadingMore = false
    private var publishContentHasMore = false
    private var likedContentHasMore = false
    private var publishContentLoadFailed = false
    private var likedContentLoadFailed = false
    private var hasLoadedProfile = false
    private var hasLoadedPublishContent = false
    private var hasLoadedLikedContent = false
    private var loadOtherContentAfterProfile = false
    private var hasRequestedMessageBadge = false
    private var refreshUiActive = false
    private var profileGrowthRequestId: String? = null
    private val profileGrowthEntryGate = CommunityProfileGrowthEntryGate()

    private enum class ContentTab { PUBLISH, LIKED }

    private fun createTagRow(
        rowViews: List<View>,
        endView: View?,
    ): LinearLayout {
        return LinearLayout(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.HORIZONTAL

            // The zero width with weight 1 makes this inner row take all space left over after
            // endView. That keeps endView pinned to the end of the row.
            addView(LinearLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1f
                )
                gravity = Gravity.START
                orientation = LinearLayout.HORIZONTAL
                rowViews.forEach { rowView ->
                    rowView.detachFromParent()
                    addView(rowView)
                }
            })

            endView?.let { view ->
                view.detachFromParent()
                addView(view)
            }
        }
    }

    private fun View.detachFromParent() {
        (parent as? ViewGroup)?.removeView(this)
    }

    /**
     * Counts the leading tags that fit before the first overflow; later tags are never checked.
     * For example, widths 50, 60 and 70 in a 150 container give running totals of 50, 110 and 180,
     * so the result is 2. The last tag's right margin counts here, unlike in getTagRowWidth.
     */
    private fun getCollapsedTagCount(
        tagViews: List<View>,
        containerWidth: Int,
    ): Int {
        var usedWidth = 0
        var visibleCount = 0
        tagViews.forEach { tagView ->
            usedWidth += getViewWidthWithMargins(tagView)
            if (usedWidth > containerWidth) {
                return visibleCount
            }
            visibleCount++
        }
        return visibleCount
    }

    private fun getTagRowWidth(tagViews: List<View>): Int {
        if (tagViews.isEmpty()) return 0
        val totalWidth = tagViews.sumOf { tagView -> getViewWidthWithMargins(tagView) }
        // The trailing right margin is removed because it adds no visible width. For example, tags
        // of 40 and 50 with 6 right margins total 102, so the row width is 96.
        return totalWidth - getRightMargin(tagViews.last())
    }

    private fun getViewWidthWithMargins(view: View): Int {
        // The view is measured unconstrained, so this is its natural single-line width before any
        // ellipsizing. This call also overwrites the view's measured size.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return view.measuredWidth + getHorizontalMargins(view)
    }

    private fun getHorizontalMargins(view: View): Int {
        val marginLayoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams
        return (marginLayoutParams?.leftMargin ?: 0) + (marginLayoutParams?.rightMargin ?: 0)
    }

    private fun getRightMargin(view: View): Int {
        return (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
    }

    private fun getItemMaxWidth(containerWidth: Int, tagView: View): Int {
        // The result is clamped to 0 so that margins wider than the container never produce a
        // negative width.
        return (containerWidth - getHorizontalMargins(tagView)).coerceAtLeast(0)
    }

    private fun createTagView(label: String): TextView {
        return TextView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // The right margin is the gap between adjacent tags. The bottom margin separates
                // wrapped rows.
                rightMargin = ConvertUtils.dp2px(6f)
                bottomMargin = ConvertUtils.dp2px(7.7f)
            }
            setBackgroundResource(R.drawable.community_redesign_profile_interest)
            gravity = Gravity.CENTER
            minHeight = ConvertUtils.dp2px(29.808f)
            includeFontPadding = false
            setPadding(ConvertUtils.dp2px(12.5f), ConvertUtils.dp2px(6f), ConvertUtils.dp2px(12.5f), ConvertUtils.dp2px(6f))
            text = label
            setTextColor(ContextCompat.getColor(context, R.color.community_redesign_profile_interest_text))
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            textSize = 12.5f
        }
    }

    private fun initRefresh() {
        mBinding.refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getInlineVideoController().onRefreshStarted()
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getInlineVideoController().onLoadMoreStarted()
                loadCurrentContent(refresh = false)
            }
        })
        mBinding.refresh.setOnMultiListener(object : SimpleMultiListener() {
            override fun onStateChanged(
                refreshLayout: RefreshLayout,
                oldState: RefreshState,
                newState: RefreshState,
            ) {
                // The controller is told "active" once per gesture and "settled" every time the
                // layout returns to None.
                if (newState != RefreshState.None) {
                    if (!refreshUiActive) {
                        refreshUiActive = true
                        getInlineVideoController().onRefreshUiActiveChanged(true)
                    }
                } else {
                    refreshUiActive = false
                    getInlineVideoController().onRefreshUiSettled()
                }
            }
        })
    }

    private fun loadData(forceRefresh: Boolean = false) {
        // Only the selected tab's failure flag is cleared; the other tab keeps its state.
        setContentLoadFailed(selectedContentTab, false)
        // For another user's profile, content loading waits for the profile result. Self profiles
        // load content and badge immediately.
        if (!isSelfProfile) {
            loadOtherContentAfterProfile = true
        }
        // The growth check runs on the first load or on a forced refresh, never on ordinary
        // pull-to-refresh.
        loadProfileHeader(allowProfileGrowthCheck = forceRefresh || !hasLoadedProfile)
        if (isSelfProfile) {
            loadCurrentContent(refresh = true)
            requestUnreadMessages(force = true)
        }
        renderContentState()
    }

    private fun loadProfileHeader(allowProfileGrowthCheck: Boolean) {
        // The growth flag and the id passed to the view model always agree: the flag is true only
        // when an id exists.
        val requestId = resolveProfileGrowthRequestId(allowProfileGrowthCheck)
        val targetUserId = getProfileUserId().orEmpty()
        mViewModel.loadUserProfile(
            targetUserId,
            requestId != null,
            requestId,
        )
    }

    private fun resolveProfileGrowthRequestId(allowProfileGrowthCheck: Boolean): String? {
        if (!allowProfileGrowthCheck) {
            return null
        }
        val targetUserId = getProfileUserId().orEmpty()
        val currentUserId = currentCommunityUserId()
        val isCurrentUserTarget = targetUserId.isNotBlank() && targetUserId == currentUserId
        // The gate decides whether this entry may trigger a growth request. When it refuses, only
        // a log line is written.
        if (!profileGrowthEntryGate.consumeProfileEntry(isCurrentUserTarget)) {
            CommunityLog.i(
                TAG,
                "feature=community scene=profile_growth_skip reason=entry_gate " +
                    "isSelf=$isSelfProfile targetIsCurrent=$isCurrentUserTarget consumed=${profileGrowthEntryGate.hasConsumed()}",
            )
            return null
        }
        // The id is created once per activity instance and reused, so repeated header loads share
        // the same request id.
        val requestId = profileGrowthRequestId ?: UUID.randomUUID().toString().also {
            profileGrowthRequestId = it
        }
        CommunityLog.i(
            TAG,
            "feature=community scene=profile_growth_request userId=$targetUserId requestIdHash=${Integer.toHexString(requestId.hashCode())}",
        )
        return requestId
    }

    private fun loadCurrentContent(refresh: Boolean) {
        val targetUserId = getProfileUserId().orEmpty()
        // The tab is captured up front so that every flag update below applies to the tab that
        // started the load.
        val currentTab = selectedContentTab
        if (refresh) {
            setContentLoadFailed(currentTab, false)
            setContentLoading(currentTab, true)
            renderContentState()
        } else {
            setContentLoadingMore(currentTab, true)
            renderLoadMoreState()
        }
        when (currentTab) {
            ContentTab.PUBLISH -> {
                mViewModel.loadPublishedContent(targetUserId, isSelfProfile, refresh)
            }

            ContentTab.LIKED -> {
                // Liked content exists only for self profiles. Here no request is made, and the
                // paging UI is reset so it does not keep spinning.
                if (!isSelfProfile) {
                    mBinding.refresh.finishLoadMore(false)
                    setContentLoading(currentTab, false)
                    setContentLoadingMore(currentTab, false)
                } else {
                    mViewModel.loadLikedContent(refresh)
                }
            }
        }
    }

    private fun shouldLoadSelectedTab(): Boolean {
        return when (selectedContentTab) {
            ContentTab.PUBLISH -> !hasLoadedPublishContent
            // The liked tab never loads for another user's profile, however often it is selected.
            ContentTab.LIKED -> isSelfProfile && !hasLoadedLikedContent
        }
    }

    private fun renderLoadMoreState() {
        val hasMore = when (selectedContentTab) {
            ContentTab.PUBLISH -> publishContentHasMore
            ContentTab.LIKED -> likedContentHasMore
        }
        val hasItems = when (selectedContentTab) {
            ContentTab.PUBLISH -> publishContentItems.isNotEmpty()
            ContentTab.LIKED -> likedContentItems.isNotEmpty()
        }
        // Load-more is allowed only with existing items, further pages, no request in flight and
        // no failure. This prevents overlapping page requests.
        mBinding.refresh.setEnableLoadMore(
            hasItems &&
                hasMore &&
                !isSelectedContentLoading() &&
                !isSelectedContentLoadingMore() &&
                !isSelectedContentLoadFailed()
        )
        // The "finished" footer needs items to show, so an empty tab never displays it.
        mBinding.tvLoadFinished.visibleOrGone(
            hasItems &&
                !hasMore &&
                !isSelectedContentLoading() &&
                !isSelectedContentLoadingMore() &&
                !isSelectedContentLoadFailed()
        )
    }

    private fun isSelectedContentLoading(): Boolean {
        return when (selectedContentTab) {
            ContentTab.PUBLISH -> publishContentLoading
            ContentTab.LIKED -> likedContentLoading
        }
    }

    private fun isSelectedContentLoadingMore(): Boolean {
        return when (selectedContentTab) {
            ContentTab.PUBLISH -> publishContentLoadingMore
            ContentTab.LIKED -> likedContentLoadingMore
        }
    }

    private fun isSelectedContentLoadFailed(): Boolean {
        return when (selectedContentTab) {
            ContentTab.PUBLISH -> publishContentLoadFailed
            ContentTab.LIKED -> likedContentLoadFailed
        }
    }

    private fun setContentLoadFailed(tab: ContentTab, loadFailed: Boolean) {
        when (tab) {
            ContentTab.PUBLISH -> publishContentLoadFailed = loadFailed
            ContentTab.LIKED -> likedContentLoadFailed = loadFailed
        }
    }

    private fun setContentLoading(tab: ContentTab, loading: Boolean) {
        when (tab) {
            ContentTab.PUBLISH -> publishContentLoading = loading
            ContentTab.LIKED -> likedContentLoading = loading
        }
    }

    private fun setContentLoadingMore(tab: ContentTab, loadingMore: Boolean) {
        when (tab) {
            ContentTab.PUBLISH -> publishContentLoadingMore = loadingMore
            ContentTab.LIKED -> likedContentLoadingMore = loadingMore
        }
    }

    private fun requestUnreadMessages(force: Boolean = false) {
        // Without force, the badge is requested at most once per activity instance.
        if (!force && hasRequestedMessageBadge) {
            return
        }
        hasRequestedMessageBadge = true
        mViewModel.checkMessageBadge()
    }

    override fun initEvent() {
        mBinding.btnEditProfile.setOnDebounceClickListener(
            scene = "community_profile_edit",
            action = ::onEditProfileClick,
        )
        mBinding.btnLikes.setOnClickListener(::onLikesClick)
        mBinding.btnFollowingCount.setOnDebounceClickListener(
            scene = "community_profile_following_entry",
            action = ::onFollowingCountClick,
        )
        mBinding.btnFansCount.setOnDebounceClickListener(
            scene = "community_profile_fans_entry",
            action = ::onFansCountClick,
        )
        mBinding.btnProfileFollow.setOnClickListener(::onProfileFollowClick)
        mBinding.layoutHostVoteEntry.setOnDebounceClickListener(
            scene = "community_host_vote_entry",
            action = ::onHostVoteEntryClick,
        )
        CommunityUnfollowConfirmDialog.setConfirmListener(
            fragmentManager = supportFragmentManager,
            owner = this,
            onConfirm = ::onUnfollowConfirmed,
            onCancel = ::onUnfollowCancelled,
        )
        mBinding.btnContentState.setOnDebounceClickListener(
            scene = "community_profile_content_state",
            action = ::onContentStateClick,
        )
    }
}

private const val TAG = "CommunityProfileActivity"
