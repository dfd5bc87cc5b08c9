/*
 * Runs a community profile page for either the signed-in user or another user, whose id comes from
 * an intent extra. The view model loads the header, and applyProfile settles whether the page is
 * in self or other mode, resets the per-tab caches when that mode flips, and decides when content
 * is fetched. Pages for the published and liked tabs arrive separately and are merged into per-tab
 * lists, which renderContentState turns into an adapter list or a loading, failed or empty panel.
 * Video cards bound by the adapter are registered with a registry and a registrar and ranked by a
 * shared autoplay coordinator, and a floating video layer is drawn over the winning card. Card
 * exposures, growth bubbles, interest tags and the host vote entry hang off the same scroll,
 * lifecycle and load callbacks; onCreateTODO enters the shared feed audio scope and onDestroy
 * leaves it.
 */
package com.brivelix.community.impl.ui.activity.community

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.community.impl.R
import com.brivelix.community.impl.adapter.CommunityProfileContentAdapter
import com.brivelix.community.impl.bean.event.CommunityNoteChangedEvent
import com.brivelix.community.impl.bean.other.CommunityVideoPlayerParams
import com.brivelix.community.impl.bean.response.CommunityUserProfileResp
import com.brivelix.community.impl.databinding.CommunityActCommunityProfileBinding
import com.brivelix.community.impl.domain.community.AndroidCommunityWifiStateProvider
import com.brivelix.community.impl.domain.community.CommunityCardExposureEvent
import com.brivelix.community.impl.domain.community.CommunityCardExposureItem
import com.brivelix.community.impl.domain.community.CommunityCardExposureTracker
import com.brivelix.community.impl.domain.community.CommunityCertificationMapper
import com.brivelix.community.impl.domain.community.CommunityDetailSource
import com.brivelix.community.impl.domain.community.CommunityFeedAutoplayCandidate
import com.brivelix.community.impl.domain.community.CommunityFeedAutoplayEnvironment
import com.brivelix.community.impl.domain.community.CommunityFeedAutoplayPolicy
import com.brivelix.community.impl.domain.community.CommunityFeedCardUi
import com.brivelix.community.impl.domain.community.CommunityFeedInlineVideoCoordinator
import com.brivelix.community.impl.domain.community.CommunityFeedVideoAudioSessionStore
import com.brivelix.community.impl.domain.community.CommunityFeedVideoTargetSpec
import com.brivelix.community.impl.domain.community.CommunityHomeInlineVideoController
import com.brivelix.community.impl.domain.community.CommunityHomeInlineVideoPort
import com.brivelix.community.impl.domain.community.CommunityHomeInlineVideoScheduler
import com.brivelix.community.impl.domain.community.CommunityHomeTab
import com.brivelix.community.impl.domain.community.CommunityHomeUiState
import com.brivelix.community.impl.domain.community.CommunityHostVoteEntryExposurePolicy
import com.brivelix.community.impl.domain.community.CommunityHostVoteEntryPolicy
import com.brivelix.community.impl.domain.community.CommunityHostVoteEntryUiState
import com.brivelix.community.impl.domain.community.CommunityInlineVideoTarget
import com.brivelix.community.impl.domain.community.CommunityMessageBadgeUiState
import com.brivelix.community.impl.domain.community.CommunityOtherProfileUiState
import com.brivelix.community.impl.domain.community.CommunityProfileGrowthBubbleItem
import com.brivelix.community.impl.domain.community.CommunityProfileGrowthDecision
import com.brivelix.community.impl.domain.community.CommunityProfileGrowthEntryGate
import com.brivelix.community.impl.domain.community.CommunityProfileGrowthType
import com.brivelix.community.impl.domain.community.CommunityProfileReturnRefreshPolicy
import com.brivelix.community.impl.domain.community.CommunityRoute
import com.brivelix.community.impl.domain.community.CommunityTrack
import com.brivelix.community.impl.domain.community.toCommunityProfileStats
import com.brivelix.community.impl.domain.community.toOtherProfileUiState
import com.brivelix.community.impl.domain.community.withProfileEditFallback
import com.brivelix.community.impl.ext.setOnDoubleClickListener
import com.brivelix.community.impl.support.CommunityEvents
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.CommunityNavigation
import com.brivelix.community.impl.support.CommunitySession
import com.brivelix.community.impl.support.CommunityVmActivity
import com.brivelix.community.impl.support.CommunityWeb
import com.brivelix.community.impl.support.ConvertUtils
import com.brivelix.community.impl.support.LoadStatus
import com.brivelix.community.impl.support.loadCircle
import com.brivelix.community.impl.support.observer
import com.brivelix.community.impl.support.observerLoadStatus
import com.brivelix.community.impl.support.setOnDebounceClickListener
import com.brivelix.community.impl.support.showCommunityToast
import com.brivelix.community.impl.support.showToastByApp
import com.brivelix.community.impl.support.visibleOrGone
import com.brivelix.community.impl.ui.view.CommunityCertificationViewBinder
import com.brivelix.community.impl.ui.view.CommunityLikeIconAnimator
import com.brivelix.community.impl.vm.CommunityProfileContentError
import com.brivelix.community.impl.vm.CommunityProfileContentLoading
import com.brivelix.community.impl.vm.CommunityProfileContentType
import com.brivelix.community.impl.vm.CommunityProfileFollowEffect
import com.brivelix.community.impl.vm.CommunityProfileLikeFailed
import com.brivelix.community.impl.vm.CommunityProfileVM
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import java.util.UUID
import kotlin.math.roundToInt
import kotlin.math.tan
import kotlin.text.isNullOrBlank
import kotlin.text.toLongOrNull
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.activity.result.ActivityResult
import androidx.core.content.IntentCompat
import com.brivelix.community.impl.vm.CommunityProfileContentPage


/**
 * The view model class and the binding inflater go to the base activity, which supplies the
 * mViewModel and mBinding used throughout this class.
 */
class CommunityProfileActivity : CommunityVmActivity<CommunityProfileVM, CommunityActCommunityProfileBinding>(
    CommunityProfileVM::class.java,
    CommunityActCommunityProfileBinding::inflate
) {

    /**
     * A blank extra counts as absent. Any present value puts the page in other-profile mode and
     * must parse to a positive Long, or onCreateTODO finishes the activity.
     */
    private val requestedUserId: String? by lazy { intent.getStringExtra(EXTRA_USER_ID)?.takeIf { it.isNotBlank() } }
    /**
     * When true, backing out also asks the home screen to come forward before this page finishes.
     */
    private val returnHomeOnBack: Boolean by lazy { intent.getBooleanExtra(EXTRA_RETURN_TO_HOME_ON_BACK, false) }
    /**
     * Lazily resolved once, so later session changes do not move it. It is the requested id, or
     * else the signed-in user's id, or else an empty string when neither is known.
     */
    private val profileUserId: String by lazy { requestedUserId ?: currentCommunityUserId().orEmpty() }
    /**
     * Trimmed, non-blank interest names from the latest profile. applyProfile rebuilds the list
     * only when the profile allows interest tags, and renderTags lays it out.
     */
    private val tagList: MutableList<String> = mutableListOf()
    /**
     * Some callbacks are small function objects that hold this activity and others are method
     * references. isVideoMuted reads the shared audio session on every call, so toggling sound
     * elsewhere is picked up the next time a card asks.
     */
    private val contentAdapter: CommunityProfileContentAdapter by lazy {
        CommunityProfileContentAdapter(
            onItemClick = ContentClickFunction(this),
            onAuthorClick = ContentAuthorClickFunction(this),
            onLikeClick = ::onLikeClick,
            onCommentClick = ContentCommentClickFunction(this),
            onTopicClick = ContentTopicClickFunction(this),
            onVideoClick = ::onVideoClick,
            onImageClick = ::onImageClick,
            onVideoSoundClick = ::onVideoSoundClick,
            isVideoMuted = { CommunityFeedVideoAudioSessionStore.current.isMuted },
            onVideoTargetBound = ::onInlineVideoTargetBound,
            onVideoTargetUnbound = { spec -> inlineVideoController.onTargetUnbound(spec) },
        )
    }

    /**
     * The order matches the tab positions: index 0 is PUBLISH and index 1 is LIKED. The liked tab
     * is only added for the user's own profile.
     */
    private enum class ContentTab {
        PUBLISH,
        LIKED
    }

    /**
     * Spec of the card the floating video layer currently covers. It is null whenever the layer is
     * hidden, and pauseIfCurrentInvalid uses it to re-check only that card.
     */
    private var currentInlineVideoSpec: CommunityFeedVideoTargetSpec? = null
    /**
     * The content item behind the floating layer, so a tap on the layer opens the same video as a
     * tap on the card would.
     */
    private var currentInlineVideoClickItem: CommunityProfileContentAdapter.Item? = null
    /**
     * The last state applied to the floating layer. When the layer is already visible,
     * showInlineVideoFloatingLayer reuses it as its default so a reposition does not reset loading
     * into playing.
     */
    private var currentInlineVideoRenderState: CommunityInlineVideoFloatingRenderState =
        CommunityInlineVideoFloatingRenderState.hidden
    /**
     * Surface readiness reported by the engine callbacks. Each evaluation passes it to the
     * coordinator's playback gate.
     */
    private var inlineVideoSurfaceReady: Boolean = false
    /**
     * Holds the view of each bound video card. The lambda measures a host view against the scroll
     * viewport by copying the viewport edges into a Rect for communityVisibleSnapshot.
     */
    private val inlineVideoTargetRegistry = CommunityInlineVideoTargetRegistry<View> { host, viewport ->
        host.communityVisibleSnapshot(Rect(viewport.left, viewport.top, viewport.right, viewport.bottom))
    }

    /**
     * Built on first use because it needs the surface view from the binding. The callbacks object
     * receives this activity.
     */
    private val inlineVideoEngine: CommunityTtInlineVideoEngine by lazy {
        CommunityTtInlineVideoEngine(
            context = this,
            surfaceView = mBinding.inlineVideoSurfaceView,
            callbacks = CommunityProfileInlineVideoCallbacks(this)
        )
    }

    /**
     * The autoplay policy runs on SystemClock.elapsedRealtime, which is monotonic, so its timing
     * does not jump when the wall clock is changed.
     */
    internal val inlineVideoCoordinator: CommunityFeedInlineVideoCoordinator by lazy {
        CommunityFeedInlineVideoCoordinator(
            engine = inlineVideoEngine,
            policy = CommunityFeedAutoplayPolicy(),
            nowMs = { SystemClock.elapsedRealtime() }
        )
    }

    /**
     * The controller drives playback only through this port. Each method pairs a coordinator call
     * with the matching show or hide of the floating layer, so the layer never outlives the
     * playback it covers.
     */
    private val inlineVideoPort: CommunityHomeInlineVideoPort = object : CommunityHomeInlineVideoPort {
        override fun pause(reason: String) {
            inlineVideoCoordinator.pauseCurrent(reason)
            hideInlineVideoFloatingLayer()
        }

        override fun destroy() {
            inlineVideoCoordinator.destroy()
            inlineVideoTargetRegistrar.clearWithoutUnregister()
            inlineVideoTargetRegistry.clear()
            hideInlineVideoFloatingLayer()
        }

        // With no visible viewport (the scroll view is fully off screen), playback stops.
        // Otherwise the registered cards are ranked by adapter position, and the gate is refreshed
        // before evaluate so the coordinator decides with current Wi-Fi, lifecycle and refresh
        // flags.
        override fun evaluate(reason: String) {
            val viewport = currentInlineVideoViewport()
            if (viewport == null) {
                inlineVideoCoordinator.pauseCurrent(reason)
                hideInlineVideoFloatingLayer()
                return
            }
            val candidates = inlineVideoTargetRegistry.candidates(
                viewport,
                this@CommunityProfileActivity::positionForInlineVideoTarget
            )
            val environment = inlineVideoEnvironment(viewport.height)
            inlineVideoCoordinator.updatePlaybackGate(inlineVideoSurfaceReady, environment)
            inlineVideoCoordinator.evaluate(candidates, environment)
        }

        // A cheaper check used while scrolling. It only asks whether the card already playing may
        // keep playing, and does nothing when no card owns the floating layer.
        override fun pauseIfCurrentInvalid(reason: String) {
            val currentSpec = currentInlineVideoSpec ?: return
            val viewport = currentInlineVideoViewport()
            if (viewport == null) {
                inlineVideoCoordinator.pauseCurrent(reason)
                hideInlineVideoFloatingLayer()
                return
            }
            val current = inlineVideoTargetRegistry.candidates(viewport) { entry ->
                // Only the entry holding the current spec is ranked; every other entry is skipped.
                if (entry.spec == currentSpec) positionForInlineVideoTarget(entry) else -1
            }.firstOrNull()
            // The current card must stay at least 30% visible with its center inside the playable
            // band. For example, a card 25% on screen gives a ratio of 0.25, which is below 0.30,
            // so it pauses.
            if (current == null || current.visibleRatio < 0.30f || !CommunityFeedAutoplayPolicy.isCenterInPlayableArea(
                    current.hostKind,
                    current.centerYInViewport,
                    viewport.height
                )
            ) {
                inlineVideoCoordinator.pauseCurrent(reason)
                hideInlineVideoFloatingLayer()
                return
            }
            // Still valid, so the floating layer is moved to the card's new on-screen position and
            // follows the scroll.
            inlineVideoTargetRegistry.targetFor(currentSpec)?.let { entry ->
                showInlineVideoFloatingLayer(entry)
            }
        }

        // Cards reach the coordinator through inlineVideoTargetRegistrar in
        // onInlineVideoTargetBound, so this port entry does nothing.
        override fun registerTarget(spec: CommunityFeedVideoTargetSpec) = Unit

        // Unlike destroy, this unregisters every bound card from the coordinator before dropping
        // the local maps, because the coordinator keeps running afterwards.
        override fun invalidateFeedTargets(reason: String) {
            inlineVideoTargetRegistrar.unregisterAll()
            inlineVideoTargetRegistry.clear()
            hideInlineVideoFloatingLayer()
        }

        // The layer is only hidden when the unbound card is the one it covers; another card keeps
        // its layer.
        override fun unregisterTarget(spec: CommunityFeedVideoTargetSpec) {
            inlineVideoTargetRegistry.unregister(spec)
            inlineVideoTargetRegistrar.unbind(spec)
            if (currentInlineVideoSpec == spec) {
                hideInlineVideoFloatingLayer()
            }
        }

        // The coordinator may adjust the player parameters, for example so the full player can
        // continue from the inline state.
        override fun paramsForClick(params: CommunityVideoPlayerParams): CommunityVideoPlayerParams {
            return inlineVideoCoordinator.paramsForClick(params)
        }
    }

    /**
     * Lifecycle, scroll and refresh signals go to this controller, which calls back through
     * inlineVideoPort on the schedule set by the profile scheduler.
     */
    private val inlineVideoController: CommunityHomeInlineVideoController by lazy {
        CommunityHomeInlineVideoController(
            port = inlineVideoPort,
            scheduler = CommunityProfileInlineVideoScheduler(this),
        )
    }

    /**
     * Forwards bind and unbind to the coordinator's register and unregister, pairing each spec
     * with the target object that renders its cover, loading and playing states.
     */
    private val inlineVideoTargetRegistrar: CommunityInlineVideoTargetRegistrar<ProfileInlineVideoTarget> by lazy {
        CommunityInlineVideoTargetRegistrar<ProfileInlineVideoTarget>(
            registerTarget = inlineVideoCoordinator::registerTarget,
            unregisterTarget = inlineVideoCoordinator::unregisterTarget,
        )
    }

    /**
     * Started in onResume and stopped in onStop and onDestroy. The callback may arrive off the UI
     * thread, so the work is posted to the list view.
     */
    private val inlineVideoWifiProvider: AndroidCommunityWifiStateProvider by lazy {
        AndroidCommunityWifiStateProvider(this) { isValidatedWifi ->
            // Regaining Wi-Fi is evaluated on the UI thread; losing it pauses at once.
            mBinding.recyclerView.post {
                // A result posted while the page is finishing would touch torn-down views and a
                // destroyed coordinator, so it is dropped.
                if (isFinishing || isDestroyed) return@post
                if (isValidatedWifi) {
                    inlineVideoPort.evaluate(REASON_INLINE_VIDEO_NETWORK_CHANGED)
                } else {
                    inlineVideoPort.pause(REASON_INLINE_VIDEO_NETWORK_CHANGED)
                }
            }
        }
    }

    /**
     * Each content tab keeps its own items, loading, loading-more, has-more and failed flags. The
     * isSelected and set helpers pick the flag by tab, so render code only ever reads the selected
     * tab's set.
     */
    private var selectedContentTab: ContentTab = ContentTab.PUBLISH
    private var publishContentItems: List<CommunityProfileContentAdapter.Item> = emptyList()
    private var likedContentItems: List<CommunityProfileContentAdapter.Item> = emptyList()
    /**
     * Starts true so the first render shows the loading panel instead of an empty-state message
     * before any request has answered.
     */
    private var publishContentLoading: Boolean = true
    private var likedContentLoading: Boolean = false
    private var publishContentLoadingMore: Boolean = false
    private var likedContentLoadingMore: Boolean = false
    private var publishContentHasMore: Boolean = false
    private var likedContentHasMore: Boolean = false
    private var publishContentLoadFailed: Boolean = false
    private var likedContentLoadFailed: Boolean = false
    /**
     * Header fields are copied out of each applied profile and read by renderProfile and by the
     * edit-profile intent.
     */
    private var profileNickname: String = DEFAULT_NICKNAME
    private var profileSignature: String = DEFAULT_SIGNATURE
    private var profileCity: String = ""
    private var profileAvatarUrl: String? = null
    /**
     * For another user's profile this is overwritten with the fans count from otherProfileState,
     * which also follows local follow changes.
     */
    internal var profileFansCount: Long = 0L
    private var profileFollowingCount: Long = 0L
    private var profileTotalLikeCount: Long = 0L
    /**
     * First guessed from the extra in onCreateTODO, then replaced by the server's isSelf flag in
     * applyProfile when the profile provides one.
     */
    internal var isSelfProfile: Boolean = false
    /**
     * Null in self mode. In other mode it drives which header parts, follow button and content are
     * shown.
     */
    internal var otherProfileState: CommunityOtherProfileUiState? = null
    private var latestProfile: CommunityUserProfileResp? = null
    internal var latestMessageBadge: CommunityMessageBadgeUiState? = null
    /**
     * Marked before leaving for the follow lists or another user's profile, and consumed once in
     * onResume to reload the header.
     */
    internal val returnRefreshPolicy = CommunityProfileReturnRefreshPolicy()
    /**
     * Decides per entry whether a growth check may run, based on whether the target is the
     * signed-in user.
     */
    private val profileGrowthEntryGate = CommunityProfileGrowthEntryGate()
    /**
     * Created on the first allowed growth check and reused for later checks in this activity
     * instance.
     */
    private var profileGrowthRequestId: String? = null
    private var profileGrowthBubbleDelayJob: Job? = null
    private var profileGrowthPreDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    /**
     * Times at which each growth bubble appeared, kept so the hide event can report how long it
     * was on screen. They are null while the bubble is hidden.
     */
    private var fansGrowthBubbleStartMs: Long? = null
    private var likesGrowthBubbleStartMs: Long? = null
    /**
     * Badge count and display text last reported as shown, so the same badge is tracked once and
     * not on every render.
     */
    private var lastTrackedBadgeShowKey: String? = null
    /**
     * Set by the first badge request. onResume only sends a request while this is false, and
     * forced requests ignore it.
     */
    private var hasRequestedMessageBadge: Boolean = false
    private var hasTrackedOtherProfileView: Boolean = false
    private var hasTrackedProfilePageView: Boolean = false
    private var profileShowInterestTags: Boolean = false
    private var isTagsExpanded: Boolean = false
    /**
     * True while a retry is posted for an unmeasured tag container, so repeated renderTags calls
     * queue only one retry.
     */
    private var renderTagsPending: Boolean = false
    private val hostVoteExposurePolicy = CommunityHostVoteEntryExposurePolicy()
    private var currentHostVoteEntry: CommunityHostVoteEntryUiState.Visible? = null
    private var hostVoteEntryAnimator: AnimatorSet? = null
    /**
     * Set when the host vote landing page opens, so onResume reloads the entry once the user
     * returns.
     */
    private var hostVoteRefreshOnResume: Boolean = false
    /**
     * Pairs enterFeedScope in onCreateTODO with leaveFeedScope in onDestroy. It stays false when
     * onCreateTODO returns early, so the scope is never left without first being entered.
     */
    private var feedAudioScopeEntered: Boolean = false
    /**
     * True while the refresh layout is in any state other than None. Autoplay treats that as
     * refreshing or dragging.
     */
    private var refreshUiActive: Boolean = false
    /**
     * Set by the first applied profile. It gates the page-view event and the default growth check
     * in loadData.
     */
    private var hasLoadedProfile: Boolean = false
    private var hasLoadedPublishContent: Boolean = false
    private var hasLoadedLikedContent: Boolean = false
    /**
     * Another user's content must wait until the header says whether it may be shown. loadData
     * raises this flag and applyProfile consumes it.
     */
    private var loadOtherContentAfterProfile: Boolean = false
    /**
     * Exactly the list last submitted to the adapter, so adapter positions from the list view
     * index straight into it for exposures and autoplay ranking.
     */
    private var currentProfileContentItems: List<CommunityProfileContentAdapter.Item> = emptyList()
    /**
     * Times how long each card stays visible. A duration is only reported when the card leaves
     * view or the tracker is flushed.
     */
    private val profileCardExposureTracker = CommunityCardExposureTracker { SystemClock.elapsedRealtime() }
    /**
     * Kept as a field so onDestroy can remove the same instance from the scroll view's observer.
     */
    private val profileScrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        onProfileScrollChanged()
    }

    /**
     * Registered while fields initialise, which meets the platform rule that result launchers are
     * registered before the activity reaches STARTED.
     */
    private val editProfileLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onEditProfileResult(it)
        }
    private val messageLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onMessageResult(it)
        }
    /**
     * Exposures are flushed before the switch because exposure keys include the tab name.
     */
    private val contentTabListener: com.google.android.material.tabs.TabLayout.OnTabSelectedListener =
        object : com.google.android.material.tabs.TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: com.google.android.material.tabs.TabLayout.Tab) {
                flushProfileCardExposures()
                // Position 1 only exists in self mode, so in other mode any selection maps to
                // PUBLISH.
                selectedContentTab = if (tab.position == 1) ContentTab.LIKED else ContentTab.PUBLISH
                CommunityTrack.profileTabSwitch(selectedContentTab.trackName())
                // Each tab is fetched on its first visit only. Later visits re-render the cached
                // list and flags.
                if (shouldLoadSelectedTab()) {
                    loadCurrentContent(refresh = true)
                } else {
                    renderContentState()
                }
            }

            override fun onTabUnselected(tab: com.google.android.material.tabs.TabLayout.Tab) = Unit

            override fun onTabReselected(tab: com.google.android.material.tabs.TabLayout.Tab) = Unit
        }
    companion object {
        private const val TAG = "CommunityProfileActivity"
        private const val DEFAULT_NICKNAME = ""
        private const val DEFAULT_SIGNATURE = ""
        /**
         * Carries the target user id as a String. start puts it only for positive ids, and
         * onCreateTODO rejects values that are not positive Longs.
         */
        const val EXTRA_USER_ID = "extra_user_id"
        const val EXTRA_RETURN_TO_HOME_ON_BACK = "extra_return_to_home_on_back"
        private const val LIKE_TOO_FREQUENT_CODE = 1050006001
        private const val HOST_VOTE_ENTRY_ANIMATION_DURATION_MS = 900L
        /**
         * Wait after a growth decision before the bubble is attempted.
         */
        private const val PROFILE_GROWTH_BUBBLE_DELAY_MS = 1000L
        private const val PROFILE_GROWTH_BUBBLE_DURATION_MS = 1600L
        private const val PROFILE_GROWTH_BUBBLE_FLOAT_DP = 16.0f
        private const val REASON_INLINE_VIDEO_NETWORK_CHANGED = "wifi_changed"
        private const val REASON_INLINE_VIDEO_SURFACE_CHANGED = "surface_changed"
        private const val REASON_INLINE_VIDEO_TARGET_BOUND = "target_bound"

        /**
         * A null or non-positive userId adds no extra, so the page opens the signed-in user's own
         * profile. For example, start(context, 0) and start(context) behave the same way.
         */
        fun start(
            context: Context,
            userId: Long? = null,
            returnHomeOnBack: Boolean = false
        ) {
            context.startActivity(
                Intent(context, CommunityProfileActivity::class.java).apply {
                    userId?.takeIf { it > 0 }?.let { putExtra(EXTRA_USER_ID, it.toString()) }
                    if (returnHomeOnBack) putExtra(EXTRA_RETURN_TO_HOME_ON_BACK, true)
                }
            )
        }

        /**
         * Each growth bubble rises by this many dp and fades out over this time, then is hidden.
         */
        private const val PROFILE_GROWTH_BUBBLE_MAX_VISIBLE_MS = 1600L
        private const val PROFILE_GROWTH_BUBBLE_TRANSLATION_Y_DP = 16
        const val PROFILE_PAGE_SOURCE = "profile_page"
    }

    private fun onProfileScrollChanged() {
        // The scroll view holds the header and the list, so exposures and autoplay are both
        // re-checked as it moves.
        inlineVideoController.onScrollChanged()
        scheduleCheckVisibleProfileCardViews()
    }

    private fun onEditProfileResult(result: ActivityResult) {
        // A cancelled or failed edit changes nothing on this page.
        if (result.resultCode != RESULT_OK) return
        // The edit page returns the saved profile; without it the header is read again.
        val profile = result.data?.let {
            IntentCompat.getParcelableExtra(it, CommunityProfileEditActivity.RESULT_PROFILE, CommunityUserProfileResp::class.java)
        }
        if (profile != null) {
            applyProfile(profile)
        } else {
            // Reloads without a growth check, so returning from the edit page never shows growth
            // bubbles.
            loadProfileHeader(allowProfileGrowthCheck = false)
        }
    }

    private fun onMessageResult(result: ActivityResult) {
        // Reading messages may have cleared the badge, so it is asked for again.
        requestUnreadMessages(force = true)
    }

    /**
     * The order matters: the user id is validated before the login gate, the audio scope is
     * entered before any player can start, and the views and floating layer are built before
     * loadData so load callbacks find them ready. For example, an extra of "abc" or "0" finishes
     * the page at once.
     */
    override fun onCreateTODO(savedInstanceState: Bundle?) {
        if (requestedUserId != null) {
            val userId = requestedUserId?.toLongOrNull()
            if (userId == null || userId <= 0L) {
                finish()
                return
            }
        }
        // When this returns false nothing is set up, the audio scope is not entered and no data is
        // requested.
        if (!checkRouteLogin()) {
            return
        }
        CommunityFeedVideoAudioSessionStore.enterFeedScope()
        feedAudioScopeEntered = true
        // Initial guess: no id extra means the user's own profile. applyProfile may change it once
        // the server answers.
        isSelfProfile = requestedUserId.isNullOrBlank()

        initToolbar()
        initView()
        initInlineVideoFloatingLayer()
        initRefresh()
        // Another user's page never requests a badge. Setting hidden here lets
        // trackProfilePageViewIfReady fire, since it waits for a non-null badge.
        if (!isSelfProfile) {
            latestMessageBadge = CommunityMessageBadgeUiState.hidden
        }
        loadData()
    }

    /**
     * Wi-Fi monitoring restarts here because onStop stops it. The mute state is forced onto the
     * player, since it may have been toggled on another screen.
     */
    override fun onResume() {
        super.onResume()
        inlineVideoWifiProvider.start()
        applyInlineVideoMuted(forceApply = true)
        inlineVideoController.onPageResumed()
        // Consumes the flag, so the header reloads once per return from a page that may have
        // changed follow counts.
        if (returnRefreshPolicy.consumeRefreshOnResume()) {
            CommunityLog.i("CommunityProfileActivity", "社区个人主页从关注变更页面返回，刷新资料")
            loadProfileHeader(allowProfileGrowthCheck = false)
        }
        if (hostVoteRefreshOnResume) {
            hostVoteRefreshOnResume = false
            refreshHostVoteEntryAfterReturn()
        }
        // Restarts the host vote pulse that onPause stopped. The call does nothing when the entry
        // is hidden.
        startHostVoteEntryAnimation()
        // Only the first resume of the user's own profile asks for the badge. Later refreshes are
        // forced from loadData or the message result.
        if (isSelfProfile && !hasRequestedMessageBadge) {
            requestUnreadMessages()
        }
        scheduleCheckVisibleProfileCardViews()
    }

    private fun initToolbar() {
        // renderHeaderActions later overwrites this title from string resources once the mode is
        // known.
        mBinding.tvNavTitle.text = if (isSelfProfile) "个人主页" else "他人主页"
        mBinding.btnNavBack.setOnClickListener { handleBackNavigation() }
        bindToolbarDoubleClickScrollToTop()
        mBinding.tvNavMessage.visibleOrGone(isSelfProfile)
        mBinding.tvMessageBadge.visibleOrGone(false)
        // The badge count at the moment of tapping goes to the message page, and the result
        // callback forces a new badge request.
        mBinding.tvNavMessage.setOnDebounceClickListener(key = "community_profile_message") {
            if (!isSelfProfile) return@setOnDebounceClickListener
            val badge = latestMessageBadge ?: CommunityMessageBadgeUiState.hidden
            CommunityTrack.profileMessageEntryClick(badge.visible)
            if (badge.visible) {
                CommunityTrack.communityBadgeClick("profile", "message_center", badge)
            }
            CommunityTrack.notificationEntryClick(
                currentCommunityUserId(),
                badge.normalizedCount
            )
            val intent = Intent(this, CommunityMessageActivity::class.java)
                .putExtra("extra_before_badge_count", badge.badgeCount)
            messageLauncher.launch(intent)
        }
    }

    override fun onBackPressed() {
        handleBackNavigation()
    }

    /**
     * returnToHome runs before finish, so the home screen is requested while this page is still in
     * the task.
     */
    private fun handleBackNavigation() {
        if (returnHomeOnBack) {
            CommunityHomeActivity.returnToHome(this)
        }
        finish()
    }

    private fun bindToolbarDoubleClickScrollToTop() {
        mBinding.navBar.setOnDoubleClickListener {
            mBinding.scrollView.smoothScrollTo(0, 0)
        }
    }

    /**
     * Prefers the id in the cached user info and falls back to the session's userId. The result is
     * null when both are missing or blank.
     */
    private fun currentCommunityUserId(): String? {
        return CommunitySession.user.userInfo?.id?.toString()?.takeIf { it.isNotBlank() }
            ?: CommunitySession.user.userId?.toString()?.takeIf { it.isNotBlank() }
    }

    /**
     * For example, a badge of count 3 shown as "3" has the key "3:3" and is tracked once. Hiding
     * the badge clears the key, so the next appearance is tracked again.
     */
    internal fun renderMessageBadge(badge: CommunityMessageBadgeUiState) {
        val visible = isSelfProfile && badge.visible
        mBinding.tvMessageBadge.text = badge.displayCount
        mBinding.tvMessageBadge.visibleOrGone(visible)
        if (!visible) {
            lastTrackedBadgeShowKey = null
            return
        }
        val key = "${badge.badgeCount}:${badge.displayCount}"
        if (key != lastTrackedBadgeShowKey) {
            lastTrackedBadgeShowKey = key
            CommunityTrack.communityBadgeShow("profile", badge)
        }
    }

    /**
     * The listener is removed while tabs are rebuilt so that addTab and select do not trigger
     * loads or exposure flushes. The finally block re-attaches it even if the rebuild throws.
     */
    private fun syncProfileTabs() {
        mBinding.tabLayout.removeOnTabSelectedListener(contentTabListener)
        try {
            if (!isSelfProfile) {
                // Other users have no liked tab, so a LIKED selection left over from self mode
                // falls back to PUBLISH.
                selectedContentTab = ContentTab.PUBLISH
            }
            mBinding.tabLayout.removeAllTabs()
            mBinding.tabLayout.addTab(mBinding.tabLayout.newTab().setText(if (isSelfProfile) "我的内容" else "Ta的内容"), false)
            if (isSelfProfile) {
                mBinding.tabLayout.addTab(mBinding.tabLayout.newTab().setText("点赞内容"), false)
            }
            // In self mode index 1 is the liked tab, and otherwise index 0 is the only tab.
            val selectedIndex = if (selectedContentTab == ContentTab.LIKED) 1 else 0
            mBinding.tabLayout.getTabAt(selectedIndex)?.select()
            // Tabs were just recreated, so their views need long-press and tooltip turned off
            // again.
            disableTabLongClick()
        } finally {
            mBinding.tabLayout.addOnTabSelectedListener(contentTabListener)
        }
    }

    private fun initView() {
        mBinding.btnEditProfile.background = ProfileEditBackground(
            intArrayOf(
                ContextCompat.getColor(this, R.color.community_redesign_profile_edit_start),
                ContextCompat.getColor(this, R.color.community_redesign_profile_edit_middle),
                ContextCompat.getColor(this, R.color.community_redesign_profile_edit_end)
            )
        )
        // Elevation is what gives the custom pill background a drop shadow, using the outline from
        // ProfileEditBackground.getOutline.
        mBinding.btnEditProfile.elevation = ConvertUtils.dp2px(4f).toFloat()
        mBinding.btnProfileFollow.elevation = ConvertUtils.dp2px(4f).toFloat()
        // Shadow colors can only be set from API 28 (P). Older devices keep the default shadow
        // color.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            val actionShadowColor = ContextCompat.getColor(
                this,
                R.color.community_redesign_profile_action_shadow
            )
            mBinding.btnEditProfile.outlineAmbientShadowColor = actionShadowColor
            mBinding.btnEditProfile.outlineSpotShadowColor = actionShadowColor
        }
        syncProfileTabs()
        // The list does not scroll on its own. The outer scroll view moves it, so nested scrolling
        // would only compete for the gesture.
        mBinding.recyclerView.setNestedScrollingEnabled(false)
        renderHeaderActions()
        renderProfile()
        // The host vote entry stays hidden until the view model publishes a Visible state.
        renderHostVoteEntry(CommunityHostVoteEntryUiState.Hidden)
        initContentList()
        initTags()
    }

    /**
     * Posted so the check runs after the current layout pass, when child positions are final.
     */
    private fun scheduleCheckVisibleProfileCardViews() {
        mBinding.recyclerView.post {
            checkVisibleProfileCardViews()
        }
    }

    /**
     * Draws the edit button as a pill with a three-stop diagonal gradient. It is darkened while
     * pressed and faded while disabled.
     */
    private class ProfileEditBackground(
        private val colors: IntArray
    ) : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val rect = RectF()
        private var drawableAlpha = 255

        /**
         * The shader depends on the size, so it is rebuilt whenever the bounds change.
         */
        override fun onBoundsChange(bounds: Rect) {
            rect.set(bounds)
            updateShader()
        }

        /**
         * Always reports a change, so every state update redraws with a rebuilt shader.
         */
        override fun onStateChange(state: IntArray): Boolean {
            updateShader()
            invalidateSelf()
            return true
        }

        override fun isStateful(): Boolean = true

        private fun updateShader() {
            // A zero-sized rect would give a zero denominator when computing the gradient end
            // point.
            if (rect.width() <= 0 || rect.height() <= 0) return
            val enabled = state.contains(android.R.attr.state_enabled)
            // Pressed darkening only applies while enabled.
            val pressed = enabled && state.contains(android.R.attr.state_pressed)
            // Each channel is scaled to 90% while pressed. For example, (200, 100, 50) becomes
            // (180, 90, 45).
            val displayColors = colors.map { color ->
                if (pressed) {
                    Color.rgb(
                        (Color.red(color) * 0.9f).roundToInt(),
                        (Color.green(color) * 0.9f).roundToInt(),
                        (Color.blue(color) * 0.9f).roundToInt()
                    )
                } else {
                    color
                }
            }.toIntArray()
            // The gradient runs from the top-left corner along the direction (height, width). Its
            // end point is the projection of the bottom-right corner onto that line, so color
            // bands lie parallel to the other diagonal. For example, a 200×100 button gives
            // directionSum 50000, endX = left + 80 and endY = top + 160.
            val directionSum = rect.width() * rect.width() + rect.height() * rect.height()
            val endX = rect.left + 2f * rect.width() * rect.height() * rect.height() / directionSum
            val endY = rect.top + 2f * rect.height() * rect.width() * rect.width() / directionSum
            // The stops at 0, 0.7 and 1 hold the middle color until 70% of the way along, then
            // blend to the end color.
            paint.shader = LinearGradient(
                rect.left,
                rect.top,
                endX,
                endY,
                displayColors,
                floatArrayOf(0f, 0.7f, 1f),
                Shader.TileMode.CLAMP
            )
        }

        override fun draw(canvas: Canvas) {
            // When disabled, the drawable draws at 40% of its alpha. For example, an alpha of 255
            // gives 102.
            paint.alpha = if (state.contains(android.R.attr.state_enabled)) {
                drawableAlpha
            } else {
                (drawableAlpha * 0.4f).roundToInt()
            }
            // A corner radius of half the height makes the ends fully round, whatever the width.
            canvas.drawRoundRect(rect, rect.height() / 2f, rect.height() / 2f, paint)
        }

        override fun setAlpha(alpha: Int) {
            drawableAlpha = alpha
            invalidateSelf()
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
            invalidateSelf()
        }

        @Deprecated("Drawable opacity is no longer used")
        override fun getOpacity(): Int = android.graphics.PixelFormat.TRANSLUCENT

        /**
         * The outline uses the same radius as the drawn pill, so the elevation shadow matches its
         * shape.
         */
        override fun getOutline(outline: Outline) {
            outline.setRoundRect(bounds, bounds.height() / 2f)
        }
    }

    /**
     * Adapts one registry entry into the target interface the coordinator drives. Each state call
     * updates the card's own cover and play icon and the shared floating layer together.
     */
    private inner class ProfileInlineVideoTarget(
        private val entry: CommunityInlineVideoTargetRegistry.Entry<View>
    ) : CommunityInlineVideoTarget {
        /**
         * Carries only the card's identity, media URL and host kind. Position, visibility and
         * center are left at zero here.
         */
        override val candidate: CommunityFeedAutoplayCandidate = CommunityFeedAutoplayCandidate(
            contentId = entry.spec.contentId,
            noteId = entry.spec.noteId,
            mediaUrl = entry.spec.mediaUrl,
            position = 0,
            visibleRatio = 0f,
            topInViewport = 0f,
            centerYInViewport = 0f,
            hostKind = entry.spec.hostKind,
        )

        override fun showLoading() {
            entry.playView.visibility = View.GONE
            showInlineVideoFloatingLayer(entry, CommunityInlineVideoFloatingRenderState.loading)
        }

        override fun showPlaying() {
            // The cover is made INVISIBLE rather than GONE, so the card keeps its size while the
            // floating video plays over it.
            entry.coverView.visibility = View.INVISIBLE
            entry.playView.visibility = View.GONE
            showInlineVideoFloatingLayer(entry, CommunityInlineVideoFloatingRenderState.playing)
        }

        override fun showCover() {
            entry.coverView.visibility = View.VISIBLE
            entry.playView.visibility = View.VISIBLE
            // The layer is hidden only if this card still owns it, because another card may
            // already have taken it over.
            if (currentInlineVideoSpec == entry.spec) hideInlineVideoFloatingLayer()
        }

        override fun showError() {
            entry.coverView.visibility = View.VISIBLE
            entry.playView.visibility = View.VISIBLE
            if (currentInlineVideoSpec == entry.spec) hideInlineVideoFloatingLayer()
        }
    }

    // ============= 渲染个人资料 =============

    internal fun renderProfile() {
        // 1. 头像：有值就用，否则显示默认头像
        if (!profileAvatarUrl.isNullOrBlank()) {
            // The default avatar is also passed as the fallback for a URL that fails to load.
            mBinding.avatar.loadCircle(profileAvatarUrl, com.brivelix.community.impl.R.drawable.community_ic_avatar_default)
        } else {
            mBinding.avatar.loadCircle(com.brivelix.community.impl.R.drawable.community_ic_avatar_default)
        }

        // 2. 认证角标 & 认证标签
        val certUi = CommunityCertificationMapper.fromProfile(
            latestProfile?.certType,
            latestProfile?.certLabel
        )
        CommunityCertificationViewBinder.bindBadge(mBinding.ivCertificationBadge, certUi)
        CommunityCertificationViewBinder.bindProfileLabel(mBinding.tvCertificationLabel, certUi)

        // 3. 昵称和签名（签名空时显示默认签名）
        mBinding.nickname.text = profileNickname
        mBinding.bio.text = profileSignature.takeIf { it.isNotBlank() }
            ?: getString(com.brivelix.community.impl.R.string.community_profile_default_bio)

        // 4. 归属地（空则隐藏）
        mBinding.ipLocation.text = profileCity
        mBinding.ipLocation.visibleOrGone(profileCity.isNotBlank())

        // 5. 统计数据
        mBinding.btnLikes.text = getString(
            com.brivelix.community.impl.R.string.community_redesign_profile_likes,
            profileTotalLikeCount.coerceAtLeast(0)
        )
        // Each count is clamped at zero before formatting, so a negative value from the server
        // shows as 0.
        mBinding.btnFollowingCount.text = getString(
            com.brivelix.community.impl.R.string.community_redesign_profile_following,
            profileFollowingCount.coerceAtLeast(0)
        )
        mBinding.btnFansCount.text = getString(
            com.brivelix.community.impl.R.string.community_redesign_profile_fans,
            profileFansCount.coerceAtLeast(0)
        )

        // 6. 统计数字（换行前部分）大字突出效果
        val boldSizePx = TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_SP, 18.269f, resources.displayMetrics)
            .roundToInt()
        val boldColor = ContextCompat.getColor(this, com.brivelix.community.impl.R.color.community_redesign_profile_heading)
        listOf(mBinding.btnLikes, mBinding.btnFollowingCount, mBinding.btnFansCount).forEach { tv ->
            val text = tv.text.toString()
            // For example, "12\nLikes" enlarges and bolds only "12". Text with no line break, or
            // with one at index 0, is left unstyled.
            val lineBreak = text.indexOf('\n')
            if (lineBreak > 0) {
                val sp = SpannableString(tv.text)
                sp.setSpan(AbsoluteSizeSpan(boldSizePx), 0, lineBreak, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                sp.setSpan(StyleSpan(Typeface.BOLD), 0, lineBreak, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                sp.setSpan(ForegroundColorSpan(boldColor), 0, lineBreak, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tv.text = sp
            }
        }

        // 7. 按钮显隐（自己/他人切换）
        renderHeaderActions()
    }

    /**
     * 根据是否自己 & 查询结果控制按钮显隐。
     *
     * 编辑资料仅在 isSelfProfile=true 时显示，查询他人页面时自动隐藏。
     */
    private fun renderHeaderActions() {
        // A null otherProfileState, as before the header has loaded, counts as show. Only an
        // explicit false hides the actions or the content.
        val other = otherProfileState
        val showActions = isSelfProfile || other?.showProfile != false
        val showContent = isSelfProfile || other?.showContent != false
        // The deregistered placeholder needs an explicit true, so it never flashes while the
        // profile is still unknown.
        val showPlaceholder = !isSelfProfile && other?.showDeregisteredPlaceholder == true

        // 顶部标题
        mBinding.tvNavTitle.setText(
            if (isSelfProfile || showPlaceholder) com.brivelix.community.impl.R.string.community_home_profile
            else com.brivelix.community.impl.R.string.community_profile_other_title
        )
        mBinding.tvNavMessage.visibleOrGone(isSelfProfile)
        if (!isSelfProfile) {
            latestMessageBadge = CommunityMessageBadgeUiState.hidden
            mBinding.tvMessageBadge.visibleOrGone(false)
        }

        // 操作按钮：自己页面 = 编辑资料，别人页面 = 关注
        mBinding.btnEditProfile.visibleOrGone(isSelfProfile)

        // 关注/粉丝点击事件仅在自己页面生效
        mBinding.btnFollowingCount.also { tv ->
            tv.visibleOrGone(isSelfProfile || showActions)
            // Other users' counts stay visible when allowed, but cannot be clicked and cannot take
            // focus.
            tv.isClickable = isSelfProfile
            tv.isFocusable = isSelfProfile
        }
        mBinding.btnFansCount.also { tv ->
            tv.visibleOrGone(isSelfProfile || showActions)
            tv.isClickable = isSelfProfile
            tv.isFocusable = isSelfProfile
        }

        // 别人页面的关注按钮
        mBinding.btnProfileFollow.visibleOrGone(!isSelfProfile && other?.showFollowAction == true)

        // 对方受限提示
        mBinding.layoutRestrictedNotice.visibleOrGone(
            !isSelfProfile && other?.showRestrictedNotice == true
        )

        // The whole header is hidden for another user whose profile may not be shown.
        mBinding.layoutProfileHeader.visibleOrGone(isSelfProfile || showActions)
        if (!isSelfProfile) {
            // Growth bubbles belong only to the user's own profile, so they are cleared without a
            // hide event.
            hideProfileGrowthBubbles(trackHide = false)
        }
        mBinding.tvDeregisteredPlaceholder.visibleOrGone(showPlaceholder)
        mBinding.tabLayout.visibleOrGone(isSelfProfile || showContent)
        if (!isSelfProfile && other != null) {
            renderProfileFollowButton(other)
        }
    }

    /**
     * Text, background, text color and shadow all follow the followed flag.
     */
    private fun renderProfileFollowButton(state: CommunityOtherProfileUiState) {
        mBinding.btnProfileFollow.setText(
            if (state.followed) com.brivelix.community.impl.R.string.community_follow_followed
            else com.brivelix.community.impl.R.string.community_follow_action
        )
        mBinding.btnProfileFollow.setBackgroundResource(
            if (state.followed) com.brivelix.community.impl.R.drawable.community_redesign_profile_followed
            else com.brivelix.community.impl.R.drawable.community_redesign_profile_follow
        )
        mBinding.btnProfileFollow.setTextColor(
            ContextCompat.getColor(
                this,
                if (state.followed) com.brivelix.community.impl.R.color.community_white
                else com.brivelix.community.impl.R.color.community_comm_red
            )
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val shadowColor = ContextCompat.getColor(
                this,
                if (state.followed) com.brivelix.community.impl.R.color.community_redesign_profile_followed_shadow
                else com.brivelix.community.impl.R.color.community_redesign_profile_action_shadow
            )
            mBinding.btnProfileFollow.outlineAmbientShadowColor = shadowColor
            mBinding.btnProfileFollow.outlineSpotShadowColor = shadowColor
        }
        // While a follow request is in flight the button is disabled and dimmed to half opacity.
        mBinding.btnProfileFollow.isEnabled = !state.requesting
        mBinding.btnProfileFollow.alpha = if (state.requesting) 0.5f else 1f

        // 将加载状态同步给取消关注弹窗
        CommunityUnfollowConfirmDialog.setSubmitting(supportFragmentManager, state.requesting)
    }



    /**
     * The single place where a loaded header becomes page state. The order matters: identity and
     * counts are set first, caches are reset if the mode flipped, then the header renders, then
     * content is loaded. Later steps read isSelfProfile and otherProfileState as set here.
     */
    private fun applyProfile(profile: CommunityUserProfileResp) {
        hasLoadedProfile = true
        latestProfile = profile
        val previousIsSelfProfile = isSelfProfile
        // The server's isSelf flag wins over the id extra. When it is missing, the page falls back
        // to whether an id was requested.
        isSelfProfile = profile.isSelf ?: requestedUserId.isNullOrBlank()
        if (previousIsSelfProfile != isSelfProfile) {
            CommunityLog.i(
                TAG,
                "社区个人主页身份模式更新: requestedUserId=${requestedUserId} isSelf=$isSelfProfile"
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
            // A profile id that is empty or not numeric becomes 0L.
            otherProfileState = profile.toOtherProfileUiState(profileUserId?.toLongOrNull() ?: 0L)
            // Replaces the fans count from the stats with the one held in the other-profile state.
            profileFansCount = requireNotNull(otherProfileState).fansCount
            if (otherProfileState?.showDeregisteredPlaceholder == true) {
                CommunityLog.i(
                    TAG,
                    "feature=community scene=profile_deregistered userId=${profileUserId.orEmpty()}"
                )
            }
        }
        // The list is cleared every time, so disabling interest tags removes tags shown before.
        tagList.clear()
        if (profileShowInterestTags) {
            profile.interests.orEmpty().forEach { interest ->
                interest.interestName?.trim()?.takeIf { it.isNotBlank() }?.let { tagList.add(it) }
            }
        }
        // Cached lists belong to the previous identity. They are dropped and tabs rebuilt so the
        // new mode never shows the other mode's content.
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
        // A new profile always starts with its tags collapsed.
        isTagsExpanded = false
        renderProfile()
        renderTags()
        // The host vote entry loads for the user's own profile and for visible other profiles. A
        // hidden other profile clears it.
        if (!isSelfProfile && otherProfileState?.showProfile == true) {
            mViewModel.loadHostVoteEntry(profile, profileUserId)
        } else if (!isSelfProfile) {
            mViewModel.clearHostVoteEntry()
        } else {
            mViewModel.loadHostVoteEntry(profile, profileUserId)
        }
        trackProfilePageViewIfReady()
        trackOtherProfileViewIfNeeded()
        // Switching into self mode reloads content and forces a badge request. An other profile
        // loads content only when loadData asked for it or the page just left self mode.
        if (isSelfProfile && !previousIsSelfProfile) {
            loadOtherContentAfterProfile = false
            loadCurrentContent(refresh = true)
            requestUnreadMessages(force = true)
        } else if (!isSelfProfile && (loadOtherContentAfterProfile || previousIsSelfProfile)) {
            loadOtherContentAfterProfile = false
            if (otherProfileState?.showContent == true) {
                loadCurrentContent(refresh = true)
            } else {
                // Content that may not be shown counts as loaded, so tab taps do not fetch it. The
                // pull-to-refresh spinner is closed here because no content request will close it.
                publishContentItems = emptyList()
                hasLoadedPublishContent = true
                setContentLoading(ContentTab.PUBLISH, false)
                setContentLoadingMore(ContentTab.PUBLISH, false)
                mBinding.refresh.finishRefresh(true)
                renderContentState()
            }
        }
    }

    /**
     * Bubbles appear only on the user's own profile when the decision asks for them. At most one
     * likes bubble and one followers bubble are taken.
     */
    internal fun handleProfileGrowthDecision(decision: CommunityProfileGrowthDecision) {
        if (!decision.shouldShowBubble || !isSelfProfile) {
            hideProfileGrowthBubbles(trackHide = false)
            return
        }
        scheduleProfileGrowthBubbles(
            likesBubble = decision.bubbles.firstOrNull { it.type == CommunityProfileGrowthType.LIKES },
            fansBubble = decision.bubbles.firstOrNull { it.type == CommunityProfileGrowthType.FOLLOWERS }
        )
    }

    /**
     * Any pending bubble attempt is cancelled first, so only the latest decision can show. The
     * delay runs in lifecycleScope, which is cancelled when the activity is destroyed.
     */
    private fun scheduleProfileGrowthBubbles(
        likesBubble: CommunityProfileGrowthBubbleItem?,
        fansBubble: CommunityProfileGrowthBubbleItem?
    ) {
        clearProfileGrowthBubbleSchedule()
        profileGrowthBubbleDelayJob?.cancel()
        profileGrowthBubbleDelayJob = lifecycleScope.launch {
            delay(PROFILE_GROWTH_BUBBLE_DELAY_MS)
            profileGrowthBubbleDelayJob = null
            // The page may have switched to another user's profile during the delay.
            if (!isSelfProfile) return@launch
            showProfileGrowthBubblesAfterStatsLaidOut(likesBubble, fansBubble)
        }
    }

    /**
     * Bubbles are placed relative to the stats row, so they wait for a draw pass when that row has
     * been measured.
     */
    private fun showProfileGrowthBubblesAfterStatsLaidOut(
        likesBubble: CommunityProfileGrowthBubbleItem?,
        fansBubble: CommunityProfileGrowthBubbleItem?
    ) {
        clearProfileGrowthBubbleSchedule()
        val statsView = mBinding.layoutProfileStats
        val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself on its first call, so there is one attempt. If the
                // stats row is not shown or not measured then, no bubble appears.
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
                return true
            }
        }
        profileGrowthPreDrawListener = preDrawListener
        statsView.viewTreeObserver.addOnPreDrawListener(preDrawListener)
        // Forces a draw pass so the pre-draw listener runs even when nothing else has changed.
        statsView.invalidate()
    }

    private fun clearProfileGrowthBubbleSchedule() {
        val preDrawListener = profileGrowthPreDrawListener ?: return
        profileGrowthPreDrawListener = null
        val viewTreeObserver = mBinding.layoutProfileStats.viewTreeObserver
        // Calling a dead ViewTreeObserver throws IllegalStateException, so removal is skipped once
        // the observer is no longer alive.
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        }
    }

    private fun showProfileGrowthBubble(
        bubbleView: TextView,
        item: CommunityProfileGrowthBubbleItem
    ) {
        // A running animation is cancelled and the position and alpha reset, so a bubble shown
        // again starts clean.
        bubbleView.animate().cancel()
        bubbleView.text = item.text
        bubbleView.translationY = 0f
        bubbleView.alpha = 1f
        bubbleView.visibility = View.VISIBLE
        bubbleView.isClickable = false
        bubbleView.isFocusable = false
        markProfileGrowthBubbleShown(item)
        bubbleView.animate()
            .translationY(-ConvertUtils.dp2px(PROFILE_GROWTH_BUBBLE_TRANSLATION_Y_DP.toFloat()).toFloat())
            .alpha(0f)
            .setDuration(PROFILE_GROWTH_BUBBLE_MAX_VISIBLE_MS)
            .withEndAction {
                hideProfileGrowthBubble(bubbleView, trackHide = true)
            }
            .start()
    }

    /**
     * Records the start time before the show event, so the hide event can report the duration.
     */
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

    /**
     * The bubble type is worked out from the view id, and the start time is cleared on every hide.
     * A duration is only reported when tracking is asked for and a start is known. For example, a
     * bubble shown at 10000 ms and hidden at 11600 ms reports 1600.
     */
    private fun hideProfileGrowthBubble(bubbleView: TextView, trackHide: Boolean) {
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
        bubbleView.animate().cancel()
        bubbleView.visibility = View.GONE
        bubbleView.alpha = 0f
        bubbleView.translationY = 0f
        if (type != null) {
            if (trackHide && startMs != null) {
                CommunityTrack.profileGrowthBubbleHide(
                    type,
                    (SystemClock.elapsedRealtime() - startMs).coerceAtLeast(0L)
                )
            }
            when (type) {
                CommunityProfileGrowthType.LIKES -> likesGrowthBubbleStartMs = null
                CommunityProfileGrowthType.FOLLOWERS -> fansGrowthBubbleStartMs = null
            }
        }
    }


    /**
     * The first child of the TabLayout is read as the tab strip. If it is not a ViewGroup, nothing
     * changes.
     */
    private fun disableTabLongClick() {
        val tabStrip = mBinding.tabLayout.getChildAt(0) as? ViewGroup ?: return
        for (index in 0 until tabStrip.childCount) {
            val tabView = tabStrip.getChildAt(index)
            tabView.setOnLongClickListener(null)
            tabView.isLongClickable = false
            tabView.isHapticFeedbackEnabled = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tabView.tooltipText = null
            }
        }
    }

    private fun initContentList() {
        mBinding.recyclerView.apply {
            clipChildren = false
            clipToPadding = false
            // The list is laid out inside the outer scroll view, which does the scrolling.
            layoutManager = object : LinearLayoutManager(this@CommunityProfileActivity) {
                // The list never scrolls itself, so it lays out every row and the outer scroll
                // view does the scrolling.
                override fun canScrollVertically(): Boolean = false
            }
            adapter = contentAdapter
        }
        // Scroll changes drive both exposure checks and autoplay re-evaluation.
        mBinding.scrollView.viewTreeObserver.addOnScrollChangedListener(profileScrollChangedListener)
        renderContentState()
    }

    private fun initInlineVideoFloatingLayer() {
        // The layer starts hidden and appears only when a card starts loading or playing.
        hideInlineVideoFloatingLayer()
        mBinding.inlineVideoClickLayer.setOnDebounceClickListener(
            key = "community_profile_inline_video_floating_click",
        ) {
            currentInlineVideoClickItem?.let(::onVideoClick)
        }
        mBinding.inlineVideoSoundButton.setOnDebounceClickListener(
            key = "community_profile_inline_video_sound",
        ) {
            onVideoSoundClick()
        }
    }

    /**
     * Stores readiness first, so a later evaluate sees it. The gate is updated only while a
     * viewport exists. Losing the surface pauses, and regaining it triggers a new evaluation.
     */
    internal fun onInlineVideoSurfaceReadyChanged(isReady: Boolean) {
        inlineVideoSurfaceReady = isReady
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

    /**
     * Each adapter submission is wrapped by beforeRenderState and afterFeedListSubmitted, so the
     * video controller sees list changes. For an empty list, exposures are flushed, since no card
     * stays on screen.
     */
    internal fun renderContentState() {
        if (!isSelfProfile) {
            val profileState = otherProfileState
            // An other profile that hides content clears the list and turns load-more off without
            // showing any state panel.
            if (profileState != null && !profileState.showContent) {
                currentProfileContentItems = emptyList()
                inlineVideoController.beforeRenderState(profileInlineVideoUiState(emptyList()))
                contentAdapter.submitList(emptyList())
                inlineVideoController.afterFeedListSubmitted(hasFeedCards = false)
                flushProfileCardExposures()
                mBinding.recyclerView.visibleOrGone(false)
                mBinding.tvLoadFinished.visibleOrGone(false)
                mBinding.layoutContentState.visibleOrGone(false)
                mBinding.refresh.setEnableLoadMore(false)
                return
            }
        }
        // For other users, every status other than OFF_SHELF is shown as NORMAL, so their pending
        // or rejected notes are not shown as such.
        val items = when (selectedContentTab) {
            ContentTab.PUBLISH -> publishContentItems
            ContentTab.LIKED -> likedContentItems
        }.map { item ->
            item.copy(
                auditStatus = when {
                    isSelfProfile -> item.auditStatus
                    item.auditStatus == CommunityProfileContentAdapter.AuditStatus.OFF_SHELF ->
                        CommunityProfileContentAdapter.AuditStatus.OFF_SHELF
                    else -> CommunityProfileContentAdapter.AuditStatus.NORMAL
                },
                // Liked notes belong to other people, so their author is shown and opens a profile.
                showAuthor = selectedContentTab == ContentTab.LIKED,
                authorClickEnabled = selectedContentTab == ContentTab.LIKED,
            )
        }
        val loadFailed = isSelectedContentLoadFailed()
        val contentLoading = isSelectedContentLoading()
        currentProfileContentItems = items
        // With items present, the state panel is hidden and the exposure check is scheduled for
        // the new rows.
        if (items.isNotEmpty()) {
            inlineVideoController.beforeRenderState(profileInlineVideoUiState(items))
            contentAdapter.submitList(items)
            inlineVideoController.afterFeedListSubmitted(items.isNotEmpty())
            scheduleCheckVisibleProfileCardViews()
            mBinding.recyclerView.visibleOrGone(true)
            mBinding.layoutContentState.visibleOrGone(false)
            renderLoadMoreState()
            return
        }
        inlineVideoController.beforeRenderState(profileInlineVideoUiState(emptyList()))
        contentAdapter.submitList(emptyList())
        inlineVideoController.afterFeedListSubmitted(hasFeedCards = false)
        flushProfileCardExposures()
        mBinding.recyclerView.visibleOrGone(false)
        mBinding.layoutContentState.visibleOrGone(true)
        // Loading takes priority over failure, and failure over the empty message, so a retry in
        // progress never shows the retry button.
        if (contentLoading) {
            mBinding.tvContentState.setText(R.string.community_home_loading)
            mBinding.btnContentState.visibleOrGone(false)
            renderLoadMoreState()
            return
        }
        if (loadFailed) {
            mBinding.tvContentState.setText(R.string.community_profile_load_failed)
            mBinding.btnContentState.setText(R.string.community_profile_retry)
            mBinding.btnContentState.visibleOrGone(true)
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
        // The publish action appears only on the user's own published tab. Liked and other-profile
        // empty states offer no action.
        mBinding.btnContentState.visibleOrGone((isSelfProfile && selectedContentTab == ContentTab.PUBLISH),
        )
        renderLoadMoreState()
    }

    /**
     * The detail source records which tab the note was opened from. A note id that CommunityRoute
     * rejects is logged and ignored.
     */
    internal fun onContentClick(item: CommunityProfileContentAdapter.Item) {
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
        CommunityTrack.cardClick(item.noteId, item.authorId, hasCover = item.hasCover())
        if (!isSelfProfile) {
            CommunityTrack.otherContentClick(item.noteId)
        }
        // Tells the controller before leaving, so inline playback can stop before the detail page
        // opens.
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
        CommunityDetailActivity.start(this, route.noteId, route.source.value, scrollToComments = true)
    }

    internal fun onVideoClick(item: CommunityProfileContentAdapter.Item) {
        val params = item.videoPlayerParams
        // Missing or invalid video parameters fall back to the note detail page.
        if (params == null || !params.isValid()) {
            CommunityLog.e("CommunityProfileActivity", "Invalid community profile video params: noteId=${item.noteId}")
            onContentClick(item)
            return
        }
        CommunityLog.i("CommunityProfileActivity", "社区个人主页视频点击: noteId=${item.noteId}")
        // The controller returns the parameters used to open the full-screen player.
        val resolvedParams = inlineVideoController.onVideoClicked(params)
        startActivity(CommunityVideoPlayerActivity.buildIntent(this, resolvedParams))
    }

    internal fun onImageClick(item: CommunityProfileContentAdapter.Item, imageUrls: List<String>, initialIndex: Int) {
        if (imageUrls.isEmpty()) return
        // An out-of-range index is clamped. For example, index 5 with 3 URLs opens image 2, and -1
        // opens image 0.
        val clampedIndex = initialIndex.coerceIn(imageUrls.indices)
        CommunityLog.i("CommunityProfileActivity", "社区个人主页图片预览点击: noteId=${item.noteId}, index=$clampedIndex")
        CommunityMediaImagePreviewActivity.start(this, imageUrls, clampedIndex)
    }

    internal fun onVideoSoundClick() {
        // The mute flag lives in a shared session store, so the choice carries over to other feed
        // screens.
        val muted = CommunityFeedVideoAudioSessionStore.current.toggle()
        CommunityLog.i("CommunityProfileActivity", "社区个人主页视频自动播放音量切换: muted=$muted")
        applyInlineVideoMuted(forceApply = true)
        renderInlineVideoSoundButton()
        // The cards are told as well, so their sound icons match the floating button.
        contentAdapter.refreshVideoSoundState()
    }

    private fun applyInlineVideoMuted(forceApply: Boolean = false) {
        inlineVideoCoordinator.setMuted(
            CommunityFeedVideoAudioSessionStore.current.isMuted,
            forceApply,
        )
    }

    /**
     * One card binding becomes one registry entry and one registrar target under the same spec.
     * Evaluation is posted, so it runs after the card is laid out and its bounds can be measured.
     */
    internal fun onInlineVideoTargetBound(binding: CommunityProfileContentAdapter.CommunityProfileVideoTargetBinding) {
        val target = CommunityInlineVideoTargetRegistry.Entry<View>(
            item = binding.item.toInlineVideoFeedCard(),
            spec = binding.spec,
            hostView = binding.hostView,
            coverView = binding.coverView,
            playView = binding.playView,
        )
        inlineVideoTargetRegistry.register(target)
        inlineVideoTargetRegistrar.bind(binding.spec, ProfileInlineVideoTarget(target))
        inlineVideoController.onTargetBound(binding.spec)
        mBinding.recyclerView.post {
            inlineVideoPort.evaluate(reason = "target_bound")
        }
    }

    /**
     * Gives -1 when the card is no longer in the submitted list. A match needs both the note id
     * and the normalised media URL.
     */
    internal fun positionForInlineVideoTarget(entry: CommunityInlineVideoTargetRegistry.Entry<View>): Int {
        return currentProfileContentItems.indexOfFirst { item ->
            item.noteId == entry.spec.contentId &&
                item.videoPlayerParams?.normalizedMediaUrl() == entry.spec.mediaUrl
        }
    }

    /**
     * This page has no outer tabs, so the current tab always counts as visible. Any pull state or
     * tab loading counts as refreshing or dragging.
     */
    private fun inlineVideoEnvironment(viewportHeight: Int): CommunityFeedAutoplayEnvironment {
        return CommunityFeedAutoplayEnvironment(
            isPageResumed = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED),
            isCurrentTabVisible = true,
            isValidatedWifi = inlineVideoWifiProvider.isValidatedWifi(),
            isRefreshingOrDragging = refreshUiActive || isSelectedContentLoading(),
            isLoadingMore = isSelectedContentLoadingMore(),
            viewportHeight = viewportHeight,
        )
    }

    /**
     * By default, a layer that is already visible keeps its render state and a hidden one starts
     * as playing. Every rect is in screen coordinates, so root, viewport and host can be compared
     * directly.
     */
    private fun showInlineVideoFloatingLayer(
        entry: CommunityInlineVideoTargetRegistry.Entry<View>,
        renderState: CommunityInlineVideoFloatingRenderState =
            currentInlineVideoRenderState.takeIf { it.layerVisible }
                ?: CommunityInlineVideoFloatingRenderState.playing
    ) {
        val root = globalBounds(mBinding.root)
        if (root == null) {
            hideInlineVideoFloatingLayer()
            return
        }
        val viewport = currentInlineVideoViewport()
        if (viewport == null) {
            hideInlineVideoFloatingLayer()
            return
        }
        val target = globalBounds(entry.hostView)
        if (target == null) {
            hideInlineVideoFloatingLayer()
            return
        }
        val state = CommunityInlineVideoFloatingLayerPositioner.position(
            rootRect = root,
            viewportRect = viewport,
            hostRect = target
        )
        // The positioner decides whether the host is visible enough in the viewport. When it is
        // not, the layer is cleared, including the current spec.
        if (!state.visible) {
            hideInlineVideoFloatingLayer()
            return
        }
        currentInlineVideoSpec = entry.spec
        currentInlineVideoClickItem = currentProfileContentItems.firstOrNull { item ->
            item.noteId == entry.spec.contentId &&
                item.videoPlayerParams?.normalizedMediaUrl() == entry.spec.mediaUrl
        }
        currentInlineVideoRenderState = renderState
        applyInlineVideoFloatingRenderState(entry, renderState)
        mBinding.inlineVideoFloatingLayer.apply {
            val params = layoutParams
            // Layout params are only reassigned when the size changed, which avoids a layout
            // request on every scroll frame.
            if (params.width != state.width || params.height != state.height) {
                params.width = state.width
                params.height = state.height
                layoutParams = params
            }
            x = state.x.toFloat()
            y = state.y.toFloat()
            visibility = if (renderState.layerVisible) View.VISIBLE else View.GONE
            isClickable = renderState.clickLayerIntercepts
            isFocusable = renderState.clickLayerIntercepts
        }
    }

    /**
     * Clears the spec and click item as well, so pauseIfCurrentInvalid and the layer click stop
     * acting on the old card.
     */
    private fun hideInlineVideoFloatingLayer() {
        currentInlineVideoSpec = null
        currentInlineVideoClickItem = null
        currentInlineVideoRenderState = CommunityInlineVideoFloatingRenderState.hidden
        applyInlineVideoFloatingRenderState(
            entry = null,
            renderState = CommunityInlineVideoFloatingRenderState.hidden
        )
    }

    private fun applyInlineVideoFloatingRenderState(
        entry: CommunityInlineVideoTargetRegistry.Entry<View>?,
        renderState: CommunityInlineVideoFloatingRenderState
    ) {
        mBinding.inlineVideoCoverOverlay.apply {
            if (renderState.coverOverlayVisible) {
                // The card's cover bitmap is shown over the video until the first frame. Without
                // an ImageView cover, the overlay is empty.
                setImageDrawable((entry?.coverView as? ImageView)?.drawable)
                visibility = View.VISIBLE
            } else {
                setImageDrawable(null)
                visibility = View.GONE
            }
        }
        mBinding.inlineVideoLoading.visibility =
            if (renderState.loadingVisible) View.VISIBLE else View.GONE
        mBinding.inlineVideoFloatingLayer.apply {
            visibility = if (renderState.layerVisible) View.VISIBLE else View.GONE
            isClickable = renderState.clickLayerIntercepts
            isFocusable = renderState.clickLayerIntercepts
        }
        mBinding.inlineVideoClickLayer.apply {
            isClickable = renderState.clickLayerIntercepts
            isFocusable = renderState.clickLayerIntercepts
        }
        mBinding.inlineVideoSoundButton.apply {
            visibility = if (renderState.layerVisible) View.VISIBLE else View.GONE
        }
        renderInlineVideoSoundButton()
    }

    private fun renderInlineVideoSoundButton() {
        val muted = CommunityFeedVideoAudioSessionStore.current.isMuted
        mBinding.inlineVideoSoundButton.apply {
            setImageResource(
                if (muted) R.drawable.community_ic_community_video_muted
                else R.drawable.community_ic_community_video_unmuted
            )
            contentDescription = getString(
                if (muted) R.string.community_video_sound_muted
                else R.string.community_video_sound_unmuted
            )
        }
    }

    /**
     * Null when no part of the scroll view is on screen. Callers then pause and hide the layer.
     */
    private fun currentInlineVideoViewport(): CommunityVisibleRect? {
        val rect = Rect()
        return if (mBinding.scrollView.getGlobalVisibleRect(rect)) {
            rect.toCommunityVisibleRect()
        } else {
            null
        }
    }

    /**
     * Hidden or unmeasured views give null, so the layer is never placed against a zero-size rect.
     */
    private fun globalBounds(view: View): CommunityVisibleRect? {
        if (!view.isShown || view.width <= 0 || view.height <= 0) {
            return null
        }
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return CommunityVisibleRect(
            left = location[0],
            top = location[1],
            right = location[0] + view.width,
            bottom = location[1] + view.height
        )
    }

    /**
     * Author links only work on the liked tab, where notes belong to other users. A missing or
     * non-positive author id is logged and skipped.
     */
    internal fun onContentAuthorClick(item: CommunityProfileContentAdapter.Item) {
        if (!CommunitySession.checkLogin(this) || selectedContentTab != ContentTab.LIKED) {
            return
        }
        val authorId = item.authorId?.takeIf { it > 0L } ?: run {
            CommunityLog.e(TAG, "Community profile liked author skipped: noteId=${item.noteId} invalid authorId=${item.authorId}")
            return
        }
        CommunityLog.i(TAG, "社区个人主页点赞内容作者点击: noteId=${item.noteId} authorId=$authorId")
        if (isSelfProfile) {
            // Following someone from their profile can change the user's own counts, so the header
            // reloads when the user comes back.
            returnRefreshPolicy.markExternalProfileDataMayChange()
        }
        // Opens a new profile page for the author and passes this page's back behaviour along.
        start(this, authorId, returnHomeOnBack)
    }

    internal fun onContentTopicClick(item: CommunityProfileContentAdapter.Item) {
        item.topic?.let { topic ->
            val url = CommunityNavigation.buildCommunityTopicUrl(topic.topicId)
            // A missing topic URL counts as a failed navigation and is logged.
            val navigated = url?.let { CommunityNavigation.navigate(this, CommunityNavigation.RouteRequest(url)) } == true
            if (!navigated) {
                CommunityLog.e(TAG, "Community profile topic navigate failed: noteId=${item.noteId} topicId=${topic.topicId}")
            }
        }
    }

    /**
     * Notes that are off shelf get a toast, and notes in any other non-normal status are refused
     * silently. The icon animation and event only follow when the view model accepts the toggle.
     * They use the opposite of the current isLiked, which is the new state.
     */
    private fun onLikeClick(item: CommunityProfileContentAdapter.Item, likeIcon: View) {
        if (!CommunitySession.checkLogin(this)) {
            return
        }
        if (item.auditStatus == CommunityProfileContentAdapter.AuditStatus.OFF_SHELF) {
            CommunityLog.w(TAG, "Community profile like disabled: noteId=${item.noteId} reason=off_shelf")
            showToastByApp(R.string.community_profile_content_off_shelf_toast)
            return
        }
        if (item.auditStatus != CommunityProfileContentAdapter.AuditStatus.NORMAL) {
            CommunityLog.w(TAG, "Community profile like disabled: noteId=${item.noteId} auditStatus=${item.auditStatus}")
            return
        }
        val contentType = selectedContentTab.toProfileContentType()
        if (mViewModel.toggleLike(item, contentType)) {
            CommunityLikeIconAnimator.play(likeIcon, !item.isLiked)
            CommunityTrack.cardLikeClick(item.noteId, !item.isLiked)
        }
    }

    /**
     * Tags are laid out by hand from the container width, so they are rendered again whenever that
     * width changes.
     */
    private fun initTags() {
        mBinding.btnExpandTags.setOnClickListener {
            isTagsExpanded = !isTagsExpanded
            renderTags()
        }
        // Re-layout the tags whenever the container width changes.
        mBinding.tagContainer.addOnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ ->
            if (right - left != oldRight - oldLeft) {
                renderTags()
            }
        }
        renderTags()
    }

    /**
     * Builds the tag rows. When everything fits on one row, it shows that row. Otherwise the
     * collapsed view shows the tags that fit plus a "more" button with the hidden count, and the
     * expanded view wraps all tags into rows with a collapse button on the first row.
     */
    private fun renderTags() {
        if (renderTagsPending) {
            return
        }
        val tagContainer = mBinding.tagContainer
        tagContainer.visibleOrGone(tagList.isNotEmpty())
        if (tagList.isEmpty()) {
            tagContainer.removeAllViews()
            return
        }
        // Width left after padding. It is zero or less before the first layout.
        val availableWidth = tagContainer.width - tagContainer.paddingLeft - tagContainer.paddingRight
        if (availableWidth <= 0) {
            // Not measured yet; retry once the container has been laid out.
            renderTagsPending = true
            tagContainer.post {
                renderTagsPending = false
                renderTags()
            }
            return
        }
        tagContainer.removeAllViews()
        // The expand button is one shared view reused across renders, so it is detached from its
        // last row before any new row is built.
        mBinding.btnExpandTags.detachFromParent()
        mBinding.btnExpandTags.visibility = View.GONE
        val tagViews = tagList.map { createTagView(it) }
        // Capping each tag at the container width lets a single very long label ellipsize instead
        // of overflowing its row.
        tagViews.forEach { it.maxWidth = getItemMaxWidth(availableWidth, it) }
        if (getTagRowWidth(tagViews) > availableWidth) {
            val collapsedTagCount = getCollapsedTagCount(tagViews, availableWidth)
            // For example, with 7 tags of which 3 fit collapsed, the button offers 4 more.
            updateExpandButton(tagViews.size - collapsedTagCount)
            if (isTagsExpanded) {
                addExpandedTags(tagContainer, tagViews, availableWidth)
                return
            }
            tagContainer.addView(createTagRow(tagViews.take(collapsedTagCount)))
            mBinding.btnExpandTags.visibility = View.VISIBLE
            tagContainer.addView(mBinding.btnExpandTags)
            return
        }
        // When all tags fit, there is nothing to expand, so the flag resets.
        isTagsExpanded = false
        tagContainer.addView(createTagRow(tagViews))
    }

    private fun updateExpandButton(hiddenCount: Int) {
        mBinding.btnExpandTags.apply {
            text = if (isTagsExpanded) {
                getString(R.string.community_profile_tags_collapse)
            } else {
                // The hidden count fills the placeholder of the "more interests" text.
                getString(R.string.community_redesign_profile_more_interests, hiddenCount)
            }
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = ConvertUtils.dp2px(7.7f)
            }
        }
    }

    // The first row keeps room for the expand button; the remaining tags wrap into full-width rows.
    private fun addExpandedTags(container: LinearLayout, tagViews: List<View>, availableWidth: Int) {
        val expandButtonWidth = getViewWidthWithMargins(mBinding.btnExpandTags)
        var firstRowCount = 0
        var firstRowWidth = 0
        for (index in tagViews.indices) {
            val tagWidth = getViewWidthWithMargins(tagViews[index])
            firstRowWidth = if (firstRowCount == 0) tagWidth else firstRowWidth + tagWidth
            // For example, with 300 px available and a 60 px button, tags join the first row until
            // their total passes 240 px. The first tag past that starts the wrapped rows.
            if (firstRowWidth > availableWidth - expandButtonWidth) {
                break
            }
            firstRowCount++
        }
        val firstRowViews = tagViews.take(firstRowCount)
        val remainingViews = tagViews.drop(firstRowCount)
        val rows = mutableListOf<List<View>>()
        var currentRow = mutableListOf<View>()
        var currentRowWidth = 0
        for (view in remainingViews) {
            val viewWidth = getViewWidthWithMargins(view)
            // A row breaks before a tag that would push it past the full width. A first tag wider
            // than the row still goes in alone, so every row has at least one tag.
            if (currentRow.isNotEmpty() && currentRowWidth + viewWidth > availableWidth) {
                rows.add(currentRow)
                currentRow = mutableListOf()
                currentRowWidth = 0
            }
            currentRow.add(view)
            currentRowWidth += viewWidth
        }
        mBinding.btnExpandTags.visibility = View.VISIBLE
        container.addView(createTagRow(firstRowViews, mBinding.btnExpandTags))
        rows.forEach { container.addView(createTagRow(it)) }
        if (currentRow.isNotEmpty()) {
            container.addView(createTagRow(currentRow))
        }
    }


    /**
     * Tags sit in a weighted inner row that takes the spare width, which pushes the optional end
     * view to the right edge.
     */
    private fun createTagRow(
        rowViews: List<View>,
        endView: View? = null,
    ): LinearLayout {
        return LinearLayout(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.HORIZONTAL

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

    /**
     * A view can have only one parent, so it is removed from its old row before being added to a
     * new one.
     */
    private fun View.detachFromParent() {
        (parent as? ViewGroup)?.removeView(this)
    }

    /**
     * Counts how many leading tags fit in the width, margins included. For example, tags of 100,
     * 120 and 90 px in 250 px give 2, since the running totals are 100, 220 and then 310.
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

    /**
     * The last tag's right margin is left out. For example, tags of 80 and 90 px, each with a 6 px
     * right margin, give 182 - 6 = 176.
     */
    private fun getTagRowWidth(tagViews: List<View>): Int {
        if (tagViews.isEmpty()) return 0
        val totalWidth = tagViews.sumOf { tagView -> getViewWidthWithMargins(tagView) }
        return totalWidth - getRightMargin(tagViews.last())
    }

    /**
     * Measures with no constraint to get the view's own width, then adds the left and right
     * margins.
     */
    private fun getViewWidthWithMargins(view: View): Int {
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

    /**
     * Never negative. Margins wider than the container give 0.
     */
    private fun getItemMaxWidth(containerWidth: Int, tagView: View): Int {
        return (containerWidth - getHorizontalMargins(tagView)).coerceAtLeast(0)
    }

    private fun createTagView(label: String): TextView {
        return TextView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // The right margin spaces tags apart, and the bottom margin spaces the rows.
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

    /**
     * Pull-to-refresh reloads the header and the current tab. Load-more fetches the next page of
     * the selected tab only.
     */
    private fun initRefresh() {
        mBinding.refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                inlineVideoController.onRefreshStarted()
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                inlineVideoController.onLoadMoreStarted()
                loadCurrentContent(refresh = false)
            }
        })
        mBinding.refresh.setOnMultiListener(object : SimpleMultiListener() {
            override fun onStateChanged(
                refreshLayout: RefreshLayout,
                oldState: RefreshState,
                newState: RefreshState,
            ) {
                // Only the first non-idle state reports activity. Returning to None reports that
                // the pull has settled.
                if (newState != RefreshState.None) {
                    if (!refreshUiActive) {
                        refreshUiActive = true
                        inlineVideoController.onRefreshUiActiveChanged(true)
                    }
                } else {
                    refreshUiActive = false
                    inlineVideoController.onRefreshUiSettled()
                }
            }
        })
    }

    /**
     * The selected tab's failed flag is cleared first, so the retry shows loading rather than the
     * old failure. An other profile's content is deferred until applyProfile has read the header.
     */
    private fun loadData(forceRefresh: Boolean = false) {
        setContentLoadFailed(selectedContentTab, false)
        if (!isSelfProfile) {
            loadOtherContentAfterProfile = true
        }
        // A growth check is only requested for the first header load or when forced. A
        // pull-to-refresh after the first load skips it.
        loadProfileHeader(allowProfileGrowthCheck = forceRefresh || !hasLoadedProfile)
        if (isSelfProfile) {
            loadCurrentContent(refresh = true)
            requestUnreadMessages(force = true)
        }
        renderContentState()
    }

    /**
     * The second argument tells the view model whether a growth check should run, which is true
     * whenever a request id was issued.
     */
    private fun loadProfileHeader(allowProfileGrowthCheck: Boolean) {
        val requestId = resolveProfileGrowthRequestId(allowProfileGrowthCheck)
        val targetUserId = profileUserId.orEmpty()
        mViewModel.loadUserProfile(
            targetUserId,
            requestId != null,
            requestId,
        )
    }

    /**
     * Gives null when no check is allowed or the entry gate refuses. Otherwise it gives the
     * request id for this activity, created on first use.
     */
    private fun resolveProfileGrowthRequestId(allowProfileGrowthCheck: Boolean): String? {
        if (!allowProfileGrowthCheck) {
            return null
        }
        val targetUserId = profileUserId.orEmpty()
        val currentUserId = currentCommunityUserId()
        // An empty target id never counts as the current user.
        val isCurrentUserTarget = targetUserId.isNotBlank() && targetUserId == currentUserId
        if (!profileGrowthEntryGate.consumeProfileEntry(isCurrentUserTarget)) {
            CommunityLog.i(
                TAG,
                "feature=community scene=profile_growth_skip reason=entry_gate " +
                    "isSelf=$isSelfProfile targetIsCurrent=$isCurrentUserTarget consumed=${profileGrowthEntryGate.hasConsumed()}",
            )
            return null
        }
        val requestId = profileGrowthRequestId ?: UUID.randomUUID().toString().also {
            profileGrowthRequestId = it
        }
        CommunityLog.i(
            TAG,
            "feature=community scene=profile_growth_request userId=$targetUserId requestIdHash=${Integer.toHexString(requestId.hashCode())}",
        )
        return requestId
    }

    /**
     * A refresh clears the tab's failure and shows loading before the request is sent. Load-more
     * only updates the footer. The tab is read once, so the flags go to the tab that made the
     * request even if the user switches mid-call.
     */
    private fun loadCurrentContent(refresh: Boolean) {
        val targetUserId = profileUserId.orEmpty()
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
                // Other users have no liked content, so no request is sent. The flags are cleared
                // and load-more is closed as failed.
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

    /**
     * Other users' liked tab is never loaded.
     */
    private fun shouldLoadSelectedTab(): Boolean {
        return when (selectedContentTab) {
            ContentTab.PUBLISH -> !hasLoadedPublishContent
            ContentTab.LIKED -> isSelfProfile && !hasLoadedLikedContent
        }
    }

    /**
     * Load-more is on only when the list has items, more pages exist and nothing is loading or
     * failed. For example, items present with hasMore false disables load-more and shows the
     * finished footer.
     */
    private fun renderLoadMoreState() {
        val hasMore = when (selectedContentTab) {
            ContentTab.PUBLISH -> publishContentHasMore
            ContentTab.LIKED -> likedContentHasMore
        }
        val hasItems = when (selectedContentTab) {
            ContentTab.PUBLISH -> publishContentItems.isNotEmpty()
            ContentTab.LIKED -> likedContentItems.isNotEmpty()
        }
        mBinding.refresh.setEnableLoadMore(
            hasItems &&
                hasMore &&
                !isSelectedContentLoading() &&
                !isSelectedContentLoadingMore() &&
                !isSelectedContentLoadFailed()
        )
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

    /**
     * Unforced calls run only once per page. Forced calls, from refresh or returning from
     * messages, always go through.
     */
    private fun requestUnreadMessages(force: Boolean = false) {
        if (!force && hasRequestedMessageBadge) {
            return
        }
        hasRequestedMessageBadge = true
        mViewModel.checkMessageBadge()
    }

    override fun initEvent() {
        mBinding.btnEditProfile.setOnDebounceClickListener(key = "community_profile_edit") { onEditProfileClick() }
        mBinding.btnFollowingCount.setOnDebounceClickListener(key = "community_profile_following_entry") {
            onFollowEntryClick()
        }
        mBinding.btnFansCount.setOnDebounceClickListener(key = "community_profile_fans_entry") { onFansEntryClick() }
        mBinding.btnProfileFollow.setOnDebounceClickListener(key = "community_profile_follow") { onOtherFollowClick() }
        mBinding.layoutHostVoteEntry.setOnDebounceClickListener(key = "community_host_vote_entry") {
            onHostVoteEntryClick()
        }
        // The dialog's confirm and cancel callbacks are bound to this activity's fragment manager
        // and lifecycle.
        CommunityUnfollowConfirmDialog.setConfirmListener(
            fragmentManager = supportFragmentManager,
            lifecycleOwner = this,
            listener = ::onOtherUnfollowConfirm,
            onCancelled = ::onOtherUnfollowCancel,
        )
        mBinding.btnContentState.setOnDebounceClickListener(key = "community_profile_content_state") {
            onContentActionClick()
        }
    }

    /**
     * Profile and content results go to onProfileLoaded and onContentPageLoaded. Content failures
     * come through contentErrorLv, so the content collector has no error handler.
     */
    override fun observeLiveData() {
        lifecycleScope.launch {
            observeUserProfileStatus(
                Lifecycle.State.CREATED,
                mViewModel.profileLv,
                onLoading = null,
                onError = { (it as? LoadStatus.Error)?.let(::onProfileLoadError) },
                onSuccess = ::onProfileLoaded,
            )
        }
        lifecycleScope.launch {
            observeContentPageStatus(
                Lifecycle.State.CREATED,
                mViewModel.contentLv,
                onLoading = null,
                onError = null,
                onSuccess = ::onContentPageLoaded,
            )
        }
        mViewModel.contentLoadingLv.observer(this, onCollect = ContentLoadingHandler(this))
        mViewModel.contentErrorLv.observer(this, onCollect = ContentErrorHandler(this))
        mViewModel.noteChangedLv.observer(this, onCollect = ProfileNoteChangedHandler(this))
        mViewModel.likeFailedLv.observer(this, onCollect = LikeFailedHandler(this))
        mViewModel.profileGrowthLv.observer(this, onCollect = GrowthDecisionHandler(this))
        // A failed badge request keeps the last known badge, or hidden, so the page-view event can
        // still fire.
        mViewModel.messageBadgeLv.observerLoadStatus<CommunityMessageBadgeUiState>(
            this,
            onError = {
                val badge = latestMessageBadge ?: CommunityMessageBadgeUiState.hidden
                latestMessageBadge = badge
                renderMessageBadge(badge)
                trackProfilePageViewIfReady()
            },
            onSuccess = {
                val badge = it ?: CommunityMessageBadgeUiState.hidden
                latestMessageBadge = badge
                renderMessageBadge(badge)
                trackProfilePageViewIfReady()
            },
        )
        observeProfileFollow()
        // Note events from other screens: likes, comment counts, deletes, re-edits, notes that
        // went away; follow changes and a cleared message badge.
        lifecycleScope.launch { observeContentEvents() }
        lifecycleScope.launch { observeLikeChanged() }
        lifecycleScope.launch { observeCommentCountChanged() }
        lifecycleScope.launch { observeDeleteSucceeded() }
        lifecycleScope.launch { observeInaccessible() }
        // Off-shelf and follow-change events are handled by dedicated collector objects that hold
        // this activity.
        lifecycleScope.launch { CommunityEvents.events.collect(OffShelfCollector(this@CommunityProfileActivity)) }
        lifecycleScope.launch {
            CommunityEvents.events.collect(CommunityProfileFollowChangedCollector<Any>(this@CommunityProfileActivity))
        }
        lifecycleScope.launch { observeBadgeChanged() }
    }

    /**
     * A refresh page replaces the tab's list and any other page is appended. For example, 20
     * cached items plus a 10-item load-more page give 30. The tab's flags are cleared first so
     * rendering sees the final state.
     */
    private fun onContentPageLoaded(payload: CommunityProfileContentPage?) {
        payload ?: return
        val contentPayload = payload.payload
        val tab = payload.type.toContentTab()
        setContentLoading(tab, false)
        setContentLoadingMore(tab, false)
        setContentLoadFailed(tab, false)
        when (payload.type) {
            CommunityProfileContentType.PUBLISH -> {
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
        // A page for the tab that is not selected is only stored. Its spinners and rendering wait
        // until that tab is selected again.
        if (selectedContentTab == tab) {
            if (contentPayload.refresh) {
                mBinding.refresh.finishRefresh(true)
            } else {
                mBinding.refresh.finishLoadMore(true)
            }
            renderContentState()
        }
    }

    /**
     * For another user's profile the content area also moves to its failure state. A toast
     * follows, using the server message or the default text.
     */
    private fun onProfileLoadError(error: LoadStatus.Error) {
        CommunityLog.e(TAG, "Community profile header load failed: code=${error.code}, msg=${error.msg}")
        if (handleOtherProfileLoadFailure()) return
        showCommunityToast(error.msg.ifBlank { getString(R.string.community_profile_load_failed) })
    }

    private fun onProfileLoaded(resp: CommunityUserProfileResp?) {
        // A successful response without data is handled like a load error.
        if (resp == null) {
            CommunityLog.e(TAG, "Community profile header load failed: empty data")
            if (handleOtherProfileLoadFailure()) return
            showCommunityToast(getString(R.string.community_profile_load_failed))
            return
        }
        applyProfile(resp)
    }

    private fun onEditProfileClick() {
        // The edit page gets the current header values to prefill. Its result comes back through
        // editProfileLauncher.
        CommunityTrack.editProfileClick(currentCommunityUserId())
        editProfileLauncher.launch(
            CommunityProfileEditActivity.createIntent(
                context = this,
                avatarUrl = profileAvatarUrl,
                avatarResId = R.drawable.community_ic_avatar_default,
                nickname = profileNickname,
                signature = profileSignature,
                showInterestTags = profileShowInterestTags,
            ),
        )
    }

    private fun onFollowEntryClick() {
        // The lists are only reachable from the user's own profile and need a logged-in session.
        if (!isSelfProfile || !CommunitySession.checkLogin(this)) {
            return
        }
        CommunityTrack.profileFollowEntryClick(profileFollowingCount)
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
        // Ignored when the state is missing, the follow action is hidden or a request is in
        // flight, which prevents double submits.
        val state = otherProfileState ?: return
        if (isSelfProfile || !state.showFollowAction || state.requesting) return
        if (!CommunitySession.checkLogin(this)) return
        CommunityTrack.otherFollowClick(
            targetUserId = state.targetUserId,
            followAction = if (state.followed) "unfollow" else "follow",
        )
        // Unfollowing goes through requestUnfollowProfileUser. When the view model answers with
        // RequestUnfollowConfirm, handleProfileFollowEffect shows the confirm dialog.
        if (state.followed) {
            mViewModel.requestUnfollowProfileUser()
        } else {
            mViewModel.followProfileUser()
        }
    }

    private fun onOtherUnfollowConfirm() {
        val targetUserId = otherProfileState?.targetUserId ?: return
        CommunityTrack.otherUnfollowConfirm(targetUserId)
        // If the view model does not submit the unfollow, the dialog's submitting state is reset
        // so it can be used again.
        val submitted = mViewModel.confirmUnfollowProfileUser()
        if (!submitted) {
            CommunityUnfollowConfirmDialog.setSubmitting(supportFragmentManager, false)
        }
    }

    private fun onOtherUnfollowCancel() {
        otherProfileState?.targetUserId?.let(CommunityTrack::otherUnfollowCancel)
        mViewModel.cancelUnfollowProfileUser()
    }

    /**
     * In the failure state the button is a retry for the whole page. Otherwise it opens
     * publishing, but only on the user's own published tab.
     */
    private fun onContentActionClick() {
        if (isSelectedContentLoadFailed()) {
            CommunityLog.d(TAG, "社区个人主页内容加载失败态点击刷新: userId=${profileUserId.orEmpty()}")
            loadData()
            return
        }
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
        // Set before the web page opens, so the entry refreshes when the user comes back from it.
        hostVoteRefreshOnResume = true
        CommunityLog.i(
            TAG,
            "社区主播打榜入口打开落地页，返回后刷新入口: hostId=${entry.hostId} activityId=${entry.activityId}",
        )
        CommunityTrack.hostProfileEntryClick(entry.hostId, entry.activityId)
        CommunityWeb.enterCenterPubEnv(this, entry.targetUrl, null)
    }

    /**
     * For other profiles the content area moves to its failure state. The result is false in every
     * case, so callers go on to show the toast.
     */
    private fun handleOtherProfileLoadFailure(): Boolean {
        if (isSelfProfile) return false
        renderOtherProfileLoadFailure()
        return false
    }

    private fun renderOtherProfileLoadFailure() {
        loadOtherContentAfterProfile = false
        setContentLoading(ContentTab.PUBLISH, false)
        // A list that is already shown stays on screen. The failure panel only appears when
        // nothing was loaded.
        if (publishContentItems.isEmpty()) {
            setContentLoadFailed(ContentTab.PUBLISH, true)
        }
        mBinding.refresh.finishRefresh(false)
        renderContentState()
    }

    /**
     * Any state other than Visible hides the entry and stops its pulse. The shown entry is kept
     * for click handling and refresh on return.
     */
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
        // The exposure policy decides whether this entry has already been reported.
        if (hostVoteExposurePolicy.shouldTrack(visible)) {
            CommunityLog.i(
                TAG,
                "feature=community scene=host_vote_entry_show hostId=${visible.hostId} activityId=${visible.activityId}",
            )
            CommunityTrack.hostProfileEntryShow(visible.hostId, visible.activityId)
        }
    }

    /**
     * Uses the id of the entry already shown, or else the host id resolved from the latest
     * profile. A missing or non-positive id skips the refresh.
     */
    private fun refreshHostVoteEntryAfterReturn() {
        val hostId = currentHostVoteEntry?.hostId ?: CommunityHostVoteEntryPolicy.resolveProfileHostId(
            latestProfile,
            profileUserId,
        )
        if (hostId == null || hostId <= 0) {
            CommunityLog.i(TAG, "社区主播打榜入口返回刷新跳过: reason=invalid_host_id")
            return
        }
        CommunityLog.i(TAG, "社区主播打榜入口返回后刷新: hostId=$hostId")
        mViewModel.loadHostVoteEntry(hostId)
    }

    /**
     * Runs only while the entry is visible, and is not restarted while already running. The icon
     * pulses between scale 1 and 1.08 and alpha 0.88 and 1, 900 ms each way, reversing without
     * end.
     */
    private fun startHostVoteEntryAnimation() {
        if (currentHostVoteEntry == null || mBinding.layoutHostVoteEntry.visibility != View.VISIBLE) {
            return
        }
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
            // Repeat settings live on each child animator. An AnimatorSet has no repeat of its
            // own.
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

    /**
     * Resets scale and alpha, so a cancelled pulse does not leave the icon enlarged or faded.
     */
    private fun stopHostVoteEntryAnimation() {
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
                // A successful unfollow closes the confirm dialog. The event is then posted so
                // other screens update their follow state.
                if (!effect.event.followed) {
                    CommunityUnfollowConfirmDialog.dismiss(supportFragmentManager)
                }
                showToastByApp(effect.message.stringResId)
                CommunityEvents.post(effect.event)
            }

            is CommunityProfileFollowEffect.Failed -> {
                CommunityUnfollowConfirmDialog.setSubmitting(supportFragmentManager, false)
                // The server message is used when it is not blank, and the mapped default
                // otherwise.
                showCommunityToast(effect.errorMsg.trim().ifEmpty { getString(effect.message.stringResId) })
            }
        }
    }

    /**
     * Fires once per page, only after the header has loaded and the badge state is known.
     */
    private fun trackProfilePageViewIfReady() {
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

    /**
     * Fires once, for another user with a positive id.
     */
    private fun trackOtherProfileViewIfNeeded() {
        if (isSelfProfile || hasTrackedOtherProfileView) return
        val state = otherProfileState ?: return
        if (state.targetUserId <= 0L) {
            return
        }
        CommunityTrack.otherProfileView(
            state.targetUserId,
            state.followed,
        )
        hasTrackedOtherProfileView = true
    }

    /**
     * Only cards at least half visible count. Adapter positions index into
     * currentProfileContentItems, and positions that are not yet bound are skipped.
     */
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
            val item = currentProfileContentItems.getOrNull(adapterPosition) ?: continue
            visibleItems += CommunityCardExposureItem(
                profileCardExposureKey(item),
                item.noteId,
                item.authorId,
                PROFILE_PAGE_SOURCE,
            )
        }

        // The tracker compares the new visible set with the last one and returns events for cards
        // that left, which are reported here.
        profileCardExposureTracker.updateVisible(visibleItems).forEach { event ->
            trackCardExposure(event)
        }
    }

    /**
     * Ends every open exposure at once. It is used on tab switch, on an empty list and in onStop.
     */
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

    /**
     * The key includes the tab, so the same note in the published and liked tabs is timed
     * separately.
     */
    private fun profileCardExposureKey(item: CommunityProfileContentAdapter.Item): String {
        return "${selectedContentTab.trackName()}:${item.noteId}"
    }

    /**
     * The change is applied to both local lists first, then rebroadcast so other screens see it.
     */
    fun handleProfileNoteChanged(event: CommunityNoteChangedEvent) {
        applyContentEvent(event)
        if (event is CommunityNoteChangedEvent.LikeChanged && event.liked) {
            showToastByApp(R.string.community_detail_like_success)
        }
        CommunityEvents.post(event)
    }

    fun handleLikeFailed(error: CommunityProfileLikeFailed) {
        // An error code equal to LIKE_TOO_FREQUENT_CODE shows the too-frequent message. Any other
        // code shows the generic failure.
        showToastByApp(
            when (error.errorCode) {
                1050006001 -> R.string.community_detail_like_too_frequent
                else -> R.string.community_detail_like_failed
            },
        )
    }

    /**
     * Load-more only updates the footer, while a refresh shows the loading panel. Both render only
     * when the tab is selected.
     */
    fun handleContentLoading(loading: CommunityProfileContentLoading) {
        val tab = loading.type.toContentTab()
        setContentLoadFailed(tab, false)
        if (loading.loadMore) {
            setContentLoadingMore(tab, true)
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
        setContentLoading(tab, false)
        setContentLoadingMore(tab, false)
        // A failed load-more keeps the list and shows a toast. A failed refresh marks the tab
        // failed and shows the retry panel.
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

    internal fun applyContentEvent(event: CommunityNoteChangedEvent) {
        // Both lists are reduced, because the same note can appear as published and as liked.
        publishContentItems = CommunityProfileContentAdapter.reduceItems(publishContentItems, event)
        likedContentItems = CommunityProfileContentAdapter.reduceItems(likedContentItems, event)
        CommunityLog.i(
            "CommunityProfileActivity",
            "feature=community scene=profile_note_changed " +
                    "type=${event::class.java.simpleName} noteId=${event.noteId}"
        )
        renderContentState()
    }

    override fun onPause() {
        // Bubbles are hidden with tracking, so their duration is reported when the page leaves the
        // foreground.
        hideProfileGrowthBubbles(trackHide = true)
        stopHostVoteEntryAnimation()
        inlineVideoController.onPagePaused()
        super.onPause()
    }

    override fun onStop() {
        inlineVideoController.onPageStopped()
        inlineVideoWifiProvider.stop()
        // Open exposures end when the page stops being visible, so background time is not counted.
        flushProfileCardExposures()
        super.onStop()
    }

    override fun onDestroy() {
        // The controller is torn down first, then the shared audio scope is left only if it was
        // entered.
        inlineVideoController.onPageDestroyed()
        if (feedAudioScopeEntered) {
            CommunityFeedVideoAudioSessionStore.leaveFeedScope()
            feedAudioScopeEntered = false
        }
        inlineVideoWifiProvider.stop()
        stopHostVoteEntryAnimation()
        hideProfileGrowthBubbles(trackHide = true)
        CommunityUnfollowConfirmDialog.dismiss(supportFragmentManager)
        // A dead observer would throw on removal.
        if (mBinding.scrollView.viewTreeObserver.isAlive) {
            mBinding.scrollView.viewTreeObserver.removeOnScrollChangedListener(profileScrollChangedListener)
        }
        super.onDestroy()
    }

    /**
     * Dresses the profile list as a home feed state for the shared controller. The liked tab fills
     * the FOLLOWING fields and the published tab fills the RECOMMEND fields, each with that tab's
     * loading flags.
     */
    private fun profileInlineVideoUiState(items: List<CommunityProfileContentAdapter.Item>): CommunityHomeUiState {
        val feedCards = items.map { item -> item.toInlineVideoFeedCard() }
        return if (selectedContentTab == ContentTab.LIKED) {
            CommunityHomeUiState(
                selectedTab = CommunityHomeTab.FOLLOWING,
                followingFeed = feedCards,
                isFollowingLoading = likedContentLoading,
                isFollowingLoadingMore = likedContentLoadingMore
            )
        } else {
            CommunityHomeUiState(
                selectedTab = CommunityHomeTab.RECOMMEND,
                feed = feedCards,
                isFeedLoading = publishContentLoading,
                isLoadingMore = publishContentLoadingMore
            )
        }
    }

    /**
     * Converts a profile item into the feed card model used by the shared registry and controller,
     * copying its fields in positional order.
     */
    private fun CommunityProfileContentAdapter.Item.toInlineVideoFeedCard(): CommunityFeedCardUi {
        return CommunityFeedCardUi(
            noteId,
            authorId,
            nickname,
            location,
            timeText,
            title,
            content,
            isLiked,
            likeCount,
            commentCount,
            null,
            null,
            true,
            showReport,
            avatarUrl,
            imageUrls,
            imageMedia,
            mediaType,
            videoCoverUrl,
            videoMedia,
            videoPlayerParams,
            videoDurationText,
            tagType,
            certification = certification
        )
    }

    /**
     * Tab names used by tracking and in exposure keys.
     */
    private fun ContentTab.trackName(): String {
        return when (this) {
            ContentTab.PUBLISH -> "my_contents"
            ContentTab.LIKED -> "liked_contents"
        }
    }

    private fun CommunityProfileContentType.toContentTab(): ContentTab {
        return when (this) {
            CommunityProfileContentType.PUBLISH -> ContentTab.PUBLISH
            CommunityProfileContentType.LIKED -> ContentTab.LIKED
        }
    }

    private fun ContentTab.toProfileContentType(): CommunityProfileContentType {
        return when (this) {
            ContentTab.PUBLISH -> CommunityProfileContentType.PUBLISH
            ContentTab.LIKED -> CommunityProfileContentType.LIKED
        }
    }
}
