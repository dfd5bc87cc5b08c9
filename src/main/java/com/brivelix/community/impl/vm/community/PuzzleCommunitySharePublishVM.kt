package com.brivelix.community.impl.vm.community

import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.community.impl.domain.community.CommunityPublishSubmitResult
import com.brivelix.community.impl.domain.community.PuzzleCommunityShareDraft
import com.brivelix.community.impl.domain.community.PuzzleCommunityShareLoadState
import com.brivelix.community.impl.domain.community.PuzzleCommunitySharePosterState
import com.brivelix.community.impl.domain.community.PuzzleCommunityShareSubmitPolicy
import com.brivelix.community.impl.domain.community.PuzzleCommunityShareSubmitResult
import com.brivelix.community.impl.domain.community.PuzzleCommunityShareValidationResult
import com.brivelix.community.impl.repository.CommunityPublishRepository
import com.brivelix.community.impl.repository.PuzzleCommunityShareNetworkDataSource
import com.brivelix.community.impl.repository.PuzzleCommunityShareRepository
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.CommunitySession

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Surface the puzzle community-share publish screen state as a StateFlow.
 * Drive [load] on entry, update the draft via [updateContent], inspect
 * [uiState] for UI, and invoke [submit] to publish.
 */
class PuzzleCommunitySharePublishVM : CommonViewModel() {

    /**
     * Capture the owner account ID at construction time so submit() can reject
     * stale ViewModel instances after an account switch.
     */
    private val ownerAccountId = CommunitySession.currentUserId()

    private companion object {
        const val TAG = "PuzzleCommunitySharePublishVM"
    }

    private val _uiState = MutableStateFlow(
        PuzzleCommunitySharePublishUiState(),
    )

    /**
     * Expose the current UI state.
     */
    val uiState: StateFlow<PuzzleCommunitySharePublishUiState> = _uiState.asStateFlow()

    /**
     * Load the publish info for [resultId].
     */
    fun load(
        resultId: Long,
        scope: CoroutineScope,
        dataSource: PuzzleCommunityShareNetworkDataSource = PuzzleCommunityShareRepository,
    ) {
        // Set synchronously before launching, so observers see Loading before the request starts.
        _uiState.update { current ->
            current.copy(
                loadState = PuzzleCommunityShareLoadState.Loading,
                isLoading = true,
            )
        }
        scope.launch {
            val state = PuzzleCommunityShareRepository.loadPublishInfo(
                resultId = resultId,
                dataSource = dataSource,
            )
            // loadState and isLoading change in one update, so observers never see a finished load
            // with isLoading still true.
            _uiState.update { it.copy(loadState = state, isLoading = false) }
        }
    }

    /**
     * Record that the poster image has loaded successfully. No-op if the draft
     * is not yet loaded.
     */
    fun markPosterLoaded() {
        updateDraft { draft ->
            draft.copy(posterState = PuzzleCommunitySharePosterState.LOADED)
        }
    }

    /**
     * Record that the poster image failed to load. No-op if the draft is not yet
     * loaded.
     */
    fun markPosterFailed() {
        updateDraft { draft ->
            draft.copy(posterState = PuzzleCommunitySharePosterState.FAILED)
        }
    }

    /**
     * Update the optional title. No-op if the draft is not yet loaded.
     */
    fun updateTitle(title: String) {
        updateDraft { draft ->
            if (draft.title == title) draft else draft.copy(title = title)
        }
    }

    /**
     * Update the blurb. No-op if the draft is not yet loaded.
     */
    fun updateContent(content: String) {
        updateDraft { draft ->
            if (draft.content == content) draft else draft.copy(content = content)
        }
    }

    /**
     * Run domain validation. Returns the validation result without mutating
     * any state.
     */
    fun validate(): PuzzleCommunityShareValidationResult {
        // Before a draft is loaded, validation reports InvalidSource, so submit fails at the
        // validation step.
        val draft = uiState.value.draft ?: return PuzzleCommunityShareValidationResult.InvalidSource
        return draft.validate()
    }

    /**
     * Return the blocked reason for the current draft so the UI can present an
     * action-level toast, or an empty string when there is none.
     */
    fun prepareSubmit(): String {
        val result = validate()
        // A null reason means nothing blocks, which callers receive as an empty string.
        return PuzzleCommunityShareSubmitPolicy.buildBlockedReason(result) ?: ""
    }

    /**
     * Return the current draft if loaded, for tests and diagnostics.
     */
    fun currentDraft(): PuzzleCommunityShareDraft? = uiState.value.draft

    /**
     * Submit the current draft via the community-note publish path. Performs
     * the following checks in order:
     * 1. Ownership guard: the VM must have been constructed for the current
     *    logged-in user. Account switch → blocked.
     * 2. Content validation: blocked when title/content fail validation.
     * 3. Duplicate-submit guard: blocked when already submitting.
     *
     * On success, notifies the public-result endpoint after the note ID is
     * confirmed; the notify result is ignored. Failures never call the notify
     * endpoint.
     */
    suspend fun submit(): PuzzleCommunityShareSubmitResult {
        // Account-switch guard: reject if the ViewModel was created for a
        // different account than the current session.
        if (ownerAccountId == null || ownerAccountId != CommunitySession.currentUserId()) {
            // A null owner means no user was logged in when this instance was built. That case is
            // always rejected, even if someone logs in later.
            return PuzzleCommunityShareSubmitResult.Failure("请登录后重新进入发布页面")
        }

        val result = validate()
        if (result !is PuzzleCommunityShareValidationResult.Valid) {
            return PuzzleCommunityShareSubmitResult.Failure(
                message = PuzzleCommunityShareSubmitPolicy.buildBlockedReason(result) ?: "",
            )
        }

        // This check comes after validation, so an invalid draft reports its validation reason
        // even while another submit is in flight.
        if (_uiState.value.isSubmitting) {
            CommunityLog.w(TAG, "Puzzle community share submit duplicate blocked")
            return PuzzleCommunityShareSubmitResult.Failure("正在发布，请稍候")
        }

        // The flag is raised only after the ownership and validation checks pass, so those
        // rejections never touch isSubmitting.
        _uiState.update { current ->
            current.copy(isSubmitting = true)
        }

        try {
            // Here result is known to be Valid, so prepared is available.
            val prepared = result.prepared
            // A null payload gets the same message as MediaNotReady. This return still passes
            // through the finally block.
            val payload = CommunityPublishRepository.buildSubmitPayload(
                prepared.toCommunityPublishDraft(),
            ) ?: return PuzzleCommunityShareSubmitResult.Failure("结果图不可用，请稍后重试")

            val publishResult = CommunityPublishRepository.submitContent(payload)

            return when (publishResult) {
                is CommunityPublishSubmitResult.Success -> {
                    // Notify public-result only after the note ID is confirmed.
                    val noteId = publishResult.noteId
                    // A Success without a positive note ID is reported as Unknown and skips the
                    // notify, so notify only ever receives a positive ID.
                    if (noteId == null || noteId <= 0) {
                        CommunityLog.e(
                            TAG,
                            "Puzzle community share submit missing noteId: resultId=${prepared.resultId}",
                        )
                        PuzzleCommunityShareSubmitResult.Unknown
                    } else {
                        // Notify failure does not affect success.
                        // Run the notify on the IO dispatcher.
                        withContext(Dispatchers.IO) {
                            PuzzleCommunityShareRepository.notifyPublishedIgnoreResult(
                                resultId = prepared.resultId,
                                noteId = noteId,
                            )
                        }
                        PuzzleCommunityShareSubmitResult.Success(noteId)
                    }
                }
                is CommunityPublishSubmitResult.Failure -> {
                    // Failure: notify endpoint is never called.
                    PuzzleCommunityShareSubmitResult.Failure(message = publishResult.message)
                }
                CommunityPublishSubmitResult.MediaNotReady -> {
                    PuzzleCommunityShareSubmitResult.Failure("结果图不可用，请稍后重试")
                }
                CommunityPublishSubmitResult.Unknown -> {
                    PuzzleCommunityShareSubmitResult.Unknown
                }
            }
        } finally {
            // Runs on every exit after the flag is set, including the early return for a null
            // payload and any exception or cancellation from submitContent or the notify call.
            // Without it, isSubmitting would stay true and every later submit would be blocked as
            // a duplicate.
            _uiState.update { current ->
                current.copy(isSubmitting = false)
            }
        }
    }

    /**
     * Apply a draft directly in tests. Production entry is [load].
     */
    internal fun applyLoadedDraftForTest(draft: PuzzleCommunityShareDraft) {
        // Replaces the whole state, resetting isLoading and isSubmitting to their defaults.
        _uiState.value = PuzzleCommunitySharePublishUiState(
            loadState = PuzzleCommunityShareLoadState.Loaded(draft),
        )
    }

    private fun updateDraft(block: (PuzzleCommunityShareDraft) -> PuzzleCommunityShareDraft) {
        _uiState.update { current ->
            val draft = current.draft ?: return@update current
            current.copy(loadState = PuzzleCommunityShareLoadState.Loaded(block(draft)))
        }
    }
}
