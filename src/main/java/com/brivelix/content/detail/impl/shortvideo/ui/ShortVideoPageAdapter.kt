/*
 * Shows short videos as a paged RecyclerView list, one page per item, and keeps each page's
 * actions row and playback surface in step with the caller's state. submit splits each item into
 * page data (id, cover, media) and action data (avatar, counts, flags). If the page list changed,
 * everything is rebound; otherwise only the changed rows get a partial rebind via payloads. The
 * active id, cover flag and paused flag are shared by all holders: the active page hides its
 * cover, takes focus and passes its SurfaceView to onSurface, and it passes null when it leaves
 * the window.
 */
package com.brivelix.content.detail.impl.shortvideo.ui

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.common.function.loadAvatar
import com.brivelix.common.function.loadMedia
import com.brivelix.content.detail.impl.ContentCommentAvailability
import com.brivelix.content.detail.impl.R
import com.brivelix.content.detail.impl.databinding.ContentDetailShortVideoPageBinding
import com.brivelix.content.detail.impl.shortvideo.ShortVideoItem
import com.brivelix.content.detail.impl.ui.setDebouncedClickListener
import com.bumptech.glide.Glide

/**
 * onSurface gets the active page's surface when that page is bound or attached, and null when that
 * page's view detaches.
 */
internal class ShortVideoPageAdapter(
    private val onTap: () -> Unit,
    private val onLike: (Long) -> Unit,
    private val onFavorite: (Long) -> Unit,
    private val onComment: (Long) -> Unit,
    private val onSurface: (Long, SurfaceView?) -> Unit,
) : RecyclerView.Adapter<ShortVideoPageAdapter.PageHolder>() {

    /**
     * These keys are compared by equality in the payload overload of onBindViewHolder, so a
     * partial rebind happens only for these exact values.
     */
    private companion object {
        const val ACTIVE_PAYLOAD = "active_surface"
        const val ACTIONS_PAYLOAD = "actions"
    }

    data class Page(val id: Long, val coverUrl: String, val mediaUrl: String)

    data class Actions(
        val avatar: String,
        val liked: Boolean,
        val favorited: Boolean,
        val likeCount: Int,
        val favoriteCount: Int,
        val commentCount: Int,
        val loading: Boolean,
    )

    /**
     * pages and actions are parallel lists that share indexes, and both are replaced together in
     * submit.
     */
    private var pages: List<Page> = emptyList()
    private var actions: List<Actions> = emptyList()
    /**
     * activeId, coverVisible and activePaused are read by every holder in bindActive, so they must
     * be updated before the adapter notifies any row.
     */
    private var activeId: Long? = null
    private var coverVisible = true
    private var activePaused = false

    init {
        // Item ids come from Page.id, so each page needs a distinct id for RecyclerView to track
        // views across updates.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val binding = ContentDetailShortVideoPageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PageHolder(binding)
    }

    override fun getItemCount(): Int = pages.size

    override fun getItemId(position: Int): Long = pages[position].id

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        holder.bind(pages[position])
        // This works only because submit builds actions from the same items as pages, so both
        // lists have the same length.
        holder.bindActions(actions[position])
    }

    override fun onViewAttachedToWindow(holder: PageHolder) {
        super.onViewAttachedToWindow(holder)
        holder.bindActive()
    }

    override fun onViewDetachedFromWindow(holder: PageHolder) {
        // Only the holder showing the active page releases the surface, so the player drops a view
        // that is about to leave the window.
        if (holder.id == activeId) holder.id?.let { onSurface(it, null) }
        super.onViewDetachedFromWindow(holder)
    }

    fun submit(items: List<ShortVideoItem>, selectedId: Long?, showCover: Boolean, paused: Boolean) {
        val nextPages = items.map { Page(it.id, it.coverUrl, it.mediaUrl) }
        val nextActions = items.map {
            Actions(
                it.authorAvatar,
                it.liked,
                it.favorited,
                it.likeCount,
                it.favoriteCount,
                it.commentCount,
                it.interactionLoading,
            )
        }
        val previousActions = actions
        val previous = activeId
        // This is computed before the fields are overwritten, because each comparison needs the
        // old value.
        val activeChanged = previous != selectedId || coverVisible != showCover || activePaused != paused
        activeId = selectedId
        coverVisible = showCover
        activePaused = paused
        actions = nextActions
        // Page is a data class, so any change to an id, cover or media URL, or to the list's
        // length, resets the whole list. The method then returns early because a full bind also
        // redraws the actions and the active state.
        if (nextPages != pages) {
            pages = nextPages
            notifyDataSetChanged()
            return
        }
        // Here the page lists are equal, so the old and new actions lists have the same length and
        // previousActions[index] stays in range.
        nextActions.forEachIndexed { index, value ->
            if (value != previousActions[index]) notifyItemChanged(index, ACTIONS_PAYLOAD)
        }
        if (activeChanged) {
            // Example: if the active id moves from 5 to 7, the rows for both 5 and 7 get
            // ACTIVE_PAYLOAD. If only pause or cover changed, distinct leaves one id and one
            // notify. A null id is dropped.
            listOfNotNull(previous, selectedId).distinct().forEach { id ->
                val index = pages.indexOfFirst { it.id == id }
                if (index >= 0) notifyItemChanged(index, ACTIVE_PAYLOAD)
            }
        }
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int, payloads: MutableList<Any>) {
        // Only partial rebinds when every payload is one of ours; anything else falls back to a full bind.
        if (payloads.isEmpty() || payloads.any { it != ACTIVE_PAYLOAD && it != ACTIONS_PAYLOAD }) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            if (payloads.contains(ACTIVE_PAYLOAD)) holder.bindActive()
            if (payloads.contains(ACTIONS_PAYLOAD)) holder.bindActions(actions[position])
        }
    }

    inner class PageHolder(
        private val binding: ContentDetailShortVideoPageBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * This stays null until the first bind, so a click on an unbound holder never matches a
         * non-null activeId.
         */
        var id: Long? = null
            private set

        /**
         * This caches the avatar URL so the image reloads only when it changes, not on every
         * actions payload.
         */
        private var displayedAvatar: String? = null

        init {
            // Taps and action buttons work only on the active page, and are ignored on pages that
            // are partly scrolled in.
            binding.root.setOnClickListener { if (id == activeId) onTap() }
            binding.contentDetailShortVideoLike.setDebouncedClickListener {
                id?.takeIf { itemId -> itemId == activeId }?.let(onLike)
            }
            binding.contentDetailShortVideoFavorite.setDebouncedClickListener {
                id?.takeIf { itemId -> itemId == activeId }?.let(onFavorite)
            }
            binding.contentDetailShortVideoComment.setDebouncedClickListener {
                // Availability is checked again at click time as well as when the button's
                // visibility is set in bindActions.
                if (ContentCommentAvailability.enabled) {
                    id?.takeIf { itemId -> itemId == activeId }?.let(onComment)
                }
            }
        }

        fun bind(page: Page) {
            id = page.id
            loadMedia(binding.contentDetailShortVideoCover, page.coverUrl)
            bindActive()
        }

        fun bindActions(value: Actions) {
            val resources = binding.root.context.resources
            binding.contentDetailShortVideoLikeCount.text = value.likeCount.toString()
            binding.contentDetailShortVideoFavoriteCount.text = value.favoriteCount.toString()
            binding.contentDetailShortVideoCommentCount.text = value.commentCount.toString()
            binding.contentDetailShortVideoLike.contentDescription = resources.getString(
                if (value.liked) R.string.content_detail_short_video_unlike
                else R.string.content_detail_short_video_like,
                value.likeCount,
            )
            binding.contentDetailShortVideoFavorite.contentDescription = resources.getString(
                if (value.favorited) R.string.content_detail_short_video_unfavorite
                else R.string.content_detail_short_video_favorite,
                value.favoriteCount,
            )
            binding.contentDetailShortVideoComment.contentDescription = resources.getString(
                R.string.content_detail_short_video_comment,
                value.commentCount,
            )
            // While an interaction is loading, like and favorite are disabled so repeated taps
            // can't queue up.
            binding.contentDetailShortVideoLike.isEnabled = !value.loading
            binding.contentDetailShortVideoFavorite.isEnabled = !value.loading
            binding.contentDetailShortVideoComment.visibility =
                if (ContentCommentAvailability.enabled) View.VISIBLE else View.GONE
            binding.contentDetailShortVideoComment.isEnabled =
                ContentCommentAvailability.enabled && !value.loading
            binding.contentDetailShortVideoLikeIcon.imageTintList =
                if (value.liked) ColorStateList.valueOf(
                    ContextCompat.getColor(binding.root.context, R.color.content_detail_article_like_selected)
                ) else null
            binding.contentDetailShortVideoFavoriteIcon.imageTintList =
                if (value.favorited) ColorStateList.valueOf(
                    ContextCompat.getColor(binding.root.context, R.color.content_detail_article_favorite_selected)
                ) else null
            if (displayedAvatar != value.avatar) {
                displayedAvatar = value.avatar
                // A blank avatar first clears any Glide request still pending, so a late load
                // can't replace the brand logo.
                if (value.avatar.isBlank()) {
                    Glide.with(binding.contentDetailShortVideoAvatar).clear(binding.contentDetailShortVideoAvatar)
                    binding.contentDetailShortVideoAvatar.setImageResource(
                        com.brivelix.common.R.drawable.common_app_brand_logo,
                    )
                } else {
                    binding.contentDetailShortVideoAvatar.loadAvatar(value.avatar)
                }
            }
        }

        fun bindActive() {
            val active = id == activeId
            binding.contentDetailShortVideoCover.visibility =
                if (active && !coverVisible) View.GONE else View.VISIBLE
            binding.root.isFocusable = active
            // The description names what a tap will do: play while paused, otherwise pause.
            binding.root.contentDescription = binding.root.context.getString(
                if (activePaused) R.string.content_detail_short_video_play
                else R.string.content_detail_short_video_pause
            )
            // This runs on attach, on a full bind and on an active payload, so onSurface can
            // receive the same surface several times.
            if (active) id?.let { onSurface(it, binding.contentDetailShortVideoSurface) }
        }
    }
}
