/*
 * Lists the videos of a collection, marks the row at the playing index, and reports taps by video
 * id through onSelect. submit replaces the list and the marked index together and rebinds every
 * row. Locked videos still appear, but taps on them are dropped.
 */
package com.brivelix.content.detail.impl.ui.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.common.function.loadMedia
import com.brivelix.content.detail.impl.R
import com.brivelix.content.detail.impl.model.state.VideoItemUiModel
import com.brivelix.content.detail.impl.ui.setDebouncedClickListener

/** The videos of a collection in the collection sheet; the one playing is marked. */
internal class VideoCollectionAdapter(
    private val onSelect: (Long) -> Unit,
) : RecyclerView.Adapter<VideoCollectionAdapter.Holder>() {

    private var videos: List<VideoItemUiModel> = emptyList()
    /**
     * -1 matches no position, so no row is marked until submit sets an index.
     */
    private var currentIndex = -1

    /**
     * A playingIndex outside the list, such as -1 or items.size, leaves every row unmarked.
     */
    fun submit(items: List<VideoItemUiModel>, playingIndex: Int) {
        videos = items
        currentIndex = playingIndex
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.content_detail_item_collection_video, parent, false))

    override fun getItemCount(): Int = videos.size

    /**
     * The playing mark follows the position, not the video id, so it stays correct only if the
     * index matches the list passed with it.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(videos[position], position == currentIndex)

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val cover: ImageView = view.requireViewById(R.id.content_detail_collection_video_cover)
        private val title: TextView = view.requireViewById(R.id.content_detail_collection_video_title)
        private val meta: TextView = view.requireViewById(R.id.content_detail_collection_video_meta)
        private val playState: TextView = view.requireViewById(R.id.content_detail_collection_video_play_state)

        fun bind(video: VideoItemUiModel, playing: Boolean) {
            cover.loadMedia(video.coverUrl)
            title.text = video.title
            val context = itemView.context
            // The video's own position is used when it is set. Otherwise the one-based row is
            // shown, so the third row without a position shows "3".
            meta.text = (video.position ?: (bindingAdapterPosition + 1)).toString()
            playState.text = context.getString(
                if (playing) R.string.content_detail_collection_playing else R.string.content_detail_collection_play_now,
            )
            // The view's selected state matches the playing flag, so any state-aware drawable in
            // the row layout can reflect it.
            itemView.isSelected = playing
            // The lock is read from the bound item at tap time. A tap on a locked video does
            // nothing, but it still starts the debounce interval.
            itemView.setDebouncedClickListener { if (!video.locked) onSelect(video.videoId) }
        }
    }
}
