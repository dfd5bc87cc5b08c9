/*
 * Holds the topic picker's state. It requests recommendations for the stored title and content
 * while the keyword is blank, and searches by the keyword otherwise. Every request shares one job,
 * so a newer call cancels the older one before it can write to the state. Response items are
 * filtered into UI rows. A failure keeps the previous items and sets an error code, and retry()
 * repeats whichever mode the current keyword selects.
 */
package com.brivelix.community.impl.vm.community

import androidx.lifecycle.viewModelScope
import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.community.impl.bean.response.CommunityTopicSummaryResp
import com.brivelix.community.impl.domain.community.CommunityTopicSelection
import com.brivelix.community.impl.network.handleException
import com.brivelix.community.impl.repository.CommunityTopicDataSource
import com.brivelix.community.impl.repository.CommunityTopicRepository
import com.brivelix.community.impl.support.CommunityLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class CommunityTopicSelectVM(
    private val repository: CommunityTopicDataSource = CommunityTopicRepository,
) : CommonViewModel() {
    /**
     * Starts in the loading state, so the UI shows progress before the first request is launched.
     */
    private val _uiState = MutableStateFlow(CommunityTopicSelectUiState(isLoading = true))
    val uiState: StateFlow<CommunityTopicSelectUiState> = _uiState.asStateFlow()

    private var requestJob: Job? = null
    /**
     * Title and content are kept so that clearing the keyword, or retrying, asks for
     * recommendations for the same text again.
     */
    private var title = ""
    private var content = ""

    fun loadRecommend(title: String, content: String) {
        this.title = title
        this.content = content
        requestRecommend()
    }

    fun updateKeyword(keyword: String) {
        // The keyword is trimmed before it is cut, so a 25-character keyword keeps only its first
        // 20 characters. The stored value is what retry() reads later.
        val trimmed = keyword.trim().take(MAX_KEYWORD_LENGTH)
        _uiState.update { it.copy(keyword = trimmed) }
        // Clearing the keyword falls back to recommendations instead of searching.
        if (trimmed.isBlank()) {
            requestRecommend()
        } else {
            requestSearch(trimmed)
        }
    }

    fun retry() {
        val keyword = _uiState.value.keyword
        if (keyword.isBlank()) {
            requestRecommend()
        } else {
            requestSearch(keyword)
        }
    }

    private fun requestRecommend() {
        request { repository.recommend(title = title, content = content) }
    }

    private fun requestSearch(keyword: String) {
        request { repository.search(keyword = keyword) }
    }

    // Cancels any running request so only the latest result reaches the UI state.
    private fun request(block: suspend () -> List<CommunityTopicSummaryResp>) {
        requestJob?.cancel()
        requestJob = viewModelScope.launch {
            // Any earlier error is cleared here, so a stale error is not shown beside the new
            // loading state.
            _uiState.update { it.copy(isLoading = true, errorCode = null) }
            runCatching {
                block().mapNotNull { item ->
                    val topicId = item.topicId?.takeIf { it > 0L } ?: return@mapNotNull null
                    val topicName = item.topicName?.trim()?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
                    // A missing count becomes 0, and a negative count is clamped, so -3 becomes 0.
                    val contentCount = item.contentCount?.coerceAtLeast(0L) ?: 0L
                    CommunityTopicSelectItemUi(
                        selection = CommunityTopicSelection(topicId = topicId, topicName = topicName),
                        contentCount = contentCount,
                    )
                }
            }
                .onSuccess { items ->
                    _uiState.update { it.copy(items = items, isLoading = false, errorCode = null) }
                }
                .onFailure { throwable ->
                    if (throwable is CancellationException) throw throwable
                    // Cancellation is rethrown above, so a superseded request leaves the state to
                    // its replacement. Other errors are mapped to an app error, and its code is
                    // logged and published.
                    val appError = handleException(throwable)
                    CommunityLog.e(TAG, "Community topic select failed: code=${appError.code}")
                    _uiState.update { it.copy(isLoading = false, errorCode = appError.code) }
                }
        }
    }

    private companion object {
        const val TAG = "CommunityTopicSelectVM"
        const val MAX_KEYWORD_LENGTH = 20
    }
}
