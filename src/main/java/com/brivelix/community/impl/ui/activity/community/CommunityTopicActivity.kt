/*
 * Shows a topic page: a header with the topic's cover, texts, count and status, then that topic's
 * content feed. It also auto-plays feed videos inline through one floating video layer drawn over
 * the active card. The view model's page-state flow drives renderState, which fills the header and
 * adapter and tells the inline video controller before and after each list submit. Adapter bind
 * callbacks put video cards into a registry and a registrar. The controller then calls the port,
 * which ranks registry candidates inside the feed's on-screen viewport and hands them to the
 * coordinator. The coordinator's target callbacks show, move or hide the floating layer. Lifecycle
 * callbacks start and stop the Wi-Fi watcher and forward page visibility to the controller.
 */
package com.brivelix.community.impl.ui.activity.community

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.community.impl.R
import com.brivelix.community.impl.adapter.community.CommunityFeedAdapter
import com.brivelix.community.impl.bean.event.CommunityFollowChangeSource
import com.brivelix.community.impl.bean.event.CommunityFollowChangedEvent
import com.brivelix.community.impl.bean.other.CommunityVideoPlayerParams
import com.brivelix.community.impl.comm.view.loadCommunityTopCrop
import com.brivelix.community.impl.databinding.CommunityActivityCommunityTopicBinding
import com.brivelix.community.impl.domain.community.AndroidCommunityWifiStateProvider
import com.brivelix.community.impl.domain.community.CommunityDetailSource
import com.brivelix.community.impl.domain.community.CommunityFeedAutoplayCandidate
import com.brivelix.community.impl.domain.community.CommunityFeedAutoplayEnvironment
import com.brivelix.community.impl.domain.community.CommunityFeedAutoplayPolicy
import com.brivelix.community.impl.domain.community.CommunityFeedCardUi
import com.brivelix.community.impl.domain.community.CommunityFeedInlineVideoCoordinator
import com.brivelix.community.impl.domain.community.CommunityFeedVideoAudioSessionStore
import com.brivelix.community.impl.domain.community.CommunityFeedVideoTargetSpec
import com.brivelix.community.impl.domain.community.CommunityFollowFeedbackMapper
import com.brivelix.community.impl.domain.community.CommunityHomeInlineVideoController
import com.brivelix.community.impl.domain.community.CommunityHomeInlineVideoPort
import com.brivelix.community.impl.domain.community.CommunityHomeInlineVideoScheduler
import com.brivelix.community.impl.domain.community.CommunityHomeUiState
import com.brivelix.community.impl.domain.community.CommunityInlineVideoTarget
import com.brivelix.community.impl.domain.community.CommunityPublishDraft
import com.brivelix.community.impl.domain.community.CommunityTopicEffect
import com.brivelix.community.impl.domain.community.CommunityTopicPageData
import com.brivelix.community.impl.domain.community.CommunityTopicPageState
import com.brivelix.community.impl.domain.community.CommunityTopicUi
import com.brivelix.community.impl.support.CommunityEvents
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.CommunityNavigation
import com.brivelix.community.impl.support.CommunitySession
import com.brivelix.community.impl.support.setOnDebounceClickListener
import com.brivelix.community.impl.support.showCommunityToast
import com.brivelix.community.impl.support.showToastByApp
import com.brivelix.community.impl.support.visibleOrGone
import com.brivelix.community.impl.support.CommunityVmActivity
import com.brivelix.community.impl.ui.view.CommunityLikeIconAnimator
import com.brivelix.community.impl.vm.community.CommunityTopicVM
import kotlinx.coroutines.launch

/**
 * 话题内容页，承载话题头部和内容流。
 */
class CommunityTopicActivity :
    CommunityVmActivity<CommunityTopicVM, CommunityActivityCommunityTopicBinding>(
        CommunityTopicVM::class.java,
        CommunityActivityCommunityTopicBinding::inflate,
    ) {
    /**
     * Falls back to INVALID_TOPIC_ID (-1) when the extra is missing, so onCreateTODO's
     * non-positive check closes the page.
     */
    private val topicId by lazy { intent.getLongExtra(EXTRA_TOPIC_ID, INVALID_TOPIC_ID) }

    /**
     * Created on first access from initViews. isVideoMuted reads the shared audio store on every
     * call, so cards follow the global mute state. The bound reference
     * inlineVideoController::onTargetUnbound evaluates its receiver, so building the adapter also
     * forces the lazy controller to be created.
     */
    private val feedAdapter by lazy {
        CommunityFeedAdapter(
            onCardClick = ::onCardClick,
            onCommentClick = ::onCommentClick,
            onAuthorClick = ::onAuthorClick,
            onAvatarClick = TopicAvatarClickFunction(this),
            onNicknameClick = TopicNicknameClickFunction(this),
            onTopicClick = ::onTopicClick,
            onVideoClick = ::onVideoClick,
            onLikeClick = ::onLikeClick,
            onFollowClick = FollowClickFunction(this),
            onReportClick = ::onReportClick,
            onVideoTargetBound = ::onInlineVideoTargetBound,
            onImageClick = ::onImageClick,
            onVideoSoundClick = ::onVideoSoundClick,
            isVideoMuted = { CommunityFeedVideoAudioSessionStore.current.isMuted },
            onVideoTargetUnbound = inlineVideoController::onTargetUnbound,
        )
    }
    /**
     * Visibility of each bound card is measured by converting the viewport into an android Rect
     * and asking the host view for its visible snapshot inside that rect.
     */
    private val inlineVideoTargetRegistry = CommunityInlineVideoTargetRegistry<View>(
        snapshotProvider = { host, viewport ->
            host.communityVisibleSnapshot(Rect(viewport.left, viewport.top, viewport.right, viewport.bottom))
        }
    )
    /**
     * Renders into the binding's surface view, so it must not be touched before the binding
     * exists.
     */
    private val inlineVideoEngine by lazy {
        CommunityTtInlineVideoEngine(
            context = this@CommunityTopicActivity,
            surfaceView = mBinding.inlineVideoSurfaceView,
            callbacks = InlineVideoEngineCallbacks(this),
        )
    }
    /**
     * nowMs uses elapsedRealtime, a monotonic clock that wall-clock changes do not move.
     */
    internal val inlineVideoCoordinator by lazy {
        CommunityFeedInlineVideoCoordinator(
            engine = inlineVideoEngine,
            policy = CommunityFeedAutoplayPolicy(),
            nowMs = { SystemClock.elapsedRealtime() },
        )
    }
    /**
     * Forwards each bind and unbind of an activity target to the coordinator's registerTarget and
     * unregisterTarget.
     */
    private val inlineVideoTargetRegistrar by lazy {
        CommunityInlineVideoTargetRegistrar<ActivityInlineVideoTarget>(
            registerTarget = inlineVideoCoordinator::registerTarget,
            unregisterTarget = inlineVideoCoordinator::unregisterTarget,
        )
    }
    /**
     * Gaining validated Wi-Fi posts a fresh evaluation to the feed view. Losing it pauses right
     * away, without posting.
     */
    private val inlineVideoWifiProvider by lazy {
        AndroidCommunityWifiStateProvider(
            context = this@CommunityTopicActivity,
        ) { isValidatedWifi ->
            if (isValidatedWifi) {
                // The posted block runs on a later main-thread turn, so the page may already be
                // destroyed by then; the check below skips the work in that case.
                mBinding.recyclerFeed.post {
                    if (isCommunityTopicDestroyed()) return@post
                    inlineVideoPort.evaluate(REASON_INLINE_VIDEO_NETWORK_CHANGED)
                }
            } else {
                inlineVideoPort.pause(REASON_INLINE_VIDEO_NETWORK_CHANGED)
            }
        }
    }
    /**
     * Set only by the content and empty renders and cleared by the loading and result renders. The
     * participate button does nothing while it is null.
     */
    private var currentTopic: CommunityTopicUi? = null
    /**
     * The feed as last rendered. positionForInlineVideoTarget searches it, so while it is empty
     * every target's position is -1.
     */
    private var currentFeedCards: List<CommunityFeedCardUi> = emptyList()
    /**
     * Records that enterFeedScope ran, so onDestroy calls leaveFeedScope exactly once and only in
     * that case.
     */
    private var feedAudioScopeEntered = false
    /**
     * Author waiting on the unfollow confirm dialog. onFollowClick sets it; it is cleared on
     * unfollow success or when the dialog is cancelled.
     */
    private var pendingUnfollowAuthorId: Long? = null
    /**
     * Last value reported by onInlineVideoSurfaceReadyChanged. It is fed into the playback gate on
     * every evaluate.
     */
    private var inlineVideoSurfaceReady = false
    /**
     * This field, the click item and the render state describe the floating layer. All three are
     * reset together by hideInlineVideoFloatingLayer.
     */
    private var currentInlineVideoSpec: CommunityFeedVideoTargetSpec? = null
    private var currentInlineVideoClickItem: CommunityFeedCardUi? = null
    private var currentInlineVideoRenderState = CommunityInlineVideoFloatingRenderState.hidden
    /**
     * Bridge the controller calls into. It turns the controller's requests into registry,
     * registrar and coordinator calls plus floating-layer updates.
     */
    private val inlineVideoPort = object : CommunityHomeInlineVideoPort {
        override fun registerTarget(spec: CommunityFeedVideoTargetSpec) {
        }

        // Removes the entry from both the registry and the registrar. The layer is hidden only
        // when it sits over this very spec, so another card's playback layer stays.
        override fun unregisterTarget(spec: CommunityFeedVideoTargetSpec) {
            inlineVideoTargetRegistry.unregister(spec)
            inlineVideoTargetRegistrar.unbind(spec)
            if (currentInlineVideoSpec == spec) {
                hideInlineVideoFloatingLayer()
            }
        }

        // The registrar unregisters every target from the coordinator before the registry is
        // emptied, so no stale target stays registered.
        override fun invalidateFeedTargets(reason: String) {
            inlineVideoTargetRegistrar.unregisterAll()
            inlineVideoTargetRegistry.clear()
            hideInlineVideoFloatingLayer()
        }

        // If the feed is not on screen, it pauses and hides. Otherwise the gate is refreshed with
        // the current surface and environment before candidates, ranked by their position in
        // currentFeedCards, are evaluated.
        override fun evaluate(reason: String) {
            val viewport = currentInlineVideoViewport() ?: run {
                inlineVideoCoordinator.pauseCurrent(reason)
                hideInlineVideoFloatingLayer()
                return
            }
            val environment = inlineVideoEnvironment(viewport.height)
            inlineVideoCoordinator.updatePlaybackGate(inlineVideoSurfaceReady, environment)
            inlineVideoCoordinator.evaluate(
                candidates = inlineVideoTargetRegistry.candidates(viewport, ::positionForInlineVideoTarget),
                environment = environment,
            )
        }

        override fun pause(reason: String) {
            inlineVideoCoordinator.pauseCurrent(reason)
            hideInlineVideoFloatingLayer()
        }

        // Keeps the current video only while it is at least 30% visible and its centre lies in the
        // policy's playable area. For example, a card 25% visible pauses, while one 60% visible
        // with a centred middle keeps playing.
        override fun pauseIfCurrentInvalid(reason: String) {
            val spec = currentInlineVideoSpec ?: return
            val viewport = currentInlineVideoViewport() ?: run {
                inlineVideoCoordinator.pauseCurrent(reason)
                hideInlineVideoFloatingLayer()
                return
            }
            // Only the current target is ranked; every other entry is filtered out with -1.
            if (inlineVideoTargetRegistry.candidates(viewport) { entry ->
                    if (entry.spec == spec) positionForInlineVideoTarget(entry) else -1
                }
                    .firstOrNull()
                    ?.takeIf { candidate ->
                        candidate.visibleRatio >= 0.3f &&
                            CommunityFeedAutoplayPolicy.isCenterInPlayableArea(
                                hostKind = candidate.hostKind,
                                centerYInViewport = candidate.centerYInViewport,
                                viewportHeight = viewport.height,
                            )
                    } == null
            ) {
                // Pausing and hiding go together so the layer never floats over a card that
                // stopped.
                inlineVideoCoordinator.pauseCurrent(reason)
                hideInlineVideoFloatingLayer()
            } else {
                // No render state is passed, so the layer keeps its current visible state, or
                // shows playing, and is only moved to the card's new bounds.
                inlineVideoTargetRegistry.targetFor(spec)?.let { showInlineVideoFloatingLayer(it) }
            }
        }

        override fun paramsForClick(params: CommunityVideoPlayerParams): CommunityVideoPlayerParams {
            return inlineVideoCoordinator.paramsForClick(params)
        }

        // The coordinator is destroyed first. The registrar's bindings are then dropped without
        // calling unregisterTarget on that destroyed coordinator.
        override fun destroy() {
            inlineVideoCoordinator.destroy()
            inlineVideoTargetRegistrar.clearWithoutUnregister()
            inlineVideoTargetRegistry.clear()
            hideInlineVideoFloatingLayer()
        }
    }
    private val inlineVideoController by lazy {
        CommunityHomeInlineVideoController(
            port = inlineVideoPort,
            scheduler = InlineVideoScheduler(this),
        )
    }
    /**
     * Every scroll notifies the controller. Loading more happens only on downward scrolls near the
     * end. With 20 items and a threshold of 3, a last visible position of 17 or more calls
     * loadMore. The controller is told only when loadMore returns true.
     */
    private val feedScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            inlineVideoController.onScrollChanged()
            if (dy <= 0) return
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            if (layoutManager.findLastVisibleItemPosition() >= feedAdapter.itemCount - LOAD_MORE_THRESHOLD) {
                if (mViewModel.loadMore()) {
                    inlineVideoController.onLoadMoreStarted()
                }
            }
        }
    }

    override fun statusBarColor(): Int {
        return R.color.community_white
    }

    override fun navigationBarColor(): Int {
        return R.color.community_white
    }

    /**
     * Steps run in order: reject a non-positive id, stop if the route login check fails, enter the
     * shared audio scope, hook up the unfollow dialog, set up the views and floating layer, and
     * only then start loading.
     */
    override fun onCreateTODO(savedInstanceState: Bundle?) {
        if (topicId <= 0L) {
            finish()
            return
        }
        if (!checkRouteLogin()) return
        // Reached only after both guards pass. The flag pairs this with leaveFeedScope in
        // onDestroy.
        if (topicId > 0L) {
            CommunityFeedVideoAudioSessionStore.enterFeedScope()
            feedAudioScopeEntered = true
        }
        // Confirm runs confirmPendingUnfollow through the listener object; cancel clears the
        // pending author through the other one.
        CommunityUnfollowConfirmDialog.setConfirmListener(
            supportFragmentManager,
            this,
            listener = ConfirmPendingUnfollowAction(this),
            onCancelled = ClearPendingUnfollowAction(this),
        )
        initViews()
        initInlineVideoFloatingLayer()
        // The adapter is already attached by now, so the first state the view model emits has
        // somewhere to render.
        mViewModel.load(topicId)
    }

    override fun initEvent() {
        mBinding.btnNavBack.setOnClickListener { finish() }
        // The tag that renderResult writes decides the action: ACTION_HOME returns to the home
        // page and closes this one, and any other tag, including null, retries the load.
        mBinding.btnStateAction.setOnDebounceClickListener(operationId = "community_topic_state_action") {
            val action = mBinding.btnStateAction.tag as? String
            if (action == ACTION_HOME) {
                CommunityHomeActivity.returnToHome(this@CommunityTopicActivity)
                finish()
            } else {
                mViewModel.retry()
            }
        }
        mBinding.btnParticipate.setOnDebounceClickListener(operationId = "community_topic_participate") {
            // Nothing happens before a topic is rendered or after a result screen cleared it.
            val topic = currentTopic ?: return@setOnDebounceClickListener
            CommunityPublishActivity.enter(
                context = this@CommunityTopicActivity,
                draft = CommunityPublishDraft(
                    topicId = topic.topicId,
                    topicName = topic.topicName,
                ),
            )
        }
    }

    override fun observeLiveData() {
        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on the next start, so no rendering
            // happens while the page is stopped. State and effects run in separate child
            // coroutines so neither blocks the other.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    mViewModel.pageState.collect { renderState(it) }
                }
                launch {
                    mViewModel.effects.collect { handleEffect(it) }
                }
            }
        }
    }

    private fun initViews() {
        mBinding.recyclerFeed.layoutManager = LinearLayoutManager(this)
        mBinding.recyclerFeed.adapter = feedAdapter
        // Removed again in onDestroy.
        mBinding.recyclerFeed.addOnScrollListener(feedScrollListener)
    }

    private fun initInlineVideoFloatingLayer() {
        // Starts the layer in the hidden state before any target exists.
        hideInlineVideoFloatingLayer()
        mBinding.inlineVideoClickLayer.setOnDebounceClickListener(
            operationId = "community_topic_inline_video_click",
        ) {
            // Opens the video of the card the layer currently covers; does nothing when the layer
            // covers no card.
            val item = currentInlineVideoClickItem ?: return@setOnDebounceClickListener
            onVideoClick(item)
        }
        mBinding.inlineVideoSoundButton.setOnDebounceClickListener(
            operationId = "community_topic_inline_video_sound",
        ) {
            onVideoSoundClick()
        }
    }

    internal fun renderState(state: CommunityTopicPageState) {
        when (state) {
            CommunityTopicPageState.Loading -> renderLoading()
            is CommunityTopicPageState.Content -> renderPageData(state.data)
            is CommunityTopicPageState.Empty -> renderEmpty(state.data)
            // Only this state sets a tag, so its button goes home instead of retrying.
            CommunityTopicPageState.OffShelf -> renderResult(
                title = getString(R.string.community_topic_off_shelf_title),
                desc = getString(R.string.community_topic_off_shelf_desc),
                actionText = getString(R.string.community_topic_go_home),
                action = ACTION_HOME,
            )

            // A null action text hides the state button, so this state offers no action.
            CommunityTopicPageState.Unavailable -> renderResult(
                title = getString(R.string.community_topic_unavailable_title),
                desc = getString(R.string.community_topic_unavailable_desc),
                actionText = null,
            )

            // No action is given, so the tag is null and the button retries.
            CommunityTopicPageState.TemporarilyUnavailable -> renderResult(
                title = getString(R.string.community_topic_temporarily_unavailable_title),
                desc = getString(R.string.community_topic_temporarily_unavailable_desc),
                actionText = getString(R.string.community_topic_retry),
            )

            is CommunityTopicPageState.Error -> renderResult(
                title = getString(R.string.community_topic_load_failed),
                desc = state.errorCode?.let { "code=$it" }.orEmpty(),
                actionText = getString(R.string.community_topic_retry),
            )
        }
    }

    private fun renderLoading() {
        currentTopic = null
        currentFeedCards = emptyList()
        // Tells the shared controller the feed is loading, with no cards.
        inlineVideoController.beforeRenderState(CommunityHomeUiState(isFeedLoading = true))
        mBinding.topicHeader.visibility = android.view.View.GONE
        mBinding.recyclerFeed.visibility = android.view.View.GONE
        mBinding.btnParticipate.visibility = android.view.View.GONE
        mBinding.layoutState.visibility = android.view.View.VISIBLE
        mBinding.progressLoading.visibility = android.view.View.VISIBLE
        mBinding.ivState.visibility = android.view.View.GONE
        mBinding.tvStateTitle.setText(R.string.community_home_loading)
        mBinding.tvStateDesc.text = ""
        mBinding.btnStateAction.visibility = android.view.View.GONE
    }

    /**
     * The card list is stored before the controller and adapter run, so target positions are
     * computed from the new list. The controller sees the state before the list is submitted and
     * learns afterwards whether any cards exist.
     */
    private fun renderPageData(data: CommunityTopicPageData) {
        currentTopic = data.topic
        currentFeedCards = data.feed
        renderHeader(data.topic)
        mBinding.layoutState.visibility = android.view.View.GONE
        mBinding.recyclerFeed.visibility = android.view.View.VISIBLE
        mBinding.btnParticipate.visibleOrGone(data.topic.canParticipate)
        inlineVideoController.beforeRenderState(data.toInlineVideoUiState())
        feedAdapter.submitList(data.feed, data.followRequestingUserIds)
        inlineVideoController.afterFeedListSubmitted(data.feed.isNotEmpty())
        // A page error code here means loading more failed. The content already shown stays and
        // only a toast reports it.
        data.pageErrorCode?.let {
            showCommunityToast(getString(R.string.community_topic_load_more_failed))
        }
    }

    private fun renderEmpty(data: CommunityTopicPageData) {
        currentTopic = data.topic
        currentFeedCards = emptyList()
        renderHeader(data.topic)
        // The controller gets the page state with an empty feed, matching the empty list sent to
        // the adapter.
        inlineVideoController.beforeRenderState(data.copy(feed = emptyList()).toInlineVideoUiState())
        feedAdapter.submitList(emptyList())
        inlineVideoController.afterFeedListSubmitted(hasFeedCards = false)
        mBinding.recyclerFeed.visibility = android.view.View.GONE
        mBinding.btnParticipate.visibleOrGone(data.topic.canParticipate)
        mBinding.layoutState.visibility = android.view.View.VISIBLE
        mBinding.progressLoading.visibility = android.view.View.GONE
        mBinding.ivState.visibility = android.view.View.VISIBLE
        mBinding.tvStateTitle.setText(R.string.community_topic_empty_title)
        // Status 3 picks the ended description; any other status picks the ongoing one.
        mBinding.tvStateDesc.text = if (data.topic.status == 3) {
            getString(R.string.community_topic_empty_ended_desc)
        } else {
            getString(R.string.community_topic_empty_ongoing_desc)
        }
        mBinding.tvStateDesc.visibility = android.view.View.VISIBLE
        mBinding.btnStateAction.visibility = android.view.View.GONE
    }

    private fun renderHeader(topic: CommunityTopicUi) {
        mBinding.topicHeader.visibility = android.view.View.VISIBLE
        mBinding.ivCover.loadCommunityTopCrop(
            url = topic.coverUrl,
            placeholderRes = R.drawable.community_bg_placeholder_banner,
        )
        mBinding.tvTopicName.text = getString(
            R.string.community_topic_tag_format,
            topic.topicName,
        )
        mBinding.btnParticipate.contentDescription = getString(
            R.string.community_topic_participate_desc,
            topic.topicName,
        )
        mBinding.tvIntroduction.text = topic.introduction.orEmpty()
        // Hidden when the introduction is null or blank; the rules line below works the same way.
        mBinding.tvIntroduction.visibleOrGone(!topic.introduction.isNullOrBlank())
        mBinding.tvRules.text = topic.activityRules.orEmpty()
        mBinding.tvRules.visibleOrGone(!topic.activityRules.isNullOrBlank())
        mBinding.tvContentCount.text = getString(
            R.string.community_topic_content_count,
            topic.contentCount,
        )
        // Only statuses 2 and 3 update the label. Any other value leaves its previous text and
        // background as they were.
        when (topic.status) {
            2 -> {
                mBinding.tvStatus.setText(R.string.community_topic_status_ongoing)
                mBinding.tvStatus.background = roundedStatusBg(Color.parseColor("#E610A854"))
            }

            3 -> {
                mBinding.tvStatus.setText(R.string.community_topic_status_ended)
                mBinding.tvStatus.background = roundedStatusBg(Color.parseColor("#E6BEBEBE"))
            }

            else -> Unit
        }
    }

    /**
     * Clears the topic and feed state and gives the controller an empty UI state before switching
     * to the state panel.
     */
    private fun renderResult(
        title: String,
        desc: String,
        actionText: String?,
        action: String? = null,
    ) {
        currentTopic = null
        currentFeedCards = emptyList()
        inlineVideoController.beforeRenderState(CommunityHomeUiState())
        mBinding.topicHeader.visibility = android.view.View.GONE
        mBinding.recyclerFeed.visibility = android.view.View.GONE
        mBinding.btnParticipate.visibility = android.view.View.GONE
        mBinding.layoutState.visibility = android.view.View.VISIBLE
        mBinding.progressLoading.visibility = android.view.View.GONE
        mBinding.ivState.visibility = android.view.View.VISIBLE
        mBinding.tvStateTitle.text = title
        mBinding.tvStateDesc.text = desc
        mBinding.tvStateDesc.visibleOrGone(desc.isNotBlank())
        mBinding.btnStateAction.text = actionText.orEmpty()
        // Read back by the state button's click handler in initEvent.
        mBinding.btnStateAction.tag = action
        mBinding.btnStateAction.visibleOrGone(!actionText.isNullOrBlank())
    }

    internal fun handleEffect(effect: CommunityTopicEffect) {
        when (effect) {
            is CommunityTopicEffect.LikeFailed -> {
                // The errorCode is compared with LIKE_TOO_FREQUENT_CODE to choose the too-frequent
                // message over the generic failure.
                val messageRes = if (effect.errorCode == LIKE_TOO_FREQUENT_CODE) {
                    R.string.community_detail_like_too_frequent
                } else {
                    R.string.community_detail_like_failed
                }
                showToastByApp(messageRes)
            }

            is CommunityTopicEffect.FollowSucceeded -> {
                // A successful unfollow closes the confirm dialog and forgets the pending author.
                if (!effect.followed) {
                    CommunityUnfollowConfirmDialog.dismiss(supportFragmentManager)
                    clearPendingUnfollow()
                }
                showToastByApp(
                    if (effect.followed) {
                        CommunityFollowFeedbackMapper.followSuccessMessage().stringResId
                    } else {
                        CommunityFollowFeedbackMapper.unfollowSuccessMessage().stringResId
                    }
                )
                // Broadcasts the change with HOME_FEED as its source so other listeners can update
                // their follow state.
                CommunityEvents.post(
                    CommunityFollowChangedEvent(
                        targetUserId = effect.targetUserId,
                        followed = effect.followed,
                        source = CommunityFollowChangeSource.HOME_FEED,
                    )
                )
            }

            is CommunityTopicEffect.FollowFailed -> {
                if (!effect.followed) {
                    // Turns off the dialog's submitting state after a failed unfollow; the dialog
                    // stays open.
                    CommunityUnfollowConfirmDialog.setSubmitting(supportFragmentManager, false)
                }
                // The server message is trimmed; if it is empty after trimming, the text mapped
                // from the error code is shown instead.
                val message = effect.errorMsg
                    .trim()
                    .ifEmpty { getString(CommunityFollowFeedbackMapper.failureMessage(effect.errorCode).stringResId) }
                showCommunityToast(message)
            }
        }
    }

    private fun roundedStatusBg(color: Int): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // 8 dp in pixels, for example 24 px at density 3.
            cornerRadius = resources.displayMetrics.density * 8f
            setColor(color)
        }
    }

    private fun onCardClick(item: CommunityFeedCardUi) {
        // The controller is told before the detail page starts.
        inlineVideoController.onEnterDetail()
        CommunityDetailActivity.start(this, item.contentId, CommunityDetailSource.HOME_FEED.value)
    }

    private fun onCommentClick(item: CommunityFeedCardUi) {
        inlineVideoController.onEnterDetail()
        CommunityDetailActivity.start(
            context = this,
            noteId = item.contentId,
            source = CommunityDetailSource.HOME_FEED.value,
            scrollToComments = true,
        )
    }

    internal fun onAuthorClick(item: CommunityFeedCardUi) {
        // Cards without an author id do nothing.
        item.authorId?.let { authorId ->
            CommunityProfileActivity.start(this, authorId, false)
        }
    }

    private fun onTopicClick(item: CommunityFeedCardUi) {
        val topic = item.topic ?: return
        // navigated is true only when a URL was built and navigate returned true. A null URL and a
        // failed navigate both get logged.
        val navigated = CommunityNavigation.buildCommunityTopicUrl(topic.topicId)
            ?.let { url ->
                CommunityNavigation.navigate(this, CommunityNavigation.RouteRequest(url = url))
            } == true
        if (!navigated) {
            CommunityLog.e(TAG, "Community topic card tag navigate failed: topicId=${topic.topicId}")
        }
    }

    private fun onVideoClick(item: CommunityFeedCardUi) {
        val params = item.videoPlayerParams
        // Missing or invalid player params fall back to opening the card's detail page.
        if (params == null || !params.isValid()) {
            CommunityLog.e(TAG, "Invalid community topic video params: noteId=${item.contentId}")
            onCardClick(item)
            return
        }
        CommunityLog.i(TAG, "社区话题页视频点击: noteId=${item.contentId}")
        // The controller supplies the hand-off params; the source is then set to HOME_FEED.
        val handoffParams = inlineVideoController.onVideoClicked(params)
            .copy(source = CommunityDetailSource.HOME_FEED.value)
        startActivity(CommunityVideoPlayerActivity.buildIntent(this, handoffParams))
    }

    private fun onImageClick(item: CommunityFeedCardUi, imageUrls: List<String>, index: Int) {
        if (imageUrls.isEmpty()) return
        // Clamps into range: with 5 images, an index of 7 becomes 4 and -1 becomes 0.
        val safeIndex = index.coerceIn(imageUrls.indices)
        CommunityLog.i(TAG, "社区话题页图片预览点击: contentId=${item.contentId}, index=$safeIndex")
        CommunityMediaImagePreviewActivity.start(
            context = this,
            imageUrls = imageUrls,
            initialIndex = safeIndex,
        )
    }

    /**
     * Requires login, a visible follow button and a positive author id. An author already followed
     * goes through the confirm dialog; any other is followed at once.
     */
    internal fun onFollowClick(item: CommunityFeedCardUi) {
        if (!CommunitySession.checkLogin(this@CommunityTopicActivity)) return
        if (!item.showFollowButton) return
        val authorId = item.authorId?.takeIf { it > 0L } ?: run {
            CommunityLog.e(TAG, "Community topic follow skipped: invalid authorId=${item.authorId}")
            return
        }
        if (item.hasFollow) {
            pendingUnfollowAuthorId = authorId
            CommunityUnfollowConfirmDialog.show(supportFragmentManager)
        } else {
            mViewModel.followUser(authorId)
        }
    }

    internal fun confirmPendingUnfollow() {
        // Without a pending author, the dialog's submitting state is reset and nothing is sent.
        val authorId = pendingUnfollowAuthorId ?: run {
            CommunityLog.e(TAG, "Community topic unfollow skipped: missing pending author id")
            CommunityUnfollowConfirmDialog.setSubmitting(supportFragmentManager, false)
            return
        }
        // A false result means the request was not sent, so the dialog leaves its submitting
        // state. On true, the result arrives later as an effect.
        if (!mViewModel.unfollowUser(authorId)) {
            CommunityUnfollowConfirmDialog.setSubmitting(supportFragmentManager, false)
        }
    }

    internal fun clearPendingUnfollow() {
        pendingUnfollowAuthorId = null
    }

    private fun onLikeClick(item: CommunityFeedCardUi, likeIcon: View) {
        if (!CommunitySession.checkLogin(this)) return
        if (!item.likeEnabled) {
            CommunityLog.w(
                TAG,
                "Community topic like disabled: noteId=${item.contentId} noteStatus=${item.noteStatus} auditStatus=${item.auditStatus}",
            )
            return
        }
        // The animation plays only if the view model accepted the toggle; likeAfterClick is the
        // opposite of the card's current liked flag.
        val accepted = mViewModel.toggleLike(item.contentId)
        if (accepted) {
            CommunityLikeIconAnimator.play(likeIcon, likeAfterClick = !item.isLiked)
        }
    }

    private fun onReportClick(item: CommunityFeedCardUi) {
        if (!CommunitySession.checkLogin(this)) return
        if (!item.showReport) {
            CommunityLog.w(TAG, "Community topic report hidden: noteId=${item.contentId}")
            return
        }
        CommunityLog.i(TAG, "社区话题页举报点击: contentId=${item.contentId}")
        CommunityReportDialog.show(supportFragmentManager, item.contentId)
    }

    private fun onVideoSoundClick() {
        // toggle returns the new muted value. The coordinator is force-updated, then the floating
        // button and the cards' sound icons are refreshed.
        val nextMuted = CommunityFeedVideoAudioSessionStore.current.toggle()
        CommunityLog.i(TAG, "社区话题页视频自动播放音量切换: muted=$nextMuted")
        applyInlineVideoMuted(forceApply = true)
        renderInlineVideoSoundButton()
        feedAdapter.refreshVideoSoundState()
    }

    private fun applyInlineVideoMuted(forceApply: Boolean = false) {
        inlineVideoCoordinator.setMuted(
            muted = CommunityFeedVideoAudioSessionStore.current.isMuted,
            forceApply = forceApply,
        )
    }

    /**
     * Ignored once destroyed. The gate is refreshed only while the feed has an on-screen viewport.
     * A lost surface then pauses, and a ready one re-evaluates.
     */
    internal fun onInlineVideoSurfaceReadyChanged(isReady: Boolean) {
        if (isCommunityTopicDestroyed()) return
        inlineVideoSurfaceReady = isReady
        val viewport = currentInlineVideoViewport()
        if (viewport != null) {
            inlineVideoCoordinator.updatePlaybackGate(
                surfaceReady = isReady,
                environment = inlineVideoEnvironment(viewport.height),
            )
        }
        if (!isReady) {
            inlineVideoPort.pause(REASON_INLINE_VIDEO_SURFACE_CHANGED)
        } else {
            inlineVideoPort.evaluate(REASON_INLINE_VIDEO_SURFACE_CHANGED)
        }
    }

    /**
     * Builds a registry entry from the bound card's views, registers it, binds a target to it in
     * the registrar, then tells the controller.
     */
    private fun onInlineVideoTargetBound(binding: CommunityFeedAdapter.CommunityVideoTargetBinding) {
        val entry = CommunityInlineVideoTargetRegistry.Entry(
            item = binding.item,
            spec = binding.spec,
            hostView = binding.hostView,
            coverView = binding.coverView,
            playView = binding.playView,
        )
        inlineVideoTargetRegistry.register(entry)
        inlineVideoTargetRegistrar.bind(binding.spec, ActivityInlineVideoTarget(entry))
        inlineVideoController.onTargetBound(binding.spec)
    }

    /**
     * Matches on both content id and media URL. If the second card in currentFeedCards matches,
     * the result is 1; if none match, it is -1.
     */
    internal fun positionForInlineVideoTarget(entry: CommunityInlineVideoTargetRegistry.Entry<View>): Int {
        return currentFeedCards.indexOfFirst { item ->
            item.contentId == entry.spec.contentId &&
                item.videoPlayerParams?.mediaUrl == entry.spec.mediaUrl
        }
    }

    /**
     * Target the coordinator drives for one card. Its candidate carries the card's identity and
     * pin flag, with zero position and geometry.
     */
    private inner class ActivityInlineVideoTarget(
        private val entry: CommunityInlineVideoTargetRegistry.Entry<View>,
    ) : CommunityInlineVideoTarget {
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

        /**
         * Hides the card's play icon while the floating layer shows loading.
         */
        override fun showLoading() {
            entry.playView.visibility = View.GONE
            showInlineVideoFloatingLayer(entry, CommunityInlineVideoFloatingRenderState.loading)
        }

        override fun showPlaying() {
            // INVISIBLE keeps the cover's layout space while the floating video shows.
            entry.coverView.visibility = View.INVISIBLE
            entry.playView.visibility = View.GONE
            showInlineVideoFloatingLayer(entry, CommunityInlineVideoFloatingRenderState.playing)
        }

        /**
         * Restores the cover and play icon. The layer is hidden only if it belongs to this card,
         * so a layer over another card stays.
         */
        override fun showCover() {
            entry.coverView.visibility = View.VISIBLE
            entry.playView.visibility = View.VISIBLE
            if (currentInlineVideoSpec == entry.spec) {
                hideInlineVideoFloatingLayer()
            }
        }

        override fun showError() {
            entry.coverView.visibility = View.VISIBLE
            entry.playView.visibility = View.VISIBLE
            if (currentInlineVideoSpec == entry.spec) {
                hideInlineVideoFloatingLayer()
            }
        }
    }

    /**
     * isRefreshingOrDragging is true whenever the page is neither content nor empty, such as while
     * loading or showing an error.
     */
    private fun inlineVideoEnvironment(viewportHeight: Int): CommunityFeedAutoplayEnvironment {
        val pageData = pageDataOrNull(mViewModel.pageState.value)
        return CommunityFeedAutoplayEnvironment(
            isPageResumed = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED),
            isCurrentTabVisible = true,
            isRefreshingOrDragging = pageData == null,
            isLoadingMore = pageData?.isLoadingMore == true,
            isValidatedWifi = inlineVideoWifiProvider.isValidatedWifi(),
            viewportHeight = viewportHeight,
        )
    }

    /**
     * The default keeps the current render state when it is visible and otherwise uses playing. If
     * the root, the viewport or the card has no on-screen bounds, the layer is hidden instead.
     */
    private fun showInlineVideoFloatingLayer(
        entry: CommunityInlineVideoTargetRegistry.Entry<View>,
        renderState: CommunityInlineVideoFloatingRenderState = currentInlineVideoRenderState
            .takeIf { it.layerVisible }
            ?: CommunityInlineVideoFloatingRenderState.playing,
    ) {
        val pageBounds = globalBounds(mBinding.root) ?: run {
            hideInlineVideoFloatingLayer()
            return
        }
        val viewport = currentInlineVideoViewport() ?: run {
            hideInlineVideoFloatingLayer()
            return
        }
        val targetBounds = globalBounds(entry.hostView) ?: run {
            hideInlineVideoFloatingLayer()
            return
        }
        val position = CommunityInlineVideoFloatingLayerPositioner.position(
            rootRect = pageBounds,
            viewportRect = viewport,
            hostRect = targetBounds,
        )
        if (!position.visible) {
            hideInlineVideoFloatingLayer()
            return
        }
        // The state fields are stored before the views are updated, so the layer's click item and
        // spec always match what is drawn.
        currentInlineVideoSpec = entry.spec
        currentInlineVideoClickItem = entry.item
        currentInlineVideoRenderState = renderState
        applyInlineVideoFloatingRenderState(entry, renderState)
        val layer = mBinding.inlineVideoFloatingLayer
        val params = layer.layoutParams
        // Layout params are reassigned only when the size changes, so unchanged positions do not
        // request a new layout.
        if (params.width != position.width || params.height != position.height) {
            params.width = position.width
            params.height = position.height
            layer.layoutParams = params
        }
        // x and y are taken from the positioner's result, which was computed from the root,
        // viewport and card bounds above.
        layer.x = position.x.toFloat()
        layer.y = position.y.toFloat()
        layer.visibility = if (renderState.layerVisible) View.VISIBLE else View.GONE
        layer.isClickable = renderState.clickLayerIntercepts
        layer.isFocusable = renderState.clickLayerIntercepts
    }

    /**
     * Resets all three layer fields together and applies the hidden state to the views.
     */
    private fun hideInlineVideoFloatingLayer() {
        currentInlineVideoSpec = null
        currentInlineVideoClickItem = null
        currentInlineVideoRenderState = CommunityInlineVideoFloatingRenderState.hidden
        applyInlineVideoFloatingRenderState(
            entry = null,
            renderState = CommunityInlineVideoFloatingRenderState.hidden,
        )
    }

    private fun applyInlineVideoFloatingRenderState(
        entry: CommunityInlineVideoTargetRegistry.Entry<View>?,
        renderState: CommunityInlineVideoFloatingRenderState,
    ) {
        mBinding.inlineVideoCoverOverlay.also { imageView ->
            if (renderState.coverOverlayVisible) {
                // Shows the card's current cover image only when its cover view is an ImageView;
                // otherwise the overlay gets no drawable.
                imageView.setImageDrawable((entry?.coverView as? ImageView)?.drawable)
                imageView.visibility = View.VISIBLE
            } else {
                imageView.setImageDrawable(null)
                imageView.visibility = View.GONE
            }
        }
        mBinding.inlineVideoLoading.visibility = if (renderState.loadingVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mBinding.inlineVideoFloatingLayer.also { layer ->
            layer.visibility = if (renderState.layerVisible) View.VISIBLE else View.GONE
            layer.isClickable = renderState.clickLayerIntercepts
            layer.isFocusable = renderState.clickLayerIntercepts
        }
        mBinding.inlineVideoClickLayer.also { clickLayer ->
            clickLayer.isClickable = renderState.clickLayerIntercepts
            clickLayer.isFocusable = renderState.clickLayerIntercepts
        }
        mBinding.inlineVideoSoundButton.visibility = if (renderState.layerVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Keeps the sound icon in step with the shared mute state whenever the layer state
        // changes.
        renderInlineVideoSoundButton()
    }

    private fun renderInlineVideoSoundButton() {
        val muted = CommunityFeedVideoAudioSessionStore.current.isMuted
        mBinding.inlineVideoSoundButton.setImageResource(
            if (muted) R.drawable.community_ic_community_video_muted
            else R.drawable.community_ic_community_video_unmuted
        )
        mBinding.inlineVideoSoundButton.contentDescription = getString(
            if (muted) R.string.community_video_sound_muted
            else R.string.community_video_sound_unmuted
        )
    }

    /**
     * The feed's visible rect in screen coordinates, or null when no part of it is visible.
     */
    private fun currentInlineVideoViewport(): CommunityVisibleRect? {
        val visibleRect = Rect()
        if (!mBinding.recyclerFeed.getGlobalVisibleRect(visibleRect)) return null
        return CommunityVisibleRect(visibleRect.left, visibleRect.top, visibleRect.right, visibleRect.bottom)
    }

    private fun globalBounds(view: View): CommunityVisibleRect? {
        // Returns null when the view is not shown or has no size. A view at screen (0, 200) sized
        // 1080 by 608 gives left 0, top 200, right 1080, bottom 808.
        if (!view.isShown || view.width <= 0 || view.height <= 0) return null
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return CommunityVisibleRect(
            left = location[0],
            top = location[1],
            right = location[0] + view.width,
            bottom = location[1] + view.height,
        )
    }

    /**
     * Only content and empty states carry page data; every other state gives null.
     */
    private fun pageDataOrNull(state: CommunityTopicPageState): CommunityTopicPageData? {
        return when (state) {
            is CommunityTopicPageState.Content -> state.data
            is CommunityTopicPageState.Empty -> state.data
            else -> null
        }
    }

    /**
     * Turns topic data into the home UI state the shared controller expects. feedLoaded is always
     * true here.
     */
    private fun CommunityTopicPageData.toInlineVideoUiState(): CommunityHomeUiState {
        return CommunityHomeUiState(
            feedLoaded = true,
            isFeedLoading = false,
            feed = feed,
            isLoadingMore = isLoadingMore,
            feedErrorCode = pageErrorCode,
            hasMore = hasMore,
        )
    }

    override fun onResume() {
        super.onResume()
        // The watcher is started here and stopped in onStop.
        inlineVideoWifiProvider.start()
        // Forces the coordinator to match the shared store, which may have changed while the page
        // was away.
        applyInlineVideoMuted(forceApply = true)
        inlineVideoController.onPageResumed()
    }

    override fun onPause() {
        // The controller is told before the platform pause runs.
        inlineVideoController.onPagePaused()
        super.onPause()
    }

    override fun onStop() {
        inlineVideoController.onPageStopped()
        // Also stopped again in onDestroy.
        inlineVideoWifiProvider.stop()
        super.onStop()
    }

    override fun onDestroy() {
        // The listener is removed first, so scrolling cannot reach the controller after it has
        // been told the page is destroyed.
        mBinding.recyclerFeed.removeOnScrollListener(feedScrollListener)
        inlineVideoController.onPageDestroyed()
        // Leaves the audio scope only if onCreateTODO entered it.
        if (feedAudioScopeEntered) {
            CommunityFeedVideoAudioSessionStore.leaveFeedScope()
            feedAudioScopeEntered = false
        }
        inlineVideoWifiProvider.stop()
        super.onDestroy()
    }

    /**
     * Guards posted and asynchronous callbacks that can arrive after the activity is destroyed.
     */
    private fun isCommunityTopicDestroyed(): Boolean {
        return lifecycle.currentState == Lifecycle.State.DESTROYED
    }

    companion object {
        /** 话题 ID Intent extra key。 */
        const val EXTRA_TOPIC_ID = "extra_topic_id"

        private const val TAG = "CommunityTopicActivity"
        private const val INVALID_TOPIC_ID = -1L
        /**
         * Number of items from the end at which scrolling down starts loading more.
         */
        private const val LOAD_MORE_THRESHOLD = 3
        /**
         * Tag value that turns the state button into a go-home button.
         */
        private const val ACTION_HOME = "home"
        private const val REASON_INLINE_VIDEO_SURFACE_CHANGED = "topic_surface_changed"
        private const val REASON_INLINE_VIDEO_NETWORK_CHANGED = "topic_wifi_changed"
        /**
         * Compared with a like failure's error code to choose the too-frequent message.
         */
        private const val LIKE_TOO_FREQUENT_CODE = 1050006001

        /**
         * 打开话题详情页。
         */
        fun start(context: Context, topicId: Long) {
            // The id is passed without checks; a non-positive id makes the new page close itself
            // in onCreateTODO.
            context.startActivity(
                Intent(context, CommunityTopicActivity::class.java).apply {
                    putExtra(EXTRA_TOPIC_ID, topicId)
                }
            )
        }
    }
}
