package com.brivelix.community.impl.ui.activity.community

import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.brivelix.community.impl.R
import com.brivelix.community.impl.adapter.CommunityProfileContentAdapter
import com.brivelix.community.impl.bean.response.CommunityUserProfileResp
import com.brivelix.community.impl.databinding.CommunityActCommunityProfileBinding
import com.brivelix.community.impl.domain.community.CommunityOtherProfileUiState
import com.brivelix.community.impl.domain.community.CommunityProfileGrowthBubbleItem
import com.brivelix.community.impl.domain.community.CommunityProfileGrowthDecision
import com.brivelix.community.impl.domain.community.CommunityProfileGrowthType
import com.brivelix.community.impl.domain.community.CommunityTrack
import com.brivelix.community.impl.domain.community.toCommunityProfileStats
import com.brivelix.community.impl.domain.community.toOtherProfileUiState
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.CommunityVmActivity
import com.brivelix.community.impl.support.ConvertUtils
import com.brivelix.community.impl.vm.CommunityProfileVM
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CommunityProfileActivity : CommunityVmActivity<CommunityProfileVM, CommunityActCommunityProfileBinding>() {

    companion object {
        private const val TAG = "CommunityProfileActivity"
        private const val PROFILE_GROWTH_BUBBLE_DELAY_MS = 1000L
        private const val PROFILE_GROWTH_BUBBLE_MAX_VISIBLE_MS = 1600L
        private const val PROFILE_GROWTH_BUBBLE_TRANSLATION_Y_DP = 16
    }

    private enum class ContentTab { PUBLISH, LIKED }

    private val tagList = mutableListOf<String>()

    private var latestProfile: CommunityUserProfileResp? = null
    internal var otherProfileState: CommunityOtherProfileUiState? = null
    private var isSelfProfile = false
    private var isTagsExpanded = false

    private var profileAvatarUrl: String? = null
    private var profileNickname: String = ""
    private var profileSignature: String = ""
    private var profileCity: String = ""
    private var profileShowInterestTags: Boolean = false
    private var profileTotalLikeCount = 0L
    private var profileFollowingCount = 0L
    private var profileFansCount = 0L

    private var publishContentItems: List<CommunityProfileContentAdapter.Item> = emptyList()
    private var likedContentItems: List<CommunityProfileContentAdapter.Item> = emptyList()
    private var hasLoadedPublishContent = false
    private var hasLoadedLikedContent = false
    private var loadOtherContentAfterProfile = false
    private var hasLoadedProfile = false
    private var profileGrowthBubbleDelayJob: Job? = null
    private var profileGrowthPreDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    private var likesGrowthBubbleStartMs: Long? = null
    private var fansGrowthBubbleStartMs: Long? = null

    private fun applyProfile(profile: CommunityUserProfileResp) {
        hasLoadedProfile = true
        latestProfile = profile
        val previousIsSelfProfile = isSelfProfile
        // A missing isSelf flag is resolved from the request: no requested user id means the user
        // is viewing their own profile.
        isSelfProfile = profile.isSelf ?: getRequestedUserId().isNullOrBlank()
        if (previousIsSelfProfile != isSelfProfile) {
            CommunityLog.i(
                TAG,
                "社区个人主页身份模式更新: requestedUserId=${getRequestedUserId()} isSelf=$isSelfProfile"
            )
        }
        profileAvatarUrl = profile.avatar
        profileNickname = profile.nickname?.trim().orEmpty()
        profileSignature = profile.profile?.trim().orEmpty()
        profileCity = profile.city?.trim().orEmpty()
        profileShowInterestTags = profile.showInterestTags == true
        val stats = profile.toCommunityProfileStats()
        profileTotalLikeCount = stats.likeCount
        profileFollowingCount = stats.followingCount
        profileFansCount = stats.fansCount
        if (isSelfProfile) {
            otherProfileState = null
        } else {
            // An unparsable or missing profile user id becomes 0.
            otherProfileState = profile.toOtherProfileUiState(getProfileUserId()?.toLongOrNull() ?: 0L)
            // On another user's profile the fans count comes from the other-profile state, not the
            // raw stats.
            profileFansCount = requireNotNull(otherProfileState).fansCount
            if (otherProfileState?.showDeregisteredPlaceholder == true) {
                CommunityLog.i(
                    TAG,
                    "feature=community scene=profile_deregistered userId=${getProfileUserId().orEmpty()}"
                )
            }
        }
        // Tags are rebuilt on every profile result. Blank interest names are skipped.
        tagList.clear()
        if (profileShowInterestTags) {
            profile.interests.orEmpty().forEach { interest ->
                interest.interestName?.trim()?.takeIf { it.isNotBlank() }?.let { tagList.add(it) }
            }
        }
        // When the identity mode flips, the published list belongs to the other mode and is
        // dropped. The liked list is dropped only when switching to another user's profile, and
        // its loading flags are reset so no spinner survives.
        if (previousIsSelfProfile != isSelfProfile) {
            flushProfileCardExposures()
            publishContentItems = emptyList()
            hasLoadedPublishContent = false
            if (!isSelfProfile) {
                likedContentItems = emptyList()
                hasLoadedLikedContent = false
                setContentLoading(ContentTab.LIKED, false)
                setContentLoadingMore(ContentTab.LIKED, false)
                setContentLoadFailed(ContentTab.LIKED, false)
            }
            syncProfileTabs()
        }
        // Every new profile result collapses the tag list.
        isTagsExpanded = false
        renderProfile()
        renderTags()
        // The vote entry always loads on one's own profile. For another user it loads only when
        // their profile is shown, and is cleared otherwise.
        if (!isSelfProfile && otherProfileState?.showProfile == true) {
            mViewModel.loadHostVoteEntry(profile, getProfileUserId())
        } else if (!isSelfProfile) {
            mViewModel.clearHostVoteEntry()
        } else {
            mViewModel.loadHostVoteEntry(profile, getProfileUserId())
        }
        trackProfilePageViewIfReady()
        trackOtherProfileViewIfNeeded()
        if (isSelfProfile && !previousIsSelfProfile) {
            loadOtherContentAfterProfile = false
            loadCurrentContent(refresh = true)
            requestUnreadMessages(force = true)
        } else if (!isSelfProfile && (loadOtherContentAfterProfile || previousIsSelfProfile)) {
            loadOtherContentAfterProfile = false
            if (otherProfileState?.showContent == true) {
                loadCurrentContent(refresh = true)
            } else {
                publishContentItems = emptyList()
                hasLoadedPublishContent = true
                setContentLoading(ContentTab.PUBLISH, false)
                setContentLoadingMore(ContentTab.PUBLISH, false)
                mBinding.refresh.finishRefresh(true)
                renderContentState()
            }
        }
    }

    private fun handleProfileGrowthDecision(decision: CommunityProfileGrowthDecision) {
        // Growth bubbles appear only on the user's own profile. Otherwise any visible bubble is
        // hidden without a hide event.
        if (!decision.shouldShowBubble || !isSelfProfile) {
            hideProfileGrowthBubbles(trackHide = false)
            return
        }
        scheduleProfileGrowthBubbles(
            likesBubble = decision.bubbles.firstOrNull { it.type == CommunityProfileGrowthType.LIKES },
            fansBubble = decision.bubbles.firstOrNull { it.type == CommunityProfileGrowthType.FOLLOWERS }
        )
    }

    private fun scheduleProfileGrowthBubbles(
        likesBubble: CommunityProfileGrowthBubbleItem?,
        fansBubble: CommunityProfileGrowthBubbleItem?
    ) {
        // Rescheduling replaces any pending delay or pre-draw listener, so at most one show is in
        // flight.
        clearProfileGrowthBubbleSchedule()
        profileGrowthBubbleDelayJob?.cancel()
        profileGrowthBubbleDelayJob = lifecycleScope.launch {
            delay(PROFILE_GROWTH_BUBBLE_DELAY_MS)
            profileGrowthBubbleDelayJob = null
            // Identity may have changed during the delay, so it is checked again before showing.
            if (!isSelfProfile) return@launch
            showProfileGrowthBubblesAfterStatsLaidOut(likesBubble, fansBubble)
        }
    }

    private fun showProfileGrowthBubblesAfterStatsLaidOut(
        likesBubble: CommunityProfileGrowthBubbleItem?,
        fansBubble: CommunityProfileGrowthBubbleItem?
    ) {
        clearProfileGrowthBubbleSchedule()
        val statsView = mBinding.layoutProfileStats
        val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener is one-shot: it is removed on the first pre-draw even when the
                // stats are hidden or not measured yet, and then no bubble appears for this
                // schedule.
                clearProfileGrowthBubbleSchedule()
                if (!isSelfProfile || !statsView.isShown) return true
                if (mBinding.btnLikes.height <= 0 || mBinding.btnFansCount.height <= 0) return true
                if (likesBubble != null) {
                    showProfileGrowthBubble(mBinding.tvLikesGrowthBubble, likesBubble)
                } else {
                    hideProfileGrowthBubble(mBinding.tvLikesGrowthBubble, trackHide = false)
                }
                if (fansBubble != null) {
                    showProfileGrowthBubble(mBinding.tvFansGrowthBubble, fansBubble)
                } else {
                    hideProfileGrowthBubble(mBinding.tvFansGrowthBubble, trackHide = false)
                }
                // Returning true lets the frame draw; false would cancel it.
                return true
            }
        }
        profileGrowthPreDrawListener = preDrawListener
        statsView.viewTreeObserver.addOnPreDrawListener(preDrawListener)
        // This forces a draw pass so the pre-draw listener fires even when nothing else changed.
        statsView.invalidate()
    }

    private fun clearProfileGrowthBubbleSchedule() {
        val preDrawListener = profileGrowthPreDrawListener ?: return
        profileGrowthPreDrawListener = null
        val viewTreeObserver = mBinding.layoutProfileStats.viewTreeObserver
        // Removing a listener from a dead ViewTreeObserver throws, so a dead observer is skipped.
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        }
    }

    private fun showProfileGrowthBubble(
        bubbleView: TextView,
        item: CommunityProfileGrowthBubbleItem
    ) {
        // Cancelling drops the previous run. Its end action runs only on normal completion, so it
        // cannot hide this new bubble.
        bubbleView.animate().cancel()
        bubbleView.text = item.text
        bubbleView.translationY = 0f
        bubbleView.alpha = 1f
        bubbleView.visibility = View.VISIBLE
        bubbleView.isClickable = false
        bubbleView.isFocusable = false
        markProfileGrowthBubbleShown(item)
        // The bubble floats up 16dp and fades over 1600ms, then hides with hide tracking.
        bubbleView.animate()
            .translationY(-ConvertUtils.dp2px(PROFILE_GROWTH_BUBBLE_TRANSLATION_Y_DP.toFloat()).toFloat())
            .alpha(0f)
            .setDuration(PROFILE_GROWTH_BUBBLE_MAX_VISIBLE_MS)
            .withEndAction {
                hideProfileGrowthBubble(bubbleView, trackHide = true)
            }
            .start()
    }

    private fun markProfileGrowthBubbleShown(item: CommunityProfileGrowthBubbleItem) {
        val now = SystemClock.elapsedRealtime()
        when (item.type) {
            CommunityProfileGrowthType.LIKES -> likesGrowthBubbleStartMs = now
            CommunityProfileGrowthType.FOLLOWERS -> fansGrowthBubbleStartMs = now
        }
        CommunityTrack.profileGrowthBubbleShow(
            item.type,
            item.rawDelta,
            item.isCapped
        )
    }

    private fun hideProfileGrowthBubbles(trackHide: Boolean) {
        profileGrowthBubbleDelayJob?.cancel()
        profileGrowthBubbleDelayJob = null
        clearProfileGrowthBubbleSchedule()
        hideProfileGrowthBubble(mBinding.tvLikesGrowthBubble, trackHide)
        hideProfileGrowthBubble(mBinding.tvFansGrowthBubble, trackHide)
    }

    private fun hideProfileGrowthBubble(bubbleView: TextView, trackHide: Boolean) {
        // Views other than the two bubbles are still hidden, but nothing is tracked for them.
        val type = when (bubbleView.id) {
            R.id.tvLikesGrowthBubble -> CommunityProfileGrowthType.LIKES
            R.id.tvFansGrowthBubble -> CommunityProfileGrowthType.FOLLOWERS
            else -> null
        }
        val startMs = when (type) {
            CommunityProfileGrowthType.LIKES -> likesGrowthBubbleStartMs
            CommunityProfileGrowthType.FOLLOWERS -> fansGrowthBubbleStartMs
            null -> null
        }
        // The cancel here does not trigger the end action, so hiding never recurses.
        bubbleView.animate().cancel()
        bubbleView.visibility = View.GONE
        bubbleView.alpha = 0f
        bubbleView.translationY = 0f
        if (type != null) {
            // The visible duration is clamped at zero. For example, shown at 5000ms and hidden at
            // 6600ms reports 1600.
            if (trackHide && startMs != null) {
                CommunityTrack.profileGrowthBubbleHide(
                    type,
                    (SystemClock.elapsedRealtime() - startMs).coerceAtLeast(0L)
                )
            }
            // The start time is cleared so a later hide of the same bubble is not reported twice.
            when (type) {
                CommunityProfileGrowthType.LIKES -> likesGrowthBubbleStartMs = null
                CommunityProfileGrowthType.FOLLOWERS -> fansGrowthBubbleStartMs = null
            }
        }
    }

}
