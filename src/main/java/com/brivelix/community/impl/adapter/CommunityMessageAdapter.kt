/*
 * Shows community notifications in a RecyclerView and decides, per item, which icon it gets and
 * whether tapping opens a note detail or a user profile. Items are replaced wholesale by
 * `submitList`, grown by `appendList` and updated in place by `markMessagesRead`, which rebinds
 * only the unread dot through a payload. Top-level helpers map backend type numbers to
 * `MessageType`. They also classify some SYSTEM messages by matching fixed substrings in their
 * title, content or type name. A pure list variant of read-marking lets callers hold state outside
 * the adapter.
 */
package com.brivelix.community.impl.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.community.impl.R
import com.brivelix.community.impl.adapter.CommunityMessageAdapter.MessageType
import com.brivelix.community.impl.databinding.CommunityItemCommunityMessageBinding
import com.brivelix.community.impl.support.setOnDebounceClickListener

/**
 * 社区消息列表适配器
 */
class CommunityMessageAdapter(
    private val onItemClick: (Item) -> Unit = {}
) : RecyclerView.Adapter<CommunityMessageAdapter.MessageVH>() {

    // `noteId` and `actorUserId` are nullable and count only when positive; `messageTypeName`
    // feeds the profile-audit text match.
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
        notifyDataSetChanged()
    }

    // `bind` hides the divider on the last row, so the previous last row is rebound to show its
    // divider. With 3 old items and 2 new ones, index 2 is changed, then 2 rows are inserted from
    // index 3.
    fun appendList(data: List<Item>) {
        if (data.isEmpty()) return
        val oldCount = items.size
        items.addAll(data)
        if (oldCount > 0) {
            notifyItemChanged(oldCount - 1)
        }
        notifyItemRangeInserted(oldCount, data.size)
    }

    // Ids of zero or below are dropped; each matching unread row is replaced by a copy and
    // notified with the read payload, so only its dot is rebound.
    fun markMessagesRead(messageIds: Collection<Long>) {
        val targetIds = messageIds.filter { it > 0L }.toSet()
        if (targetIds.isEmpty()) return
        items.forEachIndexed { index, item ->
            if (item.unread && targetIds.contains(item.messageId)) {
                items[index] = item.copy(unread = false)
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
        holder.bind(items[position], position == items.lastIndex)
    }

    // Any payload list without the read marker, including an empty one, falls through to the full
    // bind.
    override fun onBindViewHolder(holder: MessageVH, position: Int, payloads: MutableList<Any>) {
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
            binding.ivIcon.setImageResource(item.communityMessageIconRes())
            binding.tvTitle.text = item.title
            binding.tvContent.text = item.content
            binding.tvTime.text = item.timeText
            bindReadStatus(item)
            binding.viewDivider.visibility = if (isLast) android.view.View.GONE else android.view.View.VISIBLE
            // A row is tappable when it can open a note detail or, for FOLLOW messages, a profile;
            // otherwise focus and clicks are switched off.
            val clickable = item.canOpenCommunityDetail() || item.canOpenCommunityProfile()
            binding.root.isClickable = clickable
            binding.root.isFocusable = clickable
            if (clickable) {
                // The debounce key combines `messageId` and `noteId`, so each message debounces
                // separately.
                binding.root.setOnDebounceClickListener(
                    key = "community_message_detail_${item.messageId}_${item.noteId}",
                ) { onItemClick(item) }
            } else {
                // Holders are recycled, so a listener from an earlier clickable item must be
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

/**
 * These are matched as substrings against server-supplied text, not compared for equality.
 */
private const val AUDIT_TEXT = "审核"
private const val COMPLETED_TEXT = "处理完成"
private const val OFF_SHELF_TEXT = "下架"
private const val PROFILE_AUDIT_TEXT = "个人资料审核"
private const val PROFILE_TEXT = "个人资料"
private const val REPORT_COMPLETED_TEXT = "举报处理完成"
private const val REPORT_TEXT = "举报"

/** 将后端消息类型编号映射为消息业务语义；未知编号按系统消息处理。 */
fun Int?.toCommunityMessageType(): MessageType = when (this) {
    1 -> MessageType.LIKE
    2 -> MessageType.AUDIT_PASS
    3 -> MessageType.AUDIT_REJECT
    4 -> MessageType.SYSTEM
    5 -> MessageType.CONTENT_OFFLINE
    6 -> MessageType.REPORT_PROCESSED
    7 -> MessageType.ACCOUNT_BLOCKED
    8 -> MessageType.FOLLOW
    else -> MessageType.SYSTEM
}

/**
 * A missing `actorUserId` counts as 0, so such a FOLLOW item cannot open a profile.
 */
fun CommunityMessageAdapter.Item.canOpenCommunityProfile(): Boolean =
    type == MessageType.FOLLOW && (actorUserId ?: 0L) > 0L

/**
 * Needs a positive `noteId`, an allowed type, and must not look like a profile audit or an old
 * report-completed notice. Example: LIKE with `noteId` 12 yields true; the same item as
 * REPORT_PROCESSED yields false.
 */
fun CommunityMessageAdapter.Item.canOpenCommunityDetail(): Boolean =
    (noteId ?: 0L) > 0L &&
        type.canOpenCommunityDetail() &&
        !isProfileAuditMessage() &&
        !isLegacyReportCompletedSystemMessage()

/** 通知被拒和作品下架共用拒绝图标。 */
fun CommunityMessageAdapter.Item.communityMessageIconRes(): Int {
    // A SYSTEM item whose title or content contains `OFF_SHELF_TEXT` gets the reject icon instead
    // of the SYSTEM icon.
    if (isContentOffShelfMessage()) {
        return R.drawable.community_ic_community_message_reject
    }
    return type.iconRes()
}

/** 将指定 ID 的未读消息标记为已读；没有变化时返回原列表。 */
fun List<CommunityMessageAdapter.Item>.markCommunityMessagesRead(
    messageIds: Collection<Long>,
): List<CommunityMessageAdapter.Item> {
    // The receiver itself is returned when no item changed, so a reference comparison shows
    // whether anything was updated.
    val ids = messageIds.filter { it > 0L }.toSet()
    if (ids.isEmpty()) return this
    var changed = false
    val updated = map { item ->
        if (item.unread && item.messageId in ids) {
            changed = true
            item.copy(unread = false)
        } else {
            item
        }
    }
    return if (changed) updated else this
}

/** 旧版本以系统消息下发的举报处理完成通知。 */
private fun CommunityMessageAdapter.Item.isLegacyReportCompletedSystemMessage(): Boolean {
    // Matches `REPORT_COMPLETED_TEXT` in title or content, or content holding both `REPORT_TEXT`
    // and `COMPLETED_TEXT`.
    if (type != MessageType.SYSTEM) return false
    return title.contains(REPORT_COMPLETED_TEXT) ||
        content.contains(REPORT_COMPLETED_TEXT) ||
        (content.contains(REPORT_TEXT) && content.contains(COMPLETED_TEXT))
}

private fun CommunityMessageAdapter.Item.isContentOffShelfMessage(): Boolean {
    if (type == MessageType.CONTENT_OFFLINE) return true
    if (type != MessageType.SYSTEM) return false
    return title.contains(OFF_SHELF_TEXT) || content.contains(OFF_SHELF_TEXT)
}

private fun CommunityMessageAdapter.Item.isProfileAuditMessage(): Boolean {
    if (type != MessageType.AUDIT_PASS && type != MessageType.AUDIT_REJECT && type != MessageType.SYSTEM) {
        return false
    }
    // Fields are joined into one string, so `PROFILE_TEXT` in the title and `AUDIT_TEXT` in
    // `messageTypeName` together still count as a match.
    val text = listOfNotNull(title, content, messageTypeName).joinToString(" ")
    return text.contains(PROFILE_AUDIT_TEXT) || (text.contains(PROFILE_TEXT) && text.contains(AUDIT_TEXT))
}

/**
 * Exhaustive `when` without `else`: a new `MessageType` constant fails to compile until it is
 * listed here and in `iconRes`.
 */
private fun MessageType.canOpenCommunityDetail(): Boolean = when (this) {
    MessageType.LIKE,
    MessageType.AUDIT_PASS,
    MessageType.AUDIT_REJECT,
    MessageType.SYSTEM,
    MessageType.CONTENT_OFFLINE,
    -> true
    MessageType.REPORT_PROCESSED,
    MessageType.ACCOUNT_BLOCKED,
    MessageType.FOLLOW,
    -> false
}

private fun MessageType.iconRes(): Int = when (this) {
    MessageType.LIKE -> R.drawable.community_ic_community_message_like
    MessageType.AUDIT_PASS,
    MessageType.REPORT_PROCESSED,
    -> R.drawable.community_ic_community_message_check
    MessageType.AUDIT_REJECT,
    MessageType.CONTENT_OFFLINE,
    -> R.drawable.community_ic_community_message_reject
    MessageType.SYSTEM -> R.drawable.community_ic_community_message_activity
    MessageType.ACCOUNT_BLOCKED -> R.drawable.community_ic_community_message_account_blocked
    MessageType.FOLLOW -> R.drawable.community_ic_community_message_follow
}
