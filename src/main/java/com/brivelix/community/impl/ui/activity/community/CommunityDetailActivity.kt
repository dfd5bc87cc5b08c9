/*
 * Shows one community note, whose id comes from the launch Intent, asks the view model to load it,
 * and turns the view model's five flows into view updates: page state, action state, comments,
 * quick-comment templates and one-shot effects. Each click is checked against the last rendered
 * model and the current action state, then passed to the view model, which answers through those
 * same flows. renderState first resets the whole page through clearPageState, and renderContent
 * sets currentModel before the render helpers that read it. A post with a single image uses its
 * own Glide target, and its URL is stored so that late callbacks from an older request are
 * ignored.
 */
package com.brivelix.community.impl.ui.activity.community

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.community.impl.R
import com.brivelix.community.impl.adapter.community.CommunityDetailCommentAdapter
import com.brivelix.community.impl.adapter.community.CommunityDetailMediaAdapter
import com.brivelix.community.impl.bean.event.CommunityNoteChangedEvent
import com.brivelix.community.impl.databinding.CommunityActivityCommunityDetailBinding
import com.brivelix.community.impl.domain.community.CommunityCommentAvailability
import com.brivelix.community.impl.domain.community.CommunityCommentUi
import com.brivelix.community.impl.domain.community.CommunityCommentsUiState
import com.brivelix.community.impl.domain.community.CommunityDetailActionState
import com.brivelix.community.impl.domain.community.CommunityDetailEffect
import com.brivelix.community.impl.domain.community.CommunityDetailLifecyclePolicy
import com.brivelix.community.impl.domain.community.CommunityDetailMediaType
import com.brivelix.community.impl.domain.community.CommunityDetailMediaUi
import com.brivelix.community.impl.domain.community.CommunityDetailMessage
import com.brivelix.community.impl.domain.community.CommunityDetailOverlay
import com.brivelix.community.impl.domain.community.CommunityDetailSource
import com.brivelix.community.impl.domain.community.CommunityDetailUiModel
import com.brivelix.community.impl.domain.community.CommunityDetailUiState
import com.brivelix.community.impl.domain.community.CommunityFeedTagType
import com.brivelix.community.impl.domain.community.CommunityMediaAspectRatioPolicy
import com.brivelix.community.impl.domain.community.CommunityQuickCommentState
import com.brivelix.community.impl.domain.community.CommunityTrack
import com.brivelix.community.impl.support.CommunityEvents
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.CommunityNavigation
import com.brivelix.community.impl.support.CommunitySession
import com.brivelix.community.impl.support.CommunityVmActivity
import com.brivelix.community.impl.support.canStartGlideRequest
import com.brivelix.community.impl.support.dp
import com.brivelix.community.impl.support.loadCircle
import com.brivelix.community.impl.support.loadTarget
import com.brivelix.community.impl.support.setOnDebounceClickListener
import com.brivelix.community.impl.support.showCommunityToast
import com.brivelix.community.impl.support.showToastByApp
import com.brivelix.community.impl.support.visibleOrGone
import com.brivelix.community.impl.ui.dialog.CommunityQuickCommentDialog
import com.brivelix.community.impl.ui.view.CommunityCertificationViewBinder
import com.brivelix.community.impl.ui.view.CommunityLikeIconAnimator
import com.brivelix.community.impl.vm.community.CommunityDetailVM
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlin.math.ceil
import com.brivelix.community.impl.bean.event.CommunityFollowChangedEvent

/**
 * The base class receives the view model class and the binding inflater, and the inherited
 * mViewModel and mBinding are used throughout.
 */
class CommunityDetailActivity : CommunityVmActivity<CommunityDetailVM, CommunityActivityCommunityDetailBinding>(
    CommunityDetailVM::class.java,
    CommunityActivityCommunityDetailBinding::inflate
) {

    /**
     * onResume reads this flag and clears it before reloading, so each time it is set true the
     * note is loaded once more.
     */
    internal var refreshAfterExternalFollowChange = false
    /**
     * Read lazily from the Intent and defaults to INVALID_NOTE_ID (0) when the extra is missing,
     * so onCreateTODO finishes the page at once.
     */
    internal val noteId: Long by lazy { intent.getLongExtra(EXTRA_NOTE_ID, INVALID_NOTE_ID) }
    /**
     * An empty string when the extra is missing. It is compared with the HOME_FEED value for back
     * navigation and profile launches, and it decides the extra argument in audit tracking.
     */
    internal val source: String by lazy { intent.getStringExtra(EXTRA_SOURCE).orEmpty() }
    private val scrollToComments: Boolean by lazy { intent.getBooleanExtra(EXTRA_SCROLL_TO_COMMENTS, false) }
    /**
     * True only for the home feed source. handleBackNavigation then returns to the home screen
     * before it finishes.
     */
    private val returnHomeOnBack: Boolean by lazy { source == CommunityDetailSource.HOME_FEED.value }

    /**
     * Clicks on media in the list go to onMediaClick, the same handler the single-image view uses.
     */
    private val mediaAdapter: CommunityDetailMediaAdapter by lazy {
        CommunityDetailMediaAdapter(this::onMediaClick)
    }

    /**
     * A tap on a comment author goes to openCommentUserProfile, which checks login first.
     */
    private val commentsAdapter: CommunityDetailCommentAdapter by lazy {
        CommunityDetailCommentAdapter(::openCommentUserProfile)
    }

    /**
     * Set once during creation. scrollToCommentsIfNeeded clears it after the scroll has run, so
     * later re-renders do not jump back to the comments.
     */
    private var pendingScrollToComments = false

    /** 当前详情 ViewModel 输出模型，被点击流程使用。 */
    private var currentModel: CommunityDetailUiModel? = null

    /** 当前详情与行为执行态，是被点击流程使用的状态源。 */
    private var actionState: CommunityDetailActionState = CommunityDetailActionState()

    /** 当前快速评论入口状态，用于刷新发布按钮。 */
    private var quickCommentState: CommunityQuickCommentState = CommunityQuickCommentState.Idle

    /** 当前大图像目标，防止页面复用时过期资源覆盖新内容。 */
    private var detailOnlyImageTarget: CustomTarget<Bitmap>? = null

    /** 当前大图像源，用于区分异步资源是否仍属于本轮请求。 */
    private var detailOnlyImageUrl: String? = null

    /** 进入期曝光的审核状态帖子 ID，避免同一打开期重复上报。 */
    private val exposedAuditStatusNoteIds = mutableSetOf<Long>()

    override fun statusBarColor(): Int = R.color.community_white

    override fun navigationBarColor(): Int = R.color.community_white

    /**
     * The page loads nothing when the id is not positive or when checkRouteLogin returns false. In
     * the first case the page also finishes; in the second, nothing else happens here.
     */
    override fun onCreateTODO(savedInstanceState: Bundle?) {
        if (noteId <= INVALID_NOTE_ID) {
            finish()
            return
        }
        if (!checkRouteLogin()) {
            return
        }
        // Both lists are set up before the first load, so their adapters exist before any state is
        // collected.
        initMediaList()
        initCommentList()
        // The scroll request is honoured only when comments are enabled. Otherwise the comment
        // section never becomes visible and the flag would stay pending.
        pendingScrollToComments = CommunityCommentAvailability.isEnabled() && scrollToComments
        if (noteId <= INVALID_NOTE_ID) {
            CommunityLog.e(TAG, "Invalid community detail note id: noteId=$noteId source=$source")
        }
        // Starts the load that feeds uiState. renderState then draws its Loading, Content, Error
        // or Inaccessible result.
        mViewModel.load(noteId, source)
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before the reload, so later resumes do not reload again unless the
        // flag is set anew.
        if (refreshAfterExternalFollowChange) {
            refreshAfterExternalFollowChange = false
            CommunityLog.i(TAG, "社区详情从关注变更页面返回，刷新详情: noteId=$noteId")
            mViewModel.load(noteId, source)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * 注册点击事件、取消关注确认回调以及登录状态与社区事件监听。
     */
    override fun initEvent() {
        mBinding.btnNavBack.setOnClickListener {
            handleBackNavigation()
        }
        mBinding.btnRetry.setOnClickListener { mViewModel.retry() }
        mBinding.tvCommentError.setOnClickListener { mViewModel.retryComments() }
        mBinding.btnLoadMoreComments.setOnClickListener { mViewModel.loadMoreComments() }
        // The publish button opens the quick-comment flow. The debounce key holds the note id, so
        // each note's button is debounced on its own.
        mBinding.btnPublishComment.setOnDebounceClickListener(key = "community_detail_publish_comment_$noteId") {
            openQuickCommentDialog()
        }
        // The author container, the avatar and the name all use the same debounce key. The avatar
        // and name taps also send their own tracking events before opening the profile.
        mBinding.authorContainer.setOnDebounceClickListener(key = "community_detail_author_$noteId") {
            openAuthorProfile()
        }
        mBinding.ivAvatar.setOnDebounceClickListener(key = "community_detail_author_$noteId") {
            onAvatarClick()
        }
        mBinding.tvAuthorName.setOnDebounceClickListener(key = "community_detail_author_$noteId") {
            onNicknameClick()
        }
        // The checks run in this order: a model is loaded, liking is allowed, no like request is
        // running, and the user is logged in. willLike is read from the state before the toggle.
        // The animation and tracking run only when toggleLike returns true.
        mBinding.likeContainer.setOnClickListener {
            val model = currentModel ?: return@setOnClickListener
            if (!model.likeEnabled) return@setOnClickListener
            if (actionState.isLikeRequesting) return@setOnClickListener
            if (!CommunitySession.checkLogin(this)) return@setOnClickListener
            val willLike = !model.liked
            if (mViewModel.toggleLike()) {
                CommunityLikeIconAnimator.play(mBinding.ivLike, willLike)
                CommunityTrack.detailLikeClick(model.noteId, willLike)
            }
        }
        // Unfollowing needs confirmation. requestUnfollowAuthorConfirm leads to a
        // RequestUnfollowConfirm effect, and handleEffect then shows the dialog, while a follow
        // request is sent right away.
        mBinding.followAuthorTouchTarget.setOnClickListener {
            val model = currentModel ?: return@setOnClickListener
            if (!model.showFollowButton || actionState.isFollowRequesting) return@setOnClickListener
            if (!CommunitySession.checkLogin(this)) return@setOnClickListener
            if (model.hasFollow) {
                mViewModel.requestUnfollowAuthorConfirm()
            } else {
                mViewModel.followAuthor()
            }
        }
        // When confirmUnfollowAuthor returns false, the dialog's submitting state is reset so the
        // user can confirm again. Cancelling goes to cancelUnfollowAuthorConfirm.
        CommunityUnfollowConfirmDialog.setConfirmListener(
            supportFragmentManager,
            this,
            {
                if (!mViewModel.confirmUnfollowAuthor()) {
                    CommunityUnfollowConfirmDialog.setSubmitting(supportFragmentManager, false)
                }
            },
            mViewModel::cancelUnfollowAuthorConfirm
        )
        // The report entry works only when the model allows reporting and the user is logged in,
        // and it is tracked before the dialog opens.
        mBinding.btnReport.setOnDebounceClickListener(key = "community_detail_report_$noteId") {
            val model = currentModel ?: return@setOnDebounceClickListener
            if (!model.showReport) return@setOnDebounceClickListener
            if (!CommunitySession.checkLogin(this)) return@setOnDebounceClickListener
            CommunityTrack.reportEntryClick(model.noteId)
            CommunityReportDialog.show(supportFragmentManager, model.noteId)
        }
        // On confirm, a delete that starts is tracked, and a delete that is refused clears the
        // dialog's submitting state. The page closes later, when the view model sends the Finish
        // effect.
        mBinding.btnDelete.setOnDebounceClickListener(key = "community_detail_delete_$noteId") {
            val model = currentModel ?: return@setOnDebounceClickListener
            if (!model.showDelete) return@setOnDebounceClickListener
            if (!CommunitySession.checkLogin(this)) return@setOnDebounceClickListener
            CommunityDeleteConfirmDialog.show(this) {
                if (mViewModel.delete()) {
                    CommunityTrack.contentDeleteClick(model.noteId)
                } else {
                    CommunityDeleteConfirmDialog.setSubmitting(false)
                }
            }
        }
        mBinding.btnReedit.setOnDebounceClickListener(key = "community_detail_reedit_$noteId") {
            openRejectedEditor()
        }
        // When the capability cannot be resolved, the safe-call chain gives null and nothing is
        // collected. drop(1) skips the first emission, so only later login changes cause a reload.
        lifecycleScope.launch {
            Aster.resolve(AuthCapability::class.java)
                ?.loginState()
                ?.drop(1)
                ?.collect {
                    // Delete, report and follow depend on who is signed in, so the note is read
                    // again for the new user.
                    mViewModel.retry()
                }
        }
        lifecycleScope.launch { observeFollowChangedEvents() }
        // A re-edit of this note replaces it, so the page closes.
        lifecycleScope.launch { observeNoteChangedEvents() }
    }

    /** 系统返回与导航栏返回按钮走同一逻辑。 */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The system back button uses the same path as the navigation bar button, including the
        // return to the home screen for home-feed entries.
        handleBackNavigation()
    }

    /**
     * 页面至少处于 STARTED 时收集 ViewModel 的状态与一次性效果。
     */
    override fun observeLiveData() {
        // Collection stops when the page falls below STARTED and restarts when it comes back. Each
        // flow has its own child coroutine, because collect suspends until it is cancelled and
        // would block any flow after it.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    mViewModel.uiState.collect { state -> renderState(state) }
                }
                launch {
                    mViewModel.actionState.collect { state -> renderActionState(state) }
                }
                launch {
                    mViewModel.commentsState.collect { state -> renderCommentsState(state) }
                }
                launch {
                    mViewModel.quickCommentState.collect { state -> renderQuickCommentState(state) }
                }
                launch {
                    mViewModel.effects.collect { effect -> handleEffect(effect) }
                }
            }
        }
    }

    /**
     * Activity 销毁时关闭生命周期策略指定的浮层。
     */
    override fun onDestroyCall() {
        // Each overlay in the lifecycle policy's list is closed by the dialog helper that owns it.
        // The report dialog is found through the fragment manager.
        CommunityDetailLifecyclePolicy.dismissOnActivityDestroy.forEach { overlay ->
            when (overlay) {
                CommunityDetailOverlay.DELETE_CONFIRM -> CommunityDeleteConfirmDialog.dismiss()
                CommunityDetailOverlay.REPORT_DIALOG -> CommunityReportDialog.dismiss(supportFragmentManager)
            }
        }
    }

    /**
     * 初始化媒体列表。
     */
    private fun initMediaList() {
        // Vertical scrolling and nested scrolling are turned off, so the list lays out all its
        // rows inside detailScroll and the outer scroll view does all the scrolling.
        mBinding.recyclerMedia.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean = false
        }
        mBinding.recyclerMedia.adapter = mediaAdapter
        mBinding.recyclerMedia.isNestedScrollingEnabled = false
    }

    /**
     * 初始化评论列表。
     */
    private fun initCommentList() {
        // Set up the same way as the media list, so comment rows scroll together with the post
        // body.
        mBinding.recyclerComments.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean = false
        }
        mBinding.recyclerComments.adapter = commentsAdapter
        mBinding.recyclerComments.isNestedScrollingEnabled = false
    }

    /**
     * 渲染ViewModel 输出的视图模型。
     */
    internal fun renderState(state: CommunityDetailUiState) {
        // Each state starts from a blank page: every panel hidden and currentModel null. Only
        // Content sets them again.
        clearPageState()
        when (state) {
            is CommunityDetailUiState.Loading -> {
                mBinding.layoutLoading.isVisible = true
            }
            is CommunityDetailUiState.Content -> {
                renderContent(state.model)
            }
            is CommunityDetailUiState.Error -> {
                mBinding.layoutError.isVisible = true
                // The message enum is mapped to text through toStringRes. Retry is shown only when
                // the state says a retry can succeed.
                mBinding.tvError.text = getString(state.message.toStringRes())
                mBinding.btnRetry.visibleOrGone(state.canRetry)
            }
            is CommunityDetailUiState.Inaccessible -> {
                // A delete dialog left open over content that can no longer be reached is closed
                // here.
                CommunityDeleteConfirmDialog.dismiss()
                mBinding.layoutInaccessible.isVisible = true
                mBinding.tvInaccessible.text = getString(state.message.toStringRes())
            }
        }
    }

    /**
     * 清理页面保留状态。
     */
    private fun clearPageState() {
        // With the model cleared, click handlers return early while the page is loading, showing
        // an error or inaccessible.
        currentModel = null
        mBinding.detailScroll.isVisible = false
        mBinding.layoutLoading.isVisible = false
        mBinding.layoutError.isVisible = false
        mBinding.layoutInaccessible.isVisible = false
        mBinding.layoutAuditBanner.isVisible = false
        mBinding.layoutRejectBanner.isVisible = false
        mBinding.layoutRejectActionBar.isVisible = false
        mBinding.layoutCommentActionBar.isVisible = false
        mBinding.commentSection.isVisible = false
        mBinding.followAuthorTouchTarget.isVisible = false
        // The title and bottom padding go back to their defaults. renderRejectState changes them
        // only for content with a reject panel.
        mBinding.tvNavTitle.setText(R.string.community_detail_title)
        mBinding.detailScroll.setPadding(
            mBinding.detailScroll.paddingLeft,
            mBinding.detailScroll.paddingTop,
            mBinding.detailScroll.paddingRight,
            DETAIL_SCROLL_BOTTOM_PADDING_DP.dp
        )
        // The media list and the single-image view are both emptied, so images from the previous
        // note cannot show under the new state.
        mediaAdapter.submitList(emptyList())
        clearDetailOnlyImage()
    }

    /**
     * 把详情 UI 模型绑定到当前视图。
     */
    private fun renderContent(model: CommunityDetailUiModel) {
        // This must run first. renderCommentEntry, updatePublishCommentButton and
        // renderActionState read currentModel to decide visibility and which buttons are enabled.
        currentModel = model
        mBinding.detailScroll.isVisible = true
        // renderRejectState, renderCommentEntry and updatePublishCommentButton all set the comment
        // action bar with the same rule: comments enabled, liking allowed and no reject panel.
        renderStatusBanner(model)
        renderRejectState(model)
        renderCommentEntry(model)
        // Tracking runs during rendering, but its set of seen ids limits each note to one event
        // per activity instance.
        trackAuditStatusViewIfNeeded(model)
        mBinding.ivAvatar.loadCircle(model.avatarUrl, R.drawable.community_ic_avatar_default)
        CommunityCertificationViewBinder.bindBadge(mBinding.ivCertificationBadge, model.certification)
        mBinding.tvAuthorName.text = model.authorName
        mBinding.tvMeta.text = model.locationTimeText.orEmpty()
        mBinding.tvMeta.visibleOrGone(!model.locationTimeText.isNullOrBlank())
        renderFollowButton(model)
        renderTag(model.tagType)

        mBinding.tvTitle.text = model.title.orEmpty()
        mBinding.tvTitle.visibleOrGone(!model.title.isNullOrBlank())
        mBinding.tvContent.text = model.content.orEmpty()
        mBinding.tvContent.visibleOrGone(!model.content.isNullOrBlank())
        renderTopic(model)
        renderMedia(model.media)
        mBinding.ivLike.setImageResource(
            if (model.liked) R.drawable.community_ic_community_detail_like_filled
            else R.drawable.community_ic_community_detail_like_outline
        )
        mBinding.tvLikeCount.text = model.likeCountText
        mBinding.btnReport.visibleOrGone(model.showReport)
        mBinding.btnDelete.visibleOrGone(model.showDelete)
        // Dimmed content shows title, body and media at 0.45 alpha. Otherwise they are fully
        // opaque.
        val contentAlpha = if (model.contentDimmed) DIMMED_CONTENT_ALPHA else 1f
        mBinding.tvTitle.alpha = contentAlpha
        mBinding.tvContent.alpha = contentAlpha
        mBinding.detailOnlyImage.alpha = contentAlpha
        mBinding.recyclerMedia.alpha = contentAlpha
        // The last action state is applied again now that a model exists, because the like and
        // follow buttons can only be enabled when the model allows them.
        renderActionState(actionState)
    }

    /**
     * 渲染详情标签，无标签时隐藏。
     */
    private fun renderTag(tagType: CommunityFeedTagType?) {
        // With no tag the container is hidden and the rest is skipped.
        mBinding.detailTagContainer.visibleOrGone(tagType != null)
        if (tagType == null) {
            return
        }
        val (iconRes, textRes, textColorRes) = when (tagType) {
            CommunityFeedTagType.HOT -> Triple(
                R.drawable.community_ic_community_feed_tag_hot,
                R.string.community_feed_tag_hot,
                R.color.community_comm_red
            )
            CommunityFeedTagType.RECOMMEND -> Triple(
                R.drawable.community_ic_community_feed_tag_recommend,
                R.string.community_feed_tag_recommend,
                R.color.community_feed_tag_recommend
            )
            CommunityFeedTagType.PINNED -> Triple(
                R.drawable.community_ic_community_feed_tag_top,
                R.string.community_feed_tag_pinned,
                R.color.community_comm_red
            )
        }
        // RECOMMEND has its own background. HOT and PINNED share the hot background and also share
        // the red text colour.
        mBinding.detailTagContainer.setBackgroundResource(
            if (tagType == CommunityFeedTagType.RECOMMEND) {
                R.drawable.community_bg_community_feed_tag_recommend
            } else {
                R.drawable.community_bg_community_feed_tag_hot
            }
        )
        mBinding.ivDetailTag.setImageResource(iconRes)
        mBinding.tvDetailTag.setText(textRes)
        mBinding.tvDetailTag.setTextColor(ContextCompat.getColor(this, textColorRes))
    }

    /**
     * 渲染评论区标题和评论操作栏。审核拒绝面板显示期间隐藏评论操作栏。
     */
    private fun renderCommentEntry(model: CommunityDetailUiModel) {
        // The comment section needs both the global comment switch and the model's likeEnabled
        // flag.
        val available = CommunityCommentAvailability.isEnabled() && model.likeEnabled
        mBinding.commentSection.visibleOrGone(available)
        mBinding.layoutCommentActionBar.visibleOrGone(available && !model.showRejectPanel)
        if (!available) {
            return
        }
        // The title first uses the model's count text. renderCommentsState replaces it with the
        // loaded comment count once comments arrive.
        mBinding.tvCommentTitle.text = getString(R.string.community_comments_title_format, model.commentCountText)
        updatePublishCommentButton()
        // This lets a pending scroll run as soon as the section is visible, even before any
        // comments load.
        scrollToCommentsIfNeeded()
    }

    /** 渲染详情页话题链接。 */
    private fun renderTopic(model: CommunityDetailUiModel) {
        val topic = model.topic
        // The topic link is hidden when the model has no topic.
        mBinding.tvTopic.visibleOrGone(topic != null)
        if (topic == null) {
            return
        }
        mBinding.tvTopic.text = getString(R.string.community_topic_tag_format, topic.topicName)
        mBinding.tvTopic.contentDescription = getString(R.string.community_topic_tag_desc, topic.topicName)
        // The debounce key holds both the note id and the topic id.
        mBinding.tvTopic.setOnDebounceClickListener(key = "community_detail_topic_${model.noteId}_${topic.topicId}") {
            val topicUrl = CommunityNavigation.buildCommunityTopicUrl(topic.topicId)
            // opened is false when no URL can be built or when navigate returns false. In both
            // cases the failure is only logged.
            val opened = topicUrl != null && CommunityNavigation.navigate(
                this,
                CommunityNavigation.RouteRequest(topicUrl)
            )
            if (!opened) {
                CommunityLog.e(
                    TAG,
                    "Community detail topic navigate failed: noteId=${model.noteId} topicId=${topic.topicId}"
                )
            }
        }
    }

    /**
     * 仅有一张图片时走独立大图展示，其余情况交给媒体列表。
     */
    private fun renderMedia(mediaList: List<CommunityDetailMediaUi>) {
        // singleOrNull gives null for zero items and for two or more. Only exactly one item of
        // type IMAGE takes the big-image path; a single video, or two images, goes to the list.
        val singleImage = mediaList.singleOrNull()?.takeIf { it.type == CommunityDetailMediaType.IMAGE }
        if (singleImage != null) {
            // The list is emptied and hidden so that it does not draw the same image under the big
            // view.
            mediaAdapter.submitList(emptyList())
            mBinding.recyclerMedia.isGone = true
            bindDetailOnlyImage(singleImage)
            return
        }

        // Any single image from an earlier render is cancelled and hidden before the list is
        // filled.
        clearDetailOnlyImage()
        mediaAdapter.submitList(mediaList)
        // An empty media list leaves the list hidden.
        mBinding.recyclerMedia.visibleOrGone(mediaList.isNotEmpty())
    }

    /**
     * 绑定单张详情大图，加载完成后按图片宽高比和实际宽度设置高度。
     */
    private fun bindDetailOnlyImage(media: CommunityDetailMediaUi) {
        // The previous request is cancelled and the stored URL reset before a new one starts.
        clearDetailOnlyImageRequest()
        prepareDetailOnlyImageForLoading(media.aspectRatio)
        // The preview URL is used when there is one; otherwise the full media URL.
        val imageUrl = media.previewUrl ?: media.mediaUrl
        // Each callback below compares this field with its own imageUrl and returns when they
        // differ. A late result for an image that was cleared or replaced therefore cannot
        // overwrite the current one.
        detailOnlyImageUrl = imageUrl
        val target = object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                if (detailOnlyImageUrl != imageUrl) {
                    return
                }
                mBinding.detailOnlyImage.setImageBitmap(resource)
                // The decoded bitmap size is passed to
                // CommunityMediaAspectRatioPolicy.resolveImage together with the model's ratio,
                // and the view is sized from the ratio it returns.
                val finalAspectRatio = CommunityMediaAspectRatioPolicy.resolveImage(
                    resource.width,
                    resource.height,
                    media.aspectRatio
                )
                updateDetailOnlyImageHeight(finalAspectRatio, revealImage = true)
            }

            /**
             * 图片加载失败时显示占位图并记录日志。
             */
            override fun onLoadFailed(errorDrawable: Drawable?) {
                if (detailOnlyImageUrl != imageUrl) {
                    return
                }
                mBinding.detailOnlyImage.setImageResource(R.drawable.community_bg_placeholder_banner)
                // On failure the placeholder is sized with the model's ratio, and the view is made
                // visible so the space is not left blank.
                updateDetailOnlyImageHeight(media.aspectRatio, revealImage = true)
                CommunityLog.e(
                    TAG,
                    "Community detail single image load failed: " +
                        "noteId=${currentModel?.noteId ?: noteId} urlHash=${imageUrl.hashCode()}"
                )
            }

            // The view is blanked only while this target is still the current request.
            override fun onLoadCleared(placeholder: Drawable?) {
                if (detailOnlyImageUrl == imageUrl) {
                    mBinding.detailOnlyImage.setImageDrawable(null)
                }
            }
        }
        // The target is stored so that clearDetailOnlyImageRequest can cancel it on the next
        // render or on reset.
        detailOnlyImageTarget = target
        mBinding.detailOnlyImage.loadTarget(imageUrl, target)
        // The click key uses the full media URL even when the preview was loaded. onMediaClick
        // then opens the preview of all images.
        mBinding.detailOnlyImage.setOnDebounceClickListener(key = "community_detail_only_image_${media.mediaUrl}") {
            onMediaClick(media)
        }
    }

    /**
     * 加载新图片前先隐藏图片、恢复 wrap_content，并按预估比例设置高度。
     */
    private fun prepareDetailOnlyImageForLoading(aspectRatio: Float) {
        val imageView = mBinding.detailOnlyImage
        // INVISIBLE keeps the view's layout space, while GONE would not, so a height can be
        // measured and set before the bitmap arrives.
        imageView.isInvisible = true
        val layoutParams = imageView.layoutParams
        // A fixed height left from an earlier image is reset, so it does not size the new one
        // before its own height is set.
        if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            imageView.layoutParams = layoutParams
        }
        imageView.setImageDrawable(null)
        // The height is estimated from the model's ratio, and the view stays hidden until the load
        // succeeds or fails.
        updateDetailOnlyImageHeight(aspectRatio, revealImage = false)
    }

    /** 依据真实宽度和图片比例把固定高度写给详情大图。 */
    private fun updateDetailOnlyImageHeight(aspectRatio: Float, revealImage: Boolean) {
        // A ratio that is NaN, infinite, zero or negative is ignored, and the current height and
        // visibility stay as they are.
        if (!aspectRatio.isFinite() || aspectRatio <= 0F) {
            return
        }
        val imageView = mBinding.detailOnlyImage
        // Runs after the next layout pass, so the width has been measured.
        imageView.post {
            // When the image view has no width yet, the content body's width is used. When both
            // are zero, nothing is done.
            val contentWidth = imageView.width.takeIf { it > 0 }
                ?: mBinding.layoutContentBody.width.takeIf { it > 0 }
                ?: return@post
            // The ratio is width divided by height. At 1080 px wide, a ratio of 1.5 gives
            // ceil(720) = 720 px and a ratio of 0.75 gives 1440 px.
            val contentHeight = ceil(contentWidth / aspectRatio).toInt()
            if (contentHeight <= 0) {
                return@post
            }
            // Layout params are set again only when the height changes, which avoids an extra
            // layout request when the size is already right.
            val heightChanged = imageView.layoutParams.height != contentHeight
            if (heightChanged) {
                imageView.layoutParams = imageView.layoutParams.apply { height = contentHeight }
            }
            if (revealImage) {
                imageView.isVisible = true
            }
        }
    }

    /**
     * 隐藏并清理详情大图。
     */
    private fun clearDetailOnlyImage() {
        clearDetailOnlyImageRequest()
        // Visibility, alpha and click listener go back to their defaults, so the next single image
        // starts fresh.
        mBinding.detailOnlyImage.isGone = true
        mBinding.detailOnlyImage.alpha = 1f
        mBinding.detailOnlyImage.setOnClickListener(null)
        // Glide is cleared only when canStartGlideRequest allows it for this context. The drawable
        // below is cleared either way.
        if (mBinding.detailOnlyImage.context.canStartGlideRequest("CommunityDetail.clearImage")) {
            Glide.with(mBinding.detailOnlyImage).clear(mBinding.detailOnlyImage)
        }
        mBinding.detailOnlyImage.setImageDrawable(null)
    }

    /**
     * 取消当前大图的加载请求。
     */
    private fun clearDetailOnlyImageRequest() {
        val target = detailOnlyImageTarget
        // The same context check guards cancelling the stored target. Both fields are reset either
        // way, so later callbacks from that target are ignored.
        if (target != null && mBinding.detailOnlyImage.context.canStartGlideRequest("CommunityDetail.clearTarget")) {
            Glide.with(mBinding.detailOnlyImage).clear(target)
        }
        detailOnlyImageTarget = null
        detailOnlyImageUrl = null
    }

    /**
     * 渲染审核中或已下架的提示条。
     */
    private fun renderStatusBanner(model: CommunityDetailUiModel) {
        // When both flags are set, the off-shelf text is shown instead of the audit tip.
        val showBanner = model.showAuditBanner || model.showOffShelfLabel
        mBinding.layoutAuditBanner.visibleOrGone(showBanner)
        if (!showBanner) {
            return
        }
        mBinding.tvAuditBanner.text = getString(
            if (model.showOffShelfLabel) {
                R.string.community_profile_content_off_shelf_label
            } else {
                R.string.community_detail_audit_tip
            }
        )
    }

    /**
     * 渲染审核拒绝面板、导航标题和滚动区底部留白。
     */
    private fun renderRejectState(model: CommunityDetailUiModel) {
        val showReject = model.showRejectPanel
        mBinding.layoutRejectBanner.visibleOrGone(showReject)
        mBinding.layoutRejectActionBar.visibleOrGone(showReject)
        // Uses the same rule as renderCommentEntry, so the two calls cannot disagree about the
        // comment bar.
        mBinding.layoutCommentActionBar.visibleOrGone(
            CommunityCommentAvailability.isEnabled() && !showReject && model.likeEnabled
        )
        mBinding.tvNavTitle.setText(
            if (showReject) R.string.community_detail_adjust_title else R.string.community_detail_title
        )
        // The reject panel has the highest priority (87 dp), then the comment bar (60 dp),
        // otherwise 16 dp. This leaves room for whichever bottom bar is shown.
        val bottomPadding = when {
            showReject -> REJECTED_DETAIL_SCROLL_BOTTOM_PADDING_DP
            CommunityCommentAvailability.isEnabled() && model.likeEnabled -> COMMENT_DETAIL_SCROLL_BOTTOM_PADDING_DP
            else -> DETAIL_SCROLL_BOTTOM_PADDING_DP
        }.dp
        mBinding.detailScroll.setPadding(
            mBinding.detailScroll.paddingLeft,
            mBinding.detailScroll.paddingTop,
            mBinding.detailScroll.paddingRight,
            bottomPadding
        )
        // The advice text is set only while the reject panel is visible.
        if (!showReject) {
            return
        }
        // The reason is trimmed, and an empty or missing reason falls back to the default advice
        // text.
        val advice = model.rejectReason?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.community_detail_reject_default_advice)
        mBinding.tvRejectAdvice.text = getString(R.string.community_detail_reject_advice_format, advice)
    }

    /**
     * 审核提示曝光埋点，同一帖子只上报一次。
     */
    private fun trackAuditStatusViewIfNeeded(model: CommunityDetailUiModel) {
        // Only notes showing the audit banner with a positive id are tracked.
        if (!model.showAuditBanner || model.noteId <= INVALID_NOTE_ID) {
            return
        }
        // add returns false for an id already in the set, so re-renders and reloads of the same
        // note send no more events. The set lives only in this activity instance.
        if (exposedAuditStatusNoteIds.add(model.noteId)) {
            CommunityTrack.auditStatusView(
                model.noteId,
                model.auditStatus,
                source.takeIf { it == "puzzle_result_share" }
            )
        }
    }

    /**
     * 根据操作执行状态刷新按钮的可用性与透明度。
     */
    internal fun renderActionState(state: CommunityDetailActionState) {
        // The state is stored first, because the click guards and updatePublishCommentButton read
        // actionState rather than this parameter.
        actionState = state
        val model = currentModel
        // With no model (loading, error) the like and follow targets stay disabled, whatever the
        // request flags are.
        mBinding.likeContainer.isEnabled = model?.likeEnabled == true && !state.isLikeRequesting
        mBinding.likeContainer.alpha = if (state.isLikeRequesting) ACTION_DISABLED_ALPHA else 1f
        mBinding.btnDelete.isEnabled = !state.isDeleting
        mBinding.btnDelete.alpha = if (state.isDeleting) ACTION_DISABLED_ALPHA else 1f
        mBinding.followAuthorTouchTarget.isEnabled = model?.showFollowButton == true && !state.isFollowRequesting
        mBinding.followAuthorTouchTarget.alpha = if (state.isFollowRequesting) ACTION_DISABLED_ALPHA else 1f
        // Both confirmation dialogs follow the in-flight flags, so their buttons match the current
        // request.
        CommunityDeleteConfirmDialog.setSubmitting(state.isDeleting)
        CommunityUnfollowConfirmDialog.setSubmitting(supportFragmentManager, state.isFollowRequesting)
        updatePublishCommentButton()
    }

    /**
     * 将评论状态映射为主评论、加载更多和错误提示。
     */
    internal fun renderCommentsState(state: CommunityCommentsUiState) {
        // When comments are off globally, the section stays hidden whatever the state is.
        if (!CommunityCommentAvailability.isEnabled()) {
            mBinding.commentSection.isGone = true
            return
        }
        // Comments are ignored until content is shown and liking is allowed. They are drawn on the
        // next emission after that.
        val model = currentModel ?: return
        if (!model.likeEnabled) {
            return
        }
        mBinding.commentSection.isVisible = true
        mBinding.commentLoading.visibleOrGone(state is CommunityCommentsUiState.Loading)
        mBinding.tvCommentError.visibleOrGone(state is CommunityCommentsUiState.Error)
        // The empty text and the load-more button are hidden first. Only the Content branch shows
        // them again.
        mBinding.tvCommentEmpty.isGone = true
        mBinding.btnLoadMoreComments.isGone = true
        when (state) {
            is CommunityCommentsUiState.Idle,
            is CommunityCommentsUiState.Loading -> commentsAdapter.submitList(emptyList())

            is CommunityCommentsUiState.Error -> {
                commentsAdapter.submitList(emptyList())
                // On error the title falls back to the count text from the note model.
                mBinding.tvCommentTitle.text = getString(
                    R.string.community_comments_title_format,
                    currentModel?.commentCountText.orEmpty()
                )
            }

            is CommunityCommentsUiState.Content -> {
                commentsAdapter.submitList(state.comments)
                mBinding.tvCommentTitle.text = getString(
                    R.string.community_comments_title_format,
                    formatCount(state.commentCount)
                )
                mBinding.tvCommentEmpty.visibleOrGone(state.comments.isEmpty())
                // The button stays visible after a failed page as well, so the same button
                // retries. It is disabled while a page is loading.
                mBinding.btnLoadMoreComments.visibleOrGone(state.hasMore || state.loadMoreFailed)
                mBinding.btnLoadMoreComments.isEnabled = !state.isLoadingMore
                mBinding.btnLoadMoreComments.text = getString(
                    if (state.isLoadingMore) R.string.community_comments_loading_more
                    else R.string.community_comments_load_more
                )
            }
        }
        // After comments render, a pending scroll can run against the final section height.
        scrollToCommentsIfNeeded()
    }

    /**
     * 同步快速评论入口状态到底部发布按钮，Error 状态允许重获模板。
     */
    internal fun renderQuickCommentState(state: CommunityQuickCommentState) {
        // The state is stored so that clicks and later button updates use the newest templates.
        quickCommentState = state
        updatePublishCommentButton()
    }

    /**
     * 根据快速评论入口状态和当前发送状态刷新发布按钮文案和可点击性。
     */
    private fun updatePublishCommentButton() {
        val model = currentModel
        // This is the same visibility rule as the other comment bar updates. The early return
        // skips button text work while the bar is hidden.
        val available = CommunityCommentAvailability.isEnabled()
            && model?.likeEnabled == true
            && !model.showRejectPanel
        mBinding.layoutCommentActionBar.visibleOrGone(available)
        if (!available) {
            return
        }
        // The button is enabled for Available, which opens the dialog, and for Error, which
        // retries. In both cases no comment may be submitting.
        val templatesAvailable = quickCommentState is CommunityQuickCommentState.Available && !actionState.isCommentSubmitting
        val error = quickCommentState is CommunityQuickCommentState.Error && !actionState.isCommentSubmitting
        mBinding.btnPublishComment.isEnabled = templatesAvailable || error
        mBinding.btnPublishComment.alpha = if (templatesAvailable || error) 1f else ACTION_DISABLED_ALPHA
        mBinding.btnPublishComment.setText(
            when {
                actionState.isCommentSubmitting -> R.string.community_comments_loading_more
                quickCommentState is CommunityQuickCommentState.Loading -> R.string.community_publish_comment_loading
                quickCommentState is CommunityQuickCommentState.Available -> R.string.community_publish_comment
                quickCommentState is CommunityQuickCommentState.Error -> R.string.community_publish_comment_retry
                else -> R.string.community_publish_comment_disabled
            }
        )
    }

    /**
     * 渲染详情页关注按钮；已关注与未关注状态使用不同宽度、文案和样式。
     */
    private fun renderFollowButton(model: CommunityDetailUiModel) {
        mBinding.followAuthorTouchTarget.visibleOrGone(model.showFollowButton)
        if (!model.showFollowButton) {
            return
        }
        // The followed button is wider (60 dp) than the follow button (48 dp). At density 3.0 they
        // become 180 px and 144 px.
        val followWidthDp = if (model.hasFollow) 60 else 48
        mBinding.btnFollowAuthor.layoutParams = mBinding.btnFollowAuthor.layoutParams.apply {
            width = (followWidthDp * resources.displayMetrics.density).toInt()
        }
        mBinding.btnFollowAuthor.setText(
            if (model.hasFollow) R.string.community_follow_followed
            else R.string.community_follow_action
        )
        mBinding.btnFollowAuthor.setBackgroundResource(
            if (model.hasFollow) {
                R.drawable.community_bg_community_follow_button_followed
            } else {
                R.drawable.community_bg_community_follow_button_primary
            }
        )
        mBinding.btnFollowAuthor.setTextColor(
            ContextCompat.getColor(
                this,
                if (model.hasFollow) R.color.community_followed_text else R.color.community_comm_red
            )
        )
    }

    /**
     * 基于ViewModel 输出的副作用执行一次性动作。
     */
    internal fun handleEffect(effect: CommunityDetailEffect) {
        when (effect) {
            is CommunityDetailEffect.Message -> {
                // A refused delete closes the confirmation dialog before the toast is shown.
                if (effect.message == CommunityDetailMessage.DELETE_FORBIDDEN) {
                    CommunityDeleteConfirmDialog.dismiss()
                }
                showCommunityToast(getString(effect.message.toStringRes()))
            }

            is CommunityDetailEffect.NoteChanged -> {
                // Only a successful like shows the success toast. Every note change is still
                // posted so other screens can update.
                if (effect.event is CommunityNoteChangedEvent.LikeChanged && effect.event.liked) {
                    showToastByApp(R.string.community_detail_like_success)
                }
                CommunityEvents.post(effect.event)
            }

            CommunityDetailEffect.RequestUnfollowConfirm -> {
                CommunityUnfollowConfirmDialog.show(supportFragmentManager)
            }

            is CommunityDetailEffect.FollowSucceeded -> {
                // Only an unfollow success closes the confirmation dialog. A follow success needs
                // no dialog.
                if (!effect.event.followed) {
                    CommunityUnfollowConfirmDialog.dismiss(supportFragmentManager)
                }
                showToastByApp(effect.message.stringResId)
                CommunityEvents.post(effect.event)
            }

            is CommunityDetailEffect.FollowFailed -> {
                // The dialog stays open but can be used again. A blank server message falls back
                // to the message resource.
                CommunityUnfollowConfirmDialog.setSubmitting(supportFragmentManager, false)
                showCommunityToast(effect.errorMsg.trim().ifEmpty { getString(effect.message.stringResId) })
            }

            // A finished delete closes the dialog, confirms with a toast and closes the page.
            CommunityDetailEffect.Finish -> {
                CommunityDeleteConfirmDialog.dismiss()
                showCommunityToast(getString(R.string.community_detail_delete_success))
                finish()
            }
        }
    }

    /**
     * 点击媒体：图片打开预览，视频参数有效时打开播放页，否则提示视频无效。
     */
    internal fun onMediaClick(media: CommunityDetailMediaUi) {
        // Any media item that is not an image is treated as a video.
        if (media.type == CommunityDetailMediaType.IMAGE) {
            openImagePreview(media)
            return
        }
        val params = media.playerParams
        // Missing or invalid player params are logged with the note id, and a toast is shown
        // instead of playback.
        if (params?.isValid() == true) {
            CommunityVideoPlayerActivity.start(this, params)
        } else {
            CommunityLog.e(
                TAG,
                "Invalid community video parameters: noteId=${currentModel?.noteId ?: noteId}"
            )
            showCommunityToast(getString(R.string.community_detail_video_invalid))
        }
    }

    /** 收集当前详情的图片地址并打开预览。 */
    private fun openImagePreview(media: CommunityDetailMediaUi) {
        // Only image items with a non-blank URL are collected, in their model order.
        val mediaList = currentModel?.media.orEmpty()
        val imageUrls = mediaList
            .filter { item -> item.type == CommunityDetailMediaType.IMAGE }
            .map { item -> item.mediaUrl }
            .filter { url -> !url.isNullOrBlank() }
        // indexOf gives -1 when the tapped URL is not in the list, for example when it is blank,
        // and coerceAtLeast turns that into 0.
        val imageIndex = imageUrls.indexOf(media.mediaUrl).coerceAtLeast(0)
        CommunityMediaImagePreviewActivity.start(this, imageUrls, imageIndex)
    }

    /**
     * 点击头像：上报埋点并打开作者个人主页。
     */
    private fun onAvatarClick() {
        val model = currentModel ?: return
        // Tracking needs a positive author id. openAuthorProfile is still called, and it logs when
        // the id is invalid.
        model.authorId?.takeIf { it > 0L }?.let { authorId ->
            CommunityTrack.detailAvatarClick(model.noteId, authorId)
        }
        openAuthorProfile()
    }

    /** 点击昵称：上报埋点并打开作者个人主页。 */
    private fun onNicknameClick() {
        val model = currentModel ?: return
        model.authorId?.takeIf { it > 0L }?.let { authorId ->
            CommunityTrack.detailNicknameClick(model.noteId, authorId)
        }
        openAuthorProfile()
    }

    /**
     * 登录后打开作者个人主页，作者 ID 无效时只记录日志。
     */
    private fun openAuthorProfile() {
        // Login is checked before the author id, so a logged-out tap goes to the login check even
        // when the id is invalid.
        val model = currentModel ?: return
        if (!CommunitySession.checkLogin(this)) {
            return
        }
        val authorId = model.authorId?.takeIf { it > 0L } ?: run {
            CommunityLog.e(
                TAG,
                "Community detail author profile skipped: noteId=${model.noteId} " +
                    "invalid authorId=${model.authorId}"
            )
            return
        }
        CommunityLog.i(TAG, "社区详情作者点击: noteId=${model.noteId} authorId=$authorId")
        // The last argument is true only when this page was opened from the home feed.
        CommunityProfileActivity.start(
            this,
            authorId,
            source == CommunityDetailSource.HOME_FEED.value
        )
    }

    /**
     * 登录后打开评论用户的个人主页。
     */
    internal fun openCommentUserProfile(comment: CommunityCommentUi) {
        // A comment with a missing or non-positive user id is ignored after the login check.
        if (!CommunitySession.checkLogin(this)) {
            return
        }
        comment.userId?.takeIf { it > 0L }?.let { userId ->
            CommunityProfileActivity.start(
                this,
                userId,
                source == CommunityDetailSource.HOME_FEED.value
            )
        }
    }

    /**
     * 快速评论入口：模板可用时打开弹窗，Error 时重新拉取模板，其余情况 Toast 提示不可用。
     */
    private fun openQuickCommentDialog() {
        // The state is read before the login check, so the branch below acts on the state as it
        // was when the user tapped.
        if (!CommunityCommentAvailability.isEnabled()) {
            return
        }
        val state = quickCommentState
        if (!CommunitySession.checkLogin(this)) {
            return
        }
        when (state) {
            is CommunityQuickCommentState.Error -> {
                // In the Error state a tap reloads the templates instead of opening the dialog.
                mViewModel.retryQuickCommentTemplates()
            }

            is CommunityQuickCommentState.Available -> {
                // A template tap sends the chosen comment to publishQuickComment. A tap while a
                // submission is running only shows the unavailable toast.
                if (!actionState.isCommentSubmitting) {
                    CommunityQuickCommentDialog.show(
                        supportFragmentManager,
                        state.templates
                    ) { comment ->
                        mViewModel.publishQuickComment(comment)
                    }
                } else {
                    showCommunityToast(getString(R.string.community_publish_comment_disabled))
                }
            }

            else -> {
                showCommunityToast(getString(R.string.community_publish_comment_disabled))
            }
        }
    }

    /**
     * 需要定位评论区且评论区可见时，滚动到评论区。
     */
    private fun scrollToCommentsIfNeeded() {
        // Both calls to this method can arrive before the section is visible. The flag stays
        // pending until a call finds it visible.
        if (!pendingScrollToComments || mBinding.commentSection.visibility != View.VISIBLE) {
            return
        }
        // Posting waits for layout, so the section's top is final. The flag is cleared inside the
        // post, so the scroll happens only once.
        mBinding.commentSection.post {
            mBinding.detailScroll.smoothScrollTo(0, mBinding.commentSection.top)
            pendingScrollToComments = false
        }
    }

    /**
     * 格式化评论数，一万及以上以“万”为单位。
     */
    private fun formatCount(count: Long): String {
        // Counts below ten thousand are shown as plain numbers, and a negative count is shown as
        // 0.
        if (count < TEN_THOUSAND) {
            return count.coerceAtLeast(0L).toString()
        }
        // One decimal is cut off, not rounded: 12345 gives "1.2万", 20000 gives "2万" and 10999
        // gives "1.0万".
        val tail = count % TEN_THOUSAND
        return if (tail == 0L) {
            "${count / TEN_THOUSAND}万"
        } else {
            "${count / TEN_THOUSAND}.${tail / 1000}万"
        }
    }

    /** 用被拒内容的预填草稿打开发布编辑页。 */
    private fun openRejectedEditor() {
        // Re-editing works only for notes that show the reject panel.
        val model = currentModel ?: return
        if (!model.showRejectPanel) {
            return
        }
        // When the view model has no prefill, the user sees a toast and nothing is tracked.
        val draft = mViewModel.rejectedEditPrefill()
        if (draft == null) {
            CommunityLog.e(TAG, "Community rejected edit prefill unavailable: noteId=${model.noteId}")
            showCommunityToast(getString(R.string.community_detail_reedit_unavailable))
            return
        }
        CommunityTrack.contentReeditClick(
            model.noteId,
            model.auditStatus
        )
        // The editor opens with the prefilled draft, and the note-changed observer registered in
        // initEvent closes this page once the re-edit replaces the note.
        CommunityPublishActivity.enter(this, draft)
    }

    /**
     * 处理详情返回：从首页信息流进入时先回到首页，再关闭当前页。
     */
    private fun handleBackNavigation() {
        // Other sources only close the page, which returns to whatever screen is below it.
        if (!returnHomeOnBack) {
            finish()
            return
        }
        // The home screen is brought forward first, then this page closes.
        CommunityHomeActivity.returnToHome(this)
        finish()
    }

    /**
     * 将详情消息映射为字符串资源。
     */
    private fun CommunityDetailMessage.toStringRes(): Int {
        // The when covers every message value, so adding a value to the enum makes this mapping
        // fail to compile until it is handled here.
        return when (this) {
            CommunityDetailMessage.INVALID_NOTE_ID -> R.string.community_detail_invalid_id
            CommunityDetailMessage.CONTENT_UNAVAILABLE -> R.string.community_detail_inaccessible
            CommunityDetailMessage.LOAD_FAILED -> R.string.community_detail_load_failed
            CommunityDetailMessage.LIKE_FAILED -> R.string.community_detail_like_failed
            CommunityDetailMessage.LIKE_TOO_FREQUENT -> R.string.community_detail_like_too_frequent
            CommunityDetailMessage.DELETE_FAILED -> R.string.community_detail_delete_failed
            CommunityDetailMessage.DELETE_FORBIDDEN -> R.string.community_detail_delete_no_permission
            CommunityDetailMessage.COMMENT_FAILED -> R.string.community_comment_failed
            CommunityDetailMessage.COMMENT_SUCCESS -> R.string.community_comment_success
            CommunityDetailMessage.QUICK_COMMENT_UNAVAILABLE -> R.string.community_publish_comment_disabled
        }
    }

    companion object {
        private const val TAG = "CommunityDetailActivity"
        private const val EXTRA_NOTE_ID = "community_detail_note_id"
        private const val EXTRA_SOURCE = "community_detail_source"
        private const val EXTRA_SCROLL_TO_COMMENTS = "community_detail_scroll_to_comments"
        private const val SOURCE_UNKNOWN = "unknown"
        /**
         * Any id of zero or below counts as invalid, both in buildIntent and when the page starts.
         */
        private const val INVALID_NOTE_ID = 0L
        private const val TEN_THOUSAND = 10000L
        /**
         * Bottom padding values in dp, chosen in renderRejectState by which bottom bar is visible.
         */
        private const val DETAIL_SCROLL_BOTTOM_PADDING_DP = 16
        private const val COMMENT_DETAIL_SCROLL_BOTTOM_PADDING_DP = 60
        private const val REJECTED_DETAIL_SCROLL_BOTTOM_PADDING_DP = 87
        /**
         * Alpha for dimmed post content. ACTION_DISABLED_ALPHA below is used for buttons whose
         * request is running.
         */
        private const val DIMMED_CONTENT_ALPHA = 0.45f
        private const val ACTION_DISABLED_ALPHA = 0.5f

        /**
         * 构建详情页 Intent，帖子 ID 无效时提示并返回 null。
         */
        fun buildIntent(
            context: Context,
            noteId: Long,
            source: String = SOURCE_UNKNOWN,
            scrollToComments: Boolean = false
        ): Intent? {
            // The id is checked before any Intent is built, and the user is told through a toast.
            if (noteId <= INVALID_NOTE_ID) {
                CommunityLog.e(TAG, "Invalid community detail note id: noteId=$noteId source=$source")
                showCommunityToast(context.getString(R.string.community_detail_invalid_id))
                return null
            }
            return Intent(context, CommunityDetailActivity::class.java).apply {
                putExtra(EXTRA_NOTE_ID, noteId)
                putExtra(EXTRA_SOURCE, source)
                putExtra(EXTRA_SCROLL_TO_COMMENTS, scrollToComments)
            }
        }

        /**
         * 使用已构造的参数进入社区详情。
         */
        fun start(
            context: Context,
            noteId: Long,
            source: String = SOURCE_UNKNOWN,
            scrollToComments: Boolean = false
        ): Boolean {
            // Returns false without launching when the Intent cannot be built, so callers can tell
            // whether navigation happened.
            val intent = buildIntent(context, noteId, source, scrollToComments) ?: return false
            context.startActivity(intent)
            return true
        }
    }
}
