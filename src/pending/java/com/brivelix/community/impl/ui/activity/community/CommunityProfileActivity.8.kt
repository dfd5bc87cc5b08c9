package com.brivelix.community.impl.ui.activity.community

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import com.brivelix.community.impl.R
import com.brivelix.community.impl.adapter.CommunityProfileContentAdapter
import com.brivelix.community.impl.bean.response.CommunityUserProfileResp
import com.brivelix.community.impl.databinding.CommunityActCommunityProfileBinding
import com.brivelix.community.impl.domain.community.CommunityHostVoteEntryUiState
import com.brivelix.community.impl.domain.community.CommunityMessageBadgeUiState
import com.brivelix.community.impl.domain.community.CommunityOtherProfileUiState
import com.brivelix.community.impl.domain.community.CommunityProfileReturnRefreshPolicy
import com.brivelix.community.impl.domain.community.CommunityTrack
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.CommunitySession
import com.brivelix.community.impl.support.CommunityVmActivity
import com.brivelix.community.impl.support.CommunityWeb
import com.brivelix.community.impl.support.LoadStatus
import com.brivelix.community.impl.support.observer
import com.brivelix.community.impl.support.observerLoadStatus
import com.brivelix.community.impl.support.showCommunityToast
import com.brivelix.community.impl.vm.CommunityProfileContentType
import com.brivelix.community.impl.vm.CommunityProfileVM

class CommunityProfileActivity : CommunityVmActivity<CommunityProfileVM, CommunityActCommunityProfileBinding>() {
    private enum class ContentTab {
        PUBLISH,
        LIKED,
    }

    /**
     * Only an OK result with data is applied, and it is sent out as a profile update event.
     */
    private val editProfileLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != RESULT_OK) {
            return@registerForActivityResult
        }
        val data = result.data ?: return@registerForActivityResult
        val nickname = data.getStringExtra(CommunityProfileEditActivity.EXTRA_NICKNAME)
        // A missing signature keeps the current one, while a blank nickname below drops the whole
        // update.
        val signature = data.getStringExtra(CommunityProfileEditActivity.EXTRA_SIGNATURE) ?: profileSignature
        val avatarUrl = data.getStringExtra(CommunityProfileEditActivity.EXTRA_AVATAR_URL)
        if (nickname.isNullOrBlank()) {
            return@registerForActivityResult
        }
        CommunityEventBus.notifyProfileUpdated(
            UpProfile(
                devBrand = CommunityEnv.request.brand(),
                userId = CommunitySession.getUserId(),
                nickname = nickname,
                avatarUrl = avatarUrl,
                describe = signature,
            ),
        )
    }

    private var profileAvatarUrl: String? = null
    private var publishContentHasMore = false
    private var likedContentHasMore = false
    private var hasLoadedPublishContent = false
    private var hasLoadedLikedContent = false
    private var publishContentItems: List<CommunityProfileContentAdapter.Item> = emptyList()
    private var likedContentItems: List<CommunityProfileContentAdapter.Item> = emptyList()
    private var selectedContentTab = ContentTab.PUBLISH
    private var profileNickname: String = ""
    private var profileSignature: String = ""
    private var profileShowInterestTags: Boolean = false
    private var profileFollowingCount: Long = 0L
    private var loadOtherContentAfterProfile: Boolean = false
    @JvmField
    var isSelfProfile: Boolean = false
    @JvmField
    var otherProfileState: CommunityOtherProfileUiState? = null
    @JvmField
    var profileFansCount: Long = 0L
    @JvmField
    var latestMessageBadge: CommunityMessageBadgeUiState? = null
    private var currentHostVoteEntry: CommunityHostVoteEntryUiState.Visible? = null
    private var hostVoteRefreshOnResume: Boolean = false

    @JvmField
    val returnRefreshPolicy: CommunityProfileReturnRefreshPolicy = CommunityProfileReturnRefreshPolicy()

    companion object {
        private const val TAG = "CommunityProfileActivity"
        private const val EXTRA_USER_ID = "extra_user_id"
        private const val EXTRA_RETURN_TO_HOME_ON_BACK = "extra_return_to_home_on_back"

        fun start(context: Context, userId: Long? = null, returnHomeOnBack: Boolean = false) {
            context.startActivity(
                Intent(context, CommunityProfileActivity::class.java).apply {
                    // Non-positive ids are treated as "no user id"
                    userId?.takeIf { it > 0L }?.let { putExtra(EXTRA_USER_ID, it.toString()) }
                    // The extra is only set when true, so its absence means false.
                    if (returnHomeOnBack) {
                        putExtra(EXTRA_RETURN_TO_HOME_ON_BACK, true)
                    }
                },
            )
        }
    }

    override fun observeLiveData() {
        observeContentEvents()
        observeProfileFollow()
        mViewModel.profileLv.observerLoadStatus(
            this@CommunityProfileActivity,
            onError = ::onProfileLoadError,
            onEmpty = ::onProfileLoaded,
        )
        mViewModel.contentLv.observerLoadStatus(
            this@CommunityProfileActivity,
            onEmpty = { payload ->
                payload ?: return@observerLoadStatus
                val contentPayload = payload.payload
                val tab = payload.type.toContentTab()
                setContentLoading(tab, false)
                setContentLoadingMore(tab, false)
                setContentLoadFailed(tab, false)
                when (payload.type) {
                    CommunityProfileContentType.PUBLISH -> {
                        // A refresh page replaces the list and a load-more page is appended, so a
                        // refresh also drops items that were deleted elsewhere.
                        publishContentItems = if (contentPayload.refresh) {
                            contentPayload.page
                        } else {
                            publishContentItems + contentPayload.page
                        }
                        publishContentHasMore = contentPayload.hasMore
                        hasLoadedPublishContent = true
                    }
                    CommunityProfileContentType.LIKED -> {
                        likedContentItems = if (contentPayload.refresh) {
                            contentPayload.page
                        } else {
                            likedContentItems + contentPayload.page
                        }
                        likedContentHasMore = contentPayload.hasMore
                        hasLoadedLikedContent = true
                    }
                }
                if (selectedContentTab == tab) {
                    if (contentPayload.refresh) {
                        mBinding.refresh.finishRefresh(true)
                    } else {
                        mBinding.refresh.finishLoadMore(true)
                    }
                    renderContentState()
                }
            },
        )
        mViewModel.contentLoadingLv.observer(this@CommunityProfileActivity) { loadingPayload ->
            val tab = loadingPayload.type.toContentTab()
            setContentLoading(tab, loadingPayload.loading)
        }
        mViewModel.contentErrorLv.observer(this@CommunityProfileActivity) { contentPayload ->
            val tab = contentPayload.type.toContentTab()
            setContentLoading(tab, false)
            val hasExistingContent = when (contentPayload.type) {
                CommunityProfileContentType.PUBLISH -> publishContentItems.isNotEmpty()
                CommunityProfileContentType.LIKED -> likedContentItems.isNotEmpty()
            }
            // A failed refresh ends the header as failed. A failed load-more with items already
            // shown ends the footer as failed so the user can retry. With no items, the footer
            // switches to no-more-data.
            if (contentPayload.refresh) {
                mBinding.refresh.finishRefresh(false)
            } else if (hasExistingContent) {
                mBinding.refresh.finishLoadMore(false)
            } else {
                mBinding.refresh.finishLoadMoreWithNoMoreData()
            }
            // Only the visible tab with items keeps its list and shows a toast. Every other case
            // marks the tab as failed.
            if (hasExistingContent && selectedContentTab == tab) {
                showCommunityToast(
                    contentPayload.toastMessage.ifBlank { getString(R.string.community_load_failed_retry) }
                )
                return@observer
            }
            setContentLoadFailed(tab, true)
            renderContentState()
        }
        // The return policy is marked before the local lists are patched, so the change is
        // recorded even if neither list holds the note.
        mViewModel.noteChangedLv.observer(this@CommunityProfileActivity) { change ->
            returnRefreshPolicy.markNoteChanged(change)
            val adapterChange = CommunityProfileContentAdapter.NoteChange(
                noteId = change.noteId,
                liked = change.liked,
                likeCount = change.likeCount,
                deleted = change.deleted,
            )
            // A change with no source tab is applied to both tabs, since the same note can be in
            // both lists.
            val tab = when (change.sourceTab) {
                CommunityNoteChangeSourceTab.PUBLISH -> CommunityProfileTab.PUBLISH
                CommunityNoteChangeSourceTab.LIKED -> CommunityProfileTab.LIKED
                null -> null
            }
            if (change.deleted) {
                if (tab != null) {
                    removeNoteLocally(change.noteId, tab)
                } else {
                    CommunityProfileTab.values().forEach { profileTab ->
                        removeNoteLocally(change.noteId, profileTab)
                    }
                }
            } else {
                if (tab != null) {
                    patchNoteLocally(adapterChange, tab)
                } else {
                    CommunityProfileTab.values().forEach { profileTab ->
                        patchNoteLocally(adapterChange, profileTab)
                    }
                }
            }
            renderContentState()
        }
        mViewModel.likeFailedLv.observer(this@CommunityProfileActivity) { failure ->
            Log.d(TAG, "收到点赞错误事件")
            CommunityEnterGate(failure.throwable).handle(this@CommunityProfileActivity)
        }
        mViewModel.profileGrowthLv.observer(this@CommunityProfileActivity) { growth ->
            val publishCount = growth.postNum ?: 0L
            val likedCount = growth.collectNum ?: 0L
            mBinding.ctbCommunityProfileTabs[CommunityProfileTab.PUBLISH]?.setTabCount(publishCount)
            mBinding.ctbCommunityProfileTabs[CommunityProfileTab.LIKED]?.setTabCount(likedCount)
            // The growth value only fills a following count that is still zero, so a nonzero count
            // already set is kept.
            if (profileFollowingCount == 0L) {
                profileFollowingCount = growth.attendNum ?: 0L
                updateFollowingCount(profileFollowingCount)
            }
        }
        // Both branches record a badge and try the page-view track, so a badge error does not hold
        // that event back. On error the last badge is kept, or hidden if none was received.
        mViewModel.messageBadgeLv.observerLoadStatus(
            this@CommunityProfileActivity,
            onError = {
                val badge = latestMessageBadge ?: CommunityMessageBadgeUiState.hidden
                latestMessageBadge = badge
                renderMessageBadge(badge)
                trackProfilePageViewIfReady()
            },
            onEmpty = {
                val badge = it ?: CommunityMessageBadgeUiState.hidden
                latestMessageBadge = badge
                renderMessageBadge(badge)
                trackProfilePageViewIfReady()
            },
        )
    }

    private fun onProfileLoadError(error: LoadStatus.Error) {
        CommunityLog.e(TAG, "Community profile header load failed: code=${error.code}, msg=${error.msg}")
        if (handleOtherProfileLoadFailure()) return
        showCommunityToast(error.msg.ifBlank { getString(R.string.community_profile_load_failed) })
    }

    private fun onProfileLoaded(resp: CommunityUserProfileResp?) {
        if (resp == null) {
            CommunityLog.e(TAG, "Community profile header load failed: empty data")
            if (handleOtherProfileLoadFailure()) return
            showCommunityToast(getString(R.string.community_profile_load_failed))
            return
        }
        applyProfile(resp)
    }

    private fun onEditProfileClick() {
        CommunityTrack.editProfileClick(currentCommunityUserId())
        editProfileLauncher.launch(
            CommunityProfileEditActivity.createIntent(
                context = this,
                avatarUrl = profileAvatarUrl,
                localAvatarRes = R.drawable.community_ic_avatar_default,
                nickname = profileNickname,
                signature = profileSignature,
                showInterestTags = profileShowInterestTags,
            ),
        )
    }

    private fun onFollowEntryClick() {
        // Both lists are only for your own profile and need a login.
        if (!isSelfProfile || !CommunitySession.checkLogin(this)) {
            return
        }
        CommunityTrack.profileFollowEntryClick(profileFollowingCount)
        // The follow list can change these counts, so the profile is marked to refresh on return.
        returnRefreshPolicy.markExternalProfileDataMayChange()
        CommunityFollowListActivity.enter(this)
    }

    private fun onFansEntryClick() {
        if (!isSelfProfile || !CommunitySession.checkLogin(this)) {
            return
        }
        CommunityTrack.profileFansEntryClick(profileFansCount)
        returnRefreshPolicy.markExternalProfileDataMayChange()
        CommunityFollowListActivity.enterFans(this)
    }

    private fun onOtherFollowClick() {
        val state = otherProfileState ?: return
        // Ignored while a follow request is running, so repeated taps send nothing more.
        if (isSelfProfile || !state.showFollowAction || state.requesting) return
        if (!CommunitySession.checkLogin(this)) return
        CommunityTrack.otherFollowClick(
            targetUserId = state.targetUserId,
            followType = if (state.followed) "unfollow" else "follow",
        )
        // Unfollow goes through a request, then confirm or cancel. Follow is sent directly.
        if (state.followed) {
            mViewModel.requestUnfollowProfileUser()
        } else {
            mViewModel.followProfileUser()
        }
    }

    private fun onOtherUnfollowConfirm() {
        val targetUserId = otherProfileState?.targetUserId ?: return
        CommunityTrack.otherUnfollowConfirm(targetUserId)
        val submitted = mViewModel.confirmUnfollowProfileUser()
        // When the ViewModel does not submit, the dialog's submitting state is reset so it can be
        // used again.
        if (!submitted) {
            CommunityUnfollowConfirmDialog.setSubmitting(supportFragmentManager, false)
        }
    }

    private fun onOtherUnfollowCancel() {
        otherProfileState?.targetUserId?.let(CommunityTrack::otherUnfollowCancel)
        mViewModel.cancelUnfollowProfileUser()
    }

    private fun onContentActionClick() {
        // In the failure state the action button reloads data, whichever tab or profile is shown.
        if (isSelectedContentLoadFailed()) {
            CommunityLog.d(TAG, "社区个人主页内容加载失败态点击刷新: userId=${getProfileUserId().orEmpty()}")
            loadData()
            return
        }
        // Publishing is only offered on your own profile's publish tab.
        if (!isSelfProfile || selectedContentTab != ContentTab.PUBLISH) {
            return
        }
        CommunityPublishActivity.enter(this)
    }

    private fun onHostVoteEntryClick() {
        val entry = currentHostVoteEntry ?: return
        CommunityLog.i(
            TAG,
            "feature=community scene=host_vote_entry_click hostId=${entry.hostId} activityId=${entry.activityId}",
        )
        // The entry is refreshed on resume, since the landing page may change it.
        hostVoteRefreshOnResume = true
        CommunityLog.i(
            TAG,
            "社区主播打榜入口打开落地页，返回后刷新入口: hostId=${entry.hostId} activityId=${entry.activityId}",
        )
        CommunityTrack.hostProfileEntryClick(entry.hostId, entry.activityId)
        CommunityWeb.enterCenterPubEnv(this, entry.targetUrl, null)
    }

    /**
     * Returns false in both branches, so callers go on to show their toast. For another user's
     * profile the content area also shows the load failure.
     */
    private fun handleOtherProfileLoadFailure(): Boolean {
        if (isSelfProfile) return false
        renderOtherProfileLoadFailure()
        return false
    }

    private fun renderOtherProfileLoadFailure() {
        // Clearing this stops the content load that was waiting for the profile.
        loadOtherContentAfterProfile = false
        setContentLoading(ContentTab.PUBLISH, false)
        // Publish items already shown are kept, and the failure state is shown only when there are
        // none.
        if (publishContentItems.isEmpty()) {
            setContentLoadFailed(ContentTab.PUBLISH, true)
        }
        mBinding.refresh.finishRefresh(false)
        renderContentState()
    }
}
