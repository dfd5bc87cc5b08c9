/*
 * Binds one page per video, each with a cover image and a SurfaceView, and tells the owner through
 * onSurfaceChanged which surface belongs to the current video. A change in ids or covers rebinds
 * everything; otherwise only the active state is refreshed through a payload. A surface is offered
 * when the current page is bound or attached, and withdrawn with null when a page detaches.
 */
package com.brivelix.content.detail.impl.ui.video

import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.common.function.loadMedia
import com.brivelix.content.detail.impl.R
import com.brivelix.content.detail.impl.model.state.VideoItemUiModel

/**
 * The pages of the player screen: each has a cover and a surface. The current page hands its
 * surface to the player when attached and takes it back when detached.
 */
internal class VideoPageAdapter(
    private val onPlaybackSurfaceTap: () -> Unit,
    private val onSurfaceChanged: (Long, SurfaceView?) -> Unit,
) : RecyclerView.Adapter<VideoPageAdapter.Holder>() {

    private var videos: List<VideoItemUiModel> = emptyList()
    /**
     * null means no page is current, so every page keeps its cover and offers no surface.
     */
    private var currentVideoId: Long? = null
    private var coverVisible = true

    init {
        // The stable ids are the video ids, so holders stay tied to their video across full
        // rebinds.
        setHasStableIds(true)
    }

    fun submit(videos: List<VideoItemUiModel>, currentVideoId: Long?, coverVisible: Boolean) {
        // Only the ordered id and cover pairs are compared. A change to other fields alone takes
        // the payload path and does not rebind covers.
        val pagesChanged = videos.map { it.videoId to it.coverUrl } != this.videos.map { it.videoId to it.coverUrl }
        this.videos = videos
        this.currentVideoId = currentVideoId
        this.coverVisible = coverVisible
        // The payload path keeps loaded covers and only reapplies cover visibility and the surface
        // hand-off.
        if (pagesChanged) notifyDataSetChanged() else notifyItemRangeChanged(0, videos.size, ACTIVE_PAYLOAD)
    }

    override fun getItemId(position: Int): Long = videos[position].videoId

    override fun getItemCount(): Int = videos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.content_detail_item_video_page, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(videos[position])
    }

    override fun onBindViewHolder(holder: Holder, position: Int, payloads: MutableList<Any>) {
        // Only a batch made up entirely of active payloads takes the light path. Anything else
        // falls back to a full bind.
        if (payloads.isNotEmpty() && payloads.all { it == ACTIVE_PAYLOAD }) holder.bindActive() else super.onBindViewHolder(holder, position, payloads)
    }

    override fun onViewAttachedToWindow(holder: Holder) {
        super.onViewAttachedToWindow(holder)
        // A holder can become current after it was bound, so attaching offers the surface again.
        holder.bindActive()
    }

    override fun onViewDetachedFromWindow(holder: Holder) {
        // Every detached page reports a null surface for its id, whether or not it was current.
        holder.videoId?.let { onSurfaceChanged(it, null) }
        super.onViewDetachedFromWindow(holder)
    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val cover: ImageView = view.requireViewById(R.id.content_detail_video_page_cover)
        private val surface: SurfaceView = view.requireViewById(R.id.content_detail_video_page_surface)
        /**
         * Null until the first full bind, so bindActive treats an unbound holder as inactive.
         */
        var videoId: Long? = null
            private set

        init {
            // The whole page is the tap target, set once per holder rather than on each bind.
            view.setOnClickListener { onPlaybackSurfaceTap() }
        }

        fun bind(video: VideoItemUiModel) {
            videoId = video.videoId
            cover.loadMedia(video.coverUrl)
            bindActive()
        }

        fun bindActive() {
            val active = videoId != null && videoId == currentVideoId
            // The cover is hidden only on the current page, and only when coverVisible is false.
            cover.visibility = if (active && !coverVisible) View.GONE else View.VISIBLE
            // Only an attached holder offers its surface, so a page that is bound but off-window
            // never claims the player.
            if (active && itemView.isAttachedToWindow) videoId?.let { onSurfaceChanged(it, surface) }
        }
    }

    private companion object {
        const val ACTIVE_PAYLOAD = "active"
    }
}
