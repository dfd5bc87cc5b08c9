/*
 * Shows a list of topics as selectable rows and reports taps back to the caller. The adapter keeps
 * its own copy of the items and the selected topic id, and each row counts as selected when its
 * topic id equals that id. A tap does not change the selection here: it only passes the item to
 * onItemClick. The owner must call submitList again with the new id for the highlight to move.
 */
package com.brivelix.community.impl.adapter.community

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.community.impl.R
import com.brivelix.community.impl.databinding.CommunityItemCommunityTopicSelectBinding
import com.brivelix.community.impl.support.setOnDebounceClickListener
import com.brivelix.community.impl.vm.community.CommunityTopicSelectItemUi

class CommunityTopicSelectAdapter(
    private val onItemClick: (CommunityTopicSelectItemUi) -> Unit
) : RecyclerView.Adapter<CommunityTopicSelectAdapter.TopicVH>() {

    /**
     * The adapter owns this list, and submitList replaces it as a whole, so later changes to the
     * list the caller passed in do not reach it.
     */
    private val items = mutableListOf<CommunityTopicSelectItemUi>()
    /**
     * The adapter only sets this in submitList and reads it when binding each row. Null highlights
     * no row unless an item's topic id is also null.
     */
    private var selectedTopicId: Long? = null

    fun submitList(data: List<CommunityTopicSelectItemUi>, selectedTopicId: Long?) {
        items.clear()
        items.addAll(data)
        this.selectedTopicId = selectedTopicId
        // Every row rebinds without any diffing, so the row that was selected before loses its
        // highlight in the same pass.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicVH {
        val binding = CommunityItemCommunityTopicSelectBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return TopicVH(binding, onItemClick)
    }

    override fun onBindViewHolder(holder: TopicVH, position: Int) {
        val item = items[position]
        // With selectedTopicId = 7, the row whose topic id is 7 binds as selected and every other
        // row binds as unselected.
        val selected = item.selection.topicId == selectedTopicId
        holder.bind(item, selected)
    }

    override fun getItemCount(): Int = items.size

    class TopicVH(
        private val binding: CommunityItemCommunityTopicSelectBinding,
        private val onItemClick: (CommunityTopicSelectItemUi) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: CommunityTopicSelectItemUi, selected: Boolean) {
            val context = binding.root.context
            // Each style is set in both the selected and the unselected branch, so a recycled
            // holder never keeps the look of the row it showed before.
            binding.root.setBackgroundResource(
                if (selected) R.drawable.community_bg_community_topic_select_item_selected
                else R.drawable.community_bg_community_topic_select_item
            )
            binding.tvTopicName.text = context.getString(
                R.string.community_topic_tag_format,
                item.selection.topicName
            )
            binding.tvContentCount.text = context.getString(
                R.string.community_topic_content_count,
                item.contentCount
            )
            binding.tvTopicName.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (selected) R.color.community_comm_red else R.color.community_text_primary
                )
            )
            binding.tvContentCount.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (selected) R.color.community_comm_red else R.color.community_topic_select_count
                )
            )
            binding.tvRadio.setBackgroundResource(
                if (selected) R.drawable.community_bg_community_topic_select_radio_selected
                else R.drawable.community_bg_community_topic_select_radio
            )
            // The empty string clears a check mark left on a recycled holder.
            binding.tvRadio.text = if (selected) "✓" else ""
            // The key is built from the topic id, so topic 42 gets "community_topic_select_42".
            binding.root.setOnDebounceClickListener(
                key = "community_topic_select_${item.selection.topicId}"
            ) {
                onItemClick(item)
            }
        }
    }
}
