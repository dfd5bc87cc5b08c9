/*
 * Runs a vertically paged short-video feed with a single player for the current page, plus the
 * reward countdown, product card, live comments and quick-comment sheet around it. Feed state from
 * the view model goes into render, which updates the pager and overlays and then calls syncPlayer
 * and syncReward. Player callbacks send position and duration back to the view model and render
 * again. Private flags such as playerSession, pendingCommentId, externalNavigationPending and
 * quickCommentDialog act as shared gates read by canPlay and the reward checks. Every path that
 * pauses or leaves the screen sets or clears them before asking syncPlayer to act.
 */
package com.brivelix.content.detail.impl.shortvideo.ui

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.auth.api.model.AuthLoginState
import com.brivelix.common.ui.CommonFragment
import com.brivelix.common.ui.toast.CommonToast
import com.brivelix.content.detail.impl.ContentCommentAvailability
import com.brivelix.content.detail.impl.R
import com.brivelix.content.detail.impl.databinding.ContentDetailDialogQuickCommentBinding
import com.brivelix.content.detail.impl.databinding.ContentDetailShortVideoFragmentBinding
import com.brivelix.content.detail.impl.model.transmit.resp.QuickCommentResp
import com.brivelix.content.detail.impl.player.VolcVideoPlayerController
import com.brivelix.content.detail.impl.shortvideo.ShortVideoFeedEffect
import com.brivelix.content.detail.impl.shortvideo.ShortVideoFeedState
import com.brivelix.content.detail.impl.shortvideo.ShortVideoFeedViewModel
import com.brivelix.content.detail.impl.shortvideo.ShortVideoItem
import com.brivelix.content.detail.impl.shortvideo.ShortVideoProduct
import com.brivelix.content.detail.impl.shortvideo.reward.ShortVideoRewardEffect
import com.brivelix.content.detail.impl.shortvideo.reward.ShortVideoRewardState
import com.brivelix.content.detail.impl.ui.setDebouncedClickListener
import com.brivelix.content.detail.impl.ui.video.QuickCommentAdapter
import com.brivelix.content.detail.impl.ui.video.VideoLiveCommentBinder
import com.brivelix.opsrouter.api.CookieInjectionPolicyHint
import com.brivelix.opsrouter.api.OpsRouteRequest
import com.brivelix.opsrouter.api.OpsRouter
import com.brivelix.opsrouter.api.TokenSourceHint
import com.brivelix.tenant.api.capability.TenantCapability
import com.brivelix.tenant.api.observer.TenantSubscription
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.Pair
import kotlin.Triple
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * View-bound fields are created in onViewCreated and cleared in onDestroyView. The player fields
 * are reset together by releasePlayer, so any new field that describes player state should be
 * reset there as well.
 */
internal class ShortVideoFeedFragment : CommonFragment<ShortVideoFeedViewModel>() {
    /**
     * ViewModelProvider(this) scopes the view model to the fragment rather than its view, so feed
     * state survives view recreation. The lazy delegate uses no locking, which assumes first
     * access happens on the main thread.
     */
    override val viewModel: ShortVideoFeedViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[ShortVideoFeedViewModel::class.java]
    }
    /**
     * Null outside the view's lifetime; render and renderReward return early when it is null.
     */
    private var binding: ContentDetailShortVideoFragmentBinding? = null
    private var pageAdapter: ShortVideoPageAdapter? = null
    /**
     * The product last bound to the card. render compares against it so the image load and the
     * cart pop animation run only when the product actually changes.
     */
    private var displayedProduct: ShortVideoProduct? = null
    private var cardBlurBinder: ShortVideoCardBlurBinder? = null
    private var rewardBlurBinder: ShortVideoCardBlurBinder? = null
    private var liveCommentBinder: VideoLiveCommentBinder? = null
    private var player: VolcVideoPlayerController? = null
    /**
     * Set by the adapter's onSurface callback to the page whose SurfaceView currently exists.
     * canPlay requires it to equal the current item's id, so playback waits until that page has a
     * surface.
     */
    private var activeSurfaceId: Long? = null
    private var activeSurface: SurfaceView? = null
    /**
     * Item id and URL the live player was built for. render releases the player when either one
     * differs from the current item.
     */
    private var playerId: Long? = null
    private var playerMediaUrl: String? = null
    /**
     * Incremented by releasePlayer. Listener callbacks and the cover fallback capture the value at
     * creation and drop their work once it has moved on. The value is also passed to both blur
     * binders.
     */
    private var playerSession = 0L
    private var playerDurationMs = 0L
    /**
     * Set on the first accepted onPlaying. syncReward uses it to report a non-zero start position,
     * and onPaused and snapshotPlayback send it to the view model.
     */
    private var playerStarted = false
    private var playerPlaying = false
    private var playerBuffering = false
    /**
     * The play or pause state syncPlayer last requested. The controller is told to play or pause
     * only when the wanted state differs from this value.
     */
    private var playerExpectedPlaying = false
    private var playerPrepared = false
    /**
     * Set by onError and cleared only by releasePlayer. While set it blocks playback and the
     * reward, and it shows the error view.
     */
    private var playerFailed = false
    /**
     * Whether pages still show the cover image over the surface. It is cleared by
     * onReadyForDisplay or the one-second fallback, and restored by releasePlayer.
     */
    private var coverVisible = true
    private var coverHideFallbackJob: Job? = null
    private var progressJob: Job? = null
    private var quickCommentDialog: BottomSheetDialog? = null
    /**
     * True between onResume and onPause; the reward foreground check and the pending auto-advance
     * both require it.
     */
    private var rewardForeground = false
    /**
     * Set just before routing to the wallet or product page. It is cleared in onResume, or
     * straight away when product routing fails. While set, canPlay, the reward foreground state
     * and auto-advance are all held back.
     */
    private var externalNavigationPending = false
    private var tenantSubscription: TenantSubscription? = null
    private var observedTenantId: Long? = null
    /**
     * Last login state seen by the collector, used to spot the change into LoggedIn.
     * loginLaunching lets ensureLoggedIn start only one login at a time.
     */
    internal var lastAuthState: AuthLoginState? = null
    internal var loginLaunching = false
    /**
     * Video whose quick comments were requested but whose sheet is not open yet. While set,
     * swiping is off and canPlay is false; render opens the sheet once loading finishes.
     */
    private var pendingCommentId: Long? = null
    /**
     * Video that finished and should hand over to the next page. advancePendingVideo consumes it
     * once a next item exists, or drops it when the feed has nothing more.
     */
    private var pendingAdvanceId: Long? = null
    /**
     * Reward context and player session captured on completion when the reward asks to wait.
     * renderReward turns it into pendingAdvanceId only after a positive grant arrives for the same
     * context and session.
     */
    private var pendingRewardAdvance: Pair<Triple<Long?, String, Long?>, Long>? = null
    /**
     * Last (center user id, environment key, video id) sent to the reward; syncReward treats any
     * change as a fresh context.
     */
    private var rewardContext: Triple<Long?, String, Long?>? = null
    private var liveCommentsEnabled = true
    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Ignores a selection that already matches the state, such as the echo from render's
            // own setCurrentItem after select has moved the index. Without this, each programmatic
            // page change would clear the reward and pending advances a second time.
            if (position == viewModel.state.value.index) return
            // The outgoing position is saved before select, because snapshotPlayback writes only
            // while the current item still matches the player.
            snapshotPlayback()
            viewModel.reportCurrentProgress()
            viewModel.reward.setForeground(false)
            viewModel.reward.setActive(false)
            pendingAdvanceId = null
            pendingRewardAdvance = null
            viewModel.select(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
            if (state == RecyclerView.SCROLL_STATE_IDLE) {
                val current = viewModel.state.value
                // Loads more once the pager settles on the last or second-to-last page. With 10
                // items (lastIndex 9), index 8 or 9 triggers it. An empty list gives lastIndex -1,
                // so any index of -2 or more also passes.
                if (current.index >= current.items.lastIndex - 1) viewModel.loadMore()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ContentDetailShortVideoFragmentBinding.inflate(inflater, container, false).also {
        // Held until onDestroyView, which nulls it.
        binding = it
    }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.setEnvironmentKey(arguments?.getString("environment_key").orEmpty())
        val binding = requireNotNull(binding)
        // Rendered from renderCardBlur with the current page's surface as its source, cleared on
        // pause or player release, and released in onDestroyView.
        cardBlurBinder = ShortVideoCardBlurBinder(
            binding.contentDetailShortVideoProductBlur,
            binding.contentDetailShortVideoProduct,
        )
        rewardBlurBinder = ShortVideoCardBlurBinder(
            binding.contentDetailShortVideoRewardCountdown.blurImage,
            binding.contentDetailShortVideoRewardCountdown.blurImage,
            radius = 31.7203f,
            cornerRadius = 1_000f,
        )
        // Base top margins from the layout are read once, so each inset pass adds the status bar
        // height to the base instead of to an already shifted margin. For example, 12 px plus a 72
        // px inset stays 84 px on every pass.
        val liveBaseTop = (binding.contentDetailShortVideoLiveComments.layoutParams as ViewGroup.MarginLayoutParams).topMargin
        val rewardBaseTop = (binding.contentDetailShortVideoReward.layoutParams as ViewGroup.MarginLayoutParams).topMargin
        // The bottom-of-list error gets the inset alone. Live comments keep their own base offset,
        // and the reward badge and countdown share rewardBaseTop.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val top = insets.getInsets(
                WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.displayCutout(),
            ).top
            binding.contentDetailShortVideoMoreError.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = top
            }
            binding.contentDetailShortVideoLiveComments.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = liveBaseTop + top
            }
            binding.contentDetailShortVideoReward.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = rewardBaseTop + top
            }
            binding.contentDetailShortVideoRewardCountdown.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = rewardBaseTop + top
            }
            // The insets are returned unconsumed so child views still receive them.
            insets
        }
        // Asks for an inset pass now, so the listener runs for the window the view is already in.
        ViewCompat.requestApplyInsets(binding.root)
        // Like and favorite act only for the current page's video and a logged-in user; otherwise
        // ensureLoggedIn starts a login and the tap is dropped. Comment taps are limited to the
        // current page as well.
        pageAdapter = ShortVideoPageAdapter(
            onTap = ::togglePlayback,
            onLike = { videoId ->
                if (viewModel.state.value.currentItem?.id == videoId &&
                    ensureLoggedIn()
                ) viewModel.toggleLike(videoId)
            },
            onFavorite = { videoId ->
                if (viewModel.state.value.currentItem?.id == videoId &&
                    ensureLoggedIn()
                ) viewModel.toggleFavorite(videoId)
            },
            onComment = { videoId ->
                if (viewModel.state.value.currentItem?.id == videoId) openQuickComments()
            },
            onSurface = { mediaId, surface ->
                if (surface != null) {
                    // A new surface makes its page the active one. If the player was already built
                    // for this media it is attached here, and syncPlayer runs again because
                    // canPlay may now pass.
                    activeSurfaceId = mediaId
                    activeSurface = surface
                    if (playerId == mediaId) {
                        player?.attachSurface(surface)
                        syncPlayer(viewModel.state.value)
                    }
                } else if (activeSurfaceId == mediaId) {
                    // The active page's surface went away. The reward is stopped, progress is
                    // saved, and the player is paused and detached before the active surface is
                    // forgotten.
                    viewModel.reward.setForeground(false)
                    viewModel.reward.setActive(false)
                    if (playerId == mediaId) {
                        snapshotPlayback()
                        viewModel.reportCurrentProgress()
                        playerExpectedPlaying = false
                        playerPlaying = false
                        player?.pause()
                        player?.attachSurface(null)
                        liveCommentBinder?.setScrollPaused(true)
                    }
                    // With activeSurfaceId cleared, canPlay stays false for this item until a new
                    // surface arrives.
                    activeSurfaceId = null
                    activeSurface = null
                }
            },
        )
        binding.contentDetailShortVideoPager.adapter = pageAdapter
        binding.contentDetailShortVideoPager.registerOnPageChangeCallback(pageCallback)
        binding.contentDetailShortVideoPlay.setOnClickListener { togglePlayback() }
        binding.contentDetailShortVideoProduct.setDebouncedClickListener { openProduct() }
        binding.contentDetailShortVideoCart.setDebouncedClickListener { openProduct() }
        binding.contentDetailShortVideoRewardCountdown.setDebouncedClickListener { openWallet() }
        // With no current item, the feed itself failed or is empty, so the feed is retried.
        // Otherwise the player failed, so it is dropped and syncPlayer builds a new one.
        binding.contentDetailShortVideoError.setDebouncedClickListener {
            if (viewModel.state.value.currentItem == null) viewModel.retry() else {
                releasePlayer()
                syncPlayer(viewModel.state.value)
            }
        }
        binding.contentDetailShortVideoMoreError.setDebouncedClickListener { viewModel.loadMore() }
        // Live comments need the global comment switch and the stored preference, which defaults
        // to true when nothing has been saved.
        liveCommentsEnabled = ContentCommentAvailability.enabled &&
            requireContext().getSharedPreferences(LIVE_COMMENT_PREFS, Context.MODE_PRIVATE)
                .getBoolean(LIVE_COMMENT_ENABLED, true)
        liveCommentBinder = VideoLiveCommentBinder(
            recyclerView = binding.contentDetailShortVideoLiveComments,
            lifecycleScope = viewLifecycleOwner.lifecycleScope,
        ).apply { init(resources.displayMetrics.heightPixels) }
        val scope = viewLifecycleOwner.lifecycleScope
        // Tenant changes are handled in the view lifecycle scope; the subscription is cancelled in
        // onDestroyView.
        tenantSubscription = tenantCapability()?.observeTenantChange {
            scope.launch { updateTenant() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // These collectors run only while the view is at least STARTED, and are cancelled and
            // restarted as it stops and starts.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.state.collect(::render) }
                launch { viewModel.effects.collect { event -> showEffect(event) } }
                launch { viewModel.reward.state.collect(::renderReward) }
                launch { viewModel.reward.effects.collect(::showRewardEffect) }
                launch {
                    // If the auth capability cannot be resolved, this collector does nothing.
                    authCapability()?.loginState()?.collect { state ->
                        val previous = lastAuthState
                        lastAuthState = state
                        // Refreshes only on a change from a known non-logged-in state to LoggedIn.
                        // The first emission only seeds lastAuthState, because previous is null at
                        // that point.
                        if (previous != null && previous !is AuthLoginState.LoggedIn && state is AuthLoginState.LoggedIn) {
                            viewModel.refresh()
                            viewModel.refreshInteractions(false, canUseAuthenticatedRequests())
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        rewardForeground = true
        // Coming back to the screen ends any wallet or product navigation, so playback and reward
        // gates can open again.
        externalNavigationPending = false
        viewModel.setAuthenticatedRequestsAllowed(canUseAuthenticatedRequests())
        updateTenant()
        viewModel.refresh()
        viewModel.refreshInteractions(allowAuthenticatedRequests = canUseAuthenticatedRequests())
        render(viewModel.state.value)
        viewModel.reward.refresh()
        // Any previous loop is cancelled first, so only one 250 ms loop runs.
        progressJob?.cancel()
        // About four times a second the loop saves position during real playback, redraws the
        // blurs, re-checks the reward gates and ticks the reward. onPause cancels it.
        progressJob = viewLifecycleOwner.lifecycleScope.launch {
            while (isActive) {
                delay(250)
                if (playerPlaying && !playerBuffering) snapshotPlayback()
                renderCardBlur(viewModel.state.value)
                syncReward()
                viewModel.reward.tick()
            }
        }
    }

    /**
     * Reward and blur are shut off first. The position is then snapshotted while the player still
     * holds it, and only after that is the player paused and progress reported with the current
     * login state.
     */
    override fun onPause() {
        rewardForeground = false
        viewModel.reward.setForeground(false)
        viewModel.reward.setActive(false)
        coverHideFallbackJob?.cancel()
        coverHideFallbackJob = null
        cardBlurBinder?.render(null, playerSession, foreground = false)
        rewardBlurBinder?.render(null, playerSession, foreground = false)
        snapshotPlayback()
        playerExpectedPlaying = false
        player?.pause()
        playerPlaying = false
        liveCommentBinder?.setScrollPaused(true)
        viewModel.reportCurrentProgress(canUseAuthenticatedRequests())
        progressJob?.cancel()
        progressJob = null
        // The comment flow is abandoned on pause, and any open sheet is dismissed.
        pendingCommentId = null
        quickCommentDialog?.dismiss()
        super.onPause()
    }

    override fun onDestroyView() {
        rewardForeground = false
        viewModel.reward.setForeground(false)
        viewModel.reward.setActive(false)
        tenantSubscription?.cancel()
        tenantSubscription = null
        // The player is released while the binders and binding still exist, because releasePlayer
        // renders through the blur binders.
        releasePlayer()
        cardBlurBinder?.release()
        cardBlurBinder = null
        rewardBlurBinder?.release()
        rewardBlurBinder = null
        liveCommentBinder?.release()
        liveCommentBinder = null
        // Unregistering the callback and detaching the adapter stops the pager from calling back
        // into this fragment after the view is gone.
        binding?.contentDetailShortVideoPager?.unregisterOnPageChangeCallback(pageCallback)
        binding?.contentDetailShortVideoPager?.adapter = null
        binding = null
        pageAdapter = null
        displayedProduct = null
        super.onDestroyView()
    }

    /**
     * May be called with a state older than the latest value (from a collector or a callback), so
     * the follow-up steps at the end check it against viewModel.state.value first.
     */
    internal fun render(state: ShortVideoFeedState) {
        val binding = binding ?: return
        val current = state.currentItem
        // With no current item there is nothing to comment on or advance from, so those pending
        // flows end here.
        if (current == null) {
            pendingCommentId = null
            pendingAdvanceId = null
            quickCommentDialog?.dismiss()
        }
        // A change of video id or media URL drops the player. syncPlayer below then builds a new
        // one for the current item.
        if (playerId != current?.id || playerMediaUrl != current?.mediaUrl) {
            releasePlayer()
        }
        pageAdapter?.submit(state.items, current?.id, coverVisible, current?.userPaused == true)
        // The pager is moved to the state's index without animation, and only when there are items
        // and it is not already on that page.
        if (state.items.isNotEmpty() &&
            binding.contentDetailShortVideoPager.currentItem != state.index
        ) {
            binding.contentDetailShortVideoPager.setCurrentItem(state.index, false)
        }
        binding.contentDetailShortVideoInfo.isVisible = current != null
        binding.contentDetailShortVideoProgress.isVisible = current != null
        // The spinner hides only when loading has stopped and one of these holds: there is no
        // item, the player failed, or the player is prepared and not buffering. For example, with
        // loading false and an item that is not prepared yet, the spinner shows.
        binding.contentDetailShortVideoLoading.isVisible = !(!state.loading &&
            (current == null || playerFailed || (playerPrepared && !playerBuffering)))
        binding.contentDetailShortVideoError.isVisible = !state.loading &&
            (current == null || playerFailed)
        // A failed player or feed error shows the load-failed text; otherwise the empty text is
        // shown. Both add the retry line.
        binding.contentDetailShortVideoError.text = if (playerFailed || state.error) {
            "${getString(R.string.content_detail_short_video_load_failed)}\n${getString(R.string.content_detail_short_video_retry)}"
        } else {
            "${getString(R.string.content_detail_short_video_empty)}\n${getString(R.string.content_detail_short_video_retry)}"
        }
        // The bottom error appears only when a later page failed while a video is still on screen
        // and no load-more is running.
        binding.contentDetailShortVideoMoreError.isVisible =
            state.error && current != null && !state.loadingMore
        binding.contentDetailShortVideoPlay.isVisible = current?.userPaused == true && !playerFailed
        // Swiping stays locked while quick comments are pending or the sheet is open.
        binding.contentDetailShortVideoPager.isUserInputEnabled =
            pendingCommentId == null && quickCommentDialog == null
        if (current != null) {
            binding.contentDetailShortVideoAuthor.text = current.authorName
            binding.contentDetailShortVideoSummary.text = current.summary.ifBlank { current.title }
            // Progress uses a thousandths scale, with the position clamped to the duration. For
            // example, 45_000 of 60_000 gives 750, an overshoot gives 1000, and a duration of 0
            // gives 0.
            binding.contentDetailShortVideoProgress.progress =
                if (current.durationMs > 0) minOf(current.positionMs, current.durationMs).times(1_000L)
                    .div(current.durationMs).toInt() else 0
        }
        // The product card is hidden from logged-out users even when the feed supplies a product.
        val visibleProduct = state.visibleProduct?.takeIf { canUseAuthenticatedRequests() }
        binding.contentDetailShortVideoProduct.isVisible = visibleProduct != null
        if (displayedProduct != visibleProduct) {
            displayedProduct = visibleProduct
            binding.contentDetailShortVideoProductName.text = visibleProduct?.name.orEmpty()
            if (visibleProduct != null) {
                Glide.with(binding.contentDetailShortVideoProductImage)
                    .load(visibleProduct.imageUrl)
                    .placeholder(R.drawable.content_detail_bg_video_cover)
                    .error(R.drawable.content_detail_bg_video_cover)
                    .into(binding.contentDetailShortVideoProductImage)
                // The running animation is cancelled first so repeated product changes restart the
                // pop from 0.85 instead of stacking animations.
                binding.contentDetailShortVideoCart.run {
                    animate().cancel()
                    scaleX = 0.85f
                    scaleY = 0.85f
                    animate().scaleX(1f).scaleY(1f).setDuration(180).start()
                }
            }
        }
        // Live comments scroll only during real playback; buffering or pause holds them.
        liveCommentBinder?.render(
            comments = current?.liveComments.orEmpty(),
            enabled = ContentCommentAvailability.enabled && liveCommentsEnabled,
            playing = playerPlaying && !playerBuffering,
            videoId = current?.id,
        )
        // Runs after all views are bound, so the player and reward checks see the flags as they
        // stand after this pass.
        syncPlayer(state)
        syncReward()
        // Blur and the pending follow-ups run only when the given state still matches the latest
        // current item and index. A pending advance takes priority; the quick-comment sheet opens
        // only if no advance happened and the comments have finished loading.
        if (state.currentItem?.id == viewModel.state.value.currentItem?.id &&
            state.index == viewModel.state.value.index
        ) {
            renderCardBlur(state)
            if (!advancePendingVideo() && pendingCommentId != null && !state.quickCommentsLoading) {
                showQuickComments(pendingCommentId ?: return, state.quickComments)
            }
        }
    }

    /**
     * Returns true only when it selected the next page. The advance needs the screen to be in the
     * foreground with no navigation or comment flow in progress. At the end of the list it asks
     * for more items instead, and the render that follows their arrival calls it again.
     */
    private fun advancePendingVideo(): Boolean {
        val state = viewModel.state.value
        if (rewardForeground &&
            isResumed &&
            !externalNavigationPending &&
            pendingCommentId == null &&
            quickCommentDialog == null
        ) {
            val pending = pendingAdvanceId
            if (pending != null && pending == state.currentItem?.id) {
                if (state.index < state.items.lastIndex) {
                    pendingAdvanceId = null
                    viewModel.select(state.index + 1)
                    return true
                }
                if (!state.loadingMore && !state.error && state.hasMore) viewModel.loadMore()
            }
        }
        // Drops the pending advance once the list is at its end with no load running and nothing
        // more to fetch. For example, 5 items at index 4 with hasMore false clears it.
        if (pendingAdvanceId != null && state.index >= state.items.lastIndex && !state.loadingMore && !state.hasMore) {
            pendingAdvanceId = null
        }
        return false
    }

    private fun renderCardBlur(state: ShortVideoFeedState) {
        // Both blurs take the active surface only when it belongs to the current item. The product
        // blur is foreground only when a product is shown, and the countdown blur only when the
        // countdown is visible; both also require the fragment to be resumed.
        cardBlurBinder?.render(
            source = activeSurface.takeIf { activeSurfaceId == state.currentItem?.id },
            sessionId = playerSession,
            foreground = state.visibleProduct != null && isResumed,
        )
        rewardBlurBinder?.render(
            source = activeSurface.takeIf { activeSurfaceId == state.currentItem?.id },
            sessionId = playerSession,
            foreground = binding?.contentDetailShortVideoRewardCountdown?.isVisible == true && isResumed,
        )
    }

    /**
     * Builds the reward context from the center user, environment key and current video. A new
     * context resets pending advances and the reward flags, then re-seeds the reward from an
     * already prepared player for this item, so a context change mid-video does not lose its
     * start.
     */
    internal fun syncReward() {
        val current = viewModel.state.value.currentItem
        val context = Triple(
            authCapability()?.currentCenterUserId(),
            arguments?.getString("environment_key").orEmpty(),
            current?.id,
        )
        if (rewardContext != context) {
            pendingRewardAdvance = null
            pendingAdvanceId = null
            viewModel.reward.setActive(false)
            viewModel.reward.setForeground(false)
            rewardContext = context
            viewModel.reward.setContext(context.first, context.second, context.third)
            if (current != null && playerPrepared && playerId == current.id && playerMediaUrl == current.mediaUrl) {
                // Uses whichever is further, the saved or the live position. Once the player has
                // started, 0 is reported as 1; for example, a started player at 0 with a saved 0
                // reports 1.
                val positionMs = maxOf(current.positionMs, player?.currentPositionMs() ?: 0L)
                viewModel.reward.onPlaybackPrepared(
                    current.mediaUrl,
                    if (playerStarted) positionMs.coerceAtLeast(1L) else positionMs,
                    playerDurationMs,
                )
            }
        }
        viewModel.reward.setContext(context.first, context.second, context.third)
        // The reward is foreground only while the current page's surface is on screen, the
        // fragment is resumed, and no navigation, comment flow or failure is in progress.
        viewModel.reward.setForeground(
            current != null &&
                rewardForeground &&
                isResumed &&
                activeSurfaceId == current.id &&
                !externalNavigationPending &&
                pendingCommentId == null &&
                quickCommentDialog == null &&
                !playerFailed,
        )
        // Active additionally needs real playback: playing, not buffering and not failed.
        viewModel.reward.setActive(
            current != null &&
                canPlay(current) &&
                playerPlaying &&
                !playerBuffering &&
                !playerFailed,
        )
        // Redraws the reward UI immediately from the state value as it stands now.
        renderReward(viewModel.reward.state.value)
    }

    /**
     * Draws the credited badge, the countdown and any one-off notices, and finishes a
     * reward-driven auto-advance once the grant arrives.
     */
    internal fun renderReward(state: ShortVideoRewardState) {
        val binding = binding ?: return
        val loggedIn = authCapability()?.isLoggedIn() == true
        val centerId = authCapability()?.currentCenterUserId()
        val environment = arguments?.getString("environment_key").orEmpty()
        val current = viewModel.state.value.currentItem
        val context = Triple(centerId, environment, current?.id)
        // Reward UI shows only when the reward state is about the current video, the last context
        // sent matches, and the user is logged in.
        val contextMatches = state.videoId == context.third && rewardContext == context && loggedIn
        val rewardAvailable = contextMatches && !state.dailyLimitReached && !state.budgetExhausted
        // The granted amount is in cents and is shown only when the reward is still available; a
        // credited amount replaces the countdown.
        val credited = state.grantedAmountCent?.takeIf { rewardAvailable }?.toBigDecimal()
        binding.contentDetailShortVideoReward.bindCreditedAmount(
            amountCent = credited,
            openWallet = ::openWallet,
        )
        binding.contentDetailShortVideoRewardCountdown.bindCountdown(
            remainingSeconds = if (rewardAvailable && state.showCountdown && credited == null) {
                state.remainingSeconds
            } else {
                null
            },
            watchSeconds = state.watchSeconds,
            completeMode = rewardAvailable &&
                state.showCountdown &&
                credited == null &&
                state.completeMode,
            playbackCompleted = state.playbackCompleted,
        )
        // The budget notice waits until the reward is not busy; the daily-limit notice does not.
        // At most one toast is shown per call, budget first, and it is acknowledged so it does not
        // repeat.
        val budgetPending = state.budgetNoticePending && !state.busy
        if ((budgetPending || state.dailyLimitNoticePending) &&
            contextMatches &&
            rewardForeground &&
            isResumed &&
            activeSurfaceId == context.third &&
            !externalNavigationPending &&
            pendingCommentId == null &&
            quickCommentDialog == null &&
            !playerFailed) {
            if (budgetPending) {
                CommonToast.show(requireContext(), R.string.content_detail_short_video_reward_budget_exhausted)
                viewModel.reward.onBudgetNoticeShown()
            } else {
                CommonToast.show(requireContext(), R.string.content_detail_short_video_reward_daily_limit)
                viewModel.reward.onDailyLimitNoticeShown()
            }
        }
        val pending = pendingRewardAdvance
        // The wait stored on completion ends only when the context and player session are
        // unchanged, the video completed in complete mode, and the grant is above 0. A missing or
        // zero grant leaves it pending until a context change or release clears it.
        if (pending != null &&
            pending.first == rewardContext &&
            pending.first == context &&
            pending.second == playerSession &&
            authCapability()?.isLoggedIn() == true &&
            state.videoId == context.third &&
            state.completeMode &&
            state.playbackCompleted &&
            (state.grantedAmountCent ?: 0L) > 0L
        ) {
            pendingRewardAdvance = null
            pendingAdvanceId = state.videoId
            advancePendingVideo()
        }
    }

    /**
     * Needs login and ignores repeat taps while navigation is pending. The flag is set before
     * pausing so syncPlayer and canPlay keep the player stopped until onResume.
     */
    internal fun openWallet() {
        if (!ensureLoggedIn() || externalNavigationPending) return
        pendingAdvanceId = null
        pendingRewardAdvance = null
        externalNavigationPending = true
        viewModel.reward.setForeground(false)
        snapshotPlayback()
        viewModel.reportCurrentProgress()
        viewModel.reward.setActive(false)
        player?.pause()
        playerPlaying = false
        Aster.build("/user/wallet")
            .putString("environment_key", arguments?.getString("environment_key").orEmpty())
            .navigate(requireContext())
    }

    internal fun showRewardEffect(effect: ShortVideoRewardEffect) {
        // Each reward effect maps to one message; the when covers every case without an else.
        val resource = when (effect) {
            ShortVideoRewardEffect.RETRY_LATER -> R.string.content_detail_short_video_reward_retry_later
            ShortVideoRewardEffect.STORAGE_UNAVAILABLE ->
                R.string.content_detail_short_video_reward_storage_unavailable
            ShortVideoRewardEffect.DURATION_NOT_READY -> R.string.content_detail_short_video_reward_duration_not_ready
            ShortVideoRewardEffect.INVALID_REQUEST -> R.string.content_detail_short_video_reward_invalid_request
        }
        toast(resource)
    }

    /**
     * Does nothing without a current item or when not resumed with a view. It builds the player if
     * the item changed, then sends play or pause only when the wanted state differs from the last
     * request. A pause saves progress first.
     */
    private fun syncPlayer(state: ShortVideoFeedState) {
        val item = state.currentItem ?: return
        if (!isResumed || binding == null) return
        if (playerId != item.id) createPlayer(item)
        val expected = canPlay(item) && !playerFailed
        if (playerExpectedPlaying != expected) {
            playerExpectedPlaying = expected
            if (expected) player?.play() else {
                viewModel.reward.setActive(false)
                snapshotPlayback()
                viewModel.reportCurrentProgress()
                player?.pause()
                playerPlaying = false
            }
        }
    }

    /**
     * The single playback gate: resumed, not navigating away, the item's surface is active, the
     * user has not paused, and no comment flow is open.
     */
    private fun canPlay(item: ShortVideoItem): Boolean =
        isResumed &&
            !externalNavigationPending &&
            activeSurfaceId == item.id &&
            !item.userPaused &&
            pendingCommentId == null &&
            quickCommentDialog == null

    /**
     * Builds the player for one item. Every callback is posted to the main thread and checked
     * against the session and item captured here.
     */
    private fun createPlayer(item: ShortVideoItem) {
        releasePlayer()
        val session = playerSession
        val videoId = item.id
        // A saved position at or past the end restarts from 0; for example, 60_000 of 60_000
        // becomes 0. A duration of 0 keeps the saved position.
        val positionMs = if (item.durationMs > 0L && item.positionMs >= item.durationMs) {
            0L
        } else {
            item.positionMs
        }
        playerId = videoId
        playerMediaUrl = item.mediaUrl
        // Posts to the view's main-thread queue and, when it runs, checks that the session, player
        // and current item still match before calling the action.
        fun current(action: () -> Unit) {
            binding?.root?.post {
                val target = viewModel.state.value.currentItem
                // Ignore callbacks from a released or replaced player, a destroyed view,
                // or media that has since been replaced.
                if (playerSession != session ||
                    playerId != videoId ||
                    binding == null ||
                    target == null ||
                    target.id != videoId ||
                    target.mediaUrl != item.mediaUrl
                ) return@post
                action()
            }
        }
        val listener = object : VolcVideoPlayerController.Listener {
            // The view model and reward are seeded with the start position handed to the
            // controller, not its live position, and with started set to false.
            override fun onPrepared(durationMs: Long) = current {
                playerPrepared = true
                playerDurationMs = durationMs
                viewModel.watchProgress.prepare(videoId, item.mediaUrl, positionMs, durationMs)
                viewModel.updatePlayback(
                    id = videoId,
                    positionMs = positionMs,
                    durationMs = durationMs,
                    started = false,
                    allowAuthenticatedRequests = canUseAuthenticatedRequests(),
                )
                render(viewModel.state.value)
                viewModel.reward.onPlaybackPrepared(item.mediaUrl, positionMs, durationMs)
            }

            // If a gate closed between the play request and this callback, for example because the
            // sheet opened, the player is paused again. Clearing the expected flag lets a later
            // syncPlayer ask for play again.
            override fun onPlaying() = current {
                val latest = viewModel.state.value.currentItem ?: return@current
                if (!canPlay(latest)) {
                    viewModel.reportCurrentProgress()
                    playerExpectedPlaying = false
                    player?.pause()
                    return@current
                }
                playerStarted = true
                playerPlaying = true
                scheduleCoverHideFallback(session, videoId)
                snapshotPlayback()
                render(viewModel.state.value)
            }

            // Before the player is prepared there is no reliable duration, so only progress is
            // reported.
            override fun onPaused(positionMs: Long, durationMs: Long) = current {
                playerPlaying = false
                viewModel.reward.setActive(false)
                if (!playerPrepared) {
                    viewModel.reportCurrentProgress()
                    return@current
                }
                viewModel.updatePlayback(
                    id = videoId,
                    positionMs = positionMs,
                    durationMs = if (playerPrepared) durationMs else 0L,
                    started = playerStarted,
                    allowAuthenticatedRequests = canUseAuthenticatedRequests(),
                )
                viewModel.watchProgress.update(positionMs, durationMs, playing = false)
                viewModel.reportCurrentProgress()
                liveCommentBinder?.setScrollPaused(true)
            }

            // When buffering ends, playing is recomputed from the gates, since pauses may have
            // been requested while it buffered. The reward is re-checked afterwards.
            override fun onBuffering(buffering: Boolean) = current {
                playerBuffering = buffering
                if (buffering) viewModel.reward.setActive(false)
                binding?.contentDetailShortVideoLoading?.isVisible = buffering && !playerFailed
                if (!buffering) {
                    val latest = viewModel.state.value.currentItem
                    playerPlaying = playerStarted &&
                        playerExpectedPlaying &&
                        !playerFailed &&
                        latest?.let(::canPlay) == true
                    if (playerPlaying) scheduleCoverHideFallback(session, videoId)
                }
                snapshotPlayback()
                if (buffering) {
                    viewModel.reportCurrentProgress()
                }
                liveCommentBinder?.setScrollPaused(buffering || !playerPlaying)
                syncReward()
            }

            // The first displayed frame hides the cover right away and cancels the timed fallback.
            override fun onReadyForDisplay() = current {
                coverHideFallbackJob?.cancel()
                coverHideFallbackJob = null
                coverVisible = false
                pageAdapter?.let { adapter ->
                    val state = viewModel.state.value
                    adapter.submit(
                        state.items,
                        videoId,
                        false,
                        state.currentItem?.userPaused == true,
                    )
                }
            }

            // An interrupted or user-paused clip ends without auto-advance. Otherwise the clip is
            // marked complete and the reward is asked whether to wait for a grant. The video is
            // set user-paused so a tap restarts it. The next page is then selected, or more items
            // are loaded with pendingAdvanceId waiting for them.
            override fun onCompleted(durationMs: Long) = current {
                if (!isResumed || externalNavigationPending || pendingCommentId != null || quickCommentDialog != null) {
                    viewModel.reward.setActive(false)
                    viewModel.reportCurrentProgress()
                    return@current
                }
                if (viewModel.state.value.currentItem?.userPaused == true) {
                    viewModel.reward.setActive(false)
                    viewModel.reportCurrentProgress()
                    return@current
                }
                viewModel.watchProgress.completed(durationMs, durationMs)
                syncReward()
                val rewardAdvance = viewModel.reward.onPlaybackCompleted()
                viewModel.reward.setActive(false)
                playerPlaying = false
                viewModel.updatePlayback(
                    videoId,
                    durationMs,
                    durationMs,
                    playerStarted,
                    canUseAuthenticatedRequests(),
                )
                viewModel.setUserPaused(videoId, true)
                if (rewardAdvance) {
                    pendingAdvanceId = null
                    // Waits for the grant: renderReward advances only when the same context and
                    // this session receive a positive amount.
                    pendingRewardAdvance = rewardContext?.let { it to session }
                    syncReward()
                    return@current
                }
                val state = viewModel.state.value
                if (state.index < state.items.lastIndex) viewModel.select(state.index + 1) else if (state.hasMore) {
                    pendingAdvanceId = videoId
                    viewModel.loadMore()
                }
            }

            // The failure stays until releasePlayer runs, from the error view, a tap, or a change
            // of item or tenant.
            override fun onError(reason: String) = current {
                playerFailed = true
                playerPlaying = false
                playerExpectedPlaying = false
                snapshotPlayback()
                viewModel.reportCurrentProgress()
                player?.pause()
                render(viewModel.state.value)
            }
        }
        // Computed before setMediaUrl so the controller starts on its own only when every gate is
        // open. The surface is attached only if it belongs to this item.
        playerExpectedPlaying = canPlay(item)
        player = VolcVideoPlayerController(requireContext(), listener).also { controller ->
            if (activeSurfaceId == videoId) controller.attachSurface(activeSurface)
            controller.setMediaUrl(item.mediaUrl, playerExpectedPlaying, positionMs)
        }
    }

    private fun scheduleCoverHideFallback(session: Long, videoId: Long) {
        // Skips when the cover is already hidden or a fallback is already waiting, so at most one
        // job runs.
        if (!coverVisible || coverHideFallbackJob?.isActive == true) return
        coverHideFallbackJob = viewLifecycleOwner.lifecycleScope.launch {
            // Hide the cover after about a second of steady playback in case no
            // ready-for-display callback arrives.
            delay(1_000)
            val item = viewModel.state.value.currentItem ?: return@launch
            // Hides the cover only when the same player is still playing without buffering and the
            // gates are still open.
            if (playerSession != session ||
                playerId != videoId ||
                !playerPlaying ||
                playerBuffering ||
                !canPlay(item)
            ) return@launch
            coverVisible = false
            pageAdapter?.submit(viewModel.state.value.items, videoId, false, item.userPaused)
        }
    }

    /**
     * Writes position and duration only while a prepared player still belongs to the current item
     * and URL. The playing flag it reports needs the foreground state and every gate.
     */
    private fun snapshotPlayback() {
        if (!playerPrepared) return
        val id = playerId ?: return
        val controller = player ?: return
        val current = viewModel.state.value.currentItem ?: return
        if (current.id != id || current.mediaUrl != playerMediaUrl) return
        val positionMs = controller.currentPositionMs()
        val durationMs = controller.currentDurationMs()
        viewModel.updatePlayback(id, positionMs, durationMs, playerStarted, canUseAuthenticatedRequests())
        viewModel.watchProgress.prepare(id, current.mediaUrl, positionMs, durationMs)
        viewModel.watchProgress.update(
            positionMs = positionMs,
            durationMs = durationMs,
            playing = rewardForeground && canPlay(current) && playerPlaying && !playerBuffering && !playerFailed,
        )
    }

    /**
     * Saves and reports the old player's position before its state is wiped. pendingAdvanceId and
     * pendingRewardAdvance are cleared and the reward is stopped. The session is bumped before the
     * blurs are cleared and the controller released, so no queued callback acts afterwards.
     */
    private fun releasePlayer() {
        snapshotPlayback()
        viewModel.reportCurrentProgress()
        pendingAdvanceId = null
        pendingRewardAdvance = null
        viewModel.reward.setForeground(false)
        viewModel.reward.setActive(false)
        coverHideFallbackJob?.cancel()
        coverHideFallbackJob = null
        // The blurs are cleared under the new session value.
        playerSession++
        cardBlurBinder?.render(null, playerSession, foreground = false)
        rewardBlurBinder?.render(null, playerSession, foreground = false)
        player?.release()
        player = null
        playerId = null
        playerMediaUrl = null
        playerDurationMs = 0L
        playerStarted = false
        playerPlaying = false
        playerBuffering = false
        playerExpectedPlaying = false
        playerPrepared = false
        playerFailed = false
        coverVisible = true
    }

    /**
     * Any tap cancels pending auto-advances. A failed player is dropped so syncPlayer builds a new
     * one.
     */
    internal fun togglePlayback() {
        val current = viewModel.state.value.currentItem ?: return
        pendingAdvanceId = null
        pendingRewardAdvance = null
        if (playerFailed) releasePlayer()
        // A user-paused clip at or past its end is rewound to 0 with a new player, so createPlayer
        // starts from the beginning instead of the end.
        if (current.userPaused && current.durationMs > 0L && current.positionMs >= current.durationMs) {
            // Restart a finished clip from the beginning with a fresh player.
            releasePlayer()
            viewModel.watchProgress.seek(0L)
            viewModel.updatePlayback(current.id, 0L, current.durationMs, started = false)
        }
        // Flips the paused flag, then lets syncPlayer decide play or pause from the updated state.
        viewModel.setUserPaused(current.id, !current.userPaused)
        syncPlayer(viewModel.state.value)
    }

    /**
     * Needs comments enabled, a current item, login, and no comment flow already open.
     * pendingCommentId is set before pausing so canPlay stays false. The sheet opens now if
     * loading is not in progress; otherwise render opens it when quickCommentsLoading turns false.
     */
    private fun openQuickComments() {
        if (!ContentCommentAvailability.enabled) return
        val current = viewModel.state.value.currentItem ?: return
        if (!ensureLoggedIn() || pendingCommentId != null || quickCommentDialog != null) return
        pendingAdvanceId = null
        pendingRewardAdvance = null
        viewModel.loadQuickComments()
        pendingCommentId = current.id
        viewModel.reward.setForeground(false)
        viewModel.reward.setActive(false)
        snapshotPlayback()
        viewModel.reportCurrentProgress()
        playerExpectedPlaying = false
        player?.pause()
        playerPlaying = false
        binding?.contentDetailShortVideoPager?.isUserInputEnabled = false
        val state = viewModel.state.value
        if (!state.quickCommentsLoading) showQuickComments(current.id, state.quickComments)
    }

    /**
     * If the page changed meanwhile, the pending flow is dropped and playback resumes. Only
     * comments with an id and non-blank content are offered; with none left, a toast is shown and
     * playback resumes.
     */
    private fun showQuickComments(videoId: Long, comments: List<QuickCommentResp>) {
        if (!ContentCommentAvailability.enabled) return
        val current = viewModel.state.value.currentItem
        if (current?.id != videoId) {
            pendingCommentId = null
            binding?.contentDetailShortVideoPager?.isUserInputEnabled = quickCommentDialog == null
            syncPlayer(viewModel.state.value)
            return
        }
        if (!isResumed || quickCommentDialog != null || externalNavigationPending) return
        val items = comments.filter { it.id != null && !it.content.isNullOrBlank() }
        if (items.isEmpty()) {
            pendingCommentId = null
            binding?.contentDetailShortVideoPager?.isUserInputEnabled = true
            toast(R.string.content_detail_quick_comment_empty)
            syncPlayer(viewModel.state.value)
            return
        }

        val dialog = BottomSheetDialog(requireContext())
        val dialogBinding = ContentDetailDialogQuickCommentBinding.inflate(layoutInflater)
        // A tap submits only while logged in and still on the same video; the sheet is dismissed
        // either way.
        val adapter = QuickCommentAdapter { comment ->
            val id = comment.id ?: return@QuickCommentAdapter
            if (ensureLoggedIn() && viewModel.state.value.currentItem?.id == videoId) {
                viewModel.submitComment(videoId, id)
            }
            dialog.dismiss()
        }
        dialogBinding.contentDetailQuickCommentList.layoutManager = LinearLayoutManager(requireContext())
        dialogBinding.contentDetailQuickCommentList.adapter = adapter
        adapter.submit(items)
        dialogBinding.contentDetailQuickCommentLiveSwitch.isChecked = liveCommentsEnabled
        // The switch stores the choice and renders again so the live comments update at once.
        dialogBinding.contentDetailQuickCommentLiveSwitch.setOnCheckedChangeListener { _, checked ->
            liveCommentsEnabled = checked
            requireContext().getSharedPreferences(LIVE_COMMENT_PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(LIVE_COMMENT_ENABLED, checked).apply()
            render(viewModel.state.value)
        }
        // From here the open dialog, not pendingCommentId, keeps swiping and playback held.
        pendingCommentId = null
        quickCommentDialog = dialog
        dialog.setContentView(dialogBinding.root)
        // The dialog field is cleared only if it still points at this dialog, so a newer sheet is
        // not lost. Swiping is then re-enabled and playback may resume.
        dialog.setOnDismissListener {
            dialogBinding.contentDetailQuickCommentList.adapter = null
            if (quickCommentDialog === dialog) quickCommentDialog = null
            binding?.contentDetailShortVideoPager?.isUserInputEnabled = true
            syncPlayer(viewModel.state.value)
        }
        dialog.show()
    }

    /**
     * Needs login and no pending navigation. The tenant is refreshed first, which can release the
     * player if it changed. Playback is then paused and the product page is routed through the ops
     * router.
     */
    private fun openProduct() {
        if (externalNavigationPending || !ensureLoggedIn()) return
        updateTenant()
        val product = viewModel.state.value.visibleProduct ?: return
        pendingAdvanceId = null
        pendingRewardAdvance = null
        externalNavigationPending = true
        viewModel.reward.setForeground(false)
        viewModel.reward.setActive(false)
        snapshotPlayback()
        viewModel.reportCurrentProgress()
        playerExpectedPlaying = false
        player?.pause()
        playerPlaying = false
        // An exception, a missing router or a false result all count as failure. The navigation
        // flag is then cleared, a toast shown and playback allowed again.
        val opened = runCatching {
            Aster.resolve(OpsRouter::class.java)?.dispatch(
                requireContext(),
                OpsRouteRequest(
                    url = "ydj://web?path=${
                        Uri.encode("pages/type/liveProductDetails?id=${product.productId}")
                    }&scope=tenant",
                    tokenSource = TokenSourceHint.TENANT,
                    cookieInjectionPolicy = CookieInjectionPolicyHint.DEFAULT,
                ),
            ) == true
        }.getOrDefault(false)
        if (!opened) {
            externalNavigationPending = false
            toast(R.string.content_detail_short_video_product_failed)
            syncPlayer(viewModel.state.value)
        }
    }

    /**
     * Returns true only for a logged-in user. Otherwise it launches a login once at a time and
     * returns false, so callers drop the action. With no auth capability, no login is started.
     */
    private fun ensureLoggedIn(): Boolean {
        val auth = authCapability()
        if (auth?.isLoggedIn() == true) return true
        if (!loginLaunching) {
            loginLaunching = true
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    auth?.startLogin(requireContext())
                } finally {
                    loginLaunching = false
                }
            }
        }
        return false
    }

    internal fun updateTenant() {
        // A tenant id that is missing, not numeric, or not above 0 becomes null.
        val tenantId = tenantCapability()
            ?.currentTenant()
            ?.readTenantId()
            ?.toLongOrNull()
            ?.takeIf { it > 0L }
        // A tenant change ends the comment flow and pending advances, closes the sheet and
        // releases the player. The new value is always passed to the view model afterwards.
        if (observedTenantId != tenantId) {
            observedTenantId = tenantId
            pendingCommentId = null
            pendingAdvanceId = null
            pendingRewardAdvance = null
            quickCommentDialog?.dismiss()
            snapshotPlayback()
            releasePlayer()
        }
        viewModel.setTenant(tenantId)
    }

    private fun canUseAuthenticatedRequests(): Boolean =
        authCapability()?.isLoggedIn() == true

    /**
     * A failed resolve yields null, so callers treat it as logged out.
     */
    internal fun authCapability(): AuthCapability? =
        runCatching { Aster.resolve(AuthCapability::class.java) }.getOrNull()

    private fun tenantCapability(): TenantCapability? =
        runCatching { Aster.resolve(TenantCapability::class.java) }.getOrNull()

    /**
     * Maps each feed effect to a message. A failure to load comments also ends the pending comment
     * flow, re-enables swiping and lets playback resume.
     */
    internal fun showEffect(effect: ShortVideoFeedEffect) {
        val resource = when (effect) {
            ShortVideoFeedEffect.LIKE_FAILED -> R.string.content_detail_video_like_sync_failed
            ShortVideoFeedEffect.FAVORITE_FAILED -> R.string.content_detail_video_favorite_sync_failed
            ShortVideoFeedEffect.COMMENTS_FAILED -> R.string.content_detail_quick_comment_load_failed
            ShortVideoFeedEffect.COMMENT_FAILED -> R.string.content_detail_video_comment_sync_failed
            ShortVideoFeedEffect.COMMENT_SENT -> R.string.content_detail_video_comment_success
            ShortVideoFeedEffect.PAGE_FAILED -> R.string.content_detail_short_video_load_failed
        }
        if (effect == ShortVideoFeedEffect.COMMENTS_FAILED) {
            pendingCommentId = null
            binding?.contentDetailShortVideoPager?.isUserInputEnabled = true
            syncPlayer(viewModel.state.value)
        }
        toast(resource)
    }

    /**
     * No toast is shown once the fragment is detached from its context.
     */
    private fun toast(message: Int) {
        context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

    private companion object {
        /**
         * Preference file and key for the live comment switch.
         */
        const val LIVE_COMMENT_PREFS = "content_detail_video_live_comments"
        const val LIVE_COMMENT_ENABLED = "enabled"
    }
}
