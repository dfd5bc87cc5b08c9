/*
 * Renders community feed cards in a RecyclerView, each with author, tag, title and content, topic,
 * like, comment, follow and report actions, plus an image grid, a single image or a video cover.
 * submitList compares the new list with the previous one. When the content ids line up, it issues
 * per-row change notifications and uses a like-only payload so that only the like views are
 * rebound; otherwise it refreshes every row. Each FeedVH keeps the bound item, routes every click
 * to the constructor callbacks through debounce keys built from content and author ids, and passes
 * its video host views out through onVideoTargetBound. Recycling a holder sends them back through
 * onVideoTargetUnbound. A nested three-column grid adapter with a spacing decoration shows
 * multi-image posts, and a touch listener on that grid turns taps on blank grid space into card
 * clicks.
 */
package com.brivelix.community.impl.adapter.community

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.community.impl.R
import com.brivelix.community.impl.comm.view.loadCommunityTopCrop
import com.brivelix.community.impl.databinding.CommunityItemCommunityHomeFeedBinding
import com.brivelix.community.impl.databinding.CommunityItemCommunityProfileImageBinding
import com.brivelix.community.impl.domain.community.CommunityCommentAvailability
import com.brivelix.community.impl.domain.community.CommunityFeedAdapterVideoBindingPolicy
import com.brivelix.community.impl.domain.community.CommunityFeedAdapterVideoTargetBinder
import com.brivelix.community.impl.domain.community.CommunityFeedAutoplayHostKind
import com.brivelix.community.impl.domain.community.CommunityFeedCardUi
import com.brivelix.community.impl.domain.community.CommunityFeedImageGridPolicy
import com.brivelix.community.impl.domain.community.CommunityFeedMediaClickAction
import com.brivelix.community.impl.domain.community.CommunityFeedMediaDisplayPolicy
import com.brivelix.community.impl.domain.community.CommunityFeedMediaType
import com.brivelix.community.impl.domain.community.CommunityFeedMediaUi
import com.brivelix.community.impl.domain.community.CommunityFeedPortraitMediaSize
import com.brivelix.community.impl.domain.community.CommunityFeedTagType
import com.brivelix.community.impl.domain.community.CommunityFeedVideoTargetSpec
import com.brivelix.community.impl.support.ClickDebounce
import com.brivelix.community.impl.support.load
import com.brivelix.community.impl.support.loadCircle
import com.brivelix.community.impl.support.setOnDebounceClickListener
import com.brivelix.community.impl.support.visibleOrGone
import com.brivelix.community.impl.ui.view.CommunityCertificationViewBinder
import com.brivelix.community.impl.ui.view.CommunityLikeIconAnimator
import kotlin.math.abs

/**
 * Reports every user action through the constructor lambdas and handles none itself. isVideoMuted
 * is read each time a sound button is drawn, and the two video-target callbacks default to no-ops
 * for hosts that do not autoplay.
 */
class CommunityFeedAdapter(
    private val onCardClick: (CommunityFeedCardUi) -> Unit,
    private val onAuthorClick: (CommunityFeedCardUi) -> Unit,
    private val onAvatarClick: (CommunityFeedCardUi) -> Unit,
    private val onNicknameClick: (CommunityFeedCardUi) -> Unit,
    private val onFollowClick: (CommunityFeedCardUi) -> Unit,
    private val onLikeClick: (CommunityFeedCardUi, View) -> Unit,
    private val onCommentClick: (CommunityFeedCardUi) -> Unit,
    private val onReportClick: (CommunityFeedCardUi) -> Unit,
    private val onTopicClick: (CommunityFeedCardUi) -> Unit,
    private val onVideoClick: (CommunityFeedCardUi) -> Unit,
    private val onImageClick: (CommunityFeedCardUi, List<String>, Int) -> Unit,
    private val onVideoSoundClick: () -> Unit,
    private val isVideoMuted: () -> Boolean,
    private val onVideoTargetBound: (CommunityVideoTargetBinding) -> Unit = {},
    private val onVideoTargetUnbound: (CommunityFeedVideoTargetSpec) -> Unit = {}
) : RecyclerView.Adapter<CommunityFeedAdapter.FeedVH>() {

    init {
        // Stable ids let RecyclerView match holders to items by getItemId instead of by position,
        // so a full notifyDataSetChanged can keep existing views for items that are still present.
        setHasStableIds(true)
    }

    // Handed to onVideoTargetBound. For a LANDSCAPE host kind the host, cover and play views come
    // from the video container; for any other kind they come from the single-image container.
    data class CommunityVideoTargetBinding(
        val item: CommunityFeedCardUi,
        val spec: CommunityFeedVideoTargetSpec,
        val hostView: View,
        val coverView: View,
        val playView: View
    )

    // The adapter's own copy of the cards, refilled in place by submitList, so later changes to
    // the caller's list do not reach it.
    private val items = mutableListOf<CommunityFeedCardUi>()
    // Ids of authors whose follow request is in flight. A card whose author is in this set gets a
    // disabled follow button.
    private var followRequestingUserIds: Set<Long> = emptySet()

    // A row gets a targeted notification only when the list keeps the same length and the same
    // contentId order. Any insertion, removal or reorder falls back to a full refresh.
    fun submitList(
        data: List<CommunityFeedCardUi>,
        followRequestingUserIds: Set<Long> = emptySet()
    ) {
        /**
         * Snapshot taken before items is cleared and refilled. Without the copy, the comparison
         * below would compare the new data with itself.
         */
        val oldItems = items.toList()
        val oldFollowRequestingUserIds = this.followRequestingUserIds
        items.clear()
        items.addAll(data)
        this.followRequestingUserIds = followRequestingUserIds
        /**
         * Example: ids [1,2,3] becoming [1,2,3] with a like change at index 1 gives
         * notifyItemChanged(1, PAYLOAD_LIKE), while [1,2,3] becoming [1,3] reaches
         * notifyDataSetChanged.
         */
        if (oldItems.size == data.size && oldItems.map { it.contentId } == data.map { it.contentId }) {
            data.forEachIndexed { index, newItem ->
                val oldItem = oldItems[index]
                // A null authorId yields null on both sides, so cards without an author never
                // count as a follow-state change.
                val oldFollowRequesting = oldItem.authorId?.let(oldFollowRequestingUserIds::contains)
                val newFollowRequesting = newItem.authorId?.let(followRequestingUserIds::contains)
                val followRequestingChanged = oldFollowRequesting != newFollowRequesting
                if (oldItem != newItem || followRequestingChanged) {
                    // A like payload is sent only when follow state is unchanged and
                    // hasOnlyLikeChanged holds. This skips reloading media and rewiring clicks for
                    // a like toggle.
                    if (!followRequestingChanged && oldItem.hasOnlyLikeChanged(newItem)) {
                        notifyItemChanged(index, PAYLOAD_LIKE)
                    } else {
                        notifyItemChanged(index)
                    }
                }
            }
        } else {
            notifyDataSetChanged()
        }
    }

    // Rebinds every row so that renderVideoSoundButton reads isVideoMuted again. A full bind also
    // re-runs bindVideoTarget for each visible card.
    fun refreshVideoSoundState() {
        notifyDataSetChanged()
    }

    // Every holder receives the same adapter-level callbacks. Each holder then attaches them to
    // its own bound item.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedVH {
        val binding = CommunityItemCommunityHomeFeedBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return FeedVH(
            binding,
            onCardClick,
            onAuthorClick,
            onAvatarClick,
            onNicknameClick,
            onFollowClick,
            onLikeClick,
            onCommentClick,
            onReportClick,
            onTopicClick,
            onVideoClick,
            onImageClick,
            onVideoSoundClick,
            isVideoMuted,
            onVideoTargetBound,
            onVideoTargetUnbound
        )
    }

    override fun onBindViewHolder(holder: FeedVH, position: Int) {
        val item = items[position]
        // An author id that is not in the set, including a null one, binds as not requesting.
        holder.bind(item, followRequesting = item.authorId in followRequestingUserIds)
    }

    override fun onBindViewHolder(holder: FeedVH, position: Int, payloads: MutableList<Any>) {
        // PAYLOAD_LIKE is the only payload this adapter sends, so its presence means just the like
        // views need updating. An empty payload list reaches super, which calls the full
        // two-argument bind.
        if (PAYLOAD_LIKE in payloads) {
            holder.bindLike(items[position])
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long {
        // The policy must return a distinct id for each item, because stable ids require it and
        // RecyclerView matches holders by it.
        return CommunityFeedAdapterVideoBindingPolicy.stableItemId(items[position])
    }

    override fun onViewRecycled(holder: FeedVH) {
        // Runs before the view is reused so that the outside stops driving playback on views that
        // are about to show another card.
        holder.unbindVideoTarget()
        super.onViewRecycled(holder)
    }

    // One holder per card. It holds the currently bound item for the grid touch listener, which is
    // installed once in init and must always act on the latest bind.
    class FeedVH(
        private val binding: CommunityItemCommunityHomeFeedBinding,
        private val onCardClick: (CommunityFeedCardUi) -> Unit,
        private val onAuthorClick: (CommunityFeedCardUi) -> Unit,
        private val onAvatarClick: (CommunityFeedCardUi) -> Unit,
        private val onNicknameClick: (CommunityFeedCardUi) -> Unit,
        private val onFollowClick: (CommunityFeedCardUi) -> Unit,
        private val onLikeClick: (CommunityFeedCardUi, View) -> Unit,
        private val onCommentClick: (CommunityFeedCardUi) -> Unit,
        private val onReportClick: (CommunityFeedCardUi) -> Unit,
        private val onTopicClick: (CommunityFeedCardUi) -> Unit,
        private val onVideoClick: (CommunityFeedCardUi) -> Unit,
        private val onImageClick: (CommunityFeedCardUi, List<String>, Int) -> Unit,
        private val onVideoSoundClick: () -> Unit,
        private val isVideoMuted: () -> Boolean,
        private val onVideoTargetBound: (CommunityVideoTargetBinding) -> Unit,
        private val onVideoTargetUnbound: (CommunityFeedVideoTargetSpec) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Created once per holder and reused across binds. Its list and click fields are replaced
         * on each bind.
         */
        private val imageAdapter = ImageAdapter()
        private val videoTargetBinder = CommunityFeedAdapterVideoTargetBinder()
        /**
         * Read by the grid touch listener, which lives as long as the holder, to know which card a
         * blank-space tap belongs to.
         */
        private var currentItem: CommunityFeedCardUi? = null
        private var currentCardDebounceKey: String? = null
        /**
         * Gesture state between ACTION_DOWN and ACTION_UP on the image grid. It is reset on cancel
         * and after every up.
         */
        private var imageListDownOnBlank = false
        private var imageListDownX = 0f
        private var imageListDownY = 0f

        init {
            binding.rvImages.apply {
                layoutManager = object : GridLayoutManager(context, IMAGE_SPAN_COUNT) {
                    // The grid never scrolls vertically. Together with disabled nested scrolling,
                    // this leaves vertical drags to the outer feed.
                    override fun canScrollVertically(): Boolean = false
                }
                adapter = imageAdapter
                isNestedScrollingEnabled = false
                // An 8dp gap converted to pixels. At density 3 this is 24px between cells and
                // rows.
                addItemDecoration(GridSpacingItemDecoration(IMAGE_SPAN_COUNT, (8 * context.resources.displayMetrics.density).toInt()))
                // An observer only: it always returns false, so it never steals the gesture and
                // taps on the image cells still reach their own click listeners.
                addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                    override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
                        when (event.actionMasked) {
                            MotionEvent.ACTION_DOWN -> {
                                // Records whether the press started in a gap between cells or
                                // below the last cell, where no child view sits.
                                imageListDownOnBlank = rv.findChildViewUnder(event.x, event.y) == null
                                imageListDownX = event.x
                                imageListDownY = event.y
                            }

                            MotionEvent.ACTION_CANCEL -> imageListDownOnBlank = false
                            MotionEvent.ACTION_UP -> {
                                // A blank tap needs the press and release both on blank space and
                                // a movement of at most touchSlop on each axis. With a slop of
                                // 24px, a 10px horizontal and 30px vertical move is rejected as a
                                // drag.
                                val touchSlop = ViewConfiguration.get(rv.context).scaledTouchSlop
                                val isBlankTap = rv.findChildViewUnder(event.x, event.y) == null
                                if (
                                    imageListDownOnBlank &&
                                    isBlankTap &&
                                    abs(event.x - imageListDownX) <= touchSlop &&
                                    abs(event.y - imageListDownY) <= touchSlop
                                ) {
                                    currentItem?.let {
                                        val key = currentCardDebounceKey
                                        // Without a key the click passes straight through.
                                        // Otherwise it goes through ClickDebounce with the same
                                        // key as the card root and the image cells, so those
                                        // clicks share one debounce key.
                                        if (key == null || ClickDebounce.tryAcceptClick(key)) {
                                            onCardClick(it)
                                        }
                                    }
                                }
                                // Cleared after every release so a later release without a fresh
                                // blank press cannot count as a tap.
                                imageListDownOnBlank = false
                            }
                        }
                        return false
                    }
                })
            }
        }

        /**
         * Rebuilds every view and listener from item. Nothing from a previous card survives except
         * what is overwritten here, which is why every branch sets visibility explicitly.
         */
        fun bind(item: CommunityFeedCardUi, followRequesting: Boolean) {
            val cardDebounceKey = "community_feed_card_${item.contentId}"
            // Avatar, name and author container share this key, so they share one debounce key,
            // scoped to this card and author.
            val authorDebounceKey = "community_feed_author_${item.contentId}_${item.authorId}"
            currentItem = item
            currentCardDebounceKey = cardDebounceKey
            // Set before bindImages calls submitList, so the cells rebound by that refresh receive
            // this card's click lambda and key. The cell position is passed together with the
            // preview URL list.
            imageAdapter.onImageClick = { position ->
                onImageClick(item, imageUrlsForPreview(item), position)
            }
            imageAdapter.clickDebounceKey = cardDebounceKey

            binding.ivAvatar.loadCircle(item.avatarUrl, R.drawable.community_ic_avatar_default)
            CommunityCertificationViewBinder.bindBadge(
                binding.ivCertificationBadge,
                item.certification
            )
            binding.tvAuthorName.text = item.authorName
            binding.tvMeta.text = buildMeta(item)
            bindTag(item.tagType)
            bindTitleAndContent(item.title, item.content)
            bindTopic(item)
            // A full bind resets the like animation so a recycled view does not carry another
            // card's animation state. The payload path leaves it running.
            bindLike(item, resetAnimation = true)
            bindComment(item)
            binding.btnReport.visibleOrGone(item.showReport)
            bindFollow(item, followRequesting)

            // Only VIDEO takes the video layout. Every other media type goes through the image
            // path.
            if (item.mediaType == CommunityFeedMediaType.VIDEO) {
                bindVideo(item)
            } else {
                bindImages(item)
            }

            binding.root.setOnDebounceClickListener(clickDebounceKey = cardDebounceKey) {
                onCardClick(item)
            }
            // Must follow the media binding because it attaches listeners to both media
            // containers, whichever of them is visible.
            bindMediaClick(item, cardDebounceKey)
            bindVideoTarget(item)
            binding.authorContainer.setOnDebounceClickListener(clickDebounceKey = authorDebounceKey) {
                onAuthorClick(item)
            }
            binding.ivAvatar.setOnDebounceClickListener(clickDebounceKey = authorDebounceKey) {
                onAvatarClick(item)
            }
            binding.tvAuthorName.setOnDebounceClickListener(clickDebounceKey = authorDebounceKey) {
                onNicknameClick(item)
            }
            // Like clicks carry no debounce key. The likeEnabled check matches the enabled state
            // and alpha set in bindLike.
            binding.likeContainer.setOnClickListener {
                if (item.likeEnabled) onLikeClick(item, binding.ivLike)
            }
            binding.commentContainer.setOnDebounceClickListener(
                clickDebounceKey = "community_feed_comment_${item.contentId}"
            ) {
                // Availability is checked again when the click happens, not only when bindComment
                // decides whether the container is visible.
                if (CommunityCommentAvailability.isEnabled()) {
                    onCommentClick(item)
                }
            }
            binding.btnReport.setOnDebounceClickListener(
                clickDebounceKey = "community_feed_report_${item.contentId}"
            ) {
                if (item.showReport) {
                    onReportClick(item)
                }
            }

        }

        /**
         * Hands the binder a callback that reports each released target's spec to
         * onVideoTargetUnbound.
         */
        fun unbindVideoTarget() {
            videoTargetBinder.unbind { target -> onVideoTargetUnbound(target.spec) }
        }

        /**
         * Both media containers share the card debounce key with the root, so a media tap and a
         * card tap count as one click.
         */
        private fun bindMediaClick(item: CommunityFeedCardUi, cardDebounceKey: String) {
            val mediaClickAction = CommunityFeedAdapterVideoBindingPolicy.mediaClickAction(item)
            val mediaClick: () -> Unit = when (mediaClickAction) {
                CommunityFeedMediaClickAction.VIDEO -> {
                    { onVideoClick(item) }
                }

                // For CARD, an image post with at least one nonblank preview URL opens the preview
                // at index 0; any other card opens the card itself.
                CommunityFeedMediaClickAction.CARD -> {
                    {
                        val previewUrls = imageUrlsForPreview(item)
                        if (item.mediaType == CommunityFeedMediaType.IMAGE && previewUrls.isNotEmpty()) {
                            onImageClick(item, previewUrls, 0)
                        } else {
                            onCardClick(item)
                        }
                    }
                }
            }
            binding.singleImageContainer.setOnDebounceClickListener(
                clickDebounceKey = cardDebounceKey
            ) { mediaClick() }
            binding.videoContainer.setOnDebounceClickListener(
                clickDebounceKey = cardDebounceKey
            ) { mediaClick() }
            // One key for both sound buttons of a card, since only one of the two layouts is
            // visible at a time.
            val soundDebounceKey = "community_feed_video_sound_${item.contentId}"
            binding.ivSingleVideoSound.setOnDebounceClickListener(
                clickDebounceKey = soundDebounceKey
            ) { onVideoSoundClick() }
            binding.ivVideoSound.setOnDebounceClickListener(
                clickDebounceKey = soundDebounceKey
            ) { onVideoSoundClick() }
        }

        /**
         * The binder chooses a spec for the item. The spec's host kind picks the landscape video
         * views or the portrait single-image views to report through onVideoTargetBound.
         */
        private fun bindVideoTarget(item: CommunityFeedCardUi) {
            videoTargetBinder.bind(
                item = item,
                onBind = { spec ->
                    val useLandscapeViews = spec.hostKind == CommunityFeedAutoplayHostKind.LANDSCAPE
                    val hostView = if (useLandscapeViews) {
                        binding.videoContainer
                    } else {
                        binding.singleImageContainer
                    }
                    onVideoTargetBound(
                        CommunityVideoTargetBinding(
                            item = item,
                            spec = spec,
                            hostView = hostView,
                            coverView = if (useLandscapeViews) binding.ivVideoCover else binding.ivSingleImage,
                            playView = if (useLandscapeViews) binding.ivVideoPlay else binding.ivSingleImagePlay
                        )
                    )
                },
                onUnbind = { target -> onVideoTargetUnbound(target.spec) }
            )
        }

        /**
         * Public entry used by the payload path. It keeps any running like animation instead of
         * resetting it.
         */
        fun bindLike(item: CommunityFeedCardUi) = bindLike(item, resetAnimation = false)

        /**
         * A hidden button returns early, so no listener or styling is applied to it.
         */
        private fun bindFollow(item: CommunityFeedCardUi, followRequesting: Boolean) {
            binding.followTouchTarget.visibleOrGone(item.showFollowButton)
            if (!item.showFollowButton) return

            val ctx = binding.root.context
            // A followed button is wider. At density 2.5 it is 150px when followed and 120px
            // otherwise.
            val followWidthDp = if (item.hasFollow) 60 else 48
            val buttonParams = binding.btnFollow.layoutParams
            buttonParams.width = (followWidthDp * ctx.resources.displayMetrics.density).toInt()
            binding.btnFollow.layoutParams = buttonParams
            binding.btnFollow.setText(
                if (item.hasFollow) R.string.community_follow_followed
                else R.string.community_follow_action
            )
            binding.btnFollow.setTextColor(
                ContextCompat.getColor(
                    ctx,
                    if (item.hasFollow) R.color.community_followed_text else R.color.community_comm_red
                )
            )
            binding.btnFollow.setBackgroundResource(
                if (item.hasFollow) R.drawable.community_redesign_home_followed
                else R.drawable.community_redesign_home_feed_follow
            )
            // Disabled while a request for this author is pending. The click lambda also checks
            // the captured flag in case a click arrives anyway.
            binding.btnFollow.isEnabled = !followRequesting
            binding.followTouchTarget.isEnabled = !followRequesting
            binding.btnFollow.alpha = 1f
            binding.followTouchTarget.setOnDebounceClickListener(
                clickDebounceKey = "community_feed_follow_${item.authorId}"
            ) {
                if (!followRequesting) onFollowClick(item)
            }
        }

        /**
         * A blank title or blank content is hidden but its text is still set, so no earlier card's
         * text is left in the view.
         */
        private fun bindTitleAndContent(title: String, content: String) {
            val hasTitle = title.isNotBlank()
            val hasContent = content.isNotBlank()
            binding.tvTitle.text = title
            binding.tvTitle.visibleOrGone(hasTitle)
            binding.tvContent.text = content
            binding.tvContent.visibleOrGone(hasContent)
            if (hasContent) {
                bindContentTopMargin(hasTitle)
            }
        }

        private fun bindContentTopMargin(hasTitle: Boolean) {
            val params = binding.tvContent.layoutParams as? ViewGroup.MarginLayoutParams ?: return
            // 8dp below a visible title, 12dp when there is none. At density 2 this is 16px or
            // 24px.
            val topMargin = ((if (hasTitle) 8 else 12) * binding.root.context.resources.displayMetrics.density).toInt()
            // Skips reassigning layoutParams when the margin already matches, avoiding a needless
            // layout pass on rebinds.
            if (params.topMargin == topMargin) return
            params.topMargin = topMargin
            binding.tvContent.layoutParams = params
        }

        /**
         * Also reassigns the like click listener, so the payload path alone keeps the listener in
         * step with the new item.
         */
        private fun bindLike(item: CommunityFeedCardUi, resetAnimation: Boolean) {
            binding.tvLikeCount.text = item.likeCount.toString()
            if (resetAnimation) {
                CommunityLikeIconAnimator.reset(binding.ivLike)
            }
            binding.ivLike.setImageResource(
                if (item.isLiked) R.drawable.community_ic_community_detail_like_filled
                else R.drawable.community_ic_community_detail_like_outline
            )
            binding.tvLikeCount.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    if (item.isLiked) R.color.community_comm_red else R.color.community_feed_action_text
                )
            )
            binding.likeContainer.isEnabled = item.likeEnabled
            binding.likeContainer.alpha = if (item.likeEnabled) 1f else DISABLED_ALPHA
            binding.likeContainer.setOnClickListener {
                if (item.likeEnabled) {
                    onLikeClick(item, binding.ivLike)
                }
            }
        }

        private fun bindComment(item: CommunityFeedCardUi) {
            binding.commentContainer.visibleOrGone(CommunityCommentAvailability.isEnabled())
            // A zero or negative count shows blank text: 0 gives "" and 5 gives "5".
            binding.tvCommentCount.text = item.commentCount
                .takeIf { it > 0 }
                ?.toString()
                .orEmpty()
            // The comment action's enabled state and alpha follow likeEnabled, so both actions dim
            // together.
            binding.commentContainer.isEnabled = item.likeEnabled
            binding.commentContainer.alpha = if (item.likeEnabled) 1f else DISABLED_ALPHA
        }

        private fun buildMeta(item: CommunityFeedCardUi): String {
            // Trims both parts and drops blanks before joining. " Paris " with "2h" gives "Paris ·
            // 2h"; a blank location gives just "2h".
            return listOf(item.location, item.timeText)
                .map { it.trim() }
                .filter { it.isNotBlank() }
                .joinToString(" · ")
        }

        private fun bindTag(tagType: CommunityFeedTagType?) {
            // A null tag hides the container and returns before any styling.
            binding.feedTagContainer.visibleOrGone(tagType != null)
            if (tagType == null) return

            val ctx = binding.root.context
            when (tagType) {
                CommunityFeedTagType.HOT -> {
                    binding.feedTagContainer.setBackgroundResource(R.drawable.community_bg_community_feed_tag_hot)
                    binding.ivFeedTagIcon.setImageResource(R.drawable.community_ic_community_feed_tag_hot)
                    binding.tvFeedTag.setText(R.string.community_feed_tag_hot)
                    binding.tvFeedTag.setTextColor(ContextCompat.getColor(ctx, R.color.community_comm_red))
                }

                CommunityFeedTagType.RECOMMEND -> {
                    binding.feedTagContainer.setBackgroundResource(R.drawable.community_bg_community_feed_tag_recommend)
                    binding.ivFeedTagIcon.setImageResource(R.drawable.community_ic_community_feed_tag_recommend)
                    binding.tvFeedTag.setText(R.string.community_feed_tag_recommend)
                    binding.tvFeedTag.setTextColor(ContextCompat.getColor(ctx, R.color.community_feed_tag_recommend))
                }

                // Pinned reuses the hot background and red text but has its own icon and label.
                CommunityFeedTagType.PINNED -> {
                    binding.feedTagContainer.setBackgroundResource(R.drawable.community_bg_community_feed_tag_hot)
                    binding.ivFeedTagIcon.setImageResource(R.drawable.community_ic_community_feed_tag_top)
                    binding.tvFeedTag.setText(R.string.community_feed_tag_pinned)
                    binding.tvFeedTag.setTextColor(ContextCompat.getColor(ctx, R.color.community_comm_red))
                }
            }
        }

        private fun bindTopic(item: CommunityFeedCardUi) {
            val topic = item.topic
            // With no topic the view is hidden and its old listener stays; it cannot be tapped
            // while hidden.
            binding.tvTopic.visibleOrGone(topic != null)
            if (topic == null) return

            binding.tvTopic.text = binding.root.context.getString(
                R.string.community_topic_tag_format,
                topic.topicName
            )
            binding.tvTopic.contentDescription = binding.root.context.getString(
                R.string.community_topic_tag_desc,
                topic.topicName
            )
            binding.tvTopic.setOnDebounceClickListener(
                clickDebounceKey = "community_feed_topic_${item.contentId}_${topic.topicId}"
            ) {
                onTopicClick(item)
            }
        }

        /**
         * The grid policy caps how many images show. Video views are hidden first because a
         * recycled holder may have shown a video. Zero images hide the grid and the single
         * container, and submit an empty list.
         */
        private fun bindImages(item: CommunityFeedCardUi) {
            val media = imageMedia(item)
            val gridSpec = CommunityFeedImageGridPolicy.resolve(media)
            val displayMedia = media.take(gridSpec.displayCount)
            binding.videoContainer.visibleOrGone(false)
            binding.ivVideoPlay.visibleOrGone(false)
            binding.tvVideoDuration.visibleOrGone(false)
            binding.ivVideoSound.visibleOrGone(false)
            binding.ivSingleVideoSound.visibleOrGone(false)
            val singleImage = displayMedia.size == 1
            // The nested grid is used only for two or more images. A single image takes the
            // single-image or landscape layout instead.
            binding.rvImages.visibility = if (displayMedia.size > 1) View.VISIBLE else View.GONE
            if (singleImage) {
                imageAdapter.submitList(emptyList())
                val singleMedia = displayMedia.first()
                // Images with unknown size default to portrait, so they get the fixed single-image
                // frame.
                val isLandscape = singleMedia.isLandscape(defaultLandscape = false)
                if (isLandscape) {
                    binding.singleImageContainer.visibleOrGone(false)
                    bindLandscapeMedia(
                        url = singleMedia.url,
                        showPlay = false,
                        durationText = null,
                        media = null
                    )
                } else {
                    binding.videoContainer.visibleOrGone(false)
                    bindSingleImage(
                        media = singleMedia,
                        showPlay = false
                    )
                }
            } else {
                binding.singleImageContainer.visibleOrGone(false)
                // Each URL becomes one grid cell. The cell position is what onImageClick reports.
                imageAdapter.submitList(displayMedia.map { it.url })
            }
        }

        private fun bindVideo(item: CommunityFeedCardUi) {
            // Clears the grid so a recycled holder does not keep image cells from a previous image
            // post.
            imageAdapter.submitList(emptyList())
            binding.rvImages.visibility = View.GONE

            val media = videoMedia(item)
            // Videos with unknown size default to landscape, the opposite of images.
            val isLandscape = media.isLandscape(defaultLandscape = true)
            if (isLandscape) {
                binding.singleImageContainer.visibleOrGone(false)
                bindLandscapeMedia(
                    url = media.url,
                    showPlay = true,
                    durationText = item.videoDurationText,
                    media = media
                )
            } else {
                binding.videoContainer.visibleOrGone(false)
                bindSingleImage(
                    media = media,
                    showPlay = true
                )
            }
        }

        private fun bindSingleImage(
            media: CommunityFeedMediaUi,
            showPlay: Boolean
        ) {
            binding.singleImageContainer.visibleOrGone(true)
            // Only video scales its frame through the policy. Still images always use the fixed
            // fallback frame.
            updatePortraitMediaSize(media = media, scaleToWidth = showPlay)
            binding.ivSingleImagePlay.visibleOrGone(showPlay)
            binding.ivSingleVideoSound.visibleOrGone(showPlay)
            renderVideoSoundButton(binding.ivSingleVideoSound)
            if (showPlay) {
                binding.ivSingleImage.load(
                    url = media.url,
                    placeHolder = R.drawable.community_bg_placeholder_banner,
                    overrideWidthPx = 0
                )
            } else {
                // Still images load with the community top crop; video covers use the plain
                // loader.
                binding.ivSingleImage.loadCommunityTopCrop(
                    url = media.url,
                    placeHolder = R.drawable.community_bg_placeholder_banner
                )
            }
        }

        private fun bindLandscapeMedia(
            url: String?,
            showPlay: Boolean,
            durationText: String?,
            media: CommunityFeedMediaUi?
        ) {
            // A blank URL hides the whole landscape container. The sound button also needs a URL.
            binding.videoContainer.visibleOrGone(!url.isNullOrBlank())
            // Image callers pass a null media, so the fallback ratio applies to them.
            updateLandscapeMediaRatio(media)
            binding.ivVideoPlay.visibleOrGone(showPlay)
            binding.ivVideoSound.visibleOrGone(showPlay && !url.isNullOrBlank())
            renderVideoSoundButton(binding.ivVideoSound)
            if (showPlay) {
                binding.ivVideoCover.load(
                    url = url,
                    placeHolder = R.drawable.community_bg_placeholder_banner,
                    overrideWidthPx = 0
                )
            } else {
                binding.ivVideoCover.loadCommunityTopCrop(
                    url = url,
                    placeHolder = R.drawable.community_bg_placeholder_banner
                )
            }
            binding.tvVideoDuration.text = durationText.orEmpty()
            // Duration shows only for video with nonblank text. The text is always set, so no old
            // value remains.
            binding.tvVideoDuration.visibleOrGone(showPlay && !durationText.isNullOrBlank())
        }

        private fun updateLandscapeMediaRatio(media: CommunityFeedMediaUi?) {
            // The policy ratio applies when media is present; otherwise the fallback ratio is
            // used.
            val ratio = media
                ?.let(CommunityFeedMediaDisplayPolicy::landscapeRatio)
                ?: CommunityFeedMediaDisplayPolicy.fallbackLandscapeRatio
            // Changes nothing if the cover is not in a ConstraintLayout, since only those params
            // carry dimensionRatio.
            val params = binding.ivVideoCover.layoutParams as? ConstraintLayout.LayoutParams ?: return
            params.dimensionRatio = ratio.dimensionRatio
            binding.ivVideoCover.layoutParams = params
        }

        private fun updatePortraitMediaSize(media: CommunityFeedMediaUi, scaleToWidth: Boolean) {
            // At density 2 the fallback frame is 376px by 486px, and 486px is also the height cap
            // for scaled video.
            val fallbackWidth = getDp(SINGLE_MEDIA_FALLBACK_WIDTH_DP)
            val fallbackHeight = getDp(SINGLE_MEDIA_MAX_HEIGHT_DP)
            val size = if (scaleToWidth) {
                CommunityFeedMediaDisplayPolicy.portraitSize(
                    media = media,
                    maxWidthPx = mediaMaxWidthPx(),
                    maxHeightPx = fallbackHeight,
                    fallbackWidthPx = fallbackWidth,
                    fallbackHeightPx = fallbackHeight
                )
            } else {
                CommunityFeedPortraitMediaSize(
                    widthPx = fallbackWidth,
                    heightPx = fallbackHeight
                )
            }
            val params = binding.singleImageContainer.layoutParams
            params.width = size.widthPx
            params.height = size.heightPx
            binding.singleImageContainer.layoutParams = params
        }

        private fun mediaMaxWidthPx(): Int {
            // Before the first layout the root width is 0, so the fallback width of 327dp is used
            // instead.
            val containerWidth = binding.root.width - binding.root.paddingLeft - binding.root.paddingRight
            return if (containerWidth > 0) {
                containerWidth
            } else {
                getDp(LANDSCAPE_MEDIA_FALLBACK_WIDTH_DP)
            }
        }

        private fun getDp(dp: Int): Int {
            val density = binding.root.context.resources.displayMetrics.density
            return (dp * density).toInt()
        }

        private fun imageMedia(item: CommunityFeedCardUi): List<CommunityFeedMediaUi> {
            // Explicit media entries win. Bare URLs are wrapped without dimensions, so they count
            // as portrait.
            return item.imageMedia.takeIf { it.isNotEmpty() }
                ?: item.imageUrls.map { CommunityFeedMediaUi(it) }
        }

        private fun videoMedia(item: CommunityFeedCardUi): CommunityFeedMediaUi {
            // Falls back from video media to the cover URL, then to the first image URL, then to
            // an empty string.
            return item.videoMedia ?: CommunityFeedMediaUi(
                item.videoCoverUrl ?: item.imageUrls.firstOrNull().orEmpty()
            )
        }

        /**
         * Uses the same grid cap as bindImages, then drops blank URLs, so the list holds only
         * nonblank URLs from the displayed images.
         */
        private fun imageUrlsForPreview(item: CommunityFeedCardUi): List<String> {
            val media = imageMedia(item)
            val gridSpec = CommunityFeedImageGridPolicy.resolve(media)
            return media
                .take(gridSpec.displayCount)
                .map { it.url }
                .filter { it.isNotBlank() }
        }

        private fun renderVideoSoundButton(view: View) {
            // Reads the mute state at bind time. A mute change shows only after a rebind such as
            // refreshVideoSoundState.
            val muted = isVideoMuted()
            (view as? ImageView)?.setImageResource(
                if (muted) R.drawable.community_ic_community_video_muted
                else R.drawable.community_ic_community_video_unmuted
            )
            view.contentDescription = view.context.getString(
                if (muted) R.string.community_video_sound_muted
                else R.string.community_video_sound_unmuted
            )
        }

        /**
         * Null or nonpositive dimensions fall back to the default. 1920x1080 is landscape, while
         * 1080x1080 counts as portrait because the comparison is strict.
         */
        private fun CommunityFeedMediaUi.isLandscape(defaultLandscape: Boolean): Boolean {
            val safeWidth = width?.takeIf { it > 0 }
            val safeHeight = height?.takeIf { it > 0 }
            return if (safeWidth != null && safeHeight != null) {
                safeWidth > safeHeight
            } else {
                defaultLandscape
            }
        }
    }

    // Spaces the image grid cells evenly. Only gaps between cells are added; no outer margin is
    // added.
    private class GridSpacingItemDecoration(
        private val spanCount: Int,
        private val spacing: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            // A view with no adapter position, such as one being removed, gets no offsets.
            if (position < 0) return
            val column = position % spanCount
            val row = position / spanCount
            // Ceiling division: 7 items in 3 columns give 3 rows, so row index 2 gets no bottom
            // gap.
            val rowCount = (state.itemCount + spanCount - 1) / spanCount
            val isLastRow = row == rowCount - 1

            // Split the gap so every column gets the same total horizontal offset.
            outRect.left = spacing * column / spanCount
            // With a spacing of 24 and 3 columns, the column offsets are 0/16, 8/8 and 16/0, for
            // 16 per column.
            outRect.right = spacing - (spacing * (column + 1) / spanCount)
            outRect.top = 0
            outRect.bottom = if (isLastRow) 0 else spacing
        }
    }

    // Holds only URLs and replaces its whole list on every submit with a full refresh.
    private class ImageAdapter : RecyclerView.Adapter<ImageAdapter.ImageVH>() {

        private val items = mutableListOf<String>()
        /**
         * Both fields are set by FeedVH on each bind and are read when cells are bound.
         */
        var onImageClick: ((Int) -> Unit)? = null
        var clickDebounceKey: String? = null

        fun submitList(data: List<String>) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageVH {
            val binding = CommunityItemCommunityProfileImageBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return ImageVH(binding)
        }

        override fun onBindViewHolder(holder: ImageVH, position: Int) {
            holder.bind(items[position], onImageClick, clickDebounceKey)
        }

        override fun getItemCount(): Int = items.size

        class ImageVH(
            private val binding: CommunityItemCommunityProfileImageBinding
        ) : RecyclerView.ViewHolder(binding.root) {
            fun bind(
                url: String,
                onImageClick: ((Int) -> Unit)?,
                clickDebounceKey: String?
            ) {
                binding.ivImage.loadCommunityTopCrop(
                    url = url,
                    placeHolder = R.drawable.community_bg_placeholder_banner
                )
                binding.root.setOnDebounceClickListener(clickDebounceKey = clickDebounceKey) {
                    // The position is read at click time. NO_POSITION, seen while an update is
                    // pending, drops the click.
                    val position = bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        onImageClick?.invoke(position)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Marks a like-only change so that the three-argument bind takes the light path.
         */
        private const val PAYLOAD_LIKE = "payload_like"
        /**
         * Columns in the image grid, shared by its layout manager and the spacing decoration.
         */
        private const val IMAGE_SPAN_COUNT = 3
        private const val SINGLE_MEDIA_FALLBACK_WIDTH_DP = 188
        private const val SINGLE_MEDIA_MAX_HEIGHT_DP = 243
        private const val LANDSCAPE_MEDIA_FALLBACK_WIDTH_DP = 327
        private const val DISABLED_ALPHA = 0.5f
    }
}
