package com.brivelix.community.impl.ui.activity.community

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.community.impl.R
import com.brivelix.community.impl.adapter.CommunityProfileContentAdapter
import com.brivelix.community.impl.bean.event.CommunityNoteChangedEvent
import com.brivelix.community.impl.bean.response.CommunityUserProfileResp
import com.brivelix.community.impl.databinding.CommunityActCommunityProfileBinding
import com.brivelix.community.impl.domain.community.CommunityCardExposureEvent
import com.brivelix.community.impl.domain.community.CommunityCardExposureItem
import com.brivelix.community.impl.domain.community.CommunityCardExposureTracker
import com.brivelix.community.impl.domain.community.CommunityHostVoteEntryExposurePolicy
import com.brivelix.community.impl.domain.community.CommunityHostVoteEntryPolicy
import com.brivelix.community.impl.domain.community.CommunityHostVoteEntryUiState
import com.brivelix.community.impl.domain.community.CommunityMessageBadgeUiState
import com.brivelix.community.impl.domain.community.CommunityOtherProfileUiState
import com.brivelix.community.impl.domain.community.CommunityTrack
import com.brivelix.community.impl.support.CommunityEvents
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.CommunityVmActivity
import com.brivelix.community.impl.support.showCommunityToast
import com.brivelix.community.impl.support.showToastByApp
import com.brivelix.community.impl.support.visibleOrGone
import com.brivelix.community.impl.vm.CommunityProfileContentError
import com.brivelix.community.impl.vm.CommunityProfileContentLoading
import com.brivelix.community.impl.vm.CommunityProfileFollowEffect
import com.brivelix.community.impl.vm.CommunityProfileLikeFailed
import com.brivelix.community.impl.vm.CommunityProfileVM
import kotlinx.coroutines.launch

internal class CommunityProfileActivity : CommunityVmActivity<CommunityProfileVM, CommunityActCommunityProfileBinding>() {
    private var selectedContentTab = ContentTab.PUBLISH
    private var hasTrackedProfilePageView = false
    private var latestProfile: CommunityUserProfileResp? = null
    var otherProfileState: CommunityOtherProfileUiState? = null
    var latestMessageBadge: CommunityMessageBadgeUiState? = null
    var isSelfProfile = false
    private var hasTrackedOtherProfileView = false
    private var currentHostVoteEntry: CommunityHostVoteEntryUiState.Visible? = null
    private var hostVoteEntryAnimator: AnimatorSet? = null
    private var currentProfileContentItems: List<CommunityProfileContentAdapter.Item> = emptyList()
    private var hasLoadedProfile = false
    private val hostVoteExposurePolicy = CommunityHostVoteEntryExposurePolicy()
    /**
     * Exposure durations use elapsedRealtime, which is monotonic and unaffected by wall-clock
     * changes.
     */
    private val profileCardExposureTracker = CommunityCardExposureTracker { SystemClock.elapsedRealtime() }

    private fun observeProfileFollow() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mViewModel.collectProfileFollow(this@CommunityProfileActivity)
            }
        }
    }

    fun renderHostVoteEntry(state: CommunityHostVoteEntryUiState) {
        val visible = state as? CommunityHostVoteEntryUiState.Visible
        currentHostVoteEntry = visible
        mBinding.layoutHostVoteEntry.visibleOrGone(visible != null)
        if (visible == null) {
            stopHostVoteEntryAnimation()
            return
        }

        val subTitle = visible.secondaryText.orEmpty()
        mBinding.tvHostVoteEntrySubTitle.text = subTitle
        mBinding.tvHostVoteEntrySubTitle.visibleOrGone(subTitle.isNotBlank())
        startHostVoteEntryAnimation()
        // The policy decides whether this entry's exposure has already been reported, so repeated
        // renders don't send duplicate show events.
        if (hostVoteExposurePolicy.shouldTrack(visible)) {
            CommunityLog.i(
                TAG,
                "feature=community scene=host_vote_entry_show hostId=${visible.hostId} activityId=${visible.activityId}",
            )
            CommunityTrack.hostProfileEntryShow(visible.hostId, visible.activityId)
        }
    }

    private fun refreshHostVoteEntryAfterReturn() {
        // Prefer the host from the entry already shown. Otherwise resolve it from the last loaded
        // profile and the page's user id.
        val hostId = currentHostVoteEntry?.hostId ?: CommunityHostVoteEntryPolicy.resolveProfileHostId(
            latestProfile,
            getProfileUserId(),
        )
        // A missing, zero or negative host id cannot be queried, so the refresh is skipped.
        if (hostId == null || hostId <= 0) {
            CommunityLog.i(TAG, "社区主播打榜入口返回刷新跳过: reason=invalid_host_id")
            return
        }
        CommunityLog.i(TAG, "社区主播打榜入口返回后刷新: hostId=$hostId")
        mViewModel.loadHostVoteEntry(hostId)
    }

    private fun startHostVoteEntryAnimation() {
        // The animation starts only while an entry exists and its layout is shown.
        if (currentHostVoteEntry == null || mBinding.layoutHostVoteEntry.visibility != View.VISIBLE) {
            return
        }
        // Render can run many times for the same entry. This check keeps a second infinite
        // animator from starting on top of the one already running.
        if (hostVoteEntryAnimator?.isStarted == true) {
            return
        }

        val entryIcon = mBinding.ivHostVoteEntryIcon
        hostVoteEntryAnimator = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(entryIcon, View.SCALE_X, 1f, 1.08f),
                ObjectAnimator.ofFloat(entryIcon, View.SCALE_Y, 1f, 1.08f),
                ObjectAnimator.ofFloat(entryIcon, View.ALPHA, 0.88f, 1f),
            )
            // The repeat settings go on each child animator because an AnimatorSet has no repeat
            // count of its own. Each pulse runs 900 ms out and 900 ms back, so one full cycle
            // takes 1.8 s and never ends on its own.
            childAnimations.forEach { animator ->
                (animator as? ObjectAnimator)?.apply {
                    duration = 900L
                    repeatMode = ValueAnimator.REVERSE
                    repeatCount = ValueAnimator.INFINITE
                }
            }
            start()
        }
    }

    private fun stopHostVoteEntryAnimation() {
        // Cancelling can leave the icon partway through a pulse, so scale and alpha are reset to
        // their resting values below.
        hostVoteEntryAnimator?.cancel()
        hostVoteEntryAnimator = null
        mBinding.ivHostVoteEntryIcon.scaleX = 1f
        mBinding.ivHostVoteEntryIcon.scaleY = 1f
        mBinding.ivHostVoteEntryIcon.alpha = 1f
    }

    fun handleProfileFollowEffect(effect: CommunityProfileFollowEffect) {
        when (effect) {
            CommunityProfileFollowEffect.RequestUnfollowConfirm -> {
                CommunityUnfollowConfirmDialog.show(supportFragmentManager)
            }

            is CommunityProfileFollowEffect.Succeeded -> {
                // The confirm dialog is only raised for unfollow, so only an unfollow success
                // dismisses it.
                if (!effect.event.followed) {
                    CommunityUnfollowConfirmDialog.dismiss(supportFragmentManager)
                }
                showToastByApp(effect.message.stringResId)
                CommunityEvents.post(effect.event)
            }

            is CommunityProfileFollowEffect.Failed -> {
                // Clearing the submitting state lets the user retry from the still-open dialog.
                CommunityUnfollowConfirmDialog.setSubmitting(supportFragmentManager, false)
                // A blank or whitespace-only server message falls back to the localized default.
                showCommunityToast(effect.errorMsg.trim().ifEmpty { getString(effect.message.stringResId) })
            }
        }
    }

    private fun trackProfilePageViewIfReady() {
        // The page view is reported at most once. It needs both a loaded profile and a known badge
        // state, so it fires on whichever of the two arrives last.
        if (hasTrackedProfilePageView || !hasLoadedProfile) {
            return
        }
        val badge = latestMessageBadge ?: return
        CommunityTrack.profilePageView(
            currentCommunityUserId(),
            badge.visible,
        )
        hasTrackedProfilePageView = true
    }

    private fun trackOtherProfileViewIfNeeded() {
        if (isSelfProfile || hasTrackedOtherProfileView) return
        val state = otherProfileState ?: return
        // A non-positive target id is not reported and leaves the flag unset, so a later valid
        // state can still be tracked.
        if (state.targetUserId <= 0L) {
            return
        }
        CommunityTrack.otherProfileView(
            state.targetUserId,
            state.followed,
        )
        hasTrackedOtherProfileView = true
    }

    private fun scheduleCheckVisibleProfileCardViews() {
        // Posting defers the check until after the pending layout pass, so child positions and
        // visible areas are current.
        mBinding.recyclerView.post {
            checkVisibleProfileCardViews()
        }
    }

    private fun checkVisibleProfileCardViews() {
        val visibleItems = ArrayList<CommunityCardExposureItem>()
        val recyclerView = mBinding.recyclerView
        for (index in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(index)
            // Only cards that are at least half visible count as exposed.
            if (child.communityVisibleAreaRatio() < 0.5f) {
                continue
            }
            val adapterPosition = recyclerView.getChildAdapterPosition(child)
            if (adapterPosition == RecyclerView.NO_POSITION) {
                continue
            }
            // The adapter position may not match the cached list, and getOrNull skips such
            // children instead of throwing.
            val item = currentProfileContentItems.getOrNull(adapterPosition) ?: continue
            visibleItems += CommunityCardExposureItem(
                profileCardExposureKey(item),
                item.noteId,
                item.authorId,
                PROFILE_PAGE_SOURCE,
            )
        }

        profileCardExposureTracker.updateVisible(visibleItems).forEach { event ->
            trackCardExposure(event)
        }
    }

    private fun flushProfileCardExposures() {
        profileCardExposureTracker.flush().forEach { event ->
            trackCardExposure(event)
        }
    }

    private fun trackCardExposure(event: CommunityCardExposureEvent) {
        CommunityTrack.cardView(
            event.contentId,
            event.authorId,
            event.pageSource,
            event.exposeDurationMs,
        )
    }

    private fun profileCardExposureKey(item: CommunityProfileContentAdapter.Item): String {
        // The selected tab is part of the key, so the same note seen under both tabs is tracked as
        // separate exposures.
        return "${selectedContentTab.trackName()}:${item.noteId}"
    }

    fun handleProfileNoteChanged(event: CommunityNoteChangedEvent) {
        applyContentEvent(event)
        // Only a new like shows a toast; unliking is silent.
        if (event is CommunityNoteChangedEvent.LikeChanged && event.liked) {
            showToastByApp(R.string.community_detail_like_success)
        }
        CommunityEvents.post(event)
    }

    fun handleLikeFailed(error: CommunityProfileLikeFailed) {
        showToastByApp(
            when (error.errorCode) {
                // This error code gets its own message, and every other code gets the generic
                // failure text.
                1050006001 -> R.string.community_detail_like_too_frequent
                else -> R.string.community_detail_like_failed
            },
        )
    }

    fun handleContentLoading(loading: CommunityProfileContentLoading) {
        val tab = loading.type.toContentTab()
        // A new load clears any earlier failure for this tab.
        setContentLoadFailed(tab, false)
        if (loading.loadMore) {
            setContentLoadingMore(tab, true)
            // State for a hidden tab is stored but only rendered once that tab is selected.
            if (selectedContentTab == tab) {
                renderLoadMoreState()
            }
            return
        }

        setContentLoading(tab, true)
        if (selectedContentTab == tab) {
            renderContentState()
        }
    }

    fun handleContentError(error: CommunityProfileContentError) {
        val tab = error.type.toContentTab()
        CommunityLog.e(
            TAG,
            "Community profile content load failed: type=${error.type}, loadMore=${error.loadMore}, code=${error.code}, msg=${error.msg}",
        )
        // Both loading flags are cleared whichever kind of load failed.
        setContentLoading(tab, false)
        setContentLoadingMore(tab, false)
        // A load-more failure keeps the tab's existing content and does not mark it failed. It
        // only shows a toast and ends the footer.
        if (error.loadMore) {
            if (selectedContentTab == tab) {
                showCommunityToast(error.msg.ifBlank { getString(R.string.community_profile_load_failed) })
                mBinding.refresh.finishLoadMore(false)
                renderLoadMoreState()
            }
            return
        }

        setContentLoadFailed(tab, true)
        if (selectedContentTab == tab) {
            mBinding.refresh.finishRefresh(false)
            renderContentState()
        }
    }

    private enum class ContentTab {
        PUBLISH,
        LIKED,
    }

    private companion object {
        const val TAG = "CommunityProfileActivity"
        const val PROFILE_PAGE_SOURCE = "profile_page"
    }

}
