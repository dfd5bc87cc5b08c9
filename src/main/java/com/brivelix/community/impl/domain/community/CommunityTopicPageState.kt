/*
 * Models the topic screen as exactly one of several states; only Content and Empty carry page
 * data, Error carries an optional code, and the rest carry nothing.
 */
package com.brivelix.community.impl.domain.community

sealed interface CommunityTopicPageState {
    data object Loading : CommunityTopicPageState

    data class Content(
        val data: CommunityTopicPageData,
    ) : CommunityTopicPageState

    data class Empty(
        val data: CommunityTopicPageData,
    ) : CommunityTopicPageState

    data object TemporarilyUnavailable : CommunityTopicPageState

    data class Error(
        val errorCode: Int? = null,
    ) : CommunityTopicPageState

    data object Unavailable : CommunityTopicPageState

    data object OffShelf : CommunityTopicPageState
}
