/*
 * Shows home-page banner cards in a `RecyclerView`. `submitList` swaps in the whole list and
 * redraws every card. Each card loads its image with 8dp rounded corners and calls `onBannerClick`
 * with its item when tapped.
 */
package com.brivelix.community.impl.adapter.community

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.community.impl.databinding.CommunityItemCommunityHomeBannerBinding
import com.brivelix.community.impl.domain.community.CommunityHomeBannerCardUi
import com.brivelix.community.impl.support.load
import com.brivelix.community.impl.support.setOnDebounceClickListener

class CommunityHomeBannerAdapter(
    private val onBannerClick: (CommunityHomeBannerCardUi) -> Unit
) : RecyclerView.Adapter<CommunityHomeBannerAdapter.BannerVH>() {

    private val items = mutableListOf<CommunityHomeBannerCardUi>()

    /**
     * Always clears, refills and rebinds, even when the data is unchanged.
     */
    fun submitList(data: List<CommunityHomeBannerCardUi>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerVH {
        return BannerVH(
            binding = CommunityItemCommunityHomeBannerBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            onBannerClick = onBannerClick
        )
    }

    /**
     * Positions line up one-to-one with `items`.
     */
    override fun onBindViewHolder(holder: BannerVH, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    class BannerVH(
        private val binding: CommunityItemCommunityHomeBannerBinding,
        private val onBannerClick: (CommunityHomeBannerCardUi) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: CommunityHomeBannerCardUi) {
            binding.ivBanner.load(url = item.imageUrl, cornerRadiusDp = 8)
            // The listener is replaced on every bind, so a recycled holder reports the banner it
            // currently shows; the dedupe key is per `bannerId`.
            binding.root.setOnDebounceClickListener(
                dedupeKey = "community_home_banner_${item.bannerId}"
            ) {
                onBannerClick(item)
            }
        }
    }
}
