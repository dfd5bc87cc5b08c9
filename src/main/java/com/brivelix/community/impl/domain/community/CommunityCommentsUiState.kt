/*
 * Models the comments list as idle, loading, error or content. Content keeps the loaded list
 * alongside load-more progress and failure flags.
 */
package com.brivelix.community.impl.domain.community

sealed interface CommunityCommentsUiState {
    data object Idle : CommunityCommentsUiState
    data object Loading : CommunityCommentsUiState
    data class Error(val errorCode: Int? = null) : CommunityCommentsUiState
    data class Content(
        val comments: List<CommunityCommentUi>,
        val commentCount: Long,
        val hasMore: Boolean,
        val isLoadingMore: Boolean = false,
        val loadMoreFailed: Boolean = false,
    ) : CommunityCommentsUiState
}
