/*
 * Holds the publish screen's state: the draft plus guide, upload and submit flags, with read-only
 * values recomputed from the draft on each access.
 */
package com.brivelix.community.impl.domain.community

data class CommunityPublishUiState(
    val draft: CommunityPublishDraft = CommunityPublishDraft(),
    val showGuide: Boolean = false,
    val isUploadingMedia: Boolean = false,
    val isSubmitting: Boolean = false
) {
    val title: String
        get() = draft.title

    val content: String
        get() = draft.content

    val mediaList: List<CommunityPublishMedia>
        get() = draft.mediaList

    val titleCount: Int
        get() = title.length

    val contentCount: Int
        get() = content.length

    val canPreview: Boolean
        get() = draft.hasPreviewContent()

    /**
     * True while either media upload or submission runs; false only when both flags are off.
     */
    val isPublishInProgress: Boolean
        get() = isUploadingMedia || isSubmitting

    val topicSelection: CommunityTopicSelection?
        get() {
            // A topic counts only with a positive id and a non-blank trimmed name; for example, id
            // 5 with name "  " yields null, as does id 0 with any name.
            val normalizedTopicId = draft.topicId?.takeIf { it > 0L } ?: return null
            val normalizedTopicName = draft.topicName?.trim()?.takeIf { it.isNotEmpty() } ?: return null
            return CommunityTopicSelection(
                topicId = normalizedTopicId,
                topicName = normalizedTopicName
            )
        }
}
