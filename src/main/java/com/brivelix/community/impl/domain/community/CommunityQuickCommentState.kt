/*
 * Tracks the loading of quick-comment templates: idle, loading, empty, a list of available
 * templates, or an error that may carry a code.
 */
package com.brivelix.community.impl.domain.community

sealed interface CommunityQuickCommentState {
    data object Idle : CommunityQuickCommentState
    data object Loading : CommunityQuickCommentState
    data object Empty : CommunityQuickCommentState
    data class Available(val templates: List<CommunityQuickCommentUi>) : CommunityQuickCommentState
    data class Error(val errorCode: Int? = null) : CommunityQuickCommentState
}
