package com.brivelix.community.impl.ui.activity.community

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.community.impl.R
import com.brivelix.community.impl.bean.response.CommunityUserProfileResp
import com.brivelix.community.impl.databinding.CommunityActCommunityProfileBinding
import com.brivelix.community.impl.domain.community.AndroidCommunityWifiStateProvider
import com.brivelix.community.impl.domain.community.CommunityFeedVideoAudioSessionStore
import com.brivelix.community.impl.domain.community.CommunityHomeInlineVideoController
import com.brivelix.community.impl.domain.community.CommunityHomeInlineVideoPort
import com.brivelix.community.impl.domain.community.CommunityHomeInlineVideoScheduler
import com.brivelix.community.impl.domain.community.CommunityHostVoteEntryUiState
import com.brivelix.community.impl.domain.community.CommunityMessageBadgeUiState
import com.brivelix.community.impl.domain.community.CommunityProfileReturnRefreshPolicy
import com.brivelix.community.impl.domain.community.CommunityTrack
import com.brivelix.community.impl.domain.community.withProfileEditFallback
import com.brivelix.community.impl.ext.setOnDoubleClickListener
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.CommunitySession
import com.brivelix.community.impl.support.CommunityVmActivity
import com.brivelix.community.impl.support.ConvertUtils
import com.brivelix.community.impl.support.setOnDebounceClickListener
import com.brivelix.community.impl.support.visibleOrGone
import com.brivelix.community.impl.vm.CommunityProfileVM
import kotlin.math.tan
import kotlin.text.isNullOrBlank
import kotlin.text.toLongOrNull

class CommunityProfileActivity : CommunityVmActivity<CommunityProfileVM, CommunityActCommunityProfileBinding>() {

    private var feedAudioScopeEntered = false
    private var hasRequestedMessageBadge = false
    private var hostVoteRefreshOnResume = false
    private var isSelfProfile = false
    private var lastTrackedBadgeShowKey: String? = null
    private var latestMessageBadge: CommunityMessageBadgeUiState? = null
    private var latestProfile: CommunityUserProfileResp? = null
    private var profileAvatarUrl: String? = null

    private val inlineVideoTargetRegistrar: CommunityInlineVideoTargetRegistrar<ProfileInlineVideoTarget> by lazy {
        CommunityInlineVideoTargetRegistrar<ProfileInlineVideoTarget>(
            inlineVideoCoordinator::registerTarget,
            inlineVideoCoordinator::unregisterTarget
        )
    }

    private val inlineVideoWifiProvider: AndroidCommunityWifiStateProvider by lazy {
        AndroidCommunityWifiStateProvider(this) { isWifiConnected ->
            mBinding.recyclerView.post {
                if (isWifiConnected) {
                    inlineVideoPort.evaluate("wifi_changed")
                } else {
                    inlineVideoPort.pause("wifi_changed")
                }
            }
        }
    }

    private val inlineVideoController: CommunityHomeInlineVideoController by lazy {
        CommunityHomeInlineVideoController(
            inlineVideoPort,
            object : CommunityHomeInlineVideoScheduler {
                override fun post(delayMillis: Long, action: Runnable) {
                    // Both calls use the same view queue, so cancel only removes a Runnable that
                    // was posted through post.
                    mBinding.recyclerView.postDelayed(action, delayMillis)
                }

                override fun cancel(action: Runnable) {
                    mBinding.recyclerView.removeCallbacks(action)
                }
            }
        )
    }

    private var selectedContentTab = ContentTab.PUBLISH
    private var profileNickname = ""
    private var profileSignature = ""
    private val returnRefreshPolicy = CommunityProfileReturnRefreshPolicy()

    private val messageLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Refresh the badge on any return from the message page, whatever the result code.
            if (isSelfProfile) {
                requestUnreadMessages(true)
            }
        }

    private val editProfileLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
            val data = result.data ?: return@registerForActivityResult
            // The typed getParcelableExtra overload exists only from API 33. Older devices use the
            // deprecated one.
            val resultProfile = if (Build.VERSION.SDK_INT >= 33) {
                data.getParcelableExtra("result_profile", CommunityUserProfileResp::class.java)
            } else {
                @Suppress("DEPRECATION")
                data.getParcelableExtra<CommunityUserProfileResp>("result_profile")
            }
            if (resultProfile != null) {
                applyProfile(resultProfile.withProfileEditFallback(latestProfile))
                return@registerForActivityResult
            }
            // Without a full profile, fall back to single extras. The avatar is overwritten even
            // when absent, while nickname and signature keep their old values.
            profileAvatarUrl = data.getStringExtra("result_avatar_url")
            profileNickname = data.getStringExtra("result_nickname") ?: profileNickname
            profileSignature = data.getStringExtra("result_signature") ?: profileSignature
            renderProfile()
        }

    private val profileScrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        checkVisibleProfileCardViews()
        inlineVideoController.onScrollChanged()
    }

    private enum class ContentTab {
        PUBLISH,
        LIKED
    }

    override fun onCreateTODO(savedInstanceState: Bundle?) {
        // A user id is present but is not a positive Long, so the page closes. Blank ids also end
        // here, since they do not parse, so only a missing id reaches the self-profile branch.
        if (requestedUserId != null) {
            val userId = requestedUserId?.toLongOrNull()
            if (userId == null || userId <= 0L) {
                finish()
                return
            }
        }
        // Return before the feed audio scope is entered, so a page that never logged in never
        // holds that scope.
        if (!checkRouteLogin()) {
            return
        }
        CommunityFeedVideoAudioSessionStore.enterFeedScope()
        // Set right after entering, so it is true only when the scope was actually entered.
        feedAudioScopeEntered = true
        // Must be set before initToolbar and initView, which both branch on it.
        isSelfProfile = requestedUserId.isNullOrBlank()

        initToolbar()
        initView()
        initInlineVideoFloatingLayer()
        initRefresh()
        if (!isSelfProfile) {
            // Other users' pages never show the message badge, so its state is fixed as hidden up
            // front.
            latestMessageBadge = CommunityMessageBadgeUiState.hidden
        }
        loadData(allowProfileGrowthCheck = true)
    }

    override fun onResume() {
        super.onResume()
        inlineVideoWifiProvider.start()
        applyInlineVideoMuted(forceApply = true)
        inlineVideoController.onPageResumed()
        // The policy is consumed here, so it triggers at most one header reload per flag. The
        // growth check is skipped on these reloads.
        if (returnRefreshPolicy.consumeRefreshOnResume()) {
            CommunityLog.i("CommunityProfileActivity", "社区个人主页从关注变更页面返回，刷新资料")
            loadProfileHeader(allowProfileGrowthCheck = false)
        }
        if (hostVoteRefreshOnResume) {
            // Clear the flag before refreshing so the refresh runs only once per return.
            hostVoteRefreshOnResume = false
            refreshHostVoteEntryAfterReturn()
        }
        startHostVoteEntryAnimation()
        if (isSelfProfile && !hasRequestedMessageBadge) {
            requestUnreadMessages()
        }
        scheduleCheckVisibleProfileCardViews()
    }

    private fun initToolbar() {
        mBinding.tvNavTitle.text = if (isSelfProfile) "个人主页" else "他人主页"
        mBinding.btnNavBack.setOnClickListener { handleBackNavigation() }
        bindToolbarDoubleClickScrollToTop()
        mBinding.tvNavMessage.visibleOrGone(isSelfProfile)
        mBinding.tvMessageBadge.visibleOrGone(false)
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

    private fun handleBackNavigation() {
        // Home is started first, then this page still finishes in every case.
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

    private fun currentCommunityUserId(): String? {
        // Prefer the id from the stored user info and fall back to the session user id. The result
        // is null when both are missing or blank.
        return CommunitySession.user.getUserInfo()?.id?.toString()?.takeIf { it.isNotBlank() }
            ?: CommunitySession.user.getUserId()?.toString()?.takeIf { it.isNotBlank() }
    }

    private fun renderMessageBadge(badge: CommunityMessageBadgeUiState) {
        val visible = isSelfProfile && badge.visible
        mBinding.tvMessageBadge.text = badge.getDisplayCount()
        mBinding.tvMessageBadge.visibleOrGone(visible)
        if (!visible) {
            // Clearing the key means the next time the badge becomes visible it is tracked again.
            lastTrackedBadgeShowKey = null
            return
        }
        // The key combines the raw count and the displayed text, so the show event is tracked once
        // per distinct badge.
        val key = "${badge.badgeCount}:${badge.getDisplayCount()}"
        if (key != lastTrackedBadgeShowKey) {
            lastTrackedBadgeShowKey = key
            CommunityTrack.communityBadgeShow("profile", badge)
        }
    }

    private fun syncProfileTabs() {
        // Detach the listener so that rebuilding and reselecting tabs below does not fire
        // tab-selection callbacks. The finally block reattaches it even if rebuilding throws.
        mBinding.tabLayout.removeOnTabSelectedListener(contentTabListener)
        try {
            if (!isSelfProfile) {
                selectedContentTab = ContentTab.PUBLISH
            }
            mBinding.tabLayout.removeAllTabs()
            // Tabs are added unselected, so the only selection comes from the index chosen below.
            mBinding.tabLayout.addTab(mBinding.tabLayout.newTab().setText(if (isSelfProfile) "我的内容" else "Ta的内容"), false)
            if (isSelfProfile) {
                mBinding.tabLayout.addTab(mBinding.tabLayout.newTab().setText("点赞内容"), false)
            }
            // Index 1 exists only on the self profile. Other profiles were forced to PUBLISH
            // above, so they always select 0.
            val selectedIndex = if (selectedContentTab == ContentTab.LIKED) 1 else 0
            mBinding.tabLayout.getTabAt(selectedIndex)?.select()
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
        mBinding.btnEditProfile.elevation = ConvertUtils.dp2px(4f).toFloat()
        mBinding.btnProfileFollow.elevation = ConvertUtils.dp2px(4f).toFloat()
        // Shadow colors can only be set from API 28.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            val actionShadowColor = ContextCompat.getColor(
                this,
                R.color.community_redesign_profile_action_shadow
            )
            mBinding.btnEditProfile.outlineAmbientShadowColor = actionShadowColor
            mBinding.btnEditProfile.outlineSpotShadowColor = actionShadowColor
        }
        syncProfileTabs()
        mBinding.recyclerView.setNestedScrollingEnabled(false)
        renderHeaderActions()
        renderProfile()
        renderHostVoteEntry(CommunityHostVoteEntryUiState.Hidden)
        initContentList()
        initTags()
    }

    private fun scheduleCheckVisibleProfileCardViews() {
        mBinding.recyclerView.post { checkVisibleProfileCardViews() }
    }

    private class ProfileEditBackground(
        gradientColors: IntArray
    ) : Drawable() {

        private val path = Path()
        private val shapePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }
        /**
         * The gradient runs over a fixed 1000 x 1000 px diagonal, not over the bounds. With CLAMP,
         * any point past that keeps the end color.
         */
        private val gradient = LinearGradient(
            0f,
            0f,
            1000f,
            1000f,
            gradientColors,
            null,
            Shader.TileMode.CLAMP
        )
        private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#E6BDA1FF")
            maskFilter = BlurMaskFilter(ConvertUtils.dp2px(6f).toFloat(), BlurMaskFilter.Blur.NORMAL)
        }
        private var shadowLeft = 0f
        private var shadowTop = 0f
        private var shadowRight = 0f
        private var shadowBottom = 0f

        override fun draw(canvas: Canvas) {
            val bounds = bounds
            // The top 20% of the height forms a peaked roof over a rectangular body.
            val topSide = bounds.height() * 0.2f
            // Base inset so the sloped roof edges meet the sides at a fixed angle: topSide /
            // tan(36°). Example: height 100 gives topSide 20 and leftRight about 27.5 px on each
            // side.
            val leftRight = topSide / tan(Math.PI / 5).toFloat()
            val top = bounds.top.toFloat()
            val left = bounds.left + leftRight
            val right = bounds.right - leftRight

            path.rewind()
            path.moveTo(left, top + topSide)
            path.lineTo((left + right) / 2f, top)
            path.lineTo(right, top + topSide)
            path.lineTo(right, bounds.bottom.toFloat())
            path.lineTo(left, bounds.bottom.toFloat())
            path.close()

            // The shadow's right edge follows the inset shape edge, while its left and top stay
            // where onBoundsChange put them.
            shadowRight = right
            shadowBottom = bounds.bottom.toFloat()
            // Drawn before the shape so the blurred shadow sits underneath it.
            canvas.drawRect(shadowLeft, shadowTop, shadowRight, shadowBottom, shadowPaint)

            shapePaint.shader = gradient
            canvas.drawPath(path, shapePaint)
        }

        /**
         * Alpha and the color filter reach only the shape paint. The shadow is always drawn with
         * its own fixed color.
         */
        override fun setAlpha(alpha: Int) {
            shapePaint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            shapePaint.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

        override fun onBoundsChange(bounds: Rect) {
            shadowLeft = bounds.left.toFloat()
            // The shadow starts 15% down, below the roof peak, so it does not show above the
            // shape.
            shadowTop = bounds.top + bounds.height() * 0.15f
            shadowRight = bounds.right.toFloat()
            shadowBottom = bounds.bottom.toFloat()
        }
    }

    private inner class ProfileInlineVideoTarget : CommunityInlineVideoTarget {
        override val surfaceKey: String = CommunityHomeInlineVideoPort.SURFACE_KEY_PROFILE
        override val scrollContainer: RecyclerView
            get() = mBinding.recyclerView
        override val floatingContainer: ViewGroup
            get() = mBinding.inlineVideoFloatingContainer

        /**
         * Reports the surface as inactive once the activity is finishing or destroyed, so no video
         * is attached after that.
         */
        override fun isSurfaceActive(): Boolean = !isFinishing && !isDestroyed
    }

    companion object {
        internal const val EXTRA_USER_ID = "extra_user_id"
        private const val EXTRA_RETURN_TO_HOME_ON_BACK = "extra_return_to_home_on_back"

        fun start(context: Context, userId: Long? = null, returnHomeOnBack: Boolean = false) {
            context.startActivity(
                Intent(context, CommunityProfileActivity::class.java).apply {
                    // Null or non-positive ids add no extra, which opens the current user's own
                    // profile. The id is sent as a String and parsed back in onCreateTODO.
                    userId?.takeIf { it > 0L }?.let { putExtra(EXTRA_USER_ID, it.toString()) }
                    if (returnHomeOnBack) {
                        putExtra(EXTRA_RETURN_TO_HOME_ON_BACK, true)
                    }
                }
            )
        }
    }
}
