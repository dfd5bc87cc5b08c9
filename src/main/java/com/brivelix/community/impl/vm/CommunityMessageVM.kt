/*
 * Holds the state of a paged message list and sends each network result out through its flows
 * instead of returning it. loadMessages keeps a cursor (lastCreateTime, lastId) and a hasMore flag
 * between calls. loadJob lets a refresh cancel a page that is still loading, while a load-more
 * made during a load is dropped. readMessages, readAllMessages and clearMessageBadge are
 * independent one-shot requests. Each rethrows coroutine cancellation and turns any other
 * exception into a failure emission.
 */
package com.brivelix.community.impl.vm

import androidx.lifecycle.viewModelScope
import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.community.impl.bean.other.PagingLoadPayload
import com.brivelix.community.impl.bean.request.CommunityMessageReadReq
import com.brivelix.community.impl.domain.community.CommunityMessageBadgeUiState
import com.brivelix.community.impl.domain.community.CommunityTrack
import com.brivelix.community.impl.network.api.centerPubApiService
import com.brivelix.community.impl.network.handleException
import com.brivelix.community.impl.network.msg
import com.brivelix.community.impl.network.success
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.DataFlow
import com.brivelix.community.impl.support.LoadStateFlow
import com.brivelix.community.impl.support.LoadStatus
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 社区消息通知页：按游标分页加载消息，单条已读、一键已读和清除消息角标。
 *
 * The page reads its messages newest first by cursor (the create time and id of the last message
 * shown). A refresh starts from the top; once the server reports no further page, load-more asks
 * nothing and reports an empty last page.
 */
class CommunityMessageVM : CommonViewModel() {
    /**
     * Receives Success with a PagingLoadPayload (reset flag, items, hasMore), or Error with the
     * server's or the mapped message and code.
     */
    val messagePageLv = LoadStateFlow()
    val readMessagesLv = LoadStateFlow()
    /**
     * Gets the same ids that readMessages was given, when the call threw or the server did not
     * answer true.
     */
    val readMessagesFailedLv = DataFlow<List<Long>>()
    val readAllMessagesLv = LoadStateFlow()
    val clearMessageBadgeLv = LoadStateFlow()

    /**
     * The cursor for the next page. It is null on a fresh list, then holds the next values the
     * server returned. A null lastId means there is no page to ask for.
     */
    private var lastCreateTime: String? = null
    private var lastId: Long? = null
    private var hasMore = true
    private var loadJob: Job? = null

    fun loadMessages(reset: Boolean) {
        if (reset) {
            loadJob?.cancel()
            lastCreateTime = null
            lastId = null
            hasMore = true
        } else if (loadJob?.isActive == true) {
            return
        } else if (!hasMore || lastId == null) {
            messagePageLv.tryEmit(LoadStatus.Success(PagingLoadPayload(false, emptyList<Any>(), false)))
            return
        }
        // The cursor is copied before launching, so the request uses this call's values even if a
        // reset clears the fields in the meantime.
        val cursorTime = lastCreateTime
        val cursorId = lastId
        loadJob = viewModelScope.launch {
            try {
                val response = centerPubApiService.getCommunityMessageCursorPage(
                    pageSize = PAGE_SIZE,
                    lastCreateTime = cursorTime,
                    lastId = cursorId,
                )
                // On a server failure the cursor and hasMore stay as they were, so a later
                // load-more asks for the same page again.
                if (!response.success) {
                    messagePageLv.tryEmit(LoadStatus.Error(response.msg, response.code))
                    return@launch
                }
                val page = response.data
                val list = page?.list.orEmpty()
                lastCreateTime = page?.nextLastCreateTime
                lastId = page?.nextLastId
                // A page that says more but carries no cursor ends the list, so paging never asks
                // for the same page again.
                hasMore = page?.hasMore == true && lastId != null
                // Example: a second page of 20 items, with hasMore true and nextLastId 812, emits
                // reset false, the 20 items and hasMore true.
                messagePageLv.tryEmit(LoadStatus.Success(PagingLoadPayload(reset, list, hasMore)))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                val error = handleException(e)
                CommunityLog.e(TAG, "Community message page failed: code=${error.code}, msg=${error.msg}")
                messagePageLv.tryEmit(LoadStatus.Error(error.msg, error.code))
            }
        }
    }

    fun readMessages(messageIds: List<Long>) {
        viewModelScope.launch {
            val read = try {
                val response = centerPubApiService.readCommunityMessages(CommunityMessageReadReq(messageIds))
                // read is true only when the call succeeds and data is exactly true; false or null
                // data counts as a failure.
                response.success && response.data == true
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                false
            }
            // Success and failure both carry the ids that were passed in, so an observer can tell
            // which messages the result is about.
            if (read) {
                readMessagesLv.tryEmit(LoadStatus.Success(messageIds))
            } else {
                readMessagesFailedLv.tryEmit(messageIds)
            }
        }
    }

    fun readAllMessages() {
        viewModelScope.launch {
            try {
                val response = centerPubApiService.readAllCommunityMessages()
                readAllMessagesLv.tryEmit(
                    if (response.success) LoadStatus.Success(true) else LoadStatus.Error(response.msg, response.code)
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                val error = handleException(e)
                readAllMessagesLv.tryEmit(LoadStatus.Error(error.msg, error.code))
            }
        }
    }

    /**
     * beforeBadge is used only for tracking, and only on success, as the badge state before it was
     * cleared.
     */
    fun clearMessageBadge(beforeBadge: CommunityMessageBadgeUiState) {
        viewModelScope.launch {
            try {
                val response = centerPubApiService.clearCommunityMessageBadge()
                if (response.success) {
                    CommunityTrack.communityBadgeClear(null, beforeBadge)
                    clearMessageBadgeLv.tryEmit(LoadStatus.Success(true))
                } else {
                    // A server refusal is tracked as a sync failure with its code. A thrown
                    // exception is not tracked; it is only emitted.
                    CommunityTrack.communityBadgeSyncFail(CommunityTrack.BADGE_PAGE_PROFILE, response.code)
                    clearMessageBadgeLv.tryEmit(LoadStatus.Error(response.msg, response.code))
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                val error = handleException(e)
                clearMessageBadgeLv.tryEmit(LoadStatus.Error(error.msg, error.code))
            }
        }
    }

    private companion object {
        const val TAG = "CommunityMessageVM"
        /**
         * The number of messages asked for in each cursor page.
         */
        const val PAGE_SIZE = 20
    }
}
