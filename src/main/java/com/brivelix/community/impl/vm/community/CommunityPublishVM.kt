/*
 * Holds a community post draft in a StateFlow and runs its whole lifecycle: field edits, saving it
 * locally through CommunityPublishRepository, validation, and a two-phase publish that uploads
 * media and then submits content. Edits go through updateDraft, which clears requestId whenever
 * the draft really changes. prepareDraftForPublish validates the draft, writes back the result of
 * ensureRequestId and saves it. Publishing is meant to run as prepareDraftForPublish, then
 * startPublish to claim the single in-flight slot, then publish, or cancelPublish if publish will
 * not run. Repository calls use the account ID captured when the VM was built.
 */
package com.brivelix.community.impl.vm.community

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.brivelix.common.viewmodel.CommonViewModel
import com.brivelix.community.impl.R
import com.brivelix.community.impl.domain.community.CommunityPublishConstraints
import com.brivelix.community.impl.domain.community.CommunityPublishDraft
import com.brivelix.community.impl.domain.community.CommunityPublishDraftSaveResult
import com.brivelix.community.impl.domain.community.CommunityPublishMedia
import com.brivelix.community.impl.domain.community.CommunityPublishMediaType
import com.brivelix.community.impl.domain.community.CommunityPublishMediaUploadResult
import com.brivelix.community.impl.domain.community.CommunityPublishSubmitResult
import com.brivelix.community.impl.domain.community.CommunityPublishUiState
import com.brivelix.community.impl.domain.community.CommunityPublishValidationResult
import com.brivelix.community.impl.domain.community.CommunityTopicSelection
import com.brivelix.community.impl.repository.CommunityPublishRepository
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.CommunitySession
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

class CommunityPublishVM : CommonViewModel() {
    /**
     * Every change goes through update { }, so each read-modify-write of the draft and flags is
     * applied atomically against the latest state.
     */
    private val _uiState = MutableStateFlow(CommunityPublishUiState())
    val uiState: StateFlow<CommunityPublishUiState>
        get() = _uiState.asStateFlow()
    /**
     * compareAndSet in startPublish lets only one caller claim a publish until publish finishes or
     * cancelPublish resets it.
     */
    private val publishInProgress = AtomicBoolean(false)
    /**
     * Captured once at construction and not refreshed; publish and submitUploadedDraft treat null
     * or a later session user that differs as not logged in.
     */
    private val ownerAccountId = CommunitySession.currentUserId()

    fun loadGuideState(context: Context) {
        viewModelScope.launch {
            val acknowledged = CommunityPublishRepository.isGuideAcknowledged(
                context = context,
                accountId = ownerAccountId,
            )
            // showGuide is the inverse of the stored acknowledgement for this account.
            _uiState.update { state -> state.copy(showGuide = !acknowledged) }
        }
    }

    fun loadLocalDraft(
        context: Context,
        sourceNoteId: Long? = null,
    ): CommunityPublishDraft? {
        val draft = CommunityPublishRepository.getLocalDraft(
            context = context,
            sourceNoteId = sourceNoteId,
            accountId = ownerAccountId,
        )
        // A stored draft that fails hasPublishContext is returned as null, so callers handle it
        // like no draft.
        return draft?.takeIf { it.hasPublishContext() }
    }

    fun updateTitle(title: String) {
        // Returning the same instance when nothing changed lets updateDraft see equality and keep
        // the current requestId.
        updateDraft { draft ->
            if (draft.title == title) draft else draft.copy(title = title)
        }
    }

    fun updateContent(content: String) {
        updateDraft { draft ->
            if (draft.content == content) draft else draft.copy(content = content)
        }
    }

    fun updateMedia(mediaList: List<CommunityPublishMedia>) {
        updateDraft { draft ->
            if (draft.mediaList == mediaList) {
                draft
            } else {
                // Media counts as added if its stableId is not in the old list; old [A,B] to new
                // [B,C] adds C and resets missingMediaCount to 0, while old [A,B] to [A] keeps the
                // count.
                val hasAddedMedia = mediaList.any { media ->
                    draft.mediaList.none { old -> old.stableId() == media.stableId() }
                }
                draft.copy(
                    mediaList = mediaList,
                    missingMediaCount = if (hasAddedMedia) 0 else draft.missingMediaCount,
                )
            }
        }
    }

    fun selectTopic(
        selection: CommunityTopicSelection,
        context: Context? = null,
    ) {
        // An invalid selection is ignored without touching the draft or storage.
        if (!selection.isValid) return
        updateDraft { draft ->
            draft.copy(
                topicId = selection.topicId,
                topicName = selection.topicName.trim(),
            )
        }
        // With a context the topic change is persisted at once through the same save-or-clear path
        // used on exit.
        context?.let(::syncDraftOnExit)
    }

    fun clearTopicSelection(context: Context? = null) {
        updateDraft { draft ->
            if (draft.topicId == null && draft.topicName.isNullOrBlank()) {
                draft
            } else {
                draft.copy(topicId = null, topicName = null)
            }
        }
        context?.let(::syncDraftOnExit)
    }

    fun discardMissingMedia() {
        // Zeroing the count is what lets validateForPublish get past its MissingMedia check.
        updateDraft { draft ->
            if (draft.missingMediaCount == 0) draft else draft.copy(missingMediaCount = 0)
        }
    }

    fun acknowledgeGuide(context: Context) {
        viewModelScope.launch {
            CommunityPublishRepository.markGuideAcknowledged(
                context = context,
                accountId = ownerAccountId,
            )
            // showGuide is cleared only after markGuideAcknowledged has returned.
            _uiState.update { state -> state.copy(showGuide = false) }
        }
    }

    fun applyDraft(draft: CommunityPublishDraft) {
        // Sets the state directly instead of through updateDraft, so the requestId is not cleared
        // here.
        _uiState.update { state -> state.copy(draft = draft.normalized()) }
    }

    fun applyInitialInput(input: CommunityPublishDraft) {
        // Same direct replacement as applyDraft; the input's requestId is not cleared by this
        // method.
        _uiState.update { state -> state.copy(draft = input.normalized()) }
    }

    fun discardDraft(context: Context) {
        val currentDraft = currentDraft()
        val sourceNoteId = currentDraft.sourceNoteId
        // The stored draft is read before clearLocalDraft removes it, so its compressed media can
        // still be cleaned up when the in-memory draft has no publish context.
        val draftBeforeClear = currentDraft.takeIf { it.hasPublishContext() }
            ?: CommunityPublishRepository.getLocalDraft(
                context = context,
                sourceNoteId = sourceNoteId,
                accountId = ownerAccountId,
            )
        CommunityPublishRepository.clearLocalDraft(
            context = context,
            sourceNoteId = sourceNoteId,
            accountId = ownerAccountId,
        )
        // orEmpty covers the case where neither draft exists.
        CommunityPublishRepository.clearTemporaryCompressedMedia(draftBeforeClear?.mediaList.orEmpty())
        clearEditor()
    }

    fun clearDraftAfterPublish(context: Context) {
        val currentDraft = currentDraft()
        CommunityPublishRepository.clearLocalDraft(
            context = context,
            sourceNoteId = currentDraft.sourceNoteId,
            accountId = ownerAccountId,
        )
        // Unlike discardDraft, only the in-memory media list is cleaned; there is no fallback to
        // the stored draft.
        CommunityPublishRepository.clearTemporaryCompressedMedia(currentDraft.mediaList)
        clearEditor()
    }

    fun clearEditor() {
        _uiState.update { state -> state.copy(draft = CommunityPublishDraft()) }
    }

    fun currentDraft(): CommunityPublishDraft = _uiState.value.draft

    fun saveDraft(context: Context): CommunityPublishDraftSaveResult {
        val draft = currentDraft()
        // A draft with publish context gives SAVED or FAILED; otherwise any stored draft is
        // removed with its temporary media, giving CLEARED if one existed and EMPTY if not.
        return if (draft.hasPublishContext()) {
            if (CommunityPublishRepository.saveLocalDraft(context, draft, ownerAccountId)) {
                CommunityPublishDraftSaveResult.SAVED
            } else {
                CommunityPublishDraftSaveResult.FAILED
            }
        } else {
            val localDraft = CommunityPublishRepository.getLocalDraft(
                context = context,
                sourceNoteId = draft.sourceNoteId,
                accountId = ownerAccountId,
            )
            // Taken before clearing, since afterwards the stored draft is gone.
            val hadDraft = localDraft != null
            CommunityPublishRepository.clearLocalDraft(
                context = context,
                sourceNoteId = draft.sourceNoteId,
                accountId = ownerAccountId,
            )
            CommunityPublishRepository.clearTemporaryCompressedMedia(
                localDraft?.mediaList.orEmpty(),
            )
            if (hadDraft) CommunityPublishDraftSaveResult.CLEARED else CommunityPublishDraftSaveResult.EMPTY
        }
    }

    fun syncDraftOnExit(context: Context) {
        val draft = currentDraft()
        // Same branches as saveDraft, but the save result is ignored and temporary media are not
        // cleaned up.
        if (draft.hasPublishContext()) {
            CommunityPublishRepository.saveLocalDraft(context, draft, ownerAccountId)
        } else {
            CommunityPublishRepository.clearLocalDraft(
                context = context,
                sourceNoteId = draft.sourceNoteId,
                accountId = ownerAccountId,
            )
        }
    }

    fun validateForPublish(): CommunityPublishValidationResult {
        val draft = currentDraft()
        // Checks run in a fixed order and the first failure wins; a draft whose title is too long
        // and that mixes images and videos returns TitleTooLong. Emptiness is checked last, so a
        // draft with missing media reports MissingMedia even when empty.
        if (draft.missingMediaCount > 0) {
            return CommunityPublishValidationResult.MissingMedia
        }
        if (draft.title.length > CommunityPublishConstraints.TITLE_MAX_LENGTH) {
            return CommunityPublishValidationResult.TitleTooLong
        }
        if (draft.content.length > CommunityPublishConstraints.CONTENT_MAX_LENGTH) {
            return CommunityPublishValidationResult.ContentTooLong
        }

        val mediaList = draft.mediaList
        val imageCount = mediaList.count { it.type == CommunityPublishMediaType.IMAGE }
        val videoCount = mediaList.count { it.type == CommunityPublishMediaType.VIDEO }
        // Mixing is rejected before either count limit is looked at.
        if (imageCount > 0 && videoCount > 0) {
            return CommunityPublishValidationResult.MixedMedia
        }
        if (imageCount > CommunityPublishConstraints.MAX_IMAGE_COUNT) {
            return CommunityPublishValidationResult.TooManyImages
        }
        if (videoCount > CommunityPublishConstraints.MAX_VIDEO_COUNT) {
            return CommunityPublishValidationResult.TooManyVideos
        }
        // Only video items have their durationMs compared with the limit.
        if (mediaList.any { it.type == CommunityPublishMediaType.VIDEO && it.durationMs > CommunityPublishConstraints.VIDEO_MAX_DURATION_MS }) {
            return CommunityPublishValidationResult.VideoTooLong
        }
        if (!draft.hasPublishContent()) {
            return CommunityPublishValidationResult.EmptyContent
        }
        return CommunityPublishValidationResult.Valid(draft)
    }

    fun startPublish(): Boolean {
        // False means another publish already holds the slot and the caller should not call
        // publish.
        if (!publishInProgress.compareAndSet(false, true)) return false
        _uiState.update { state -> state.copy(isUploadingMedia = true) }
        return true
    }

    /**
     * Releases the slot claimed by startPublish when publish will not run, clearing both progress
     * flags.
     */
    fun cancelPublish() {
        _uiState.update { state -> state.copy(isUploadingMedia = false, isSubmitting = false) }
        publishInProgress.set(false)
    }

    /**
     * Does not claim the slot itself; the finally block clears both flags and releases the slot on
     * every return and on any exception, including cancellation.
     */
    suspend fun publish(context: Context): CommunityPublishSubmitResult {
        try {
            if (ownerAccountId == null || ownerAccountId != CommunitySession.currentUserId()) {
                return CommunityPublishSubmitResult.Failure(
                    context.getString(R.string.community_publish_login_required)
                )
            }
            val uploadResult = CommunityPublishRepository.uploadMedia(context, currentDraft().mediaList)
            return when (uploadResult) {
                is CommunityPublishMediaUploadResult.Success -> {
                    // Uploaded media replace the list directly, bypassing updateDraft, so the
                    // requestId set by prepareDraftForPublish is kept.
                    updateUploadedMedia(uploadResult.mediaList)
                    // Content is submitted only after the draft with uploaded media has been
                    // saved; if that save fails nothing is submitted.
                    if (CommunityPublishRepository.saveLocalDraft(context, currentDraft(), ownerAccountId)) {
                        submitUploadedDraft(context)
                    } else {
                        CommunityLog.e(TAG, "Community publish uploaded draft persist failed")
                        CommunityPublishSubmitResult.Failure(context.getString(R.string.community_publish_draft_save_failed))
                    }
                }
                is CommunityPublishMediaUploadResult.Failure -> {
                    // A failed upload may still report a media list; when it does, it replaces the
                    // draft's list and is saved, and a null list leaves the draft untouched.
                    uploadResult.mediaList?.let {
                        updateUploadedMedia(it)
                        if (!CommunityPublishRepository.saveLocalDraft(context, currentDraft(), ownerAccountId)) {
                            CommunityLog.e(TAG, "Community publish failed-media draft persist failed")
                        }
                    }
                    CommunityPublishSubmitResult.Failure(uploadResult.message)
                }
            }
        } finally {
            _uiState.update { state -> state.copy(isUploadingMedia = false, isSubmitting = false) }
            publishInProgress.set(false)
        }
    }

    private suspend fun submitUploadedDraft(context: Context): CommunityPublishSubmitResult {
        // Checked again because the upload suspended and the session user may have changed
        // meanwhile.
        if (ownerAccountId == null || ownerAccountId != CommunitySession.currentUserId()) {
            return CommunityPublishSubmitResult.Failure(context.getString(R.string.community_publish_login_required))
        }
        val payload = CommunityPublishRepository.buildSubmitPayload(currentDraft())
            ?: return CommunityPublishSubmitResult.MediaNotReady
        // Switches the UI from the upload phase to the submit phase before the network submit.
        _uiState.update { state -> state.copy(isUploadingMedia = false, isSubmitting = true) }
        return CommunityPublishRepository.submitContent(payload)
    }

    private fun updateUploadedMedia(mediaList: List<CommunityPublishMedia>) {
        _uiState.update { state ->
            state.copy(draft = state.draft.copy(mediaList = mediaList))
        }
    }

    /**
     * Binds saving to the repository for this account; the internal overload takes the save
     * function as a parameter, so it can be driven without a Context.
     */
    fun prepareDraftForPublish(context: Context): CommunityPublishValidationResult =
        prepareDraftForPublish { draft ->
            CommunityPublishRepository.saveLocalDraft(
                context = context,
                draft = draft,
                accountId = ownerAccountId,
            )
        }

    internal fun prepareDraftForPublish(
        saveDraft: (CommunityPublishDraft) -> Boolean,
    ): CommunityPublishValidationResult {
        val validationResult = validateForPublish()
        if (validationResult !is CommunityPublishValidationResult.Valid) {
            return validationResult
        }
        // The ensured draft is written to state so currentDraft, the saved copy and the returned
        // Valid result carry the same requestId.
        val draft = validationResult.draft.ensureRequestId()
        _uiState.update { state ->
            if (draft == state.draft) state else state.copy(draft = draft)
        }
        // On failure the in-memory draft keeps its requestId, but DraftSaveFailed is returned
        // instead of Valid.
        if (!saveDraft(draft)) {
            CommunityLog.e(TAG, "Community publish draft persist failed before verification")
            return CommunityPublishValidationResult.DraftSaveFailed
        }
        // Logs only a hex hash of the requestId, never the ID itself, and labels the scene by
        // whether sourceNoteId is null.
        CommunityLog.d(
            TAG,
            "社区发布草稿已准备: scene=${if (draft.sourceNoteId == null) "publish" else "republish"} " +
                "requestIdHash=${Integer.toHexString(draft.requestId.hashCode())}",
        )
        return CommunityPublishValidationResult.Valid(draft)
    }

    private fun updateDraft(transform: (CommunityPublishDraft) -> CommunityPublishDraft) {
        _uiState.update { state ->
            val nextDraft = transform(state.draft)
            // A transform returning an equal draft leaves the state and its requestId untouched;
            // any real change stores the new draft with requestId set to null.
            if (nextDraft == state.draft) {
                state
            } else {
                // Any edit drops the request ID; a new one is assigned when the draft is prepared for publishing.
                state.copy(draft = nextDraft.copy(requestId = null))
            }
        }
    }

    private companion object {
        const val TAG = "CommunityPublishVM"
    }
}
