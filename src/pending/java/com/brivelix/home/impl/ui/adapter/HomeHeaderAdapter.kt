/*
 * Renders one header state into a single view holder. submitState wraps the state in a one-element
 * list, and the diff callback treats any two states as the same row, so a new state rebinds the
 * existing holder. bind sends the banners to the carousel and the live display to the live card,
 * and the banner count sets the live card's top margin. The live card's arrangement depends on
 * measured widths, so updateLiveLayout runs after each bind and again from a layout-change
 * listener. It changes layout params only when the computed orientation differs from the current
 * one.
 */
package com.brivelix.home.impl.ui.adapter

import android.text.StaticLayout
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.brivelix.common.function.loadMedia
import com.brivelix.home.impl.R
import com.brivelix.home.impl.databinding.HomeHeaderBinding
import com.brivelix.home.impl.model.domain.HomeBanner
import com.brivelix.home.impl.model.domain.HomeLive
import com.brivelix.home.impl.model.domain.HomeLiveDisplay
import com.brivelix.home.impl.model.domain.HomeLiveDisplayState
import com.brivelix.home.impl.model.state.HomeHeaderState
import com.youth.banner.indicator.CircleIndicator

/** Shows the home header, the banner carousel and the live entry, as a single-item list. */
internal class HomeHeaderAdapter(
    private val onBannerClick: (HomeBanner) -> Unit,
    private val onLiveClick: (HomeLive) -> Unit
) : ListAdapter<HomeHeaderState, HomeHeaderAdapter.HomeHeaderViewHolder>(DiffCallback) {

    fun submitState(state: HomeHeaderState) {
        // Skips submission when the list already holds exactly one item equal to state. An empty
        // list yields null, so the first state is always submitted.
        if (currentList.singleOrNull() == state) return
        submitList(listOf(state))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeHeaderViewHolder {
        val binding = HomeHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return HomeHeaderViewHolder(binding)
    }

    override fun onBindViewHolder(holder: HomeHeaderViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    private object DiffCallback : DiffUtil.ItemCallback<HomeHeaderState>() {
        /**
         * Always true because the list only ever holds one header, so a changed state becomes a
         * rebind of the same row rather than a remove and insert.
         */
        override fun areItemsTheSame(oldItem: HomeHeaderState, newItem: HomeHeaderState): Boolean = true

        override fun areContentsTheSame(oldItem: HomeHeaderState, newItem: HomeHeaderState): Boolean = oldItem == newItem
    }

    inner class HomeHeaderViewHolder(private val binding: HomeHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Each holder owns one banner adapter built with the outer click callback, and bind feeds
         * it through setDatas.
         */
        private val bannerAdapter = HomeBannerAdapter(onBannerClick)

        init {
            binding.homeBannerContainer.clipToOutline = true
            binding.homeLiveContainer.clipToOutline = true
            binding.homeBannerList.setAdapter(bannerAdapter)
            binding.homeBannerList.setIndicator(CircleIndicator(binding.homeBannerList.context))
            // The content row has width zero before its first layout, and updateLiveLayout returns
            // early in that case. This listener reruns it once real sizes exist.
            binding.homeLiveContent.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                updateLiveLayout()
            }
        }

        fun bind(state: HomeHeaderState) {
            binding.homeBannerContainer.isVisible = state.banners.isNotEmpty()
            binding.homeBannerList.setDatas(state.banners)
            bindLive(state.liveDisplay)
            (binding.homeLiveContainer.layoutParams as ViewGroup.MarginLayoutParams).also { layoutParams ->
                layoutParams.topMargin = if (state.banners.isNotEmpty()) {
                    (SECTION_SPACING_DP * binding.root.resources.displayMetrics.density).toInt()
                } else {
                    // Without banners the live card sits flush at the top. Otherwise the gap is 12
                    // dp converted with density and truncated, e.g. 24 px at density 2.0.
                    0
                }
                // Reassigning the params makes the view pick up the changed margin.
                binding.homeLiveContainer.layoutParams = layoutParams
            }
        }

        private fun bindLive(display: HomeLiveDisplay) {
            val isLiving = display.state == HomeLiveDisplayState.LIVING
            // In LIVING state this is the first living entry, otherwise the first pending entry.
            // Either is null when its list is empty.
            val representative = when {
                isLiving -> display.livingLives.firstOrNull()
                else -> display.pendingLives.firstOrNull()
            }
            // Only the first pending name is checked. If it is missing or blank, the bundled title
            // string is used.
            val title = representative?.name?.takeIf { it.isNotBlank() }
                ?: display.pendingNames.firstOrNull()?.takeIf { it.isNotBlank() }
                ?: binding.root.context.getString(R.string.home_live_title)
            binding.homeLiveContainer.isVisible = display.state != HomeLiveDisplayState.HIDDEN
            binding.homeLiveName.text = title
            binding.homeLiveCover.loadMedia(representative?.coverUrl)
            binding.homeLiveLivingBadge.isVisible = isLiving
            binding.homeLivePendingBadge.isVisible = display.state == HomeLiveDisplayState.PENDING
            binding.homeLiveWatchAction.setText(
                if (isLiving) R.string.home_redesign_watch_live
                else R.string.home_redesign_live_pending_status
            )
            // The old listener is cleared when not clickable so a reused holder keeps no stale
            // click target.
            if (isLiving && representative != null) {
                binding.homeLiveContainer.setOnClickListener { onLiveClick(representative) }
            } else {
                binding.homeLiveContainer.setOnClickListener(null)
            }
            binding.homeLiveContainer.isClickable = isLiving && representative != null
            binding.homeLiveContainer.isFocusable = binding.homeLiveContainer.isClickable
            // A description is set only when clickable, joining the title with the living status
            // text.
            binding.homeLiveContainer.contentDescription = if (binding.homeLiveContainer.isClickable) {
                "$title, ${binding.root.context.getString(R.string.home_header_living_status)}"
            } else {
                null
            }
            // Rerun because bind can change visibility and the action text. measuredWidth may
            // still reflect the previous text until the next layout, when the listener runs this
            // again.
            updateLiveLayout()
        }

        private fun updateLiveLayout() {
            val contentWidth = binding.homeLiveContent.width
            val isContentVisible = binding.homeLiveContainer.isVisible
            // Returns before the first layout and while the live card is hidden.
            if (contentWidth == 0 || !isContentVisible) return
            val gap = (SECTION_SPACING_DP * binding.homeLiveContent.resources.displayMetrics.density).toInt()
            // Example: content 1000 px, padding 40 on each side, action 300 px, gap 36 at density
            // 3, leaves 584 px for the description. A zero or negative result forces the stacked
            // layout.
            val descriptionWidth = contentWidth -
                binding.homeLiveContent.paddingStart -
                binding.homeLiveContent.paddingEnd -
                binding.homeLiveWatchAction.measuredWidth -
                gap
            // Stack the action below the details when the description would need more than two lines.
            val useStackedLayout = descriptionWidth <= 0 ||
                StaticLayout.Builder.obtain(
                    /* source = */ binding.homeLiveDescription.text,
                    /* start = */0,
                    /* end = */binding.homeLiveDescription.text.length,
                    /* paint = */ binding.homeLiveDescription.paint,
                    /* width = */ descriptionWidth.coerceAtLeast(1)
                ).setIncludePad(false).build().lineCount > 2
            val targetOrientation = if (useStackedLayout) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
            // Returning here keeps repeated calls from the layout listener from reassigning params
            // and requesting layout again.
            if (binding.homeLiveContent.orientation == targetOrientation) return

            binding.homeLiveContent.orientation = targetOrientation
            val detailLayoutParams = binding.homeLiveDetails.layoutParams as LinearLayout.LayoutParams
            // Stacked, the details span the full width. Side by side, width 0 with weight 1 lets
            // them take whatever space the action leaves, with the gap at their end.
            detailLayoutParams.width = if (useStackedLayout) {
                LinearLayout.LayoutParams.MATCH_PARENT
            } else {
                0
            }
            detailLayoutParams.weight = if (useStackedLayout) 0f else 1f
            detailLayoutParams.marginEnd = if (useStackedLayout) 0 else gap
            binding.homeLiveDetails.layoutParams = detailLayoutParams
            val actionLayoutParams = binding.homeLiveWatchAction.layoutParams as LinearLayout.LayoutParams
            // Stacked, the action drops below the details, aligned to the end after a gap. Side by
            // side, it is centered vertically.
            actionLayoutParams.gravity = if (useStackedLayout) Gravity.END else Gravity.CENTER_VERTICAL
            actionLayoutParams.topMargin = if (useStackedLayout) gap else 0
            binding.homeLiveWatchAction.layoutParams = actionLayoutParams
        }
    }

    private companion object {
        /**
         * Used both for the live card's top margin and for the gap between the details and the
         * action.
         */
        const val SECTION_SPACING_DP = 12
    }
}
