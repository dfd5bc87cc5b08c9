package com.brivelix.kit.view.feed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.kit.R

/** Loads a card's cover; the target size is given when the column width is known. */
fun interface KitContentFeedImageLoader {
    fun load(imageView: ImageView, model: Any?, targetWidthPx: Int?, targetHeightPx: Int?)
}

/** What a content feed card shows; [payload] is the caller's own item, handed back on click. */
data class KitContentFeedCardUi(
    val title: CharSequence?,
    val tag: CharSequence?,
    val stats: CharSequence?,
    val coverModel: Any?,
    /** Cover height divided by width; the cover is square when it is not known. */
    val coverAspectRatio: Float?,
    val coverBadge: CharSequence?,
    val payload: Any?,
)

object KitContentFeedCoverHeight {
    /** The width of one column of a [spanCount]-column feed whose columns are [horizontalSpaceDecorationPx] apart. */
    fun resolveFeedColumnWidthPx(availableWidthPx: Int, spanCount: Int, horizontalSpaceDecorationPx: Int): Int {
        if (availableWidthPx <= 0 || spanCount <= 0) return 0
        return ((availableWidthPx - horizontalSpaceDecorationPx * (spanCount - 1)) / spanCount).coerceAtLeast(0)
    }

    /** The cover height for a column of [columnWidthPx]. */
    fun resolveCoverHeightPx(columnWidthPx: Int, aspectRatio: Float?): Int =
        (columnWidthPx * (aspectRatio?.takeIf { it > 0f } ?: 1f)).toInt()
}

/** A card of a content feed: cover with an optional badge, title, tag and stats line. */
class KitContentFeedCardViewHolder private constructor(
    private val root: ViewGroup,
    private val onClick: (KitContentFeedCardUi) -> Unit,
    private val columnWidthPx: () -> Int,
    private val imageLoader: KitContentFeedImageLoader,
) : RecyclerView.ViewHolder(root) {

    private var item: KitContentFeedCardUi? = null

    init {
        root.setOnClickListener { item?.let(onClick) }
    }

    fun bind(item: KitContentFeedCardUi) {
        this.item = item
        root.requireViewById<TextView>(R.id.kit_content_feed_title).text = item.title
        root.requireViewById<TextView>(R.id.kit_content_feed_tag).apply {
            text = item.tag
            isVisible = !item.tag.isNullOrEmpty()
        }
        root.requireViewById<TextView>(R.id.kit_content_feed_stats).apply {
            text = item.stats
            isVisible = !item.stats.isNullOrEmpty()
        }
        root.requireViewById<TextView>(R.id.kit_content_feed_cover_badge).apply {
            text = item.coverBadge
            isVisible = !item.coverBadge.isNullOrEmpty()
        }
        val cover = root.requireViewById<ImageView>(R.id.kit_content_feed_image)
        val width = columnWidthPx().takeIf { it > 0 }
        val height = width?.let { KitContentFeedCoverHeight.resolveCoverHeightPx(it, item.coverAspectRatio) }
        if (height != null) cover.layoutParams = cover.layoutParams.apply { this.height = height }
        imageLoader.load(cover, item.coverModel, width, height)
    }

    companion object {
        fun create(
            parent: ViewGroup,
            onClick: (KitContentFeedCardUi) -> Unit,
            columnWidthPx: () -> Int,
            imageLoader: KitContentFeedImageLoader,
        ): KitContentFeedCardViewHolder = KitContentFeedCardViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.kit_item_content_feed_card, parent, false) as ViewGroup,
            onClick,
            columnWidthPx,
            imageLoader,
        )
    }
}
