/*
 * Loads one community note's detail for a numbered request and publishes the mapped UI state. The
 * result is dropped when a newer request has replaced this one, both after the fetch and on
 * failure. Content that allows likes also starts the comment and quick-comment-template loads.
 * Content may then record an exposure event.
 */
package com.brivelix.community.impl.vm.community

import com.brivelix.community.impl.domain.community.CommunityDetailUiState
import com.brivelix.community.impl.support.CommunityLog

import java.util.concurrent.CancellationException

internal suspend fun CommunityDetailVM.loadDetail(
    noteId: Long,
    requestSource: String,
    version: Long,
) {
    CommunityLog.i(
        "CommunityDetailVM",
        "社区详情加载开始: " +
            "noteId=$noteId " +
            "source=$requestSource " +
            "request=$version",
    )
    try {
        val response = dataSource.getDetail(noteId = noteId)
        // A newer request may have replaced this one while loading
        if (!isCurrentRequest(noteId = noteId, version = version)) return

        val mapped = mapper.map(
            item = response,
            currentUserId = currentUserIdProvider(),
        )
        // The raw response is kept only when mapping produced Content; any other state clears
        // currentDetail to null.
        currentDetail = (mapped as? CommunityDetailUiState.Content)?.let { response }
        applyMappedState(
            noteId = noteId,
            state = mapped,
            inaccessibleEvent = inaccessibleEventFor(noteId = noteId, response = response),
            source = requestSource,
        )
        val content = mapped as? CommunityDetailUiState.Content
        if (content != null) {
            if (content.model.likeEnabled) {
                // The topic ids are stored before the loads start, and the same list is passed to
                // the template load.
                currentTopicIds = content.model.topicIds
                loadComments(noteId = noteId, refresh = true)
                loadQuickCommentTemplates(
                    noteId = noteId,
                    topicIds = content.model.topicIds,
                )
            }
            val trackSource = puzzleTrackSourceOrNull(requestSource)
            // Exposure is skipped only when a puzzle track source exists and the audit banner is
            // shown; otherwise nextEvent decides, and a null result records nothing.
            if (trackSource == null || !content.model.showAuditBanner) {
                exposureTracker
                    .nextEvent(
                        contentId = content.model.noteId,
                        authorId = content.model.authorId,
                        contentType = content.model.contentType,
                        source = trackSource,
                        postStatus = content.model.noteStatus,
                    )
                    ?.let { trackEvent(it) }
            }
        }
        CommunityLog.i(
            "CommunityDetailVM",
            "社区详情加载成功: noteId=$noteId " +
                "noteStatus=${response.noteStatus} auditStatus=${response.auditStatus}",
        )
    } catch (throwable: CancellationException) {
        // Rethrown so coroutine cancellation propagates instead of falling into the failure branch
        // below.
        throw throwable
    } catch (throwable: Throwable) {
        // A failure from a superseded request is ignored, so it cannot overwrite the newer
        // request's state.
        if (!isCurrentRequest(noteId = noteId, version = version)) return
        handleLoadFailure(
            noteId = noteId,
            source = requestSource,
            error = throwable,
        )
    }
}
