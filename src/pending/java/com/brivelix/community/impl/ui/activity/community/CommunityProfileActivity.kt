package com.brivelix.community.impl.ui.activity.community

import android.animation.AnimatorSet
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.brivelix.community.impl.adapter.CommunityProfileContentAdapter
import com.brivelix.community.impl.bean.other.CommunityVideoPlayerParams
import com.brivelix.community.impl.bean.response.CommunityUserProfileResp
import com.brivelix.community.impl.databinding.CommunityActCommunityProfileBinding
import com.brivelix.community.impl.domain.community.CommunityCardExposureTracker
import com.brivelix.community.impl.domain.community.CommunityFeedAutoplayPolicy
import com.brivelix.community.impl.domain.community.CommunityFeedInlineVideoCoordinator
import com.brivelix.community.impl.domain.community.CommunityFeedVideoAudioSessionStore
import com.brivelix.community.impl.domain.community.CommunityFeedVideoTargetSpec
import com.brivelix.community.impl.domain.community.CommunityHomeInlineVideoPort
import com.brivelix.community.impl.domain.community.CommunityHostVoteEntryExposurePolicy
import com.brivelix.community.impl.domain.community.CommunityHostVoteEntryUiState
import com.brivelix.community.impl.domain.community.CommunityMessageBadgeUiState
import com.brivelix.community.impl.domain.community.CommunityOtherProfileUiState
import com.brivelix.community.impl.domain.community.CommunityProfileGrowthEntryGate
import com.brivelix.community.impl.domain.community.CommunityProfileReturnRefreshPolicy
import com.brivelix.community.impl.domain.community.CommunityTrack
import com.brivelix.community.impl.support.CommunityVmActivity
import com.brivelix.community.impl.vm.CommunityProfileVM
import kotlinx.coroutines.Job

class CommunityProfileActivity : CommunityVmActivity<CommunityProfileVM, CommunityActCommunityProfileBinding>(
    CommunityProfileVM::class.java,
    CommunityActCommunityProfileBinding::inflate
) {

    /**
     * A blank extra is treated as absent. start() writes the id as a string, and only when it is
     * positive.
     */
    private val requestedUserId: String? by lazy { intent.getStringExtra(EXTRA_USER_ID)?.takeIf { it.isNotBlank() } }

    private val returnHomeOnBack: Boolean by lazy { intent.getBooleanExtra(EXTRA_RETURN_TO_HOME_ON_BACK, false) }

    /**
     * With no usable extra, the profile falls back to the current community user.
     */
    private val profileUserId: String by lazy { requestedUserId ?: currentCommunityUserId() }

    private val tagList: MutableList<String> = mutableListOf()

    private val contentAdapter: CommunityProfileContentAdapter by lazy {
        CommunityProfileContentAdapter(
            ::onContentClick,
            ::onContentAuthorClick,
            ::onContentLikeClick,
            ::onContentReportClick,
            ::onContentBlockAuthorClick,
            ::onContentTopicClick,
            ::onContentFullscreenClick,
            ::onContentLoadMore,
            { CommunityFeedVideoAudioSessionStore.current.isMuted },
            ::onContentHandshakeGateClick,
            inlineVideoController::onAdapterItemBound
        )
    }

    private enum class ContentTab {
        PUBLISH,
        LIKED
    }

    private var currentInlineVideoSpec: CommunityFeedVideoTargetSpec? = null
    private var currentInlineVideoClickItem: CommunityProfileContentAdapter.Item? = null
    private var currentInlineVideoRenderState: CommunityInlineVideoFloatingRenderState =
        CommunityInlineVideoFloatingRenderState.hidden
    private var inlineVideoSurfaceReady: Boolean = false
    /**
     * Visibility is measured for each host against the viewport rect given for that call.
     */
    private val inlineVideoTargetRegistry = CommunityInlineVideoTargetRegistry<View> { host, viewport ->
        communityVisibleSnapshot(
            host,
            viewport.toAndroidRect()
        )
    }

    /**
     * Lazy, so mBinding is read on first use rather than while the activity is being constructed.
     */
    private val inlineVideoEngine: CommunityTtInlineVideoEngine by lazy {
        CommunityTtInlineVideoEngine(
            context = this,
            surfaceView = mBinding.inlineVideoSurfaceView,
            callbacks = object : CommunityTtInlineVideoEngine.Callbacks {
                override fun onRenderEvent(event: CommunityTtInlineVideoEngine.RenderEvent) {
                    // Render events carry no token, so each one is credited to the coordinator's
                    // current session. Events that arrive with no session are dropped.
                    val current = inlineVideoCoordinator.currentSession ?: return
                    when (event.type) {
                        CommunityTtInlineVideoEngine.RenderEventType.READY ->
                            inlineVideoCoordinator.onPrepareSuccess(current.token)
                        CommunityTtInlineVideoEngine.RenderEventType.PLAYING ->
                            inlineVideoCoordinator.onRenderStart(current.token)
                        CommunityTtInlineVideoEngine.RenderEventType.REBUFFER_START ->
                            inlineVideoCoordinator.onFreezeStart(current.token)
                        CommunityTtInlineVideoEngine.RenderEventType.REBUFFER_END ->
                            inlineVideoCoordinator.onFreezeEnd(current.token)
                        CommunityTtInlineVideoEngine.RenderEventType.PAUSED -> Unit
                    }
                }

                // Failures carry their own token, so the coordinator can match them against the
                // session that was prepared.
                override fun onPrepareFailed(token: Long, errorCode: String?, message: String?) {
                    inlineVideoCoordinator.onPrepareFailed(token, errorCode, message)
                }
            }
        )
    }

    /**
     * elapsedRealtime is monotonic, so autoplay timing is unaffected by wall-clock changes. The
     * engine callbacks reach this coordinator only when they fire, which lets the two lazy values
     * refer to each other.
     */
    internal val inlineVideoCoordinator: CommunityFeedInlineVideoCoordinator by lazy {
        CommunityFeedInlineVideoCoordinator(
            engine = inlineVideoEngine,
            policy = CommunityFeedAutoplayPolicy(),
            nowMs = { SystemClock.elapsedRealtime() }
        )
    }
    private val inlineVideoPort: CommunityHomeInlineVideoPort = object : CommunityHomeInlineVideoPort {
        override fun pause(reason: String) {
            inlineVideoCoordinator.pauseCurrent(reason)
            hideInlineVideoFloatingLayer()
        }

        // The coordinator is destroyed first. Registrar entries are then dropped without
        // unregistering, unlike invalidateFeedTargets, which unregisters every target.
        override fun destroy() {
            inlineVideoCoordinator.destroy()
            inlineVideoTargetRegistrar.clearWithoutUnregister()
            inlineVideoTargetRegistry.clear()
            hideInlineVideoFloatingLayer()
        }

        override fun evaluate(reason: String) {
            val viewport = currentInlineVideoViewport()
            // With no viewport nothing can be ranked, so the current video pauses and the floating
            // layer is hidden.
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
            // The playback gate must be updated before evaluate, so the ranking uses the current
            // surface readiness and environment.
            inlineVideoCoordinator.updatePlaybackGate(inlineVideoSurfaceReady, environment)
            inlineVideoCoordinator.evaluate(candidates, environment)
        }

        override fun pauseIfCurrentInvalid(reason: String) {
            val currentSpec = currentInlineVideoSpec ?: return
            val viewport = currentInlineVideoViewport()
            if (viewport == null) {
                inlineVideoCoordinator.pauseCurrent(reason)
                hideInlineVideoFloatingLayer()
                return
            }
            // A null result means the current spec is no longer registered or no longer ranks in
            // this viewport, and that also pauses.
            val current = inlineVideoTargetRegistry.candidates(viewport) { entry ->
                // Only the entry holding the current spec is ranked; every other entry is skipped.
                if (entry.spec == currentSpec) positionForInlineVideoTarget(entry) else -1
            }.firstOrNull()
            // A target that is under 30% visible, or whose centre is outside the playable area for
            // its host kind, pauses playback. For example, a visible ratio of 0.25 pauses even if
            // the centre is in range.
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
            // When the current target is still valid, the floating layer is shown over its host
            // again.
            inlineVideoTargetRegistry.targetFor(currentSpec)?.let { entry ->
                showInlineVideoFloatingLayer(entry)
            }
        }

        // Registration goes through inlineVideoTargetRegistrar rather than this port, so this is a
        // no-op.
        override fun registerTarget(spec: CommunityFeedVideoTargetSpec) = Unit

        override fun invalidateFeedTargets(reason: String) {
            inlineVideoTargetRegistrar.unregisterAll()
            inlineVideoTargetRegistry.clear()
            hideInlineVideoFloatingLayer()
        }

        // The floating layer is hidden only when the removed spec is the one playing. Other
        // targets leave it in place.
        override fun unregisterTarget(spec: CommunityFeedVideoTargetSpec) {
            inlineVideoTargetRegistry.unregister(spec)
            inlineVideoTargetRegistrar.unbind(spec)
            if (currentInlineVideoSpec == spec) {
                hideInlineVideoFloatingLayer()
            }
        }

        override fun paramsForClick(params: CommunityVideoPlayerParams): CommunityVideoPlayerParams {
            return inlineVideoCoordinator.paramsForClick(params)
        }
    }

    private val inlineVideoController: CommunityHomeInlineVideoController by lazy {
        CommunityProfileActivity.createInlineVideoController(this)
    }

    private val inlineVideoTargetRegistrar: CommunityInlineVideoTargetRegistrar<ProfileInlineVideoTarget> by lazy {
        CommunityProfileActivity.createInlineVideoTargetRegistrar(this)
    }

    private val inlineVideoWifiProvider: AndroidCommunityWifiStateProvider by lazy {
        CommunityProfileActivity.createInlineVideoWifiProvider(this)
    }

    private var selectedContentTab: ContentTab = ContentTab.PUBLISH
    private var publishContentItems: List<CommunityProfileContentAdapter.Item> = emptyList()
    private var likedContentItems: List<CommunityProfileContentAdapter.Item> = emptyList()
    /**
     * This starts true while liked loading starts false, matching PUBLISH as the initial tab.
     */
    private var publishContentLoading: Boolean = true
    private var likedContentLoading: Boolean = false
    private var publishContentLoadingMore: Boolean = false
    private var likedContentLoadingMore: Boolean = false
    private var publishContentHasMore: Boolean = false
    private var likedContentHasMore: Boolean = false
    private var publishContentLoadFailed: Boolean = false
    private var likedContentLoadFailed: Boolean = false
    private var profileNickname: String = DEFAULT_NICKNAME
    private var profileSignature: String = DEFAULT_SIGNATURE
    private var profileCity: String = ""
    private var profileAvatarUrl: String? = null
    internal var profileFansCount: Long = 0L
    private var profileFollowingCount: Long = 0L
    private var profileTotalLikeCount: Long = 0L
    internal var isSelfProfile: Boolean = false
    internal var otherProfileState: CommunityOtherProfileUiState? = null
    private var latestProfile: CommunityUserProfileResp? = null
    internal var latestMessageBadge: CommunityMessageBadgeUiState? = null
    internal val returnRefreshPolicy = CommunityProfileReturnRefreshPolicy()
    private val profileGrowthEntryGate = CommunityProfileGrowthEntryGate()
    private var profileGrowthRequestId: String? = null
    private var profileGrowthBubbleDelayJob: Job? = null
    private var profileGrowthPreDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    /**
     * Null means no bubble of that kind has been started.
     */
    private var fansGrowthBubbleStartMs: Long? = null
    private var likesGrowthBubbleStartMs: Long? = null
    private var lastTrackedBadgeShowKey: String? = null
    private var hasRequestedMessageBadge: Boolean = false
    private var hasTrackedOtherProfileView: Boolean = false
    private var hasTrackedProfilePageView: Boolean = false
    private var profileShowInterestTags: Boolean = false
    private var isTagsExpanded: Boolean = false
    private var renderTagsPending: Boolean = false
    private val hostVoteExposurePolicy = CommunityHostVoteEntryExposurePolicy()
    private var currentHostVoteEntry: CommunityHostVoteEntryUiState.Visible? = null
    private var hostVoteEntryAnimator: AnimatorSet? = null
    private var hostVoteRefreshOnResume: Boolean = false
    private var feedAudioScopeEntered: Boolean = false
    private var refreshUiActive: Boolean = false
    private var hasLoadedProfile: Boolean = false
    private var hasLoadedPublishContent: Boolean = false
    private var hasLoadedLikedContent: Boolean = false
    private var loadOtherContentAfterProfile: Boolean = false
    private var currentProfileContentItems: List<CommunityProfileContentAdapter.Item> = emptyList()
    private val profileCardExposureTracker = CommunityCardExposureTracker(::profileCardExposureClock)
    private val profileScrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        onProfileScrollChanged()
    }
    /**
     * Launchers are registered in field initializers because registerForActivityResult has to be
     * called before the activity reaches STARTED.
     */
    private val editProfileLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onEditProfileResult(it)
        }

    private val messageLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onMessageResult(it)
        }

    private val contentTabListener: com.google.android.material.tabs.TabLayout.OnTabSelectedListener =
        object : com.google.android.material.tabs.TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: com.google.android.material.tabs.TabLayout.Tab) {
                // Pending exposures are flushed before the tab changes, so they count against the
                // tab they were seen on.
                flushProfileCardExposures()
                // Position 1 is LIKED, and any other position maps to PUBLISH.
                selectedContentTab = if (tab.position == 1) ContentTab.LIKED else ContentTab.PUBLISH
                CommunityTrack.profileTabSwitch(trackName(selectedContentTab))
                // A tab that needs loading triggers a refresh load. Otherwise its cached items and
                // flags are rendered as they are.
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
        const val EXTRA_USER_ID = "extra_user_id"
        const val EXTRA_RETURN_TO_HOME_ON_BACK = "extra_return_to_home_on_back"
        private const val LIKE_TOO_FREQUENT_CODE = 1050006001
        private const val HOST_VOTE_ENTRY_ANIMATION_DURATION_MS = 900L
        private const val PROFILE_GROWTH_BUBBLE_DELAY_MS = 1000L
        private const val PROFILE_GROWTH_BUBBLE_DURATION_MS = 1600L
        private const val PROFILE_GROWTH_BUBBLE_FLOAT_DP = 16.0f
        private const val REASON_INLINE_VIDEO_NETWORK_CHANGED = "wifi_changed"
        private const val REASON_INLINE_VIDEO_SURFACE_CHANGED = "surface_changed"
        private const val REASON_INLINE_VIDEO_TARGET_BOUND = "target_bound"

        /**
         * A null or non-positive userId adds no extra, so the profile opens for the current user.
         * The back flag is written only when true, since reading it defaults to false.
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
    }
}
