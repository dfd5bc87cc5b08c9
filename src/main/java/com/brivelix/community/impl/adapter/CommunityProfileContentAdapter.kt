/*
 * Renders a profile list of notes as RecyclerView cards, each with an author or meta line, a tag,
 * title, body, topic, like and comment counts, audit badges and one media block: an image grid, a
 * single image or a video cover. The outer adapter keeps a flat list that submitList replaces as a
 * whole, and hands every callback to each ContentVH. On every bind, ContentVH resets all views and
 * click listeners. Two or more images go into a nested three-column grid with its own
 * ImageAdapter. A single image or a video goes into a landscape or portrait container chosen from
 * its width and height. Each bind also passes the item to a video target binder, and recycling
 * unbinds it, so an outside player can attach to the shown host views. reduceItems in the
 * companion returns an updated list for a note change event, which the caller then passes back to
 * submitList.
 */
package com.brivelix.community.impl.adapter

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.community.impl.R
import com.brivelix.community.impl.bean.event.CommunityNoteChangedEvent
import com.brivelix.community.impl.bean.other.CommunityVideoPlayerParams
import com.brivelix.community.impl.comm.view.loadCommunityTopCrop
import com.brivelix.community.impl.databinding.CommunityItemCommunityProfileContentBinding
import com.brivelix.community.impl.databinding.CommunityItemCommunityProfileImageBinding
import com.brivelix.community.impl.domain.community.CommunityCertificationUi
import com.brivelix.community.impl.domain.community.CommunityCommentAvailability
import com.brivelix.community.impl.domain.community.CommunityFeedAutoplayHostKind
import com.brivelix.community.impl.domain.community.CommunityFeedImageGridPolicy
import com.brivelix.community.impl.domain.community.CommunityFeedMediaClickAction
import com.brivelix.community.impl.domain.community.CommunityFeedMediaType
import com.brivelix.community.impl.domain.community.CommunityFeedMediaUi
import com.brivelix.community.impl.domain.community.CommunityFeedTagType
import com.brivelix.community.impl.domain.community.CommunityFeedVideoTargetSpec
import com.brivelix.community.impl.domain.community.CommunityTopicSelection
import com.brivelix.community.impl.support.ClickDebounce
import com.brivelix.community.impl.support.load
import com.brivelix.community.impl.support.loadCircle
import com.brivelix.community.impl.support.setOnDebounceClickListener
import com.brivelix.community.impl.support.visibleOrGone
import com.brivelix.community.impl.ui.view.CommunityCertificationViewBinder
import com.brivelix.community.impl.ui.view.CommunityLikeIconAnimator
import kotlin.math.abs

/**
 * Every callback defaults to a no-op, with two exceptions: onImageClick falls back to onItemClick
 * and ignores the URL list and index, and isVideoMuted reports muted unless told otherwise.
 */
class CommunityProfileContentAdapter(
    private val onItemClick: (Item) -> Unit = {},
    private val onAuthorClick: (Item) -> Unit = {},
    private val onLikeClick: (Item, View) -> Unit = { _, _ -> },
    private val onCommentClick: (Item) -> Unit = {},
    private val onTopicClick: (Item) -> Unit = {},
    private val onVideoClick: (Item) -> Unit = {},
    private val onImageClick: (Item, List<String>, Int) -> Unit = { item, _, _ -> onItemClick(item) },
    private val onVideoSoundClick: () -> Unit = {},
    private val isVideoMuted: () -> Boolean = { true },
    private val onVideoTargetBound: (CommunityProfileVideoTargetBinding) -> Unit = {},
    private val onVideoTargetUnbound: (CommunityFeedVideoTargetSpec) -> Unit = {}
) : RecyclerView.Adapter<CommunityProfileContentAdapter.ContentVH>() {

    // bindAuditStatus shows a badge for AUDITING and OFF_SHELF and the failed container for
    // FAILED, and NORMAL hides all three.
    enum class AuditStatus {
        NORMAL,
        AUDITING,
        FAILED,
        OFF_SHELF
    }

    // An immutable card model that reduceItems changes only through copy. When imageMedia is
    // empty, imageUrls stands in for it, and videoMedia falls back to videoCoverUrl or the first
    // image URL. onReportClick is a lambda, so equality between two Items depends on that lambda's
    // identity.
    data class Item(
        val noteId: Long,
        val authorId: Long?,
        val avatarUrl: String?,
        val nickname: String,
        val location: String,
        val timeText: String,
        val showTime: Boolean = true,
        val title: String,
        val content: String,
        val imageUrls: List<String>,
        val imageMedia: List<CommunityFeedMediaUi> = emptyList(),
        val likeCount: Long,
        val commentCount: Long = 0,
        val isLiked: Boolean = false,
        val mediaType: CommunityFeedMediaType = CommunityFeedMediaType.IMAGE,
        val videoCoverUrl: String? = null,
        val videoMedia: CommunityFeedMediaUi? = null,
        val videoPlayerParams: CommunityVideoPlayerParams? = null,
        val videoDurationText: String? = null,
        val tagType: CommunityFeedTagType? = null,
        val topic: CommunityTopicSelection? = null,
        val auditStatus: AuditStatus = AuditStatus.NORMAL,
        val auditFailedText: String = "发布内容需调整",
        val showAuthor: Boolean = false,
        val authorClickEnabled: Boolean = false,
        val commentEnabled: Boolean = true,
        val showReport: Boolean = false,
        val onReportClick: (() -> Unit)? = null,
        val certification: CommunityCertificationUi = CommunityCertificationUi.NONE
    ) {
        /**
         * Only the emptiness of imageUrls is checked, so a list holding just a blank string still
         * counts as a cover, while a blank videoCoverUrl does not.
         */
        fun hasCover(): Boolean {
            return imageUrls.isNotEmpty() || !videoCoverUrl.isNullOrBlank()
        }
    }

    // Passed to onVideoTargetBound. hostView, coverView and playView are the landscape video views
    // when spec.hostKind is LANDSCAPE, and the single-image views otherwise.
    data class CommunityProfileVideoTargetBinding(
        val item: Item,
        val spec: CommunityFeedVideoTargetSpec,
        val hostView: View,
        val coverView: View,
        val playView: View
    )

    // Read only by position, and replaced as a whole by submitList.
    private val items = mutableListOf<Item>()

    init {
        /**
         * With stable ids, getItemId must give each item a distinct id across the list.
         */
        setHasStableIds(true)
    }

    // Copies the elements into the adapter's own list, so later changes to the caller's list have
    // no effect, then rebinds every row with no diffing.
    fun submitList(data: List<Item>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    // Rebinds every row so renderVideoSoundButton reads isVideoMuted again. Call this after the
    // mute state changes, or the sound icons will show the old state.
    fun refreshVideoSoundState() {
        notifyDataSetChanged()
    }

    // There is one view type, and every holder gets the same adapter-level callbacks, so per-item
    // data reaches a holder only through bind.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentVH {
        val binding = CommunityItemCommunityProfileContentBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ContentVH(
            binding,
            onItemClick,
            onAuthorClick,
            onLikeClick,
            onCommentClick,
            onTopicClick,
            onVideoClick,
            onImageClick,
            onVideoSoundClick,
            isVideoMuted,
            onVideoTargetBound,
            onVideoTargetUnbound
        )
    }

    override fun onBindViewHolder(holder: ContentVH, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    // The id comes from the item through CommunityProfileContentVideoBindingPolicy rather than
    // from the position, which keeps ids steady when submitList reorders the list.
    override fun getItemId(position: Int): Long {
        return CommunityProfileContentVideoBindingPolicy.stableItemId(items[position])
    }

    // The video target is unbound before the holder goes back to the pool, so the binder can
    // report the spec through onVideoTargetUnbound while the old host views are still attached to
    // it.
    override fun onViewRecycled(holder: ContentVH) {
        holder.unbindVideoTarget()
        super.onViewRecycled(holder)
    }

    // Binds one Item into the card layout. The grid touch listener is installed once in init, so
    // it reads the current item and debounce key from fields that bind updates.
    class ContentVH(
        private val binding: CommunityItemCommunityProfileContentBinding,
        private val onItemClick: (Item) -> Unit,
        private val onAuthorClick: (Item) -> Unit,
        private val onLikeClick: (Item, View) -> Unit,
        private val onCommentClick: (Item) -> Unit,
        private val onTopicClick: (Item) -> Unit,
        private val onVideoClick: (Item) -> Unit,
        private val onImageClick: (Item, List<String>, Int) -> Unit,
        private val onVideoSoundClick: () -> Unit,
        private val isVideoMuted: () -> Boolean,
        private val onVideoTargetBound: (CommunityProfileVideoTargetBinding) -> Unit,
        private val onVideoTargetUnbound: (CommunityFeedVideoTargetSpec) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Each holder keeps one grid adapter. bind reassigns its click handler and debounce key
         * before bindImages submits new URLs.
         */
        private val imageAdapter = ImageAdapter()
        private val videoTargetBinder = CommunityProfileContentVideoTargetBinder()
        /**
         * Read by the blank-area tap listener, which outlives any single bind.
         */
        private var currentItem: Item? = null
        private var currentItemDebounceKey: String? = null
        /**
         * Where the finger went down in the grid, and whether that spot was empty, kept between
         * DOWN and UP to detect a tap.
         */
        private var imageListDownOnBlank = false
        private var imageListDownX = 0f
        private var imageListDownY = 0f

        init {
            binding.rvImages.apply {
                layoutManager = ImageLayoutManager(context)
                adapter = imageAdapter
                // Keeps the fixed grid from taking part in the outer list's nested scrolling.
                isNestedScrollingEnabled = false
                // The 8dp gap is converted to pixels, so at a density of 3 the grid gets 24 px
                // between cells.
                addItemDecoration(GridSpacingItemDecoration(IMAGE_SPAN_COUNT, (8 * resources.displayMetrics.density).toInt()))
                // A tap on the empty area of the image grid opens the item itself.
                addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                    // Always returns false, so the listener only watches. Touches on image cells
                    // still reach their own click listeners.
                    override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
                        when (event.actionMasked) {
                            MotionEvent.ACTION_DOWN -> {
                                // A null child under the point means the finger landed in a gap or
                                // beside the images, not on an image cell.
                                imageListDownOnBlank = rv.findChildViewUnder(event.x, event.y) == null
                                imageListDownX = event.x
                                imageListDownY = event.y
                            }

                            MotionEvent.ACTION_UP -> {
                                // An UP counts as a tap only if it is also over empty space and
                                // stays within the touch slop on both axes. With a slop of 24 px,
                                // a 10 px drift is a tap and a 30 px drift is not.
                                val touchSlop = ViewConfiguration.get(rv.context).scaledTouchSlop
                                val isTap = rv.findChildViewUnder(event.x, event.y) == null &&
                                    abs(event.x - imageListDownX) <= touchSlop &&
                                    abs(event.y - imageListDownY) <= touchSlop
                                if (imageListDownOnBlank && isTap) {
                                    currentItem?.let { item ->
                                        val debounceKey = currentItemDebounceKey
                                        // A null key skips the debounce check. Otherwise the tap
                                        // shares the item key that the root, media containers and
                                        // grid cells use.
                                        if (debounceKey == null || ClickDebounce.tryAcceptClick(debounceKey)) {
                                            onItemClick(item)
                                        }
                                    }
                                }
                                // Cleared after every UP, so the next gesture starts with no state
                                // carried over.
                                imageListDownOnBlank = false
                            }

                            MotionEvent.ACTION_CANCEL -> {
                                // A cancelled gesture, such as the parent taking over a scroll,
                                // must not count as a tap.
                                imageListDownOnBlank = false
                            }
                        }
                        return false
                    }
                })
            }
        }

        /**
         * Rebinds every view and listener, since the holder may still hold another item's state.
         * Media binding runs before bindVideoTarget, so the host views handed out already show
         * this item's layout and cover.
         */
        fun bind(item: Item) {
            // Keys depend on noteId. The author key also includes authorId, and a null authorId is
            // written into the string as "null".
            val itemDebounceKey = "community_profile_item_${item.noteId}"
            val authorDebounceKey = "community_profile_author_${item.noteId}_${item.authorId}"
            currentItem = item
            currentItemDebounceKey = itemDebounceKey
            // The lambda captures this item, and the preview URL list is built when the click
            // happens.
            imageAdapter.onImageClick = { index ->
                onImageClick(item, imageUrlsForPreview(item), index)
            }
            imageAdapter.clickDebounceKey = itemDebounceKey
            binding.authorContainer.visibleOrGone(item.showAuthor)
            binding.profileMetaContainer.visibleOrGone(!item.showAuthor)
            val meta = buildMeta(item)
            // With showAuthor, the author row carries the meta text. Without it, the separate
            // profile meta line does.
            if (item.showAuthor) {
                binding.ivAvatar.loadCircle(item.avatarUrl, R.drawable.community_ic_avatar_default)
                CommunityCertificationViewBinder.bindBadge(binding.ivCertificationBadge, item.certification)
                binding.tvAuthorName.text = item.nickname
                binding.tvAuthorMeta.text = meta
                // The row stays visible for a tag alone, because bindTag uses the author tag views
                // when showAuthor is true.
                binding.authorMetaContainer.visibleOrGone(meta.isNotBlank() || item.tagType != null)
            } else {
                binding.tvMeta.text = meta
            }
            bindTag(item.tagType, item.showAuthor)
            bindTitleTopMargin(item.showAuthor)
            bindTitleAndContent(item.title, item.content, item.showAuthor)
            bindTopic(item)
            binding.tvLikeCount.text = item.likeCount.toString()
            // A count of zero or below shows blank text instead of "0".
            binding.tvCommentCount.text = item.commentCount.takeIf { it > 0 }?.toString() ?: ""
            // Runs before the icon is set, because the view may be reused from another item's like
            // state.
            CommunityLikeIconAnimator.reset(binding.ivLike)
            binding.ivLike.setImageResource(
                if (item.isLiked) {
                    R.drawable.community_ic_community_detail_like_filled
                } else {
                    R.drawable.community_ic_community_detail_like_outline
                }
            )
            bindAuditStatus(item.auditStatus)
            binding.btnReport.visibleOrGone(item.showReport)
            binding.commentContainer.visibleOrGone(CommunityCommentAvailability.isEnabled() && item.commentEnabled)
            // The like listener is attached without debounce and passes ivLike along with the
            // item.
            binding.likeContainer.setOnClickListener {
                onLikeClick(item, binding.ivLike)
            }
            // Comment availability is checked again at click time, so a click after it is turned
            // off does nothing.
            binding.commentContainer.setOnDebounceClickListener(key = "community_profile_comment_${item.noteId}") {
                if (CommunityCommentAvailability.isEnabled() && item.commentEnabled) {
                    onCommentClick(item)
                }
            }
            binding.btnReport.setOnDebounceClickListener(key = "community_profile_report_${item.noteId}") {
                item.onReportClick?.invoke()
            }
            // Shares itemDebounceKey with the media containers, the grid cells and the blank-area
            // tap.
            binding.root.setOnDebounceClickListener(key = itemDebounceKey) { onItemClick(item) }
            bindMediaClick(item, itemDebounceKey)
            // Computed once per bind. The three author views always get listeners, which do
            // nothing when author clicks are disabled.
            val authorClickEnabled = item.showAuthor && item.authorClickEnabled
            binding.authorContainer.setOnDebounceClickListener(key = authorDebounceKey) {
                if (authorClickEnabled) onAuthorClick(item)
            }
            binding.ivAvatar.setOnDebounceClickListener(key = authorDebounceKey) {
                if (authorClickEnabled) onAuthorClick(item)
            }
            binding.tvAuthorName.setOnDebounceClickListener(key = authorDebounceKey) {
                if (authorClickEnabled) onAuthorClick(item)
            }
            // Every media type other than VIDEO takes the image path.
            if (item.mediaType == CommunityFeedMediaType.VIDEO) {
                bindVideo(item)
            } else {
                bindImages(item)
            }
            bindVideoTarget(item)
        }

        /**
         * Only one badge can be visible at a time. bringToFront raises the visible badge above its
         * siblings in the same parent.
         */
        private fun bindAuditStatus(status: AuditStatus) {
            val showAuditing = status == AuditStatus.AUDITING
            val showOffShelf = status == AuditStatus.OFF_SHELF
            binding.ivAuditing.visibleOrGone(showAuditing)
            binding.ivOffShelf.visibleOrGone(showOffShelf)
            binding.auditFailedContainer.visibleOrGone(status == AuditStatus.FAILED)
            if (showAuditing) {
                binding.ivAuditing.bringToFront()
            } else if (showOffShelf) {
                binding.ivOffShelf.bringToFront()
            }
        }

        /**
         * Called from onViewRecycled and reports the released target's spec.
         */
        fun unbindVideoTarget() {
            videoTargetBinder.unbind { onVideoTargetUnbound(it.spec) }
        }

        /**
         * Both media containers get the same action, so a click does the same thing whichever
         * container the layout shows. The sound buttons share one key per note.
         */
        private fun bindMediaClick(item: Item, itemDebounceKey: String) {
            val mediaClickAction = CommunityProfileContentVideoBindingPolicy.mediaClickAction(item)
            val onMediaClick: () -> Unit = when (mediaClickAction) {
                CommunityFeedMediaClickAction.VIDEO -> { { onVideoClick(item) } }
                CommunityFeedMediaClickAction.CARD -> {
                    {
                        val imageUrls = imageUrlsForPreview(item)
                        // A CARD action on a video, or on an image item with no non-blank URLs,
                        // opens the item instead of the preview, which starts at index 0.
                        if (item.mediaType == CommunityFeedMediaType.IMAGE && imageUrls.isNotEmpty()) {
                            onImageClick(item, imageUrls, 0)
                        } else {
                            onItemClick(item)
                        }
                    }
                }
            }
            binding.singleImageContainer.setOnDebounceClickListener(key = itemDebounceKey) { onMediaClick() }
            binding.videoContainer.setOnDebounceClickListener(key = itemDebounceKey) { onMediaClick() }
            val soundDebounceKey = "community_profile_video_sound_${item.noteId}"
            binding.ivSingleVideoSound.setOnDebounceClickListener(key = soundDebounceKey) { onVideoSoundClick() }
            binding.ivVideoSound.setOnDebounceClickListener(key = soundDebounceKey) { onVideoSoundClick() }
        }

        private fun bindVideoTarget(item: Item) {
            // When the binder calls onBind, this picks the landscape video views or the
            // single-image views from spec.hostKind, not from the isLandscape choice that
            // bindVideo made.
            videoTargetBinder.bind(
                item = item,
                onBind = { spec ->
                    val aspect = if (spec.hostKind == CommunityFeedAutoplayHostKind.LANDSCAPE) {
                        Triple(binding.videoContainer, binding.ivVideoCover, binding.ivVideoPlay)
                    } else {
                        Triple(binding.singleImageContainer, binding.ivSingleImage, binding.ivSingleImagePlay)
                    }
                    onVideoTargetBound(
                        CommunityProfileVideoTargetBinding(
                            item = item,
                            spec = spec,
                            hostView = aspect.first,
                            coverView = aspect.second,
                            playView = aspect.third
                        )
                    )
                },
                onUnbind = { target -> onVideoTargetUnbound(target.spec) }
            )
        }

        /**
         * Joins the trimmed, non-blank location and time with " · ". For example, location "A" and
         * time "2h" give "A · 2h". A blank location gives "2h", and hiding the time with a blank
         * location gives an empty string.
         */
        private fun buildMeta(item: Item): String {
            val time = if (item.showTime) item.timeText else ""
            return listOf(item.location, time)
                .map { it.trim() }
                .filter { it.isNotBlank() }
                .joinToString(" · ")
        }

        private fun bindTitleTopMargin(showAuthor: Boolean) {
            val params = binding.tvTitle.layoutParams as? ViewGroup.MarginLayoutParams ?: return
            // The title sits 12dp below the author row and 2dp below the meta line. layoutParams
            // is reassigned only when the value changes, which avoids an extra layout pass on
            // every bind.
            val topMargin = ((if (showAuthor) 12 else 2) * binding.root.context.resources.displayMetrics.density).toInt()
            if (params.topMargin != topMargin) {
                params.topMargin = topMargin
                binding.tvTitle.layoutParams = params
            }
        }

        private fun bindTitleAndContent(title: String, content: String, showAuthor: Boolean) {
            // The text is set even when blank, and the view is then hidden.
            val hasTitle = title.isNotBlank()
            binding.tvTitle.text = title
            binding.tvTitle.visibleOrGone(hasTitle)
            binding.tvContent.text = content
            val hasContent = content.isNotBlank()
            binding.tvContent.visibleOrGone(hasContent)
            // The margin is applied only when the content is shown, since a hidden view needs
            // none.
            if (hasContent) {
                bindContentTopMargin(hasTitle, showAuthor)
            }
        }

        private fun bindContentTopMargin(hasTitle: Boolean, showAuthor: Boolean) {
            val params = binding.tvContent.layoutParams as? ViewGroup.MarginLayoutParams ?: return
            // The gap is 8dp after a title, 12dp after the author row when there is no title, and
            // 2dp otherwise. With no title, the author shown and a density of 2, that gives 24 px.
            val topMargin = ((if (hasTitle) 8 else if (showAuthor) 12 else 2) * binding.root.context.resources.displayMetrics.density).toInt()
            if (params.topMargin != topMargin) {
                params.topMargin = topMargin
                binding.tvContent.layoutParams = params
            }
        }

        /**
         * The topic label is hidden when there is no topic. Its debounce key includes both noteId
         * and topicId.
         */
        private fun bindTopic(item: Item) {
            val topic = item.topic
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
                key = "community_profile_topic_${item.noteId}_${topic.topicId}"
            ) {
                onTopicClick(item)
            }
        }

        /**
         * Picks the author-row or meta-row tag views to match bindTag's showAuthor argument.
         * PINNED uses the HOT background, icon and colour with its own text.
         */
        private fun bindTag(tagType: CommunityFeedTagType?, showAuthor: Boolean) {
            val tagContainer = if (showAuthor) binding.authorFeedTagContainer else binding.feedTagContainer
            val tagIcon = if (showAuthor) binding.ivAuthorFeedTagIcon else binding.ivFeedTagIcon
            val tagText = if (showAuthor) binding.tvAuthorFeedTag else binding.tvFeedTag
            tagContainer.visibleOrGone(tagType != null)
            if (tagType == null) return
            val context = binding.root.context
            when (tagType) {
                CommunityFeedTagType.HOT -> {
                    tagContainer.setBackgroundResource(R.drawable.community_bg_community_feed_tag_hot)
                    tagIcon.setImageResource(R.drawable.community_ic_community_feed_tag_hot)
                    tagText.setText(R.string.community_feed_tag_hot)
                    tagText.setTextColor(ContextCompat.getColor(context, R.color.community_comm_red))
                }

                CommunityFeedTagType.RECOMMEND -> {
                    tagContainer.setBackgroundResource(R.drawable.community_bg_community_feed_tag_recommend)
                    tagIcon.setImageResource(R.drawable.community_ic_community_feed_tag_recommend)
                    tagText.setText(R.string.community_feed_tag_recommend)
                    tagText.setTextColor(ContextCompat.getColor(context, R.color.community_feed_tag_recommend))
                }

                CommunityFeedTagType.PINNED -> {
                    tagContainer.setBackgroundResource(R.drawable.community_bg_community_feed_tag_hot)
                    tagIcon.setImageResource(R.drawable.community_ic_community_feed_tag_hot)
                    tagText.setText(R.string.community_feed_tag_pinned)
                    tagText.setTextColor(ContextCompat.getColor(context, R.color.community_comm_red))
                }
            }
        }

        /**
         * Hides every video-only view first, then shows at most displayCount items from
         * CommunityFeedImageGridPolicy. One item goes to a single container. Two or more go to the
         * grid. Zero items leaves all containers and the grid hidden.
         */
        private fun bindImages(item: Item) {
            val mediaItems = imageMedia(item)
            val displayPolicy = CommunityFeedImageGridPolicy.resolve(mediaItems)
            val allDisplayItems = mediaItems.take(displayPolicy.displayCount)
            binding.videoContainer.visibleOrGone(false)
            binding.ivVideoPlay.visibleOrGone(false)
            binding.tvVideoDuration.visibleOrGone(false)
            binding.ivVideoSound.visibleOrGone(false)
            binding.ivSingleVideoSound.visibleOrGone(false)
            val showSingle = allDisplayItems.size == 1
            binding.rvImages.visibility = if (allDisplayItems.size > 1) View.VISIBLE else View.GONE
            if (showSingle) {
                imageAdapter.submitList(emptyList())
                // Missing or non-positive dimensions count as portrait for images (fallback
                // false), so such an image goes to the single-image container.
                if (isLandscape(allDisplayItems.first(), false)) {
                    binding.singleImageContainer.visibleOrGone(false)
                    bindLandscapeMedia(allDisplayItems.first().url, showPlay = false, durationText = null)
                } else {
                    binding.videoContainer.visibleOrGone(false)
                    bindSingleImage(allDisplayItems.first(), showPlay = false)
                }
                return
            } else {
                binding.singleImageContainer.visibleOrGone(false)
                // Clearing the grid in the single case and filling it here keeps stale cells from
                // a previous item from showing.
                imageAdapter.submitList(allDisplayItems.map { it.url })
            }
        }

        /**
         * The grid is emptied and hidden first. Missing dimensions count as landscape for videos
         * (fallback true).
         */
        private fun bindVideo(item: Item) {
            imageAdapter.submitList(emptyList())
            binding.rvImages.visibility = View.GONE
            val media = videoMedia(item)
            if (isLandscape(media, fallback = true)) {
                binding.singleImageContainer.visibleOrGone(false)
                bindLandscapeMedia(media.url, showPlay = true, durationText = item.videoDurationText)
                return
            }
            binding.videoContainer.visibleOrGone(false)
            bindSingleImage(media, showPlay = true)
        }

        /**
         * A video cover is loaded with load, and a still image with loadCommunityTopCrop. The
         * sound icon is refreshed even when it is hidden.
         */
        private fun bindSingleImage(media: CommunityFeedMediaUi, showPlay: Boolean) {
            binding.singleImageContainer.visibleOrGone(true)
            binding.ivSingleImagePlay.visibleOrGone(showPlay)
            binding.ivSingleVideoSound.visibleOrGone(showPlay)
            renderVideoSoundButton(binding.ivSingleVideoSound)
            if (showPlay) {
                binding.ivSingleImage.load(
                    model = media.url,
                    placeholder = R.drawable.community_bg_placeholder_banner
                )
            } else {
                binding.ivSingleImage.loadCommunityTopCrop(
                    model = media.url,
                    placeholder = R.drawable.community_bg_placeholder_banner
                )
            }
        }

        /**
         * The container is hidden when the URL is blank. The sound button and duration appear only
         * for video, and the duration only when its text is not blank.
         */
        private fun bindLandscapeMedia(
            url: String?,
            showPlay: Boolean,
            durationText: String?
        ) {
            binding.videoContainer.visibleOrGone(!url.isNullOrBlank())
            binding.ivVideoPlay.visibleOrGone(showPlay)
            binding.ivVideoSound.visibleOrGone(showPlay && !url.isNullOrBlank())
            renderVideoSoundButton(binding.ivVideoSound)
            if (showPlay) {
                binding.ivVideoCover.load(
                    model = url,
                    placeholder = R.drawable.community_bg_placeholder_banner
                )
            } else {
                binding.ivVideoCover.loadCommunityTopCrop(
                    model = url,
                    placeholder = R.drawable.community_bg_placeholder_banner
                )
            }
            binding.tvVideoDuration.text = durationText ?: ""
            binding.tvVideoDuration.visibleOrGone(showPlay && !durationText.isNullOrBlank())
        }

        /**
         * imageMedia wins whenever it is not empty. Otherwise each URL is wrapped with no
         * dimensions, so isLandscape falls back.
         */
        private fun imageMedia(item: Item): List<CommunityFeedMediaUi> {
            return item.imageMedia.ifEmpty {
                item.imageUrls.map { CommunityFeedMediaUi(url = it) }
            }
        }

        /**
         * The fallback chain is videoMedia, then videoCoverUrl, then the first image URL, then an
         * empty URL. A null videoCoverUrl falls through, but a blank one does not.
         */
        private fun videoMedia(item: Item): CommunityFeedMediaUi {
            return item.videoMedia ?: CommunityFeedMediaUi(
                url = item.videoCoverUrl ?: item.imageUrls.firstOrNull().orEmpty()
            )
        }

        /**
         * Applies the same display cap as bindImages, then drops blank URLs, so the preview never
         * receives a blank entry.
         */
        private fun imageUrlsForPreview(item: Item): List<String> {
            val mediaItems = imageMedia(item)
            return mediaItems
                .take(CommunityFeedImageGridPolicy.resolve(mediaItems).displayCount)
                .map { it.url }
                .filter { it.isNotBlank() }
        }

        /**
         * Reads isVideoMuted at bind time. A view that is not an ImageView keeps its image and
         * only gets an updated contentDescription.
         */
        private fun renderVideoSoundButton(button: View) {
            val muted = isVideoMuted()
            (button as? ImageView)?.setImageResource(
                if (muted) {
                    R.drawable.community_ic_community_video_muted
                } else {
                    R.drawable.community_ic_community_video_unmuted
                }
            )
            button.contentDescription = button.context.getString(
                if (muted) {
                    R.string.community_video_sound_muted
                } else {
                    R.string.community_video_sound_unmuted
                }
            )
        }

        /**
         * Width and height must both be positive to be used. For example, 1920x1080 is landscape,
         * 1080x1080 is not because a square counts as portrait, and a width of 0 returns the
         * fallback.
         */
        private fun isLandscape(media: CommunityFeedMediaUi, fallback: Boolean): Boolean {
            val width = media.width?.takeIf { it > 0 }
            val height = media.height?.takeIf { it > 0 }
            return if (width != null && height != null) width > height else fallback
        }
    }

    // onImageClick and clickDebounceKey are read when each cell is bound, so they must be set
    // before submitList triggers the rebind.
    private class ImageAdapter : RecyclerView.Adapter<ImageAdapter.ImageVH>() {

        var onImageClick: ((Int) -> Unit)? = null
        var clickDebounceKey: String? = null
        private val items = mutableListOf<String>()

        fun submitList(data: List<String>) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageVH {
            val binding = CommunityItemCommunityProfileImageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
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

            /**
             * Each cell gets the shared item debounce key, so a grid click and a card click on the
             * same note use one key.
             */
            fun bind(url: String, onImageClick: ((Int) -> Unit)?, clickDebounceKey: String?) {
                binding.ivImage.loadCommunityTopCrop(
                    model = url,
                    placeholder = R.drawable.community_bg_placeholder_banner
                )
                binding.root.setOnDebounceClickListener(key = clickDebounceKey) {
                    // The position is read at click time, and a cell that is no longer in the
                    // adapter (NO_POSITION) is ignored.
                    val position = bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        onImageClick?.invoke(position)
                    }
                }
            }
        }
    }

    // Gives every column the same total horizontal inset, so cells keep equal widths. With 3
    // columns and 24 px spacing, column 0 gets left 0 and right 16, column 1 gets 8 and 8, and
    // column 2 gets 16 and 0, which leaves a 24 px gap between neighbours.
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
            // A view with no adapter position gets no offsets set here.
            if (position < 0) return
            val column = position % spanCount
            val row = position / spanCount
            // The row count is the item count divided by the span, rounded up. With 5 items and 3
            // columns there are 2 rows, so positions 3 and 4 get no bottom gap.
            val isLastRow = row == ((state.itemCount + spanCount - 1) / spanCount) - 1
            outRect.left = spacing * column / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            outRect.top = 0
            outRect.bottom = if (isLastRow) 0 else spacing
        }
    }

    // Fixes the grid at IMAGE_SPAN_COUNT columns.
    private class ImageLayoutManager(context: Context) :
        GridLayoutManager(context, IMAGE_SPAN_COUNT)

    companion object {
        /**
         * The layout manager and the spacing decoration share this count, so they always agree on
         * the column layout.
         */
        private const val IMAGE_SPAN_COUNT = 3

        /**
         * A pure function that returns a new list. Items for other notes are returned as the same
         * instances. The caller must pass the result to submitList for it to show.
         */
        fun reduceItems(items: List<Item>, event: CommunityNoteChangedEvent): List<Item> {
            // CommentCountChanged, LikeChanged and OffShelf update matching items in place.
            // DeleteSucceeded and Inaccessible remove every item with the event's noteId.
            // ResubmitSucceeded removes by sourceNoteId instead.
            return when (event) {
                is CommunityNoteChangedEvent.CommentCountChanged -> items.map { item ->
                    if (item.noteId == event.noteId) {
                        // A negative count from the event is clamped to 0.
                        item.copy(commentCount = event.commentCount.coerceAtLeast(0))
                    } else {
                        item
                    }
                }

                is CommunityNoteChangedEvent.LikeChanged -> {
                    items.map { item ->
                        if (item.noteId != event.noteId) {
                            item
                        } else {
                            // A null likeCount keeps the current count, while the liked flag is
                            // always taken from the event.
                            item.copy(
                                likeCount = event.likeCount?.coerceAtLeast(0) ?: item.likeCount,
                                isLiked = event.liked
                            )
                        }
                    }
                }

                is CommunityNoteChangedEvent.DeleteSucceeded,
                is CommunityNoteChangedEvent.Inaccessible ->
                    items.filterNot { it.noteId == event.noteId }

                is CommunityNoteChangedEvent.OffShelf ->
                    items.map { item ->
                        if (item.noteId == event.noteId) {
                            // The item stays in the list, and bindAuditStatus shows the off-shelf
                            // badge on the next bind.
                            item.copy(auditStatus = AuditStatus.OFF_SHELF)
                        } else {
                            item
                        }
                    }

                is CommunityNoteChangedEvent.ResubmitSucceeded ->
                    items.filterNot { it.noteId == event.sourceNoteId }
            }
        }
    }
}
