package com.brivelix.community.impl.domain.community

/**
 * 兴趣页 UI 状态
 *
 * @property tags 标签
 * @property selectedTagIds 选中标签 ID 列表
 * @property syncToProfile 是否同步至个人资料
 * @property isLoading 是否处于加载状态
 * @property isSubmitting 是否正在提交
 */
data class CommunityInterestUiState(
    val tags: List<CommunityTagUi> = emptyList(),
    val selectedTagIds: Set<Long> = emptySet(),
    val syncToProfile: Boolean = true,
    val isLoading: Boolean = false,
    val isSubmitting: Boolean = false,
) {
    /**
     * 是否可以确认完成
     */
    val canConfirm: Boolean
        get() = selectedTagIds.isNotEmpty() && !isSubmitting
}
