/*
 * Maps a raw unread count to a message badge display state. The user-gated variant returns the
 * shared Hidden state, with zero counts, unless both user IDs are valid and equal, and only then
 * delegates to the count mapping.
 */
package com.brivelix.community.impl.domain.community

private const val BADGE_MAX_DISPLAY_COUNT = 100L

private const val DISPLAY_HIDDEN = "hidden"

private const val DISPLAY_99_PLUS = "99+"

/**
 * 根据原始未读数生成社区消息角标展示状态
 *
 * `<=0` 隐藏，`100+` 展示 `99+`。
 *
 * @param rawBadgeCount 原始未读数
 * @return 社区消息角标展示状态
 */
fun communityMessageBadgeUiState(rawBadgeCount: Long?): CommunityMessageBadgeUiState {
    val safeBadgeCount = rawBadgeCount ?: 0L
    // badgeCount keeps the raw value, even when negative, and only normalizedCount is clamped; -5
    // gives badgeCount -5, normalizedCount 0, hidden.
    val normalizedCount = rawBadgeCount?.coerceAtLeast(0L) ?: 0L
    if (normalizedCount <= 0L) {
        return CommunityMessageBadgeUiState(
            badgeCount = safeBadgeCount,
            normalizedCount = 0L,
            displayCount = DISPLAY_HIDDEN,
            visible = false,
        )
    }
    // The threshold is inclusive: 99 shows as "99", while 100 or more shows "99+".
    if (normalizedCount >= BADGE_MAX_DISPLAY_COUNT) {
        return CommunityMessageBadgeUiState(
            badgeCount = safeBadgeCount,
            normalizedCount = normalizedCount,
            displayCount = DISPLAY_99_PLUS,
            visible = true,
        )
    }
    return CommunityMessageBadgeUiState(
        badgeCount = safeBadgeCount,
        normalizedCount = normalizedCount,
        displayCount = normalizedCount.toString(),
        visible = true,
    )
}

/**
 * 根据请求主体与当前用户判定是否展示社区消息角标
 *
 * 请求主体为空、当前用户缺失或两者不一致时一律隐藏；仅两者均有效且一致时才展示未读数。
 *
 * @param requestUserId 请求主体用户 ID
 * @param currentUserId 当前用户 ID
 * @param rawBadgeCount 原始未读数
 * @return 社区消息角标展示状态
 */
fun communityMessageBadgeUiStateForUser(
    requestUserId: Long?,
    currentUserId: Long?,
    rawBadgeCount: Long?,
): CommunityMessageBadgeUiState {
    // Non-positive IDs count as missing, so IDs of 0 or below return Hidden even when they match.
    val requestSubjectId = requestUserId?.takeIf { it > 0L } ?: return CommunityMessageBadgeUiState.Hidden
    val runtimeUserId = currentUserId?.takeIf { it > 0L } ?: return CommunityMessageBadgeUiState.Hidden
    if (requestSubjectId != runtimeUserId) {
        return CommunityMessageBadgeUiState.Hidden
    }
    return communityMessageBadgeUiState(rawBadgeCount)
}
