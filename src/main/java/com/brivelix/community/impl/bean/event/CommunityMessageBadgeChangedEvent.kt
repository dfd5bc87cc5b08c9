package com.brivelix.community.impl.bean.event

/**
 * 社区消息未读红点变化事件。
 */
data class CommunityMessageBadgeChangedEvent(
    /** true 表示未读已清空 */
    val cleared: Boolean
)
