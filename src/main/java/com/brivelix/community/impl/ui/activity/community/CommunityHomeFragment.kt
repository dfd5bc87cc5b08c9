/*
 * Renders the community home page from the view model's UI state and sends user actions from the
 * feed, banner and recommended-follow lists back into the view model or out to other screens.
 * observe starts collectors tied to the view lifecycle. State goes to renderState, which picks the
 * selected tab's feed and drives the adapters, empty, error and footer views and the refresh
 * layout. Inline video runs as a chain: the feed adapter reports bound video rows, a registry and
 * registrar keep them, and a coordinator picks one to play on a single engine surface. That
 * surface sits in a floating layer moved over the chosen card. Unfollowing waits on a confirmation
 * dialog, with the target user held in fields until confirm or clear.
 */
package com.brivelix.community.impl.ui.activity.community

import android.graphics.Rect
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.community.impl.R
import com.brivelix.community.impl.adapter.community.CommunityFeedAdapter
import com.brivelix.community.impl.adapter.community.CommunityHomeBannerAdapter
import com.brivelix.community.impl.adapter.community.CommunityRecommendedFollowAdapter
import com.brivelix.community.impl.bean.event.CommunityFollowChangeSource
import com.brivelix.community.impl.bean.event.CommunityFollowChangedEvent
import com.brivelix.community.impl.databinding.CommunityActCommunityHomeBinding
import com.brivelix.community.impl.domain.community.AndroidCommunityWifiStateProvider
import com.brivelix.community.impl.domain.community.CommunityDetailSource
import com.brivelix.community.impl.domain.community.CommunityFeedAutoplayCandidate
import com.brivelix.community.impl.domain.community.CommunityFeedAutoplayEnvironment
import com.brivelix.community.impl.domain.community.CommunityFeedAutoplayPolicy
import com.brivelix.community.impl.domain.community.CommunityFeedCardUi
import com.brivelix.community.impl.domain.community.CommunityFeedInlineVideoCoordinator
import com.brivelix.community.impl.domain.community.CommunityFeedVideoAudioSessionStore
import com.brivelix.community.impl.domain.community.CommunityFeedVideoTargetSpec
import com.brivelix.community.impl.domain.community.CommunityFollowEntry
import com.brivelix.community.impl.domain.community.CommunityFollowFeedbackMapper
import com.brivelix.community.impl.domain.community.CommunityHomeBannerCardUi
import com.brivelix.community.impl.domain.community.CommunityHomeEffect
import com.brivelix.community.impl.domain.community.CommunityHomeInlineVideoController
import com.brivelix.community.impl.domain.community.CommunityHomeInlineVideoPort
import com.brivelix.community.impl.domain.community.CommunityHomeInlineVideoScheduler
import com.brivelix.community.impl.domain.community.CommunityHomeTab
import com.brivelix.community.impl.domain.community.CommunityHomeUiState
import com.brivelix.community.impl.domain.community.CommunityInlineVideoSession
import com.brivelix.community.impl.domain.community.CommunityInlineVideoTarget
import com.brivelix.community.impl.domain.community.CommunityRecommendedFollowUi
import com.brivelix.community.impl.domain.community.CommunityTrack
import com.brivelix.community.impl.support.CommunityEvents
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.CommunityNavigation
import com.brivelix.community.impl.support.CommunitySession
import com.brivelix.community.impl.support.CommunityWeb
import com.brivelix.community.impl.support.setOnDebounceClickListener
import com.brivelix.community.impl.support.showCommunityToast
import com.brivelix.community.impl.support.showToastByApp
import com.brivelix.community.impl.support.visibleOrGone
import com.brivelix.community.impl.ui.view.CommunityLikeIconAnimator
import com.brivelix.community.impl.vm.community.CommunityHomeVM
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * 社区首页：推荐流与关注流两个标签，顶部横幅，关注流上方的推荐关注，行内视频自动播放，以及发布与个人主页入口。
 *
 * The page belongs to the user who was signed in when it was created; once another user (or none)
 * is signed in, it hides itself and ignores further state.
 */
class CommunityHomeFragment : Fragment() {

    /**
     * Set in onCreateView; applyInlineVideoFloatingRenderState checks isInitialized because the
     * hide path can be reached from fields that outlive a view.
     */
    lateinit var mBinding: CommunityActCommunityHomeBinding
    /**
     * Scoped to the fragment, so it survives view recreation while the feed adapter and video
     * objects do not.
     */
    val mViewModel: CommunityHomeVM by viewModels()

    /**
     * Read from the session each time a view is created, so a recreated view takes the user signed
     * in at that moment.
     */
    internal var ownerUserId: Long? = null
    /**
     * When true, onResume returns early and inlineVideoEnvironment reports the page as not
     * resumed, so no video plays.
     */
    internal var accountInvalidated = false
    /**
     * True from the end of onViewCreated until onDestroyView; set only after observe and the first
     * loads have started.
     */
    internal var homeInitialized = false
    /**
     * Consumed once in onResume: recommended users are reloaded, and the following feed only if it
     * had already been loaded once.
     */
    internal var refreshFollowingAfterExternalFollowChange = false
    /**
     * Guards leaveFeedScope in onDestroyView so each enterFeedScope is matched by at most one
     * leave.
     */
    private var feedAudioScopeEntered = false
    /**
     * User awaiting unfollow confirmation; when null, confirmPendingUnfollow only resets the
     * dialog's submitting flag.
     */
    private var pendingUnfollowUserId: Long? = null
    /**
     * Which list started the pending unfollow, passed to the view model with the user id.
     * clearPendingUnfollow does not reset it, so it keeps its last value until the next request
     * overwrites it.
     */
    private var pendingUnfollowEntry: CommunityFollowEntry = CommunityFollowEntry.FEED
    /**
     * The list last submitted to the feed adapter, used to map a bound video target back to its
     * row index.
     */
    private var currentCards: List<CommunityFeedCardUi> = emptyList()
    /**
     * The most recently rendered state. It is compared with the next state for show-once tracking,
     * and read by click handlers and the banner pager to know the tab and banners.
     */
    private var lastState: CommunityHomeUiState? = null
    /**
     * Latest surface readiness from the engine callback; fed into the coordinator's playback gate
     * on each evaluate.
     */
    private var inlineVideoSurfaceReady = false
    /**
     * Spec of the card the floating layer is over; null whenever the layer is hidden.
     */
    private var currentInlineVideoSpec: CommunityFeedVideoTargetSpec? = null
    /**
     * The card the click layer opens; set and cleared together with the spec above.
     */
    private var currentInlineVideoClickItem: CommunityFeedCardUi? = null
    /**
     * Starts hidden. showInlineVideoFloatingLayer reuses it while the layer is visible, so a call
     * that only repositions keeps a loading or playing layer as it was.
     */
    private var currentInlineVideoRenderState = CommunityInlineVideoFloatingRenderState.hidden

    // The feed adapter and the inline video objects below belong to one view: onDestroyView
    // destroys the controller and releases the engine, which holds that view's surface, so
    // onCreateView drops them and the new view builds its own on first use.
    private var viewFeedAdapter: CommunityFeedAdapter? = null
    private var viewInlineVideoEngine: CommunityTtInlineVideoEngine? = null
    private var viewInlineVideoCoordinator: CommunityFeedInlineVideoCoordinator? = null
    private var viewInlineVideoTargetRegistrar: CommunityInlineVideoTargetRegistrar<CommunityInlineVideoTarget>? = null
    private var viewInlineVideoController: CommunityHomeInlineVideoController? = null

    /**
     * Built on first access after each onCreateView and cached in viewFeedAdapter. The unbound
     * callback captures the controller read at that moment, which is built for the same view.
     */
    private val feedAdapter get() = viewFeedAdapter ?: run {
        CommunityFeedAdapter(
            onCardClick = CardClickFunction(this),
            onAuthorClick = AuthorClickFunction(this),
            onAvatarClick = AvatarClickFunction(this),
            onNicknameClick = NicknameClickFunction(this),
            onFollowClick = FeedFollowClickFunction(this),
            onLikeClick = LikeClickFunction(this),
            onCommentClick = CommentClickFunction(this),
            onReportClick = ReportClickFunction(this),
            onTopicClick = TopicClickFunction(this),
            onVideoClick = VideoClickFunction(this),
            onImageClick = ImageClickFunction(this),
            onVideoSoundClick = VideoSoundClickFunction(this),
            isVideoMuted = { CommunityFeedVideoAudioSessionStore.current.isMuted },
            onVideoTargetBound = InlineVideoTargetBoundFunction(this),
            onVideoTargetUnbound = TargetUnboundFunction(inlineVideoController),
        )
    }.also { viewFeedAdapter = it }
    /**
     * Lazy, so unlike the feed adapter the banner and recommended adapters are kept across view
     * recreation; renderBanners resubmits to the kept adapter because lastRenderedBanners is
     * reset.
     */
    private val bannerAdapter by lazy { CommunityHomeBannerAdapter(CommunityHomeBannerClickHandler(this)) }
    private val recommendedAdapter by lazy {
        CommunityRecommendedFollowAdapter(
            onFollowClick = CommunityHomeRecommendedFollowClickHandler(this),
            onProfileClick = CommunityHomeRecommendedProfileClickHandler(this),
            onCardExposed = RecommendedCardExposedFunction(this),
        )
    }

    /**
     * Registry of bound video targets, held for the fragment's life rather than per view. Its
     * lambda copies the viewport into a Rect and asks the host view for its visible snapshot
     * within it. The port's invalidate and destroy calls clear it.
     */
    private val inlineVideoTargetRegistry = CommunityInlineVideoTargetRegistry<View> { host, viewport ->
        host.communityVisibleSnapshot(Rect(viewport.left, viewport.top, viewport.right, viewport.bottom))
    }
    /**
     * Reads mBinding for its surface view, so it must not be reached before onCreateView. Its
     * callbacks forward surface readiness to the fragment and each session event to the
     * coordinator, with the session's id, content id and media url.
     */
    private val inlineVideoEngine: CommunityTtInlineVideoEngine get() = viewInlineVideoEngine ?: run {
        CommunityTtInlineVideoEngine(
            requireContext(),
            mBinding.inlineVideoSurfaceView,
            object : CommunityTtInlineVideoEngine.Callbacks {
                override fun onSurfaceReadyChanged(isReady: Boolean) {
                    onInlineVideoSurfaceReadyChanged(isReady)
                }

                override fun onPrepared(session: CommunityInlineVideoSession) {
                    inlineVideoCoordinator.onPrepared(session.sessionId, session.contentId, session.mediaUrl)
                }

                override fun onCompletion(session: CommunityInlineVideoSession) {
                    inlineVideoCoordinator.onCompletion(session.sessionId, session.contentId, session.mediaUrl)
                }

                override fun onError(session: CommunityInlineVideoSession, errorCode: Int?) {
                    inlineVideoCoordinator.onError(session.sessionId, session.contentId, session.mediaUrl, errorCode)
                }
            },
        )
    }.also { viewInlineVideoEngine = it }
    /**
     * Couples the engine with a new autoplay policy, using elapsedRealtime as its clock, which
     * keeps counting through sleep and ignores wall-clock changes.
     */
    private val inlineVideoCoordinator: CommunityFeedInlineVideoCoordinator get() = viewInlineVideoCoordinator ?: run {
        CommunityFeedInlineVideoCoordinator(
            inlineVideoEngine,
            CommunityFeedAutoplayPolicy(),
        ) { SystemClock.elapsedRealtime() }
    }.also { viewInlineVideoCoordinator = it }
    /**
     * Routes register and unregister calls for bound targets to the coordinator of this view.
     */
    private val inlineVideoTargetRegistrar get() = viewInlineVideoTargetRegistrar ?: run {
        CommunityInlineVideoTargetRegistrar<CommunityInlineVideoTarget>(
            RegisterTargetFunction(inlineVideoCoordinator),
            UnregisterTargetFunction(inlineVideoCoordinator),
        )
    }.also { viewInlineVideoTargetRegistrar = it }
    /**
     * Lazy and kept for the fragment's life: started in onResume, stopped in onStop and
     * onDestroyView. Its callback is posted to the list, so the change is handled on the main
     * thread and dropped if the fragment is no longer added. Validated Wi-Fi re-evaluates
     * playback; anything else pauses it.
     */
    internal val inlineVideoWifiProvider by lazy {
        AndroidCommunityWifiStateProvider(requireContext()) { isValidatedWifi ->
            mBinding.recyclerView.post {
                if (!isAdded) return@post
                if (isValidatedWifi) {
                    inlineVideoPort.evaluate(REASON_NETWORK_CHANGED)
                } else {
                    inlineVideoPort.pause(REASON_NETWORK_CHANGED)
                }
            }
        }
    }
    /**
     * The port through which the controller acts on the page. It keeps no state of its own and
     * reaches the per-view objects through their getters, so it always talks to the current view's
     * objects.
     */
    private val inlineVideoPort = object : CommunityHomeInlineVideoPort {
        // Registration happens in onInlineVideoTargetBound, so this is a no-op.
        override fun registerTarget(spec: CommunityFeedVideoTargetSpec) = Unit

        // Removes the spec from both registry and registrar; the floating layer is hidden only
        // when it was showing this spec.
        override fun unregisterTarget(spec: CommunityFeedVideoTargetSpec) {
            inlineVideoTargetRegistry.unregister(spec)
            inlineVideoTargetRegistrar.unbind(spec)
            if (currentInlineVideoSpec == spec) hideInlineVideoFloatingLayer()
        }

        // Drops every target from registrar and registry and hides the layer; the reason is not
        // used here.
        override fun invalidateFeedTargets(reason: String) {
            inlineVideoTargetRegistrar.unregisterAll()
            inlineVideoTargetRegistry.clear()
            hideInlineVideoFloatingLayer()
        }

        override fun evaluate(reason: String) {
            // No visible scroll area means nothing can play, so evaluation becomes a pause with
            // the same reason.
            val viewport = currentInlineVideoViewport() ?: run {
                pause(reason)
                return
            }
            val environment = inlineVideoEnvironment(viewport.height)
            // The gate is updated before evaluate, so the choice uses current surface readiness
            // and environment.
            inlineVideoCoordinator.updatePlaybackGate(inlineVideoSurfaceReady, environment)
            inlineVideoCoordinator.evaluate(
                inlineVideoTargetRegistry.candidates(viewport, CommunityHomeInlineVideoCandidateFinder(this@CommunityHomeFragment)),
                environment,
            )
        }

        override fun pause(reason: String) {
            inlineVideoCoordinator.pauseCurrent(reason)
            hideInlineVideoFloatingLayer()
        }

        // Checks whether the video now shown may keep playing: a pause, or a move of the layer to
        // the card's new bounds.
        override fun pauseIfCurrentInvalid(reason: String) {
            val spec = currentInlineVideoSpec ?: return
            val viewport = currentInlineVideoViewport()
            // Asks the registry for the current spec alone by giving every other entry position
            // -1; firstOrNull is that spec's candidate if it is still measurable.
            val current = viewport?.let {
                inlineVideoTargetRegistry.candidates(it) { entry ->
                    if (entry.spec == spec) positionForInlineVideoTarget(entry) else -1
                }.firstOrNull()
            }
            // Pauses when the viewport is gone, the card is not found, or less than
            // MIN_PLAYING_VISIBLE_RATIO of it is visible; otherwise the layer moves to the card's
            // current bounds. For example a ratio of 0.25 pauses while 0.5 keeps playing and
            // repositions.
            if (viewport == null || current == null || current.visibleRatio < MIN_PLAYING_VISIBLE_RATIO) {
                pause(reason)
            } else {
                inlineVideoTargetRegistry.targetFor(spec)?.let { showInlineVideoFloatingLayer(it) }
            }
        }

        override fun paramsForClick(params: com.brivelix.community.impl.bean.other.CommunityVideoPlayerParams) =
            inlineVideoCoordinator.paramsForClick(params)

        // Unlike invalidateFeedTargets, the registrar is cleared without unregistering each
        // target, because the coordinator was destroyed on the line before.
        override fun destroy() {
            inlineVideoCoordinator.destroy()
            inlineVideoTargetRegistrar.clearWithoutUnregister()
            inlineVideoTargetRegistry.clear()
            hideInlineVideoFloatingLayer()
        }
    }
    /**
     * Schedules through the current view's list, so posted actions run on the main thread and
     * removeCallbacks only affects actions posted to that same view.
     */
    internal val inlineVideoController: CommunityHomeInlineVideoController get() = viewInlineVideoController ?: run {
        CommunityHomeInlineVideoController(
            inlineVideoPort,
            object : CommunityHomeInlineVideoScheduler {
                override fun post(action: Runnable) {
                    mBinding.recyclerView.post(action)
                }

                override fun postDelayed(action: Runnable, delayMs: Long) {
                    mBinding.recyclerView.postDelayed(action, delayMs)
                }

                override fun removeCallbacks(action: Runnable) {
                    mBinding.recyclerView.removeCallbacks(action)
                }
            },
        )
    }.also { viewInlineVideoController = it }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with attachToParent false because the fragment manager adds the returned root
        // itself.
        mBinding = CommunityActCommunityHomeBinding.inflate(inflater, container, false)
        viewFeedAdapter = null
        viewInlineVideoEngine = null
        viewInlineVideoCoordinator = null
        viewInlineVideoTargetRegistrar = null
        viewInlineVideoController = null
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ownerUserId = CommunitySession.currentUserId()
        // Paired with leaveFeedScope in onDestroyView; the flag below records that this view
        // entered.
        CommunityFeedVideoAudioSessionStore.enterFeedScope()
        feedAudioScopeEntered = true
        CommunityUnfollowConfirmDialog.setConfirmListener(
            childFragmentManager,
            viewLifecycleOwner,
            ConfirmPendingUnfollowFunction(this),
            ClearPendingUnfollowFunction(this),
        )
        initViews()
        // Starts hidden: no target is bound yet, and this also clears the spec, click item and
        // render state left by a previous view.
        hideInlineVideoFloatingLayer()
        observe()
        // Set after observe and the listeners, so it is true only once they exist.
        homeInitialized = true
        // Reports whether this is a first creation rather than a restore from saved state.
        CommunityTrack.homePageView(savedInstanceState == null)
        // These four loads run on every view creation, including after the view is recreated.
        mViewModel.loadFirstPage()
        mViewModel.loadBannerCards()
        mViewModel.loadRecommendedUsers()
        mViewModel.checkMessageBadge()
    }

    private fun initViews() {
        // Captured once; the click listeners below use this activity instance.
        val activity = requireActivity()
        mBinding.tvNavTitle.setText(R.string.community_title)
        mBinding.tvHomeSubtitle.setText(R.string.community_redesign_home_subtitle)
        // The back button belongs to the standalone home screen; inside another host it is hidden.
        mBinding.btnNavBack.visibleOrGone(activity is CommunityHomeActivity)
        mBinding.btnNavBack.setOnClickListener { activity.finish() }
        mBinding.tabRecommendContainer.setOnClickListener { mViewModel.selectTab(CommunityHomeTab.RECOMMEND) }
        mBinding.tabFollowingContainer.setOnClickListener {
            CommunityTrack.followTabClick(null)
            mViewModel.selectTab(CommunityHomeTab.FOLLOWING)
        }
        mBinding.layoutMineProfile.setOnDebounceClickListener(key = "community_home_mine") {
            CommunityProfileActivity.start(activity)
        }
        mBinding.btnPublish.setOnDebounceClickListener(key = "community_home_publish") {
            if (!CommunitySession.checkLogin(activity)) return@setOnDebounceClickListener
            CommunityTrack.publishEntryClick()
            // Tells the controller the page is being left before the publish screen starts, as
            // card and comment clicks do.
            inlineVideoController.onEnterDetail()
            CommunityPublishActivity.enter(activity)
        }
        mBinding.btnHomeRetry.setOnClickListener { mViewModel.retryFeed() }
        mBinding.btnFollowingEmptyAction.setOnClickListener { mViewModel.selectTab(CommunityHomeTab.RECOMMEND) }

        mBinding.recyclerView.layoutManager = LinearLayoutManager(activity)
        // Scrolling is tracked on scrollView below, whose visible area is also the video viewport;
        // nested scrolling on this list is turned off.
        mBinding.recyclerView.isNestedScrollingEnabled = false
        // Reading feedAdapter here builds the adapter for this view, and with it this view's
        // inline video controller.
        mBinding.recyclerView.adapter = feedAdapter
        mBinding.recommendedFollowRecyclerView.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        mBinding.recommendedFollowRecyclerView.adapter = recommendedAdapter

        mBinding.bannerPager.adapter = bannerAdapter
        // Each selected page recolors the dots and tracks a banner view; banners are read from
        // lastState, so no view event is sent before the first render.
        mBinding.bannerPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                renderBannerIndicator(position)
                lastState?.banners?.getOrNull(position)?.let { CommunityTrack.bannerView(it.bannerId, position) }
            }
        })
        (mBinding.bannerPager.getChildAt(0) as? RecyclerView)?.addOnItemTouchListener(
            BannerTouchConflictListener(Ref.FloatRef(), Ref.FloatRef(), this, ViewConfiguration.get(activity).scaledTouchSlop)
        )

        mBinding.refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh reloads only what the selected tab shows: the following tab reloads
                // recommended users and its feed, the recommend tab reloads banners and its feed.
                // The badge is checked on either tab.
                inlineVideoController.onRefreshStarted()
                if (mViewModel.uiState.value.selectedTab == CommunityHomeTab.FOLLOWING) {
                    mViewModel.loadRecommendedUsers()
                    mViewModel.loadFollowingFirstPage(force = true)
                } else {
                    mViewModel.loadBannerCards()
                    mViewModel.loadFirstPage(force = true)
                }
                mViewModel.checkMessageBadge()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The load functions report whether a request started. If none did, the footer is
                // closed at once instead of spinning; if one did, the controller is told.
                val started = if (mViewModel.uiState.value.selectedTab == CommunityHomeTab.FOLLOWING) {
                    mViewModel.loadFollowingMore()
                } else {
                    mViewModel.loadMore()
                }
                if (started) inlineVideoController.onLoadMoreStarted() else refreshLayout.finishLoadMore()
            }
        })
        // Each scroll step is reported to the video controller.
        mBinding.scrollView.setOnScrollChangeListener { _: View, _: Int, _: Int, _: Int, _: Int ->
            inlineVideoController.onScrollChanged()
        }

        // The click layer covers the floating video, and a tap opens the card it is over; when the
        // layer is hidden the item is null and nothing opens.
        mBinding.inlineVideoClickLayer.setOnDebounceClickListener(key = "community_home_inline_video_click") {
            currentInlineVideoClickItem?.let { onVideoClick(it) }
        }
        mBinding.inlineVideoSoundButton.setOnDebounceClickListener(key = "community_home_inline_video_sound") {
            onVideoSoundClick()
        }
    }

    private fun observe() {
        val owner = viewLifecycleOwner
        // Only UI state collection restarts with STARTED; the collectors launched below run for
        // the whole view lifecycle, even while stopped.
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                CommunityHomeLiveDataObserver(this@CommunityHomeFragment).observe(this)
            }
        }
        owner.lifecycleScope.launch { CommunityHomeFollowEventsObserver(this@CommunityHomeFragment).observe() }
        owner.lifecycleScope.launch { CommunityHomeMessageBadgeObserver(this@CommunityHomeFragment).observe() }
        // Note events go straight to the view model, as do the note observers on the following
        // lines.
        owner.lifecycleScope.launch { CommunityEvents.events.collect(CommunityHomeNoteEventsCollector(mViewModel)) }
        owner.lifecycleScope.launch { observeNoteCommentCountChanged(mViewModel) }
        owner.lifecycleScope.launch { observeNoteDeleteSucceeded(mViewModel) }
        owner.lifecycleScope.launch { observeNoteInaccessible(mViewModel) }
        owner.lifecycleScope.launch { observeNoteOffShelf(mViewModel) }
        owner.lifecycleScope.launch { observeNoteResubmitSucceeded(mViewModel) }
        owner.lifecycleScope.launch {
            // If no auth capability resolves, login state is not observed at all.
            Aster.resolve(AuthCapability::class.java)?.loginState()?.collect(AccountStateCollector(this@CommunityHomeFragment))
        }
    }

    /** Pins a card the user just published at the top of the recommended feed. */
    internal fun pinPublishedCard(card: CommunityFeedCardUi) {
        // The tab is switched first, so the pinned card lands in the feed being shown.
        mViewModel.selectTab(CommunityHomeTab.RECOMMEND)
        mViewModel.pinPublishedCard(card)
        CommunityTrack.pinnedCardView(card.contentId, card.auditStatus)
    }

    internal fun renderState(state: CommunityHomeUiState) {
        // The controller sees the new state before the adapter list changes;
        // afterFeedListSubmitted below closes that pair.
        inlineVideoController.beforeRenderState(state)
        val previous = lastState
        lastState = state
        val following = state.selectedTab == CommunityHomeTab.FOLLOWING
        renderTabs(following, state.followTabEnabled)
        renderBanners(state.banners, visible = !following)
        mBinding.recommendedFollowRecyclerView.visibleOrGone(following && state.recommendedUsers.isNotEmpty())
        recommendedAdapter.submitList(state.recommendedUsers, state.followRequestingUserIds)
        // Tracked only when the area goes from empty or absent to non-empty, because
        // previous?.recommendedUsers?.isEmpty() != false is true both for a null previous state
        // and an empty list. For example 0 users then 3 tracks once; 3 then 5 tracks nothing.
        if (following && state.recommendedUsers.isNotEmpty() && previous?.recommendedUsers?.isEmpty() != false) {
            CommunityTrack.recommendedAreaView(state.recommendedUsers.size)
        }

        val badge = state.messageBadge
        mBinding.tvMineMessageBadge.text = badge.displayCount
        mBinding.tvMineMessageBadge.visibleOrGone(badge.visible)

        // Only the selected tab's list is submitted; currentCards follows it so video targets map
        // to rows of the list on screen.
        val cards = if (following) state.followingFeed else state.feed
        currentCards = cards
        feedAdapter.submitList(cards, state.followRequestingUserIds)
        inlineVideoController.afterFeedListSubmitted(cards.isNotEmpty())

        // Each flag comes from the selected tab's half of the state.
        val loading = if (following) state.isFollowingLoading else state.isFeedLoading
        val loadingMore = if (following) state.isFollowingLoadingMore else state.isLoadingMore
        val hasMore = if (following) state.followingHasMore else state.hasMore
        val loaded = if (following) state.hasLoadedFollowingFeed else state.feedLoaded
        val errorCode = if (following) state.followingErrorCode else state.feedErrorCode
        // The error view shows only with nothing to display and no load running; cards from an
        // earlier load keep it hidden.
        mBinding.layoutEnterError.visibleOrGone(errorCode != null && cards.isEmpty() && !loading)
        // The two empty views differ by tab, and both need a finished load with no error.
        mBinding.layoutHomeEmpty.visibleOrGone(!following && loaded && !loading && errorCode == null && cards.isEmpty())
        mBinding.tvHomeEmpty.setText(R.string.community_home_empty)
        mBinding.layoutFollowingEmpty.visibleOrGone(following && loaded && !loading && errorCode == null && cards.isEmpty())
        // The all-loaded footer shows only when the list has content and no further page exists.
        mBinding.tvFollowingLoadFinished.visibleOrGone(cards.isNotEmpty() && loaded && !hasMore)
        // Like recommendedAreaView, the following empty view is tracked on the change: the
        // previous following feed was non-empty, or there was no previous state.
        if (following && loaded && cards.isEmpty() && previous?.followingFeed?.isNotEmpty() != false) {
            CommunityTrack.followEmptyView(null)
        }
        // Refresh ends as soon as loading stops, and counts as a success only with no error code.
        if (!loading) mBinding.refresh.finishRefresh(errorCode == null)
        if (!loadingMore) mBinding.refresh.finishLoadMore()
        // Load-more is turned off when no more pages exist, so onLoadMore is not called at the end
        // of the list.
        mBinding.refresh.setEnableLoadMore(hasMore)
    }

    private fun renderTabs(following: Boolean, followTabEnabled: Boolean) {
        val selectedColor = ContextCompat.getColor(requireContext(), R.color.community_text_primary)
        val normalColor = ContextCompat.getColor(requireContext(), R.color.community_text_color_gray)
        mBinding.tvRecommendTab.setTextColor(if (following) normalColor else selectedColor)
        mBinding.tvFollowingTab.setTextColor(if (following) selectedColor else normalColor)
        mBinding.viewRecommendIndicator.visibleOrGone(!following)
        mBinding.viewFollowingIndicator.visibleOrGone(following)
        mBinding.tabFollowingContainer.visibleOrGone(followTabEnabled)
    }

    private fun renderBanners(banners: List<CommunityHomeBannerCardUi>, visible: Boolean) {
        // Visibility updates on every render, even when the banner list itself has not changed.
        mBinding.bannerContainer.visibleOrGone(visible && banners.isNotEmpty())
        // Equal lists skip rebuilding the adapter and dots; lastRenderedBanners is null after a
        // view is destroyed, so a new view always rebuilds.
        if (banners == lastRenderedBanners) return
        lastRenderedBanners = banners
        bannerAdapter.submitList(banners)
        mBinding.bannerIndicator.removeAllViews()
        // Dots are 6dp squares with half that as margin on each side; at density 3, for example,
        // that is 18px with 9px margins.
        val size = (6 * resources.displayMetrics.density).toInt()
        // One dot per banner, and none when there is only one banner or none.
        repeat(if (banners.size > 1) banners.size else 0) {
            mBinding.bannerIndicator.addView(View(requireContext()), LinearLayout.LayoutParams(size, size).apply {
                marginStart = size / 2
                marginEnd = size / 2
            })
        }
        // Recolors the new dots for the pager's current page.
        renderBannerIndicator(mBinding.bannerPager.currentItem)
    }

    /**
     * Last banner list given to the adapter; compared by equals in renderBanners.
     */
    private var lastRenderedBanners: List<CommunityHomeBannerCardUi>? = null

    /**
     * The dot at position is white and the rest take the track color; a position past the last dot
     * leaves none white.
     */
    private fun renderBannerIndicator(position: Int) {
        for (i in 0 until mBinding.bannerIndicator.childCount) {
            mBinding.bannerIndicator.getChildAt(i).setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (i == position) R.color.community_white else R.color.community_detail_player_progress_track
                )
            )
        }
    }

    internal fun handleEffect(effect: CommunityHomeEffect) {
        // Maps one-off effects from the view model to toasts, dialog updates, events and tracking.
        when (effect) {
            is CommunityHomeEffect.LikeFailed -> showToastByApp(
                if (effect.errorCode == LIKE_TOO_FREQUENT_CODE) R.string.community_detail_like_too_frequent
                else R.string.community_detail_like_failed
            )

            is CommunityHomeEffect.FollowSucceeded -> {
                // A successful unfollow closes the confirmation and clears the pending user; a
                // follow never opened a dialog.
                if (!effect.followed) {
                    CommunityUnfollowConfirmDialog.dismiss(childFragmentManager)
                    clearPendingUnfollow()
                }
                showToastByApp(
                    if (effect.followed) CommunityFollowFeedbackMapper.followSuccessMessage().stringResId
                    else CommunityFollowFeedbackMapper.unfollowSuccessMessage().stringResId
                )
                // Posted on CommunityEvents with a source chosen from the entry: RECOMMENDED gives
                // HOME_RECOMMENDED, and any other entry gives HOME_FEED.
                CommunityEvents.post(
                    CommunityFollowChangedEvent(
                        effect.targetUserId,
                        effect.followed,
                        if (effect.entry == CommunityFollowEntry.RECOMMENDED) {
                            CommunityFollowChangeSource.HOME_RECOMMENDED
                        } else {
                            CommunityFollowChangeSource.HOME_FEED
                        },
                    )
                )
            }

            is CommunityHomeEffect.FollowFailed -> {
                // A failed unfollow leaves the dialog open and turns its submitting flag off.
                if (!effect.followed) CommunityUnfollowConfirmDialog.setSubmitting(childFragmentManager, false)
                // The server message is shown when it is non-empty after trimming; otherwise a
                // message chosen from the error code.
                showCommunityToast(
                    effect.errorMsg.trim().ifEmpty {
                        getString(CommunityFollowFeedbackMapper.failureMessage(effect.errorCode).stringResId)
                    }
                )
            }

            is CommunityHomeEffect.FollowingRefreshFailed -> showToastByApp(R.string.community_follow_list_load_failed)
            is CommunityHomeEffect.FollowingRefreshSucceeded -> CommunityTrack.followRefresh(effect.newContentCount)
            is CommunityHomeEffect.FollowingLoadMoreFailed -> showToastByApp(R.string.community_topic_load_more_failed)
            is CommunityHomeEffect.NoteChanged -> CommunityEvents.post(effect.event)
        }
    }

    /** Lets a nested horizontal list keep a gesture that its scrolling ancestors would take. */
    internal fun disallowAncestorsIntercept(view: View, disallow: Boolean) {
        // Only the immediate parent is asked; the framework passes the request on up through the
        // ancestors.
        view.parent?.requestDisallowInterceptTouchEvent(disallow)
    }

    internal fun onBannerClick(banner: CommunityHomeBannerCardUi) {
        // -1 when there is no state yet or the banner is no longer in it.
        val position = lastState?.banners?.indexOf(banner) ?: -1
        CommunityTrack.bannerClick(banner.bannerId, position)
        val url = banner.jumpUrl
        val context = requireActivity()
        // Web links open in the in-app web screen, with no title when it is blank; topic links go
        // through community navigation; any other link is only logged.
        when {
            url.startsWith("http://") || url.startsWith("https://") ->
                CommunityWeb.enter(context, url, banner.title.ifBlank { null })

            url.startsWith("content://page.community/topic") ->
                CommunityNavigation.navigate(context, CommunityNavigation.RouteRequest(url))

            else -> CommunityLog.w(TAG, "Community banner has no usable link: bannerId=${banner.bannerId}")
        }
    }

    internal fun onRecommendedFollowClick(user: CommunityRecommendedFollowUi) {
        // Both branches need a login. An already-followed user is stored as pending and must be
        // confirmed through the dialog; anyone else is followed at once.
        if (!CommunitySession.checkLogin(requireActivity())) return
        CommunityTrack.recommendedFollowClick(user.userId, if (user.hasFollow) "unfollow" else "follow")
        if (user.hasFollow) {
            pendingUnfollowUserId = user.userId
            pendingUnfollowEntry = CommunityFollowEntry.RECOMMENDED
            CommunityUnfollowConfirmDialog.show(childFragmentManager)
        } else {
            mViewModel.followUser(user.userId, CommunityFollowEntry.RECOMMENDED)
        }
    }

    internal fun onRecommendedProfileClick(user: CommunityRecommendedFollowUi) {
        CommunityTrack.recommendedAvatarClick(user.userId)
        // The red dot is marked read before the profile opens.
        mViewModel.markRecommendedRedDotRead(user.userId)
        CommunityProfileActivity.start(requireActivity(), user.userId)
    }

    internal fun onRecommendedCardExposed(user: CommunityRecommendedFollowUi) {
        CommunityTrack.recommendedCardView(user.userId, user.hasFollow)
        // The update dot is tracked only for users who have one.
        if (user.hasRedDot) CommunityTrack.recommendedUpdateDotView(user.userId)
    }

    internal fun onCardClick(card: CommunityFeedCardUi) {
        trackCardClick(card)
        // Tells the controller the page is being left before the detail screen opens.
        inlineVideoController.onEnterDetail()
        CommunityDetailActivity.start(requireActivity(), card.contentId, CommunityDetailSource.HOME_FEED.value)
    }

    internal fun onCommentClick(card: CommunityFeedCardUi) {
        trackCardClick(card)
        inlineVideoController.onEnterDetail()
        // Same as a card click, with an extra true argument to the detail screen.
        CommunityDetailActivity.start(requireActivity(), card.contentId, CommunityDetailSource.HOME_FEED.value, true)
    }

    private fun trackCardClick(card: CommunityFeedCardUi) {
        // A pinned card is tracked as pinned on either tab; otherwise the event depends on the tab
        // of the last render.
        when {
            card.isTempPinned -> CommunityTrack.pinnedCardClick(card.contentId, card.auditStatus)
            isFollowingTab() -> CommunityTrack.followCardClick(card.contentId, card.authorId)
            else -> CommunityTrack.cardClick(card.contentId, card.authorId)
        }
    }

    internal fun onAuthorClick(card: CommunityFeedCardUi) {
        openAuthor(card)
    }

    internal fun onAvatarClick(card: CommunityFeedCardUi) {
        // Tracked only when the card has an author id; openAuthor then applies its own positive-id
        // check.
        card.authorId?.let {
            if (isFollowingTab()) CommunityTrack.followCardAvatarClick(card.contentId, it)
            else CommunityTrack.cardAvatarClick(card.contentId, it)
        }
        openAuthor(card)
    }

    internal fun onNicknameClick(card: CommunityFeedCardUi) {
        card.authorId?.let {
            if (isFollowingTab()) CommunityTrack.followCardNicknameClick(card.contentId, it)
            else CommunityTrack.cardNicknameClick(card.contentId, it)
        }
        openAuthor(card)
    }

    private fun openAuthor(card: CommunityFeedCardUi) {
        // A null, zero or negative id opens nothing.
        val authorId = card.authorId?.takeIf { it > 0L } ?: return
        CommunityProfileActivity.start(requireActivity(), authorId)
    }

    internal fun onFeedFollowClick(card: CommunityFeedCardUi) {
        // Checks run in order: login, then whether the card shows a follow button, then a positive
        // author id; only the last failure is logged.
        if (!CommunitySession.checkLogin(requireActivity())) return
        if (!card.showFollowButton) return
        val authorId = card.authorId?.takeIf { it > 0L } ?: run {
            CommunityLog.e(TAG, "Community home follow skipped: invalid authorId=${card.authorId}")
            return
        }
        CommunityTrack.cardFollowClick(card.contentId, authorId, if (card.hasFollow) "unfollow" else "follow")
        // Same split as the recommended list, with the FEED entry; a direct follow also passes the
        // card's content id.
        if (card.hasFollow) {
            pendingUnfollowUserId = authorId
            pendingUnfollowEntry = CommunityFollowEntry.FEED
            CommunityUnfollowConfirmDialog.show(childFragmentManager)
        } else {
            mViewModel.followUser(authorId, CommunityFollowEntry.FEED, card.contentId)
        }
    }

    /**
     * Runs when the dialog confirms. With no pending user, or when the view model does not start
     * the unfollow, the dialog's submitting flag is turned off.
     */
    internal fun confirmPendingUnfollow() {
        val userId = pendingUnfollowUserId ?: run {
            CommunityUnfollowConfirmDialog.setSubmitting(childFragmentManager, false)
            return
        }
        if (!mViewModel.unfollowUser(userId, pendingUnfollowEntry)) {
            CommunityUnfollowConfirmDialog.setSubmitting(childFragmentManager, false)
        }
    }

    /**
     * Only the user is cleared; pendingUnfollowEntry keeps its value until the next request
     * overwrites it.
     */
    internal fun clearPendingUnfollow() {
        pendingUnfollowUserId = null
    }

    internal fun onLikeClick(card: CommunityFeedCardUi, likeIcon: View) {
        if (!CommunitySession.checkLogin(requireActivity())) return
        if (!card.likeEnabled) return
        // Tracking and the icon animation run only when toggleLike reports it started; the new
        // liked value is the opposite of the card's current isLiked.
        if (mViewModel.toggleLike(card.contentId)) {
            if (isFollowingTab()) CommunityTrack.followCardLikeClick(card.contentId, !card.isLiked)
            else CommunityTrack.cardLikeClick(card.contentId, !card.isLiked)
            CommunityLikeIconAnimator.play(likeIcon, !card.isLiked)
        }
    }

    internal fun onReportClick(card: CommunityFeedCardUi) {
        // Needs a login and a card that shows the report action.
        if (!CommunitySession.checkLogin(requireActivity())) return
        if (!card.showReport) return
        CommunityReportDialog.show(childFragmentManager, card.contentId)
    }

    internal fun onTopicClick(card: CommunityFeedCardUi) {
        val topic = card.topic ?: return
        // Counts as failed when no url can be built, or navigate returns anything but true.
        val opened = CommunityNavigation.buildCommunityTopicUrl(topic.topicId)?.let { url ->
            CommunityNavigation.navigate(requireActivity(), CommunityNavigation.RouteRequest(url))
        } == true
        if (!opened) CommunityLog.e(TAG, "Community home topic navigate failed: topicId=${topic.topicId}")
    }

    internal fun onVideoClick(card: CommunityFeedCardUi) {
        val params = card.videoPlayerParams
        // Cards without valid player params fall back to the detail screen. Otherwise the
        // controller supplies the params for the player, and their source is replaced with
        // HOME_FEED.
        if (params == null || !params.isValid()) {
            onCardClick(card)
            return
        }
        val handoff = inlineVideoController.onVideoClicked(params).copy(source = CommunityDetailSource.HOME_FEED.value)
        startActivity(CommunityVideoPlayerActivity.buildIntent(requireActivity(), handoff))
    }

    internal fun onImageClick(card: CommunityFeedCardUi, imageUrls: List<String>, index: Int) {
        if (imageUrls.isEmpty()) return
        // index is clamped into the list's range: with three urls, 5 becomes 2 and -1 becomes 0.
        // An empty list opens nothing.
        CommunityMediaImagePreviewActivity.start(requireActivity(), imageUrls, index.coerceIn(imageUrls.indices))
    }

    internal fun onVideoSoundClick() {
        // The mute flag in the store is flipped once. The new value is then pushed to the
        // coordinator with forceApply, to the floating button and to the feed adapter.
        CommunityFeedVideoAudioSessionStore.current.toggle()
        inlineVideoCoordinator.setMuted(CommunityFeedVideoAudioSessionStore.current.isMuted, forceApply = true)
        renderInlineVideoSoundButton()
        feedAdapter.refreshVideoSoundState()
    }

    private fun onInlineVideoSurfaceReadyChanged(isReady: Boolean) {
        // Ignored once the fragment is no longer added; otherwise readiness is stored for the next
        // gate update, and playback is re-evaluated or paused.
        if (!isAdded) return
        inlineVideoSurfaceReady = isReady
        if (isReady) inlineVideoPort.evaluate(REASON_SURFACE_CHANGED) else inlineVideoPort.pause(REASON_SURFACE_CHANGED)
    }

    internal fun onInlineVideoTargetBound(binding: CommunityFeedAdapter.CommunityVideoTargetBinding) {
        // A bound video row is added to the registry and bound in the registrar as a
        // HomeInlineVideoTarget, then reported to the controller once both hold it.
        val entry = CommunityInlineVideoTargetRegistry.Entry<View>(
            binding.item,
            binding.spec,
            binding.hostView,
            binding.coverView,
            binding.playView,
        )
        inlineVideoTargetRegistry.register(entry)
        inlineVideoTargetRegistrar.bind(binding.spec, HomeInlineVideoTarget(entry))
        inlineVideoController.onTargetBound(binding.spec)
    }

    /**
     * Index in the shown list where content id and normalized media url both match; -1 when the
     * card is not in currentCards, for example after switching tabs.
     */
    internal fun positionForInlineVideoTarget(entry: CommunityInlineVideoTargetRegistry.Entry<View>): Int =
        currentCards.indexOfFirst { card ->
            card.contentId == entry.spec.contentId &&
                card.videoPlayerParams?.normalizedMediaUrl() == entry.spec.mediaUrl
        }

    /**
     * Based on the last rendered state, which is null before the first render; that case counts as
     * the recommend tab.
     */
    private fun isFollowingTab() = lastState?.selectedTab == CommunityHomeTab.FOLLOWING

    /**
     * Adapts one registry entry to the coordinator's target interface by toggling the row's cover
     * and play views and the shared floating layer.
     */
    private inner class HomeInlineVideoTarget(
        private val entry: CommunityInlineVideoTargetRegistry.Entry<View>,
    ) : CommunityInlineVideoTarget {
        /**
         * Only identity fields come from the spec and row; position, visible ratio and viewport
         * offsets are fixed at zero in this object.
         */
        override val candidate = CommunityFeedAutoplayCandidate(
            contentId = entry.spec.contentId,
            noteId = entry.spec.noteId,
            mediaUrl = entry.spec.mediaUrl,
            position = 0,
            visibleRatio = 0f,
            topInViewport = 0f,
            centerYInViewport = 0f,
            hostKind = entry.spec.hostKind,
            isTempPinned = entry.item.isTempPinned,
        )

        override fun showLoading() {
            // The play icon hides while the cover stays, and the layer shows its loading state.
            entry.playView.visibility = View.GONE
            showInlineVideoFloatingLayer(entry, CommunityInlineVideoFloatingRenderState.loading)
        }

        override fun showPlaying() {
            // The cover is made invisible rather than gone, so the row keeps its size under the
            // floating video.
            entry.coverView.visibility = View.INVISIBLE
            entry.playView.visibility = View.GONE
            showInlineVideoFloatingLayer(entry, CommunityInlineVideoFloatingRenderState.playing)
        }

        override fun showCover() {
            entry.coverView.visibility = View.VISIBLE
            entry.playView.visibility = View.VISIBLE
            // The layer is hidden only if it belongs to this card, so a target of another card
            // cannot hide the video now playing.
            if (currentInlineVideoSpec == entry.spec) hideInlineVideoFloatingLayer()
        }

        override fun showError() = showCover()
    }

    private fun inlineVideoEnvironment(viewportHeight: Int): CommunityFeedAutoplayEnvironment {
        // Uses the last rendered state, or the view model's current value before the first render;
        // the refreshing flag is the selected tab's loading flag.
        val state = lastState ?: mViewModel.uiState.value
        val following = state.selectedTab == CommunityHomeTab.FOLLOWING
        return CommunityFeedAutoplayEnvironment(
            isPageResumed = isResumed && !accountInvalidated,
            isCurrentTabVisible = isVisible,
            isValidatedWifi = inlineVideoWifiProvider.isValidatedWifi(),
            isRefreshingOrDragging = if (following) state.isFollowingLoading else state.isFeedLoading,
            isLoadingMore = if (following) state.isFollowingLoadingMore else state.isLoadingMore,
            viewportHeight = viewportHeight,
        )
    }

    /**
     * The default keeps the current render state while the layer is visible, else playing, so a
     * repositioning call leaves a loading layer loading.
     */
    private fun showInlineVideoFloatingLayer(
        entry: CommunityInlineVideoTargetRegistry.Entry<View>,
        renderState: CommunityInlineVideoFloatingRenderState = currentInlineVideoRenderState
            .takeIf { it.layerVisible } ?: CommunityInlineVideoFloatingRenderState.playing,
    ) {
        val pageBounds = globalBounds(mBinding.root)
        val viewport = currentInlineVideoViewport()
        val targetBounds = globalBounds(entry.hostView)
        // A view that is not shown or has no size gives null, and the layer is hidden rather than
        // placed.
        if (pageBounds == null || viewport == null || targetBounds == null) {
            hideInlineVideoFloatingLayer()
            return
        }
        val position = CommunityInlineVideoFloatingLayerPositioner.position(pageBounds, viewport, targetBounds)
        if (!position.visible) {
            hideInlineVideoFloatingLayer()
            return
        }
        // State is stored only after the position has been checked as visible.
        currentInlineVideoSpec = entry.spec
        currentInlineVideoClickItem = entry.item
        currentInlineVideoRenderState = renderState
        applyInlineVideoFloatingRenderState(entry, renderState)
        val layer = mBinding.inlineVideoFloatingLayer
        val params = layer.layoutParams
        // Layout params are reassigned only when the size changes, because that asks for a new
        // layout; setting x and y moves the layer without one.
        if (params.width != position.width || params.height != position.height) {
            params.width = position.width
            params.height = position.height
            layer.layoutParams = params
        }
        layer.x = position.x.toFloat()
        layer.y = position.y.toFloat()
    }

    private fun hideInlineVideoFloatingLayer() {
        currentInlineVideoSpec = null
        currentInlineVideoClickItem = null
        currentInlineVideoRenderState = CommunityInlineVideoFloatingRenderState.hidden
        applyInlineVideoFloatingRenderState(null, CommunityInlineVideoFloatingRenderState.hidden)
    }

    private fun applyInlineVideoFloatingRenderState(
        entry: CommunityInlineVideoTargetRegistry.Entry<View>?,
        renderState: CommunityInlineVideoFloatingRenderState,
    ) {
        // Returns until the binding exists, since the video objects and their callbacks can call
        // hide without a view in place.
        if (!::mBinding.isInitialized) return
        mBinding.inlineVideoCoverOverlay.apply {
            // The overlay copies the row cover's drawable, so the layer shows the same picture; a
            // cover that is not an ImageView, or a hidden overlay, leaves it empty.
            setImageDrawable(if (renderState.coverOverlayVisible) (entry?.coverView as? ImageView)?.drawable else null)
            visibleOrGone(renderState.coverOverlayVisible)
        }
        mBinding.inlineVideoLoading.visibleOrGone(renderState.loadingVisible)
        mBinding.inlineVideoFloatingLayer.visibleOrGone(renderState.layerVisible)
        // Whether the layer takes taps follows the render state; when it is not clickable, taps
        // pass to the views beneath.
        mBinding.inlineVideoClickLayer.isClickable = renderState.clickLayerIntercepts
        mBinding.inlineVideoSoundButton.visibleOrGone(renderState.layerVisible)
        renderInlineVideoSoundButton()
    }

    private fun renderInlineVideoSoundButton() {
        val muted = CommunityFeedVideoAudioSessionStore.current.isMuted
        mBinding.inlineVideoSoundButton.setImageResource(
            if (muted) R.drawable.community_ic_community_video_muted else R.drawable.community_ic_community_video_unmuted
        )
        mBinding.inlineVideoSoundButton.contentDescription = getString(
            if (muted) R.string.community_video_sound_muted else R.string.community_video_sound_unmuted
        )
    }

    /**
     * Null when the scroll view has no visible area on screen, for example when it is detached or
     * fully clipped.
     */
    private fun currentInlineVideoViewport(): CommunityVisibleRect? {
        val rect = Rect()
        return if (mBinding.scrollView.getGlobalVisibleRect(rect)) rect.toCommunityVisibleRect() else null
    }

    /**
     * Screen coordinates of the view's full size, not just its visible part; null if it is not
     * shown or has no width or height.
     */
    private fun globalBounds(view: View): CommunityVisibleRect? {
        if (!view.isShown || view.width <= 0 || view.height <= 0) return null
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return CommunityVisibleRect(location[0], location[1], location[0] + view.width, location[1] + view.height)
    }

    override fun onResume() {
        super.onResume()
        // An invalidated account skips all resume work, including Wi-Fi watching and video.
        if (accountInvalidated) return
        if (refreshFollowingAfterExternalFollowChange) {
            refreshFollowingAfterExternalFollowChange = false
            mViewModel.loadRecommendedUsers()
            if (mViewModel.uiState.value.hasLoadedFollowingFeed) mViewModel.loadFollowingFirstPage(force = true)
        }
        mViewModel.checkMessageBadge()
        inlineVideoWifiProvider.start()
        // The mute flag lives in a store outside this fragment, so it is pushed to the coordinator
        // again on every resume.
        inlineVideoCoordinator.setMuted(CommunityFeedVideoAudioSessionStore.current.isMuted, forceApply = true)
        inlineVideoController.onPageResumed()
    }

    override fun onPause() {
        inlineVideoController.onPagePaused()
        super.onPause()
    }

    override fun onStop() {
        inlineVideoController.onPageStopped()
        // Wi-Fi watching stops here and restarts in onResume.
        inlineVideoWifiProvider.stop()
        super.onStop()
    }

    override fun onDestroyView() {
        // Teardown goes controller first, then Wi-Fi watching, then the audio scope, which is left
        // only if this view entered it.
        inlineVideoController.onPageDestroyed()
        inlineVideoWifiProvider.stop()
        if (feedAudioScopeEntered) {
            CommunityFeedVideoAudioSessionStore.leaveFeedScope()
            feedAudioScopeEntered = false
        }
        // Reset so the next view rebuilds its banner dots and counts as initialized only after its
        // own onViewCreated.
        homeInitialized = false
        lastRenderedBanners = null
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "CommunityHomeFragment"
        private const val LIKE_TOO_FREQUENT_CODE = 1050006001
        /**
         * Smallest visible share of a card that lets its video keep playing in
         * pauseIfCurrentInvalid.
         */
        private const val MIN_PLAYING_VISIBLE_RATIO = 0.3f
        private const val REASON_SURFACE_CHANGED = "home_surface_changed"
        private const val REASON_NETWORK_CHANGED = "home_wifi_changed"

        fun create(): CommunityHomeFragment = CommunityHomeFragment()
    }
}
