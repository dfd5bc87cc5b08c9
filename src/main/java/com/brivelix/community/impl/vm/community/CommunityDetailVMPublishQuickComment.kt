/*
 * Sends a quick-comment template for a note and, while that note is still shown, updates the view
 * from the outcome. On success the comment count is raised by one locally. That new count is
 * broadcast as a note change and shown as a success message. It is then forced onto the comment
 * refresh. On failure the error is converted to an API exception, logged, and reported with its
 * code. That code can also trigger a template reload. In every case the submitting flag is
 * cleared, but only for the current note.
 */
package com.brivelix.community.impl.vm.community

import com.brivelix.community.impl.bean.event.CommunityNoteChangedEvent
import com.brivelix.community.impl.domain.community.CommunityDetailActionState
import com.brivelix.community.impl.domain.community.CommunityDetailEffect
import com.brivelix.community.impl.domain.community.CommunityDetailMessage
import com.brivelix.community.impl.domain.community.CommunityDetailUiState
import com.brivelix.community.impl.domain.community.CommunityQuickCommentUi
import com.brivelix.community.impl.support.CommunityLog

import java.util.concurrent.CancellationException

internal suspend fun CommunityDetailVM.publishQuickComment(
    noteId: Long,
    template: CommunityQuickCommentUi,
) {
    CommunityLog.i(
        "CommunityDetailVM",
        "社区快捷评论发布开始: " +
            "noteId=$noteId " +
            "quickCommentId=${template.id}",
    )
    try {
        dataSource.createQuickComment(
            noteId = noteId,
            quickCommentId = template.id,
        )
        // If the user has moved to another note, success changes nothing and shows no message.
        if (isCurrentNote(noteId)) {
            // The count is computed locally rather than refetched, e.g. 4 becomes 5, and is kept
            // at zero or above.
            val commentCount = (currentCommentCount() + 1L).coerceAtLeast(0L)
            updateCommentCount(
                noteId = noteId,
                count = commentCount,
            )
            emitNoteChanged(
                CommunityNoteChangedEvent.CommentCountChanged(
                    noteId = noteId,
                    commentCount = commentCount,
                ),
            )
            _effects.trySend(CommunityDetailEffect.Message(CommunityDetailMessage.COMMENT_SUCCESS))
            // The comment reload receives the locally computed count, so it matches what was just
            // broadcast.
            loadComments(
                noteId = noteId,
                refresh = true,
                forcedCount = commentCount,
            )
            CommunityLog.i(
                "CommunityDetailVM",
                "社区快捷评论发布成功: " +
                    "noteId=$noteId " +
                    "quickCommentId=${template.id}",
            )
        }
    } catch (throwable: CancellationException) {
        // Rethrown so cancellation is not reported as a comment failure, though the finally block
        // still runs.
        throw throwable
    } catch (throwable: Throwable) {
        if (isCurrentNote(noteId)) {
            val apiException = toApiException(throwable)
            CommunityLog.e(
                "CommunityDetailVM",
                "Community quick comment failed: " +
                    "noteId=$noteId " +
                    "quickCommentId=${template.id} " +
                    "code=${apiException.code} msg=${apiException.msg}",
            )
            // For this error code the quick comment templates are reloaded
            if (apiException.code == 1013030000) {
                // The topic ids come from the current Content state; any other state yields an
                // empty list.
                val topicIds = (_uiState.value as? CommunityDetailUiState.Content)
                    ?.model
                    ?.topicIds
                    .orEmpty()
                loadQuickCommentTemplates(
                    noteId = noteId,
                    topicIds = topicIds,
                )
            }
            _effects.trySend(
                CommunityDetailEffect.Message(
                    message = CommunityDetailMessage.COMMENT_FAILED,
                    errorCode = apiException.code,
                ),
            )
        }
    } finally {
        // The reset is limited to the current note, so a slow request for a previous note cannot
        // clear the flag of the one now shown.
        if (isCurrentNote(noteId)) {
            _actionState.value = _actionState.value.copy(isCommentSubmitting = false)
        }
    }
}
