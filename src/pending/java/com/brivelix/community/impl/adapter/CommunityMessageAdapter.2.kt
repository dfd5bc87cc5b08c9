package com.brivelix.community.impl.adapter

import com.brivelix.community.impl.R
import com.brivelix.community.impl.adapter.CommunityMessageAdapter.MessageType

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
 * Only FOLLOW messages with a positive actorUserId open a profile; null or 0 means no target.
 */
fun CommunityMessageAdapter.Item.canOpenCommunityProfile(): Boolean =
    type == MessageType.FOLLOW && (actorUserId ?: 0L) > 0L

/**
 * Needs a positive noteId and a type that allows detail; profile-audit texts and legacy
 * report-completed SYSTEM messages are excluded even though their types otherwise allow it.
 */
fun CommunityMessageAdapter.Item.canOpenCommunityDetail(): Boolean =
    (noteId ?: 0L) > 0L &&
        type.canOpenCommunityDetail() &&
        !isProfileAuditMessage() &&
        !isLegacyReportCompletedSystemMessage()

/** 通知被拒和作品下架共用拒绝图标。 */
fun CommunityMessageAdapter.Item.communityMessageIconRes(): Int {
    // Checked before the type icon so SYSTEM messages mentioning OFF_SHELF_TEXT show the reject
    // icon, not the activity icon.
    if (isContentOffShelfMessage()) {
        return R.drawable.community_ic_community_message_reject
    }
    return type.iconRes()
}

/** 将指定 ID 的未读消息标记为已读；没有变化时返回原列表。 */
fun List<CommunityMessageAdapter.Item>.markCommunityMessagesRead(
    messageIds: Collection<Long>,
): List<CommunityMessageAdapter.Item> {
    // Non-positive IDs are dropped; if none remain the list is returned without mapping.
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
    // The same instance comes back when no item changed, so an identity check shows a no-op.
    return if (changed) updated else this
}

/** 旧版本以系统消息下发的举报处理完成通知。 */
private fun CommunityMessageAdapter.Item.isLegacyReportCompletedSystemMessage(): Boolean {
    if (type != MessageType.SYSTEM) return false
    // The last clause matches REPORT_TEXT and COMPLETED_TEXT anywhere in content, not only as one
    // phrase.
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
    // A null messageTypeName is skipped; joining all fields means PROFILE_TEXT in the title and
    // AUDIT_TEXT in the content still match.
    val text = listOfNotNull(title, content, messageTypeName).joinToString(" ")
    return text.contains(PROFILE_AUDIT_TEXT) || (text.contains(PROFILE_TEXT) && text.contains(AUDIT_TEXT))
}

/**
 * Exhaustive when without else, so a new MessageType must be decided here and in iconRes.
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
