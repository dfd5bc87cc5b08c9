/*
 * Shows a grid made of a header row, the tag cards sorted by their sort value, and a final "sync
 * to profile" switch row. Adapter position 0 is always the header, positions 1..n map to
 * items[0..n-1], and the last position is always the switch row. submitList replaces the tags and
 * the selected ids together and rebinds every row, while setHeaderSubtitle and setSyncProfileState
 * refresh one row each. Tag and switch clicks are only forwarded to the callbacks, so the caller
 * must push new state back through these setters to change what is shown. getSpanSize and
 * GridSpacingItemDecoration give the two fixed rows the full width and space out only the tag
 * cells.
 */
package com.brivelix.community.impl.adapter.community

import android.graphics.Rect
import android.graphics.Typeface
import android.text.SpannableString
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.community.impl.R
import com.brivelix.community.impl.databinding.CommunityItemCommunityInterestHeaderBinding
import com.brivelix.community.impl.databinding.CommunityItemCommunityInterestSyncProfileBinding
import com.brivelix.community.impl.databinding.CommunityItemCommunityInterestTagBinding
import com.brivelix.community.impl.domain.community.CommunityTagUi
import com.brivelix.community.impl.support.ConvertUtils
import com.brivelix.community.impl.support.ScaleType
import com.brivelix.community.impl.support.load
import com.brivelix.community.impl.support.visibleOrGone

/**
 * 兴趣标签列表 Adapter。
 */
class CommunityInterestAdapter(
    private val onTagClick: (tagId: Long) -> Unit,
    private val onSyncProfileClick: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_TAG = 1
        private const val VIEW_TYPE_SYNC_PROFILE = 2
        /** 标签图片宽高比（宽 / 高） */
        private const val IMAGE_WIDTH_TO_HEIGHT_RATIO = 1.4545932f
        /** 标签卡片宽高比（宽 / 高） */
        private const val TAG_WIDTH_TO_HEIGHT_RATIO = 0.7850636f
        /**
         * The single fixed header is why tags are offset by one: the tag at items[i] sits at
         * adapter position i + 1.
         */
        private const val HEADER_POSITION = 0
        private const val TAG_POSITION_OFFSET = 1
        private const val SYNC_PROFILE_POSITION_OFFSET = 2
    }

    /**
     * Holds a sorted copy of the last submitted tags; it is indexed with the header offset
     * removed.
     */
    private val items = mutableListOf<CommunityTagUi>()
    /**
     * A tag is drawn as selected only when its tagId is in this set.
     */
    private var selectedTagIds: Set<Long> = emptySet()
    /**
     * Stays null until setHeaderSubtitle is called; while null, the header keeps whatever text its
     * layout already has.
     */
    private var subtitle: SpannableString? = null
    /** 是否同步到个人资料：当前开/关 */
    private var syncToProfile: Boolean = true
    /** 同步到个人资料是否可点击 */
    private var syncProfileEnabled: Boolean = true

    fun setHeaderSubtitle(subtitle: SpannableString) {
        this.subtitle = subtitle
        // Rebinds only the header, so the tags and the switch row are not redrawn.
        notifyItemChanged(HEADER_POSITION)
    }

    /**
     * 更新「同步到个人资料」开关与可点击状态，并刷新最后一项。
     */
    fun setSyncProfileState(syncToProfile: Boolean, enabled: Boolean) {
        // Returns early when neither flag changed, which avoids rebinding the switch row for no
        // reason.
        if (this.syncToProfile != syncToProfile || this.syncProfileEnabled != enabled) {
            this.syncToProfile = syncToProfile
            this.syncProfileEnabled = enabled
            // itemCount - 1 is the switch row even with no tags: itemCount is then 2 and the row
            // sits at position 1.
            notifyItemChanged(itemCount - 1)
        }
    }

    fun submitList(tags: List<CommunityTagUi>, selectedIds: Set<Long>) {
        items.clear()
        // sortedBy is stable, so tags with equal sort values keep their input order.
        items.addAll(tags.sortedBy { it.sort })
        selectedTagIds = selectedIds
        // Rebinds every row, including the header and the switch row, because the tag count can
        // change which position is last.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // The header check runs first. With zero tags, position 0 is the header, position 1 is the
        // switch row, and no position gets the tag type.
        return when (position) {
            HEADER_POSITION -> VIEW_TYPE_HEADER
            itemCount - 1 -> VIEW_TYPE_SYNC_PROFILE
            else -> VIEW_TYPE_TAG
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                val headerBinding = CommunityItemCommunityInterestHeaderBinding.inflate(inflater, parent, false)
                HeaderVH(headerBinding)
            }
            VIEW_TYPE_SYNC_PROFILE -> {
                val syncBinding = CommunityItemCommunityInterestSyncProfileBinding.inflate(inflater, parent, false)
                SyncProfileVH(syncBinding, onSyncProfileClick)
            }
            else -> {
                val itemBinding = CommunityItemCommunityInterestTagBinding.inflate(inflater, parent, false)
                TagVH(itemBinding, onTagClick)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderVH -> holder.bind(subtitle)
            is SyncProfileVH -> holder.bind(syncToProfile, syncProfileEnabled)
            is TagVH -> {
                // Removes the header offset; for example, position 3 binds items[2].
                val tag = items[position - TAG_POSITION_OFFSET]
                holder.bind(tag, tag.tagId in selectedTagIds)
            }
        }
    }

    /**
     * The 2 extra rows are the header and the switch row.
     */
    override fun getItemCount(): Int = items.size + 2

    /**
     * Meant for a GridLayoutManager span lookup: the header and the last row take all spanCount
     * columns, and each tag takes one.
     */
    fun getSpanSize(position: Int, spanCount: Int): Int {
        return when (position) {
            HEADER_POSITION, itemCount - 1 -> spanCount
            else -> 1
        }
    }

    /**
     * 网格间距装饰。
     *
     * @param spanCount 列数
     * @param spacing 间距（像素）
     */
    class GridSpacingItemDecoration(
        private val spanCount: Int,
        private val spacing: Int
    ) : RecyclerView.ItemDecoration() {
        /**
         * Splits the spacing so every tag cell loses the same total width and the outer edges stay
         * flush. With spanCount 3 and spacing 12, columns 0, 1 and 2 get left/right offsets of
         * 0/8, 4/4 and 8/0, which is 8 per cell. Multiplying before dividing keeps the integer
         * rounding consistent across columns.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // A negative position means the view currently has no adapter position, so no offsets
            // are applied.
            if (position < 0) return
            // Full-width rows get no offsets, so the header and switch row span edge to edge.
            if (parent.getChildViewHolder(view).itemViewType == VIEW_TYPE_HEADER) return
            if (parent.getChildViewHolder(view).itemViewType == VIEW_TYPE_SYNC_PROFILE) return
            // The column is counted from the first tag, which relies on exactly one header row
            // coming before the tags.
            val tagPosition = position - TAG_POSITION_OFFSET
            val column = tagPosition % spanCount
            outRect.left = spacing * column / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            outRect.top = 0
            // Only a bottom gap is added, so consecutive tag rows are separated by one spacing.
            outRect.bottom = spacing
        }
    }

    /**
     * 标题 Header ViewHolder。
     */
    class HeaderVH(
        private val binding: CommunityItemCommunityInterestHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(subtitle: SpannableString?) {
            subtitle?.let { binding.tvSubtitle.text = it }
        }
    }

    /**
     * 标签条目 ViewHolder。
     *
     * @param binding 条目 ViewBinding
     */
    class TagVH(
        private val binding: CommunityItemCommunityInterestTagBinding,
        private val onTagClick: (tagId: Long) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Every styled property is set in both the selected and unselected branch, so a recycled
         * holder never keeps the previous tag's look.
         */
        fun bind(item: CommunityTagUi, selected: Boolean) {
            val ctx = binding.root.context
            binding.root.setRatio(TAG_WIDTH_TO_HEIGHT_RATIO)
            binding.imageRatioRoot.setRatio(IMAGE_WIDTH_TO_HEIGHT_RATIO)
            binding.tagRoot.radius = ctx.resources.getDimension(R.dimen.community_interest_tag_corner_radius)
            binding.tagRoot.setCardBackgroundColor(
                ContextCompat.getColor(ctx, if (selected) R.color.community_tag_selected_bg else R.color.community_white)
            )
            // Gives accessibility services the tag name followed by its selection state.
            binding.root.contentDescription = "${item.tagName}，${if (selected) "已选中" else "未选中"}"

            binding.selectedBorder.visibleOrGone(selected)
            // A missing, empty or whitespace-only icon URL is passed as null. The placeholder
            // drawable also follows the selection state.
            binding.ivCover.load(
                item.iconUrl?.trim()?.takeIf { it.isNotBlank() },
                ScaleType.CenterCrop,
                if (selected) {
                    R.drawable.community_bg_community_interest_image_placeholder_selected
                } else {
                    R.drawable.community_bg_community_interest_image_placeholder
                }
            )
            binding.tvName.text = item.tagName
            binding.tvName.setTextColor(
                ContextCompat.getColor(
                    ctx,
                    if (selected) R.color.community_comm_red else R.color.community_interest_tag_text
                )
            )
            binding.tvName.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

            // The action area is narrowed to 20 dp when the tag is selected and widened to 40 dp
            // otherwise. Reassigning layoutParams makes the new width take effect.
            val actionSize = ConvertUtils.dp2px(if (selected) 20f else 40f)
            val actionLp = binding.actionContainer.layoutParams
            actionLp.width = actionSize
            binding.actionContainer.layoutParams = actionLp
            binding.ivAction.setImageResource(
                if (selected) R.drawable.community_ic_community_interest_check
                else R.drawable.community_ic_community_interest_add
            )

            // Only the tagId is reported; the card's look changes after the caller submits a new
            // selected set.
            binding.root.setOnClickListener {
                onTagClick(item.tagId)
            }
        }
    }

    /**
     * 同步到个人资料 ViewHolder。
     *
     * @param binding 条目 ViewBinding
     * @param onSyncProfileClick 点击回调
     */
    class SyncProfileVH(
        private val binding: CommunityItemCommunityInterestSyncProfileBinding,
        private val onSyncProfileClick: () -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(syncToProfile: Boolean, enabled: Boolean) {
            val ctx = binding.root.context
            // The disabled state is set first, so the click listener below reads the current
            // value.
            binding.layoutSyncProfile.isEnabled = enabled
            binding.layoutSyncProfile.contentDescription = "${ctx.getString(R.string.community_interest_sync_profile)}，${if (syncToProfile) "已选中" else "未选中"}"

            val v = binding.switchSyncProfile
            val thumb = binding.viewSyncProfileThumb
            v.setBackgroundResource(
                if (syncToProfile) R.drawable.community_interest_switch_track_checked
                else R.drawable.community_interest_switch_track_unchecked
            )
            // The cast requires the thumb to be laid out inside a FrameLayout.
            val lp = thumb.layoutParams as FrameLayout.LayoutParams
            val expectedGravity = (if (syncToProfile) Gravity.END else Gravity.START) or Gravity.CENTER_VERTICAL
            // The thumb moves to the end when sync is on and to the start when it is off. Layout
            // params are reassigned only when the gravity actually differs.
            if (lp.gravity != expectedGravity) {
                lp.gravity = expectedGravity
                thumb.layoutParams = lp
            }
            binding.layoutSyncProfile.setOnClickListener {
                // The enabled flag is checked again at click time, so a disabled row never reaches
                // the callback.
                if (binding.layoutSyncProfile.isEnabled) onSyncProfileClick()
            }
        }
    }
}
