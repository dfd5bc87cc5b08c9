/*
 * Models the community detail screen as exactly one of four states: loading, an error that may
 * allow retry, an inaccessible item with an optional code and diagnostic, or rendered content.
 */
package com.brivelix.community.impl.domain.community

sealed interface CommunityDetailUiState {

    data object Loading : CommunityDetailUiState

    data class Error(
        val message: CommunityDetailMessage,
        val canRetry: Boolean,
        val errorCode: Int? = null,
    ) : CommunityDetailUiState

    data class Inaccessible(
        val message: CommunityDetailMessage = CommunityDetailMessage.CONTENT_UNAVAILABLE,
        val errorCode: Int? = null,
        val diagnostic: String? = null,
    ) : CommunityDetailUiState

    data class Content(val model: CommunityDetailUiModel) : CommunityDetailUiState
}
