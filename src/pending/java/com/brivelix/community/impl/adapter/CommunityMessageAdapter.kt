package com.brivelix.community.impl.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.community.impl.databinding.CommunityItemCommunityMessageBinding
import com.brivelix.community.impl.support.setOnDebounceClickListener

/**
 * 社区消息列表适配器
 */
class CommunityMessageAdapter(
    private val onItemClick: (Item) -> Unit = {}
) : RecyclerView.Adapter<CommunityMessageAdapter.MessageVH>() {

    data class Item(
        val noteId: Long?,
        val messageId: Long,
        val type: MessageType,
        val title: String,
        val content: String,
        val timeText: String,
        val unread: Boolean,
        val actorUserId: Long? = null,
        val messageTypeName: String? = null,
    )

    enum class MessageType {
        LIKE,
        AUDIT_PASS,
        AUDIT_REJECT,
        SYSTEM,
        CONTENT_OFFLINE,
        REPORT_PROCESSED,
        ACCOUNT_BLOCKED,
        FOLLOW,
    }

    private val items = mutableListOf<Item>()

    fun submitList(data: List<Item>) {
        // 全量刷新时清空旧数据，避免数据叠加。
        items.clear()
        items.addAll(data)
        // The whole list is replaced without a diff, so every visible row is rebound.
        notifyDataSetChanged()
    }

    fun appendList(data: List<Item>) {
        if (data.isEmpty()) return
        val oldCount = items.size
        items.addAll(data)
        if (oldCount > 0) {
            // Rebinds the former last row, whose divider was hidden only because it was last, so
            // the divider shows again.
            notifyItemChanged(oldCount - 1)
        }
        notifyItemRangeInserted(oldCount, data.size)
    }

    fun markMessagesRead(messageIds: Collection<Long>) {
        // Non-positive ids are ignored; if none remain, nothing is changed or notified.
        val targetIds = messageIds.filter { it > 0L }.toSet()
        if (targetIds.isEmpty()) return
        items.forEachIndexed { index, item ->
            if (item.unread && targetIds.contains(item.messageId)) {
                items[index] = item.copy(unread = false)
                // The payload lets the rebind update only the unread dot instead of the whole row.
                notifyItemChanged(index, PAYLOAD_READ_STATUS)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageVH {
        val binding = CommunityItemCommunityMessageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return MessageVH(binding, onItemClick)
    }

    override fun onBindViewHolder(holder: MessageVH, position: Int) {
        // The last-row flag controls the divider, so rows appended later need the previous last
        // row rebound.
        holder.bind(items[position], position == items.lastIndex)
    }

    override fun onBindViewHolder(holder: MessageVH, position: Int, payloads: MutableList<Any>) {
        // Only the read-status payload takes the partial path; any other payload, or none, falls
        // through to a full bind.
        if (payloads.contains(PAYLOAD_READ_STATUS)) {
            holder.bindReadStatus(items[position])
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun getItemCount(): Int = items.size

    class MessageVH(
        private val binding: CommunityItemCommunityMessageBinding,
        private val onItemClick: (Item) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Item, isLast: Boolean) {
            binding.ivIcon.setImageResource(communityMessageIconRes(item))
            binding.tvTitle.text = item.title
            binding.tvContent.text = item.content
            binding.tvTime.text = item.timeText
            bindReadStatus(item)
            binding.viewDivider.visibility = if (isLast) android.view.View.GONE else android.view.View.VISIBLE
            val clickable = canOpenCommunityDetail(item) || canOpenCommunityProfile(item)
            binding.root.isClickable = clickable
            binding.root.isFocusable = clickable
            if (clickable) {
                binding.root.setOnDebounceClickListener(
                    key = "community_message_detail_${item.messageId}_${item.noteId}",
                ) { onItemClick(item) }
            } else {
                // Holders are recycled, so a listener left by an earlier clickable item must be
                // removed here.
                binding.root.setOnClickListener(null)
            }
        }

        fun bindReadStatus(item: Item) {
            binding.viewUnread.visibility = if (item.unread) android.view.View.VISIBLE else android.view.View.GONE
        }
    }

    private companion object {
        const val PAYLOAD_READ_STATUS = "payload_read_status"
    }
}
