/*
 * Shows paged home items in a staggered RecyclerView using two kinds of card. Items whose
 * contentType is 5 go to a recommend holder with its own binding. All other items go to the shared
 * kit card holder, which the adapter restyles once when it is created. The column width passed to
 * updateFeedColumnWidthPx is not pushed into holders; kit card holders read it through a lambda
 * when they load a cover, so a width change rebinds every item. Every holder gets horizontal
 * margins at creation and is held to one match_parent column each time it is attached.
 */
package com.brivelix.home.impl.ui.adapter

import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.brivelix.common.function.loadMedia
import com.brivelix.home.impl.R
import com.brivelix.home.impl.databinding.HomeItemFeedRecommendBinding
import com.brivelix.home.impl.model.domain.HomeFeedItem
import com.brivelix.kit.view.feed.KitContentFeedCardViewHolder
import com.brivelix.kit.view.feed.KitContentFeedImageLoader
import com.google.android.material.imageview.ShapeableImageView
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import com.brivelix.kit.R as KitR

class HomeFeedAdapter(
    private val onItemClick: (HomeFeedItem) -> Unit,
    private val onRecommendItemClick: (HomeFeedItem, HomeFeedItem.RecommendItem) -> Unit,
) : PagingDataAdapter<HomeFeedItem, RecyclerView.ViewHolder>(DiffCallback) {

    companion object {
        /**
         * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
         */
        private const val VIEW_TYPE_FEED = 1
        private const val VIEW_TYPE_RECOMMEND = 2

        /** 首页内容流封面：有目标尺寸时按尺寸加载，否则按原图加载。 */
        private val HOME_FEED_IMAGE_LOADER =
            KitContentFeedImageLoader { imageView, model, targetWidthPx, targetHeightPx ->
                if (targetWidthPx != null && targetHeightPx != null) {
                    // Sized loading only happens when both target dimensions are known; if either
                    // is null the cover loads at its original size.
                    imageView.loadMedia(
                        model,
                        targetWidthPx,
                        targetHeightPx,
                    )
                } else {
                    imageView.loadMedia(model)
                }
            }
    }

    /** 上次应用的瀑布流单列宽度（px），提供给卡片加载封面时使用。 */
    private var feedColumnWidthPx: Int = 0

    /** @return true if width changed and binds were invalidated */
    fun updateFeedColumnWidthPx(columnWidthPx: Int): Boolean {
        // Zero or negative widths are ignored, and so is a repeat of the stored width: calling
        // with 540 twice returns true, then false.
        if (columnWidthPx <= 0 || columnWidthPx == feedColumnWidthPx) return false
        feedColumnWidthPx = columnWidthPx
        if (itemCount > 0) {
            // Rebinds every row so that kit holders, which read the width through the lambda given
            // in onCreateViewHolder, reload their covers at the new width.
            notifyItemRangeChanged(0, itemCount)
        }
        return true
    }

    override fun getItemViewType(position: Int): Int {
        // A null item (a paging placeholder) falls back to the feed card type.
        val item = getItem(position) ?: return VIEW_TYPE_FEED
        return if (item.contentType == 5) {
            VIEW_TYPE_RECOMMEND
        } else {
            VIEW_TYPE_FEED
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The kit holder gets a lambda instead of the width itself, so it always sees the latest
        // feedColumnWidthPx.
        val holder = when (viewType) {
            VIEW_TYPE_RECOMMEND -> HomeFeedRecommendViewHolder(
                HomeItemFeedRecommendBinding.inflate(inflater, parent, false),
                onItemClick,
                onRecommendItemClick,
            )
            else -> KitContentFeedCardViewHolder.create(
                parent,
                { item ->
                    val feedItem = item.payload as? HomeFeedItem ?: return@create
                    // A payload that is not a HomeFeedItem makes the click a no-op.
                    onItemClick(feedItem)
                },
                { feedColumnWidthPx },
                HOME_FEED_IMAGE_LOADER,
            )
        }
        // Styling happens once per created holder, not on every bind, so it lasts only as long as
        // bind leaves these view properties alone.
        if (holder is KitContentFeedCardViewHolder) {
            applyFeedCardDesign(holder.itemView)
        }

        // 动态设置左右 margin
        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // The same margin is applied to both holder types.
        val margin = parent.resources.getDimensionPixelSize(R.dimen.home_feed_item_horizontal_margin)
        params.marginStart = margin
        params.marginEnd = margin
        holder.itemView.layoutParams = params

        return holder
    }

    /**
     * Overrides the kit card layout's look; dp values are converted with density, so at density 3
     * the 12dp bottom padding becomes 36px.
     */
    private fun applyFeedCardDesign(card: View) {
        val density = card.resources.displayMetrics.density

        card.setBackgroundResource(R.drawable.home_redesign_bg_feed_card)
        // Only the bottom padding changes; the other three sides keep the layout's values.
        card.setPadding(card.paddingLeft, card.paddingTop, card.paddingRight, (12f * density).toInt())

        val title = card.findViewById<TextView>(KitR.id.kit_content_feed_title)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        title.setTextColor(ContextCompat.getColor(card.context, R.color.home_redesign_feed_title))

        val location = card.findViewById<TextView>(KitR.id.kit_content_feed_tag)
        location.setBackgroundResource(R.drawable.home_redesign_bg_feed_tag)
        location.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        // With wrap_content height, the 2dp vertical padding sets the tag's height.
        location.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val locationVerticalPadding = (2f * density).toInt()
        location.setPadding(
            location.paddingLeft,
            locationVerticalPadding,
            location.paddingRight,
            locationVerticalPadding,
        )

        val stats = card.findViewById<TextView>(KitR.id.kit_content_feed_stats)
        stats.setTextColor(ContextCompat.getColor(card.context, R.color.home_redesign_feed_stats))

        // Applies the same 8dp start and end margin to the title, tag and stats rows.
        listOf(title, location, stats).forEach { target ->
            (target.layoutParams as ViewGroup.MarginLayoutParams).apply {
                (8f * density).toInt().also {
                    marginStart = it
                    marginEnd = it
                }
                target.layoutParams = this
            }
        }

        applyCoverBadgeDesign(card.findViewById(KitR.id.kit_content_feed_cover_badge))

        // 封面只保留顶部两个圆角
        val imageView = card.findViewById<ShapeableImageView>(KitR.id.kit_content_feed_image)
        // Only the top two corners are set; the bottom corners keep whatever the existing shape
        // model had.
        imageView.shapeAppearanceModel = imageView.shapeAppearanceModel.toBuilder()
            .setTopLeftCornerSize(8f * density)
            .setTopRightCornerSize(8f * density)
            .build()
    }

    /**
     * Gives the badge a horizontal gradient background and a gradient text fill; the text gradient
     * is recomputed on each layout because it depends on the badge's measured size.
     */
    private fun applyCoverBadgeDesign(badge: TextView) {
        val density = badge.resources.displayMetrics.density
        val radius = 4f * density
        val surfaceColors = intArrayOf(
            ContextCompat.getColor(badge.context, R.color.home_redesign_cover_badge_surface_start),
            ContextCompat.getColor(badge.context, R.color.home_redesign_cover_badge_surface_end),
        )
        // RoundRectShape takes eight radii, an x and y pair for each of the four corners, so all
        // corners get the same 4dp radius.
        badge.background = ShapeDrawable(
            RoundRectShape(FloatArray(8) { radius }, null, null),
        ).apply {
            // resize is called with the drawable's bounds, so the background gradient always runs
            // the badge's full current width.
            shaderFactory = object : ShapeDrawable.ShaderFactory() {
                override fun resize(width: Int, height: Int): Shader = LinearGradient(
                    0f,
                    0f,
                    width.toFloat(),
                    0f,
                    surfaceColors,
                    floatArrayOf(0.18271f, 0.91456f),
                    Shader.TileMode.CLAMP,
                )
            }
        }

        (badge.layoutParams as ViewGroup.MarginLayoutParams).apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            marginEnd = (8f * density).toInt()
            bottomMargin = (8f * density).toInt()
            badge.layoutParams = this
        }
        // Clearing minWidth lets the badge shrink to its text plus padding.
        badge.minWidth = 0
        val horizontalPadding = (4f * density).toInt()
        val verticalPadding = (2f * density).toInt()
        badge.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

        val textColors = intArrayOf(
            ContextCompat.getColor(badge.context, R.color.home_redesign_cover_badge_text_start),
            ContextCompat.getColor(badge.context, R.color.home_redesign_cover_badge_text_center),
            ContextCompat.getColor(badge.context, R.color.home_redesign_cover_badge_text_end),
        )
        // Gives the text a solid color until the first layout installs the gradient shader.
        badge.setTextColor(textColors.first())
        // Runs after every layout of the badge; it is added once, because applyCoverBadgeDesign
        // only runs at holder creation.
        badge.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            val width = (badge.width - badge.paddingLeft - badge.paddingRight).toFloat()
            val height = (badge.height - badge.paddingTop - badge.paddingBottom).toFloat()
            // An unmeasured badge, or one whose padding fills it, has no content area and is
            // skipped.
            if (width <= 0f || height <= 0f) return@addOnLayoutChangeListener

            // 文字渐变沿固定角度穿过内容区中心，端点按内容区尺寸投影计算
            val angle = Math.toRadians(159.46650968608196)
            // (sinAngle, cosAngle) is the gradient direction vector; cos is negated so the
            // vector's y component follows the screen's downward y axis.
            val sinAngle = sin(angle).toFloat()
            val cosAngle = -cos(angle).toFloat()
            // The projected length of the content box along that direction. For width 40 and
            // height 10, this is half of |sin|·40 + |cos|·10, so the end stops reach the box's
            // farthest corners.
            val halfLength = (abs(sinAngle) * width + abs(cosAngle) * height) / 2f
            val cx = width / 2f
            val cy = height / 2f
            badge.paint.shader = LinearGradient(
                cx - sinAngle * halfLength,
                cy - cosAngle * halfLength,
                cx + sinAngle * halfLength,
                cy + cosAngle * halfLength,
                textColors,
                floatArrayOf(0.19492f, 0.53816f, 0.9227f),
                Shader.TileMode.CLAMP,
            )
            // Swapping the paint shader does not trigger a redraw by itself.
            badge.invalidate()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A placeholder position binds nothing, so the holder keeps whatever it last showed.
        val item = getItem(position) ?: return
        when (holder) {
            is KitContentFeedCardViewHolder -> {
                holder.bind(item.toKitContentFeedCardUi())
                // This runs after bind so that, for contentType 3, it overrides the tag visibility
                // bind just set.
                if (item.contentType == 3) {
                    holder.itemView.findViewById<View>(KitR.id.kit_content_feed_tag).isVisible = false
                }
            }
            is HomeFeedRecommendViewHolder -> holder.bind(item)
        }
    }

    /**
     * Runs on every attach; layoutParams are only reassigned when a value actually changed, which
     * avoids an extra layout request.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // 瀑布流中每个 item 只占一列，宽度铺满所在列
        (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.let { params ->
            var changed = false
            if (params.isFullSpan) {
                params.isFullSpan = false
                changed = true
            }
            if (params.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                changed = true
            }
            if (changed) {
                holder.itemView.layoutParams = params
            }
        }
    }

    /**
     * Rows are matched by id; equals decides whether a matched row needs rebinding.
     */
    private object DiffCallback : DiffUtil.ItemCallback<HomeFeedItem>() {
        override fun areItemsTheSame(oldItem: HomeFeedItem, newItem: HomeFeedItem): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: HomeFeedItem, newItem: HomeFeedItem): Boolean {
            return oldItem == newItem
        }
    }
}
