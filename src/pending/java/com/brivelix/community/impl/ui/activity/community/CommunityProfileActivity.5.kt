package com.brivelix.community.impl.ui.activity.community

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivelix.community.impl.R
import com.brivelix.community.impl.adapter.CommunityProfileContentAdapter
import com.brivelix.community.impl.databinding.CommunityActCommunityProfileBinding
import com.brivelix.community.impl.domain.community.CommunityDetailSource
import com.brivelix.community.impl.domain.community.CommunityFeedAutoplayEnvironment
import com.brivelix.community.impl.domain.community.CommunityFeedVideoAudioSessionStore
import com.brivelix.community.impl.domain.community.CommunityOtherProfileUiState
import com.brivelix.community.impl.domain.community.CommunityRoute
import com.brivelix.community.impl.domain.community.CommunityTrack
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.CommunityVmActivity
import com.brivelix.community.impl.support.visibleOrGone
import com.brivelix.community.impl.support.setOnDebounceClickListener
import com.brivelix.community.impl.vm.CommunityProfileVM

class CommunityProfileActivity : CommunityVmActivity<CommunityProfileVM, CommunityActCommunityProfileBinding>() {
    private var inlineVideoSurfaceReady = false

    private var isSelfProfile = false

    private var otherProfileState: CommunityOtherProfileUiState? = null

    private val inlineVideoTargetRegistry =
        CommunityInlineVideoTargetRegistry<View> { host, viewport -> host.visibleSnapshot(viewport) }

    private var refreshUiActive = false

    private var currentInlineVideoClickItem: CommunityProfileContentAdapter.Item? = null

    private var selectedContentTab = ContentTab.PUBLISH

    private var publishContentItems: List<CommunityProfileContentAdapter.Item> = emptyList()

    private var likedContentItems: List<CommunityProfileContentAdapter.Item> = emptyList()

    private var currentProfileContentItems: List<CommunityProfileContentAdapter.Item> = emptyList()

    private val profileScrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        scheduleCheckVisibleProfileCardViews()
    }

    private fun disableTabLongClick() {
        // Tab views are expected as children of the tab layout's first child. If that isn't a
        // ViewGroup, nothing is changed.
        val tabStrip = mBinding.tabLayout.getChildAt(0) as? ViewGroup ?: return
        for (index in 0 until tabStrip.childCount) {
            val tabView = tabStrip.getChildAt(index)
            tabView.setOnLongClickListener(null)
            tabView.isLongClickable = false
            tabView.isHapticFeedbackEnabled = false
            // tooltipText exists only from API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tabView.tooltipText = null
            }
        }
    }

    private fun initContentList() {
        mBinding.recyclerView.apply {
            // Cards may draw outside their bounds and the list's padding.
            clipChildren = false
            clipToPadding = false
            // The list is laid out inside the outer scroll view, which does the scrolling.
            layoutManager = object : LinearLayoutManager(this@CommunityProfileActivity) {
                override fun canScrollVertically(): Boolean = false
            }
            adapter = contentAdapter
        }
        // Card visibility is checked on outer scroll-view scrolls, since the list itself never
        // scrolls.
        mBinding.scrollView.viewTreeObserver.addOnScrollChangedListener(profileScrollChangedListener)
        renderContentState()
    }

    private fun initInlineVideoFloatingLayer() {
        // The floating layer starts hidden. A click does nothing until a current inline video item
        // is set.
        hideInlineVideoFloatingLayer()
        mBinding.inlineVideoClickLayer.setOnDebounceClickListener(
            actionKey = "community_profile_inline_video_floating_click",
        ) {
            currentInlineVideoClickItem?.let(::onVideoClick)
        }
        mBinding.inlineVideoSoundButton.setOnDebounceClickListener(
            actionKey = "community_profile_inline_video_sound",
        ) {
            onVideoSoundClick()
        }
    }

    internal fun onInlineVideoSurfaceReadyChanged(isReady: Boolean) {
        inlineVideoSurfaceReady = isReady
        // The playback gate is only updated when a viewport exists. The pause or evaluate below
        // runs either way.
        currentInlineVideoViewport()?.let { viewport ->
            inlineVideoCoordinator.updatePlaybackGate(
                surfaceReady = isReady,
                environment = inlineVideoEnvironment(viewport.height),
            )
        }
        if (!isReady) {
            inlineVideoPort.pause(reason = "surface_changed")
        } else {
            inlineVideoPort.evaluate(reason = "surface_changed")
        }
    }

    internal fun renderContentState() {
        if (!isSelfProfile) {
            val profileState = otherProfileState
            // A null state means the other profile hasn't loaded yet, so content renders as usual.
            // Only an explicit showContent = false hides the list, the state view and load-more.
            if (profileState != null && !profileState.showContent) {
                currentProfileContentItems = emptyList()
                // Each render follows the same order: beforeRenderState, submitList, then
                // afterFeedListSubmitted. Exposures are flushed whenever the list is emptied.
                inlineVideoController.beforeRenderState(profileInlineVideoUiState(emptyList()))
                contentAdapter.submitList(emptyList())
                inlineVideoController.afterFeedListSubmitted(hasItems = false)
                flushProfileCardExposures()
                visibleOrGone(mBinding.recyclerView, false)
                visibleOrGone(mBinding.tvLoadFinished, false)
                visibleOrGone(mBinding.layoutContentState, false)
                mBinding.refresh.setEnableLoadMore(false)
                return
            }
        }
        val items = when (selectedContentTab) {
            ContentTab.PUBLISH -> publishContentItems
            ContentTab.LIKED -> likedContentItems
        }.map { item ->
            item.copy(
                showPublishTag = selectedContentTab != ContentTab.LIKED,
                auditStatus = when {
                    isSelfProfile -> item.auditStatus
                    item.auditStatus == CommunityProfileContentAdapter.AuditStatus.OFF_SHELF ->
                        CommunityProfileContentAdapter.AuditStatus.OFF_SHELF
                    else -> CommunityProfileContentAdapter.AuditStatus.NORMAL
                },
                showLikeAction = selectedContentTab == ContentTab.LIKED,
                showCommentAction = selectedContentTab == ContentTab.LIKED,
                isPlaying = false,
                playingMediaUrl = null,
            )
        }
        val loadFailed = isSelectedContentLoadFailed()
        val contentLoading = isSelectedContentLoading()
        currentProfileContentItems = items
        // Loading outranks failure, and failure outranks the empty text. The loaded list is shown
        // whenever it has items, even while more are loading or the last load failed.
        if (items.isNotEmpty()) {
            inlineVideoController.beforeRenderState(profileInlineVideoUiState(items))
            contentAdapter.submitList(items)
            inlineVideoController.afterFeedListSubmitted(items.isNotEmpty())
            scheduleCheckVisibleProfileCardViews()
            visibleOrGone(mBinding.recyclerView, true)
            visibleOrGone(mBinding.layoutContentState, false)
            renderLoadMoreState()
            return
        }
        inlineVideoController.beforeRenderState(profileInlineVideoUiState(emptyList()))
        contentAdapter.submitList(emptyList())
        inlineVideoController.afterFeedListSubmitted(hasItems = false)
        flushProfileCardExposures()
        visibleOrGone(mBinding.recyclerView, false)
        visibleOrGone(mBinding.layoutContentState, true)
        if (contentLoading) {
            mBinding.tvContentState.setText(R.string.community_home_loading)
            visibleOrGone(mBinding.btnContentState, false)
            renderLoadMoreState()
            return
        }
        if (loadFailed) {
            mBinding.tvContentState.setText(R.string.community_profile_load_failed)
            mBinding.btnContentState.setText(R.string.community_profile_retry)
            visibleOrGone(mBinding.btnContentState, true)
            renderLoadMoreState()
            return
        }
        val emptyText = when (selectedContentTab) {
            ContentTab.PUBLISH -> {
                if (isSelfProfile) {
                    R.string.community_profile_empty_self_publish
                } else {
                    R.string.community_profile_empty_other_publish
                }
            }
            ContentTab.LIKED -> R.string.community_profile_empty_liked
        }
        mBinding.tvContentState.setText(emptyText)
        mBinding.btnContentState.setText(R.string.community_publish_title)
        // The same button means retry after a failure but publish here. It shows only on the
        // viewer's own publish tab.
        visibleOrGone(
            mBinding.btnContentState,
            (isSelfProfile && selectedContentTab == ContentTab.PUBLISH),
        )
        renderLoadMoreState()
    }

    internal fun onContentClick(item: CommunityProfileContentAdapter.Item) {
        val source = if (selectedContentTab == ContentTab.LIKED) {
            CommunityDetailSource.PROFILE_LIKED
        } else {
            CommunityDetailSource.PROFILE_PUBLISHED
        }
        val route = CommunityRoute.detail(item.noteId, source)
        // A note id that can't form a route is logged and dropped before any tracking, so no click
        // is recorded for it.
        if (route == null) {
            CommunityLog.e("CommunityProfileActivity", "Invalid community profile note id: noteId=${item.noteId} source=${source.value}")
            return
        }
        CommunityTrack.cardClick(item.noteId, item.authorId, hasCover = item.hasCover())
        if (!isSelfProfile) {
            CommunityTrack.otherContentClick(item.noteId)
        }
        // Tells the controller a detail page is opening before it starts.
        inlineVideoController.onEnterDetail()
        CommunityDetailActivity.start(this, route.noteId, route.source.value)
    }

    internal fun onContentCommentClick(item: CommunityProfileContentAdapter.Item) {
        val source = if (selectedContentTab == ContentTab.LIKED) {
            CommunityDetailSource.PROFILE_LIKED
        } else {
            CommunityDetailSource.PROFILE_PUBLISHED
        }
        val route = CommunityRoute.detail(item.noteId, source)
        if (route == null) {
            CommunityLog.e("CommunityProfileActivity", "Invalid community profile note id: noteId=${item.noteId} source=${source.value}")
            return
        }
        inlineVideoController.onEnterDetail()
        CommunityDetailActivity.start(this, route.noteId, route.source.value, openNoteComment = true)
    }

    internal fun onVideoClick(item: CommunityProfileContentAdapter.Item) {
        val params = item.videoPlayerParams
        // Missing or invalid player params fall back to the detail page, so the tap still opens
        // something.
        if (params == null || !params.isValid()) {
            CommunityLog.e("CommunityProfileActivity", "Invalid community profile video params: noteId=${item.noteId}")
            onContentClick(item)
            return
        }
        CommunityLog.i("CommunityProfileActivity", "社区个人主页视频点击: noteId=${item.noteId}")
        val resolvedParams = inlineVideoController.onVideoClicked(params)
        startActivity(CommunityVideoPlayerActivity.buildIntent(this, resolvedParams))
    }

    internal fun onImageClick(item: CommunityProfileContentAdapter.Item, imageUrls: List<String>, initialIndex: Int) {
        // coerceIn throws on an empty range, so an empty list must return first. With 3 URLs,
        // index 5 becomes 2 and -1 becomes 0.
        if (imageUrls.isEmpty()) return
        val clampedIndex = initialIndex.coerceIn(imageUrls.indices)
        CommunityLog.i("CommunityProfileActivity", "社区个人主页图片预览点击: noteId=${item.noteId}, index=$clampedIndex")
        CommunityMediaImagePreviewActivity.start(this, imageUrls, clampedIndex)
    }

    internal fun onVideoSoundClick() {
        val muted = CommunityFeedVideoAudioSessionStore.current.toggle()
        CommunityLog.i("CommunityProfileActivity", "社区个人主页视频自动播放音量切换: muted=$muted")
        // forceApply makes the new mute state take effect even if the coordinator thinks nothing
        // changed. The button and cards are then redrawn to match.
        applyInlineVideoMuted(forceApply = true)
        renderInlineVideoSoundButton()
        contentAdapter.refreshVideoSoundState()
    }

    private fun applyInlineVideoMuted(forceApply: Boolean = false) {
        inlineVideoCoordinator.setMuted(
            CommunityFeedVideoAudioSessionStore.current.isMuted(),
            forceApply,
        )
    }

    internal fun onInlineVideoTargetBound(binding: CommunityProfileContentAdapter.CommunityProfileVideoTargetBinding) {
        val target = CommunityInlineVideoTargetRegistry.Entry(
            card = binding.item.toInlineVideoFeedCard(),
            spec = binding.spec,
            hostView = binding.hostView,
            coverView = binding.coverView,
            playView = binding.playView,
        )
        // The entry is registered before the spec is bound, so later visibility checks can find
        // its host view.
        inlineVideoTargetRegistry.register(target)
        inlineVideoTargetRegistrar.bind(binding.spec, ProfileInlineVideoTarget(target))
        inlineVideoController.onTargetBound(binding.spec)
        // Posted so evaluation runs after the list has laid out the new holder.
        mBinding.recyclerView.post {
            inlineVideoPort.evaluate(reason = "target_bound")
        }
    }

    private fun positionForInlineVideoTarget(entry: CommunityInlineVideoTargetRegistry.Entry<View>): Int {
        // A match needs both the note id and the normalized media URL. Returns -1 when the target
        // no longer matches any current item.
        return currentProfileContentItems.indexOfFirst { item ->
            item.noteId == entry.spec.contentId &&
                item.videoPlayerParams?.normalizedMediaUrl() == entry.spec.mediaUrl
        }
    }

    private fun inlineVideoEnvironment(viewportHeight: Int): CommunityFeedAutoplayEnvironment {
        return CommunityFeedAutoplayEnvironment(
            visibleToUser = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED),
            enabled = true,
            wifiConnected = inlineVideoWifiProvider.isValidatedWifi(),
            shouldRefresh = refreshUiActive || isSelectedContentLoading(),
            isLoadMore = isSelectedContentLoadingMore(),
            viewportHeight = viewportHeight,
        )
    }

    private enum class ContentTab {
        PUBLISH,
        LIKED,
    }
}
