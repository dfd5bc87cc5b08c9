package com.brivelix.community.impl.bean.event

/**
 * Every event carries noteId, so listeners can match a note without checking the subtype.
 */
sealed interface CommunityNoteChangedEvent {
    val noteId: Long

    data class LikeChanged(
        override val noteId: Long,
        val liked: Boolean,
        val likeCount: Long?,
    ) : CommunityNoteChangedEvent

    data class CommentCountChanged(
        override val noteId: Long,
        val commentCount: Long,
    ) : CommunityNoteChangedEvent

    data class DeleteSucceeded(
        override val noteId: Long,
    ) : CommunityNoteChangedEvent

    data class Inaccessible(
        override val noteId: Long,
    ) : CommunityNoteChangedEvent

    /** The note was taken off shelf. */
    data class OffShelf(
        override val noteId: Long,
    ) : CommunityNoteChangedEvent

    /**
     * A note was resubmitted as a new note.
     * [noteId] refers to the source note.
     */
    data class ResubmitSucceeded(
        val sourceNoteId: Long,
        val newNoteId: Long,
    ) : CommunityNoteChangedEvent {
        override val noteId: Long = sourceNoteId
    }
}
