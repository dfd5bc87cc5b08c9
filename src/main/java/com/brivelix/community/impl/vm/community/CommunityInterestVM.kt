/*
 * Holds the state of a screen where the user picks interest tags, then saves the choice or skips.
 * All state lives in a single StateFlow of CommunityInterestUiState. Tags come either from a list
 * the caller passes in or from a repository request. Selection changes go through toggleTag, and
 * the chosen ids are read back in list order. submitSelected sends those ids, together with the
 * sync flag, to the repository. Load and save failures are turned into messages and sent on
 * errorEvent.
 */
package com.brivelix.community.impl.vm.community

import androidx.lifecycle.viewModelScope
import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.community.impl.bean.response.CommunityUserInterestResp
import com.brivelix.community.impl.domain.community.CommunityInterestUiState
import com.brivelix.community.impl.domain.community.CommunityTagUi
import com.brivelix.community.impl.domain.community.CommunityTrack
import com.brivelix.community.impl.network.handleException
import com.brivelix.community.impl.repository.CommunityUserRepository
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.NoStickDataFlow
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 兴趣标签页业务状态机。
 */
class CommunityInterestVM : CommonViewModel() {
    /**
     * Every change goes through update on this flow, so readers of uiState always see a whole
     * copied state.
     */
    private val _uiState = MutableStateFlow(CommunityInterestUiState())
    val uiState: StateFlow<CommunityInterestUiState> = _uiState
    /**
     * Gets the messages from failed loads and failed or rejected saves; callers must collect it to
     * show them.
     */
    val errorEvent = NoStickDataFlow<String>()

    fun loadInterests(initialInterests: List<CommunityUserInterestResp> = emptyList()) {
        // 正在加载或已有标签时不重复加载。
        if (_uiState.value.isLoading || _uiState.value.tags.isNotEmpty()) return
        // Caller-supplied interests are used as they are and no request is made. The selection is
        // left unchanged.
        val inputTags = initialInterests.toTags()
        if (inputTags.isNotEmpty()) {
            CommunityLog.i(TAG, "feature=community scene=interest_load_from_enter count=${inputTags.size}")
            _uiState.update { it.copy(tags = inputTags) }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            runCatching { CommunityUserRepository.getSystemInterests() }
                .onSuccess { resp ->
                    val tags = resp.toTags()
                    CommunityLog.i(TAG, "feature=community scene=interest_load_success count=${tags.size}")
                    // Example: selected {1, 5} and new tag ids {1, 2} leave the selection as {1}.
                    _uiState.update { state ->
                        val availableIds = tags.map { it.tagId }.toSet()
                        // 重新加载配置后仅保留仍存在的选择，避免提交已下线标签。
                        state.copy(
                            isLoading = false,
                            tags = tags,
                            selectedTagIds = state.selectedTagIds.intersect(availableIds),
                        )
                    }
                }
                .onFailure { error ->
                    if (error is CancellationException) throw error
                    val apiError = handleException(error)
                    CommunityLog.e(TAG, "Community interests load failed: code=${apiError.code}, msg=${apiError.msg}")
                    // The message comes from handleException. The loading flag is cleared after it
                    // is emitted, so a later call can retry.
                    errorEvent.tryEmit(apiError.msg)
                    _uiState.update { it.copy(isLoading = false) }
                }
        }
    }

    /**
     * sort takes its value from the position in the raw list, so dropped items leave gaps. For
     * [valid, no id, valid] the sorts are 1 and 3.
     */
    private fun List<CommunityUserInterestResp>.toTags(): List<CommunityTagUi> {
        // Resp 列表可能包含无效项，只把具备标识和名称的标签保留给 UI。
        return mapIndexedNotNull { index, item ->
            val id = item.interestId ?: return@mapIndexedNotNull null
            // Names are trimmed. A missing or blank name drops the item, the same as a missing id.
            val name = item.interestName?.trim()?.takeIf { it.isNotBlank() } ?: return@mapIndexedNotNull null
            CommunityTagUi(
                tagId = id,
                tagName = name,
                sort = index + 1,
                iconUrl = item.iconUrl,
            )
        }
    }

    fun toggleTag(tagId: Long) {
        // Ids not among the current tags are ignored, so nothing stale can be selected.
        val tag = _uiState.value.tags.firstOrNull { it.tagId == tagId } ?: return
        _uiState.update { state ->
            val selected = state.selectedTagIds.toMutableSet()
            // Example: with {3} selected, toggling 3 removes it, gives selectedNow false and a
            // count of 0.
            val selectedNow = if (selected.contains(tagId)) {
                selected.remove(tagId)
                false
            } else {
                selected.add(tagId)
                true
            }
            // 埋点记录标签选择变化，并写入日志。
            CommunityTrack.tagSelect(
                tagName = tag.tagName,
                selectedCount = selected.size,
                isSelected = selectedNow,
            )
            CommunityLog.i(
                TAG,
                "feature=community scene=interest_tag_select tagId=$tagId selected=$selectedNow count=${selected.size}",
            )
            state.copy(selectedTagIds = selected)
        }
    }

    /**
     * This flag is sent as showInterestTags when submitSelected saves.
     */
    fun setSyncToProfile(enabled: Boolean) {
        _uiState.update { it.copy(syncToProfile = enabled) }
    }

    /**
     * Order follows the tag list, not the order of taps. With A(sort 1) and B(sort 2) both
     * selected, the result is ["A", "B"].
     */
    fun selectedTagNames(): List<String> {
        val selectedIds = _uiState.value.selectedTagIds
        return _uiState.value.tags
            .filter { it.tagId in selectedIds }
            .sortedBy { it.sort }
            .map { it.tagName }
    }

    fun selectedInterestIds(): List<Long> {
        val selectedIds = _uiState.value.selectedTagIds
        return _uiState.value.tags
            .filter { it.tagId in selectedIds }
            .sortedBy { it.sort }
            .map { it.tagId }
    }

    fun submitSelected(onDone: () -> Unit) {
        // canConfirm is checked once here, before the coroutine starts.
        if (!_uiState.value.canConfirm) return
        viewModelScope.launch {
            _uiState.update { it.copy(isSubmitting = true) }
            // The ids are read after isSubmitting is set, so they reflect the selection at that
            // moment, in tag-list order.
            val interestIds = selectedInterestIds()
            val showInterestTags = _uiState.value.syncToProfile
            CommunityLog.i(
                TAG,
                "feature=community scene=interest_submit selectedCount=${interestIds.size} showInterestTags=$showInterestTags",
            )
            // The repository returns a Boolean. Only true runs onDone; false is reported as an
            // error with no message text.
            runCatching { CommunityUserRepository.saveCurrentUserInterests(interestIds, showInterestTags) }
                .onSuccess { saved ->
                    if (saved) {
                        CommunityLog.i(
                            TAG,
                            "feature=community scene=interest_submit_success selectedCount=${interestIds.size} showInterestTags=$showInterestTags",
                        )
                        onDone()
                    } else {
                        CommunityLog.e(TAG, "Community interests save failed: empty false response")
                        errorEvent.tryEmit("")
                    }
                }
                .onFailure { error ->
                    if (error is CancellationException) throw error
                    val apiError = handleException(error)
                    CommunityLog.e(TAG, "Community interests save failed: code=${apiError.code}, msg=${apiError.msg}")
                    errorEvent.tryEmit(apiError.msg)
                }
            // This runs after both the success and the failure branch. A rethrown cancellation
            // ends the coroutine before it gets here.
            _uiState.update { it.copy(isSubmitting = false) }
        }
    }

    fun skip(onDone: () -> Unit) {
        // 跳过时不发起保存请求。
        viewModelScope.launch {
            // isSubmitting stays set while onDone runs, then is cleared.
            _uiState.update { it.copy(isSubmitting = true) }
            CommunityLog.i(TAG, "feature=community scene=interest_skip no_save_request=true")
            onDone()
            _uiState.update { it.copy(isSubmitting = false) }
        }
    }

    companion object {
        private const val TAG = "CommunityInterestVM"
    }
}
