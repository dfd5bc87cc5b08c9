/*
 * Shows a post's images and videos in a RecyclerView, using ListAdapter diffing that matches items
 * by type and media URL. Each item picks an image or video holder from its type, and binding gives
 * every item except the last a bottom gap. Image holders load bitmaps through Glide into their own
 * target and resize the view to the loaded bitmap's ratio. They ignore results for a URL they are
 * no longer showing, and the adapter clears that request when the view is recycled. Video holders
 * show a cover and an optional duration, and both kinds pass taps to onMediaClick.
 */
package com.brivelix.community.impl.adapter.community

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.community.impl.R
import com.brivelix.community.impl.databinding.CommunityItemCommunityDetailImageBinding
import com.brivelix.community.impl.databinding.CommunityItemCommunityDetailVideoBinding
import com.brivelix.community.impl.domain.community.CommunityDetailMediaType
import com.brivelix.community.impl.domain.community.CommunityDetailMediaUi
import com.brivelix.community.impl.domain.community.CommunityMediaAspectRatioPolicy
import com.brivelix.community.impl.support.canStartGlideRequest
import com.brivelix.community.impl.support.load
import com.brivelix.community.impl.support.setOnDebounceClickListener
import com.brivelix.community.impl.support.visibleOrGone
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

internal class CommunityDetailMediaAdapter(
    private val onMediaClick: (CommunityDetailMediaUi) -> Unit,
) : ListAdapter<CommunityDetailMediaUi, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        private const val VIEW_TYPE_IMAGE = 1
        private const val VIEW_TYPE_VIDEO = 2
        /**
         * These fallback ratios are used when an item's aspectRatio is not finite and positive:
         * 16:9 for videos and square for images.
         */
        private const val DEFAULT_VIDEO_ASPECT_RATIO = 16f / 9f
        private const val DEFAULT_IMAGE_ASPECT_RATIO = 1f
        private const val MEDIA_CORNER_RADIUS_DP = 5

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CommunityDetailMediaUi>() {
            // Items with the same type and mediaUrl count as the same row, so a changed caption or
            // ratio rebinds that row in place.
            override fun areItemsTheSame(oldItem: CommunityDetailMediaUi, newItem: CommunityDetailMediaUi): Boolean {
                return oldItem.type == newItem.type && oldItem.mediaUrl == newItem.mediaUrl
            }

            override fun areContentsTheSame(oldItem: CommunityDetailMediaUi, newItem: CommunityDetailMediaUi): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // The when covers both media types with no else branch, so a new type must be added here.
        return when (item.type) {
            CommunityDetailMediaType.IMAGE -> VIEW_TYPE_IMAGE
            CommunityDetailMediaType.VIDEO -> VIEW_TYPE_VIDEO
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than VIDEO gets an image holder.
        return if (viewType == VIEW_TYPE_VIDEO) {
            VideoViewHolder(
                CommunityItemCommunityDetailVideoBinding.inflate(inflater, parent, false),
                onMediaClick,
            )
        } else {
            ImageViewHolder(
                CommunityItemCommunityDetailImageBinding.inflate(inflater, parent, false),
                onMediaClick,
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // This is set on every bind because a recycled view may come from another position. With
        // three items, positions 0 and 1 get the gap and position 2 gets none.
        holder.itemView.updateBottomSpacing(position < itemCount - 1)
        when (holder) {
            is ImageViewHolder -> holder.bind(item)
            is VideoViewHolder -> holder.bind(item)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Only image holders keep a Glide target that has to be released.
        if (holder is ImageViewHolder) {
            holder.clearImageRequest()
        }
        super.onViewRecycled(holder)
    }

    private class ImageViewHolder(
        private val binding: CommunityItemCommunityDetailImageBinding,
        private val onMediaClick: (CommunityDetailMediaUi) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * imageTarget is the pending request to clear, and imageUrl is the URL it was started for,
         * which the callbacks check.
         */
        private var imageTarget: CustomTarget<Bitmap>? = null
        private var imageUrl: String? = null

        fun bind(item: CommunityDetailMediaUi) {
            // This clears the previous item's request first, so its bitmap cannot land on this
            // row.
            clearImageRequest()
            // Sizes the view from the item's stated ratio until the real bitmap size is known.
            binding.ivImage.updateAspectRatio(item.aspectRatio, DEFAULT_IMAGE_ASPECT_RATIO)
            binding.ivImage.setImageResource(R.drawable.community_bg_placeholder_banner)
            loadImage(item)
            binding.root.setOnDebounceClickListener(key = "community_detail_media_${item.type}_${item.mediaUrl}") {
                onMediaClick(item)
            }
        }

        fun clearImageRequest() {
            imageTarget?.let { target ->
                if (binding.ivImage.context.canStartGlideRequest("CommunityDetailMedia.clearTarget")) {
                    Glide.with(binding.ivImage).clear(target)
                }
            }
            imageTarget = null
            imageUrl = null
            binding.ivImage.setImageDrawable(null)
        }

        private fun loadImage(item: CommunityDetailMediaUi) {
            // Falls back to the full media URL when there is no preview URL. A blank result keeps
            // the placeholder and starts no request.
            val previewUrl = item.previewUrl ?: item.mediaUrl
            if (previewUrl.isBlank()) {
                return
            }
            if (!binding.ivImage.context.canStartGlideRequest("CommunityDetailMedia.loadImage")) {
                return
            }
            // imageUrl is set only when a load really starts, so the callbacks of an older target
            // see a different value and do nothing.
            imageUrl = previewUrl
            val target = object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Drops bitmaps that arrive after the holder has been rebound or cleared.
                    if (imageUrl != previewUrl) return
                    // The ratio comes from the bitmap's real width and height, with the item's
                    // ratio as the policy's fallback and a square as the last fallback.
                    binding.ivImage.updateAspectRatio(
                        CommunityMediaAspectRatioPolicy.resolveImage(
                            width = resource.width,
                            height = resource.height,
                            fallback = item.aspectRatio,
                        ),
                        DEFAULT_IMAGE_ASPECT_RATIO,
                    )
                    binding.ivImage.setImageBitmap(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    if (imageUrl != previewUrl) return
                    // A failed load shows the placeholder again instead of an empty view.
                    binding.ivImage.setImageResource(R.drawable.community_bg_placeholder_banner)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // Empties the view only if it still belongs to this request, so a newer bind's
                    // image is kept.
                    if (imageUrl == previewUrl) {
                        binding.ivImage.setImageDrawable(null)
                    }
                }
            }
            imageTarget = target
            Glide.with(binding.ivImage)
                .asBitmap()
                .load(previewUrl)
                .disallowHardwareConfig()
                .into(target)
        }
    }

    private class VideoViewHolder(
        private val binding: CommunityItemCommunityDetailVideoBinding,
        private val onMediaClick: (CommunityDetailMediaUi) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: CommunityDetailMediaUi) {
            // Videos fall back to 16:9, not a square, when the item has no usable ratio.
            binding.ivCover.updateAspectRatio(item.aspectRatio, DEFAULT_VIDEO_ASPECT_RATIO)
            binding.ivCover.load(
                url = item.previewUrl,
                placeholderRes = R.drawable.community_bg_placeholder_banner,
                radiusDp = MEDIA_CORNER_RADIUS_DP,
            )
            binding.tvDuration.text = item.durationText.orEmpty()
            // A null or blank duration is hidden, and a null duration is written as empty text.
            binding.tvDuration.visibleOrGone(!item.durationText.isNullOrBlank())
            binding.root.setOnDebounceClickListener(key = "community_detail_media_${item.type}_${item.mediaUrl}") {
                onMediaClick(item)
            }
        }
    }
}
