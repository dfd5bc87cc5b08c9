/*
 * Turns a list of tabs and one selected key into rows flagged as selected or not, then binds each
 * row in one of two styles. A selected row gets a larger medium-weight title, no top margin and a
 * visible indicator; the other rows get a smaller regular title, a small top margin and a hidden
 * indicator. Callers should go through submitTabs so the flag is computed for each item. DiffUtil
 * then matches rows by tab key and rebinds a row when its tab or flag changes. Clicks pass the
 * bound tab to the constructor callback.
 */
package com.brivelix.home.impl.ui.adapter

import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.home.impl.databinding.HomeItemTabBinding
import com.brivelix.home.impl.model.domain.HomeTab
import com.brivelix.home.impl.model.domain.HomeTabKey
import com.brivelix.home.impl.model.domain.toHomeTabKey
import kotlin.math.roundToInt

/** 首页 tab 的 ListAdapter，按选中状态刷新指示器与标题样式。 */
class HomeTabAdapter(
    private val onTabClick: (HomeTab) -> Unit
) : ListAdapter<HomeTabAdapter.HomeTabItem, HomeTabAdapter.HomeTabViewHolder>(DiffCallback) {

    companion object {
        private const val SELECTED_TEXT_SIZE_SP = 20f
        private const val UNSELECTED_TEXT_SIZE_SP = 15f
        private const val SELECTED_TYPEFACE_FAMILY = "sans-serif-medium"
        private const val UNSELECTED_TYPEFACE_FAMILY = "sans-serif"
        private const val SELECTED_TITLE_TOP_MARGIN_DP = 0
        private const val UNSELECTED_TITLE_TOP_MARGIN_DP = 2
    }

    /**
     * Every tab whose key equals selectedTabKey is marked selected, so two tabs with the same key
     * would both show as selected. The optional callback is wrapped in a Runnable so that it runs
     * once the list is committed.
     */
    fun submitTabs(
        tabs: List<HomeTab>,
        selectedTabKey: HomeTabKey,
        commitCallback: (() -> Unit)? = null
    ) {
        submitList(tabs.map { tab ->
            HomeTabItem(
                tab = tab,
                selected = tab.toHomeTabKey() == selectedTabKey
            )
        }, commitCallback?.let { callback -> Runnable { callback() } })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeTabViewHolder {
        val binding = HomeItemTabBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return HomeTabViewHolder(binding)
    }

    override fun onBindViewHolder(holder: HomeTabViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class HomeTabViewHolder(
        private val binding: HomeItemTabBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Each property is set in both states because holders are recycled, so no style from an
         * earlier item can carry over.
         */
        fun bind(item: HomeTabItem) {
            binding.homeTabTitle.text = item.tab.name
            binding.homeTabTitle.isSelected = item.selected
            binding.homeTabTitle.typeface = Typeface.create(
                if (item.selected) SELECTED_TYPEFACE_FAMILY else UNSELECTED_TYPEFACE_FAMILY,
                Typeface.NORMAL
            )
            binding.homeTabTitle.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                if (item.selected) SELECTED_TEXT_SIZE_SP else UNSELECTED_TEXT_SIZE_SP
            )
            // The cast assumes the title sits in a LinearLayout. Assigning the params back on the
            // next lines requests a new layout, which changing them in place does not.
            val titleLayoutParams = binding.homeTabTitle.layoutParams as LinearLayout.LayoutParams
            titleLayoutParams.topMargin = binding.root.dpToPx(
                if (item.selected) SELECTED_TITLE_TOP_MARGIN_DP else UNSELECTED_TITLE_TOP_MARGIN_DP
            )
            binding.homeTabTitle.layoutParams = titleLayoutParams
            // Invisible rather than gone, so the indicator keeps its space and the row does not
            // change height when selection moves.
            binding.homeTabIndicator.isInvisible = !item.selected
            binding.root.isSelected = item.selected
            // The listener is set again on every bind so that it captures this item's tab and not
            // one from a recycled row.
            binding.root.setOnClickListener { onTabClick(item.tab) }
        }

        private fun View.dpToPx(value: Int): Int {
            // For example, 2 dp at density 2.75 gives 5.5, which rounds to 6 px.
            return (value * resources.displayMetrics.density).roundToInt()
        }
    }

    private object DiffCallback : DiffUtil.ItemCallback<HomeTabItem>() {
        override fun areItemsTheSame(oldItem: HomeTabItem, newItem: HomeTabItem): Boolean {
            // Identity is the key alone, so a change in selection counts as a content change on
            // the same row, not a removal followed by an insert.
            return oldItem.tab.toHomeTabKey() == newItem.tab.toHomeTabKey()
        }

        override fun areContentsTheSame(oldItem: HomeTabItem, newItem: HomeTabItem): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * Equality comes from the data class, so both tab and selected take part in
     * areContentsTheSame.
     */
    data class HomeTabItem(
        val tab: HomeTab,
        val selected: Boolean
    )
}
