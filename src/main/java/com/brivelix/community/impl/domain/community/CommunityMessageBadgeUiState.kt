package com.brivelix.community.impl.domain.community

/**
 * 社区消息角标展示状态
 *
 * 客户端负责规范化和角标展示文案。
 *
 * @property badgeCount 原始未读数
 * @property normalizedCount 负数归零后的未读数
 * @property displayCount 角标展示文本
 * @property visible 是否展示角标
 */
data class CommunityMessageBadgeUiState(
    val badgeCount: Long,
    val normalizedCount: Long,
    val displayCount: String,
    val visible: Boolean,
) {
    companion object {
        /**
         * Shared state for mismatched or missing users, with every count zeroed.
         */
        @JvmField
        val Hidden: CommunityMessageBadgeUiState = CommunityMessageBadgeUiState(
            badgeCount = 0L,
            normalizedCount = 0L,
            displayCount = "hidden",
            visible = false,
        )

        /** The same state under the name the screens read. */
        val hidden: CommunityMessageBadgeUiState get() = Hidden
    }
}
