/*
 * Binds each King Kong entry to an icon and a title and forwards row clicks to the callback.
 * Entries are matched by id for identity and by equality for content. The icon is a bundled
 * drawable when the title equals one of five strings resolved from the current context. Otherwise
 * it is the entry's iconUrl, and either one goes to loadMedia.
 */
package com.brivelix.home.impl.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.brivelix.common.function.loadMedia
import com.brivelix.home.impl.R
import com.brivelix.home.impl.databinding.HomeItemKingKongBinding
import com.brivelix.home.impl.model.domain.HomeKingKong

/** Binds King Kong entries, using bundled icons for known titles, and reports clicks through a callback. */
internal class HomeKingKongAdapter(
    private val onEntryClick: (HomeKingKong) -> Unit
) : ListAdapter<HomeKingKong, HomeKingKongAdapter.HomeKingKongViewHolder>(DiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeKingKongViewHolder {
        val binding = HomeItemKingKongBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return HomeKingKongViewHolder(binding)
    }

    override fun onBindViewHolder(holder: HomeKingKongViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    private object DiffCallback : DiffUtil.ItemCallback<HomeKingKong>() {
        /**
         * The same id keeps the same row, so changed fields rebind it instead of removing and
         * inserting it.
         */
        override fun areItemsTheSame(oldItem: HomeKingKong, newItem: HomeKingKong): Boolean = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: HomeKingKong, newItem: HomeKingKong): Boolean = oldItem == newItem
    }

    inner class HomeKingKongViewHolder(private val binding: HomeItemKingKongBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(entry: HomeKingKong) {
            val context = binding.root.context
            // Titles are compared with strings resolved in the current locale, so a title in
            // another language falls through to iconUrl. iconRes is therefore either a resource id
            // or the URL value.
            val iconRes = when (entry.title) {
                context.getString(R.string.home_redesign_happy_entry) -> R.drawable.home_redesign_happy
                context.getString(R.string.home_redesign_friend_entry) -> R.drawable.home_redesign_friend
                context.getString(R.string.home_redesign_member_entry) -> R.drawable.home_redesign_member
                context.getString(R.string.home_redesign_activity_entry) -> R.drawable.home_redesign_activity
                context.getString(R.string.home_redesign_category_entry) -> R.drawable.home_redesign_category
                else -> entry.iconUrl
            }
            binding.homeKingKongIcon.loadMedia(iconRes)
            binding.homeKingKongTitle.text = entry.title
            // The listener is set on every bind and captures this entry, so a recycled holder
            // reports the entry it currently shows.
            binding.root.setOnClickListener { onEntryClick(entry) }
        }
    }
}
