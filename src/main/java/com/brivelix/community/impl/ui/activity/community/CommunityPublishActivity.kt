/*
 * Hosts the community post editor, where the user writes a title and body, attaches images or a
 * video, and can pick a topic. Edits flow into CommunityPublishVM, and its uiState flow is
 * collected while the screen is started and rendered back into the views. A publish passes client
 * validation, sets the view model's in-progress flag, prepares the draft, then either opens an
 * identity rebind screen or submits directly on the IO dispatcher. A successful submit builds a
 * temporary feed card and returns home. Draft persistence depends on how the page opened: an
 * initial draft from the intent is merged with a saved one, otherwise a local draft can be
 * restored, and finish() syncs the draft once on exit.
 */
package com.brivelix.community.impl.ui.activity.community

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateUtils
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.brivelix.common.ui.dialog.CommonActionDialog
import com.brivelix.community.impl.R
import com.brivelix.community.impl.bean.enums.CommunityAuditStatus
import com.brivelix.community.impl.bean.enums.CommunityContentType
import com.brivelix.community.impl.bean.enums.CommunityNoteStatus
import com.brivelix.community.impl.bean.event.CommunityNoteChangedEvent
import com.brivelix.community.impl.bean.response.CommunityUserProfileResp
import com.brivelix.community.impl.comm.view.CommunityMediaUploadView
import com.brivelix.community.impl.databinding.CommunityActCommunityPublishBinding
import com.brivelix.community.impl.domain.community.CommunityFeedCardUi
import com.brivelix.community.impl.domain.community.CommunityFeedMediaType
import com.brivelix.community.impl.domain.community.CommunityFeedMediaUi
import com.brivelix.community.impl.domain.community.CommunityPublishConstraints
import com.brivelix.community.impl.domain.community.CommunityPublishDraft
import com.brivelix.community.impl.domain.community.CommunityPublishDraftSaveResult
import com.brivelix.community.impl.domain.community.CommunityPublishMedia
import com.brivelix.community.impl.domain.community.CommunityPublishMediaType
import com.brivelix.community.impl.domain.community.CommunityPublishSubmitResult
import com.brivelix.community.impl.domain.community.CommunityPublishUiState
import com.brivelix.community.impl.domain.community.CommunityPublishValidationResult
import com.brivelix.community.impl.domain.community.CommunityTopicSelection
import com.brivelix.community.impl.domain.community.CommunityTrack
import com.brivelix.community.impl.domain.community.isCommunityTopicTerminalFailure
import com.brivelix.community.impl.repository.CommunityPublishRepository
import com.brivelix.community.impl.repository.CommunityUserRepository
import com.brivelix.community.impl.support.ClickDebounce
import com.brivelix.community.impl.support.CommunityEvents
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.CommunitySession
import com.brivelix.community.impl.support.CommunityVmActivity
import com.brivelix.community.impl.support.gone
import com.brivelix.community.impl.support.setOnDebounceClickListener
import com.brivelix.community.impl.support.showCommunityToast
import com.brivelix.community.impl.support.visible
import com.brivelix.community.impl.ui.dialog.CommunityConfirmDialog
import com.brivelix.community.impl.ui.dialog.CommunityTopicSelectDialog
import com.brivelix.community.impl.vm.community.CommunityPublishVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Built from the view model class and the binding's inflate reference; mViewModel and mBinding
 * used below come from this base class.
 */
class CommunityPublishActivity : CommunityVmActivity<CommunityPublishVM, CommunityActCommunityPublishBinding>(
    CommunityPublishVM::class.java,
    CommunityActCommunityPublishBinding::inflate
) {
    /**
     * Set when the guide is still unacknowledged at start-up. renderState consumes it on the first
     * state that hides the guide, so the title gets focus only once.
     */
    private var focusTitleWhenGuideDismissed = false
    /**
     * Keeps syncDraftOnExit to at most one call per activity. A successful publish also sets it,
     * so finish() does not write the draft that was just cleared.
     */
    private var hasSyncedDraftOnFinish = false
    /**
     * Uptime in milliseconds when submitPreparedContent started. It stays null until then, and
     * publishDurationMs reports 0 in that case.
     */
    private var publishStartElapsedMs: Long? = null
    /**
     * Scene label sent with publishReturnHome and checked by trackAutoResumeIfNeeded. It is
     * "direct" for the direct path, or comes from the identity screen's result.
     */
    private var pendingPublishScene = "direct"
    /**
     * Receives the identity rebind screen's result. Any result other than RESULT_OK cancels the
     * publish, which clears the in-progress flag so the publish button is enabled again.
     */
    private val identityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode != Activity.RESULT_OK) {
            mViewModel.cancelPublish()
            return@registerForActivityResult
        }
        // A missing extra or missing result data falls back to "identity_resume", which
        // trackAutoResumeIfNeeded treats as an auto-resume.
        pendingPublishScene = result.data?.getStringExtra("community_identity_publish_scene")
            ?: "identity_resume"
        // Continues only while the publish started in publishContent is still in progress.
        // Otherwise the callback is counted as a duplicate block with the source "callback".
        if (!mViewModel.uiState.value.isPublishInProgress) {
            CommunityTrack.publishDuplicateBlock("callback")
            return@registerForActivityResult
        }
        // Submits the draft already prepared before the rebind screen was launched; it is not
        // validated again here.
        submitPreparedContent()
    }
    /**
     * Read once from the intent and normalized. It is kept only when it has preview content or a
     * topicId, so a draft carrying only a topic still counts as initial input. Every read here
     * happens in main-thread callbacks.
     */
    private val initialInputDraft by lazy(LazyThreadSafetyMode.NONE) {
        readInitialDraftExtra()?.normalized()?.takeIf { draft ->
            draft.hasPreviewContent() || draft.topicId != null
        }
    }

    override fun statusBarColor() = R.color.community_white
    override fun navigationBarColor() = R.color.community_white

    /**
     * restoreInitialInputOrLocalDraft runs after the editor watchers and the media listener are
     * attached. requestInitialEditorFocus runs last, once guide state loading has begun.
     */
    override fun onCreateTODO(savedInstanceState: Bundle?) {
        initToolbar()
        initDraftActionMode()
        initTopicSelection()
        bindEditorInput()
        initMediaUpload()
        restoreInitialInputOrLocalDraft()
        requestInitialEditorFocus()
        // The page-view flag is true only on a fresh entry with no initial draft and an
        // unacknowledged guide.
        lifecycleScope.launch {
            CommunityTrack.publishPageView(
                initialInputDraft == null &&
                        CommunityPublishRepository.isGuideAcknowledged(this@CommunityPublishActivity).not()
            )
        }
        CommunityLog.i(
            "CommunityPublishActivity",
            "feature=community scene=publish_page_view source=home_publish"
        )
    }

    override fun initEvent() {
        // Saving a draft has no debounce; publish, topic select and topic clear are each debounced
        // under their own key.
        mBinding.btnSaveDraft.setOnClickListener {
            saveDraft()
        }
        mBinding.btnPublish.setOnDebounceClickListener(key = "community_publish_submit") {
            publishContent()
        }
        mBinding.btnPublishGuideAcknowledge.setOnClickListener {
            mViewModel.acknowledgeGuide(this)
        }
        mBinding.topicSelector.setOnDebounceClickListener(key = "community_publish_topic_selector") {
            openTopicSelectDialog()
        }
        mBinding.btnClearTopic.setOnDebounceClickListener(key = "community_publish_topic_clear") {
            mViewModel.clearTopicSelection(this@CommunityPublishActivity)
        }
    }

    private fun initTopicSelection() {
        // The topic dialog returns its choice as a fragment result under this request key. Missing
        // or invalid selections are dropped before reaching the view model.
        supportFragmentManager.setFragmentResultListener(
            "community_topic_select_request",
            this
        ) { _, bundle ->
            val result = readTopicSelectionResult(bundle) ?: return@setFragmentResultListener
            mViewModel.selectTopic(result, this)
        }
    }

    private fun initDraftActionMode() {
        // Only a page opened with an initial draft that has preview content uses this mode. It
        // hides the save button and zeroes the publish button's left margin; saveDraft also
        // returns early in this mode.
        if (initialInputDraft?.hasPreviewContent() != true) return
        mBinding.btnSaveDraft.gone()
        mBinding.btnPublish.layoutParams
            ?.let { layoutParams -> layoutParams as? ViewGroup.MarginLayoutParams }
            ?.let { marginLayoutParams ->
                marginLayoutParams.leftMargin = 0
                mBinding.btnPublish.layoutParams = marginLayoutParams
            }
    }

    override fun observeLiveData() {
        lifecycleScope.launch {
            // Collection is cancelled when the screen stops and restarts on the next start. The
            // flow then re-renders its current state.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mViewModel.uiState.collect { state -> renderState(state) }
            }
        }
    }

    private fun initToolbar() {
        mBinding.toolbar.setActionBarTitleDefault(getString(R.string.community_publish_title)) {
            finish()
        }
        mBinding.toolbar.titleView.setTextSize(18f)
        mBinding.toolbar.setActionBarRightText(getString(R.string.community_publish_preview)) {
            openPreview()
        }
        mBinding.toolbar.rightTextView.apply {
            setTextSize(14f)
            setTextColor(ContextCompat.getColor(this@CommunityPublishActivity, R.color.community_black))
        }
    }

    private fun bindEditorInput() {
        // Every edit pushes the full text to the view model. renderDraft calls setText only when
        // the text differs, so the round trip neither loops nor resets the cursor.
        mBinding.etTitle.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mViewModel.updateTitle(s?.toString().orEmpty())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        mBinding.etContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mViewModel.updateContent(s?.toString().orEmpty())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
    }

    private fun initMediaUpload() {
        // The picker rejects videos longer than VIDEO_MAX_DURATION_MS. The duration is tracked in
        // whole seconds rounded up, so 61,200 ms is reported as 62.
        mBinding.viewMediaUpload.setMaxVideoDuration(CommunityPublishConstraints.VIDEO_MAX_DURATION_MS) { media, _ ->
            CommunityTrack.videoDurationExceed(media.durationMs.toDurationSeconds())
            showCommunityToast(getString(R.string.community_media_picker_video_duration_limit))
        }
        mBinding.viewMediaUpload.setOnMediaChangedListener { media ->
            CommunityLog.i(
                "CommunityPublishActivity",
                "feature=community scene=publish_media_change mediaType=${media.firstOrNull()?.type?.name ?: "EMPTY"} mediaCount=${media.size}"
            )
            // The old list is read before updateMedia replaces it, so the cleanup can compare the
            // old media with the new.
            val previousMedia = mViewModel.currentDraft().mediaList
            val updatedMedia = media.map { item -> item.toDraftMedia() }
            clearRemovedCompressedMedia(previousMedia, updatedMedia)
            mViewModel.updateMedia(updatedMedia)
        }
    }

    // Deletes temporary compressed files of removed media unless a remaining item still uses the same file.
    private fun clearRemovedCompressedMedia(
        previousMedia: List<CommunityPublishMedia>,
        updatedMedia: List<CommunityPublishMedia>
    ) {
        // Removal is judged by stableId, so reordering items removes nothing. Example: old [A, B]
        // and new [B] gives [A].
        val removedTemporaryMedia = previousMedia.filter { previousItem ->
            updatedMedia.none { updatedItem -> updatedItem.stableId() == previousItem.stableId() }
        }
        // Blank or null compressed paths are left out of the set of paths still in use.
        val remainingTemporaryPaths = updatedMedia
            .mapNotNull { item -> item.compressedPath?.takeIf(String::isNotBlank) }
            .toSet()
        // A removed item keeps its file when a remaining item shares the same compressed path.
        // Example: A and B both use p1, A is removed, and p1 is kept for B. A removed item with no
        // path, or a blank one, tests as null, which is never in the set, so it stays in the
        // cleanup list.
        val cleanupTargets = removedTemporaryMedia.filterNot { item ->
            item.compressedPath?.takeIf(String::isNotBlank) in remainingTemporaryPaths
        }
        // The repository is called only when something is left to clean up.
        if (cleanupTargets.isNotEmpty()) {
            CommunityPublishRepository.clearTemporaryCompressedMedia(cleanupTargets)
        }
    }

    /**
     * Applies the whole state on each emission: editor contents and media, guide visibility,
     * publish button, counters, limit hint, preview action and topic row.
     */
    internal fun renderState(state: CommunityPublishUiState) {
        renderDraft(state)
        if (state.showGuide) mBinding.layoutPublishGuide.visible() else mBinding.layoutPublishGuide.gone()
        // Focus waits until the guide is hidden. The flag is cleared first, so later emissions do
        // not steal focus again.
        if (!state.showGuide && focusTitleWhenGuideDismissed) {
            focusTitleWhenGuideDismissed = false
            focusTitleInput()
        }
        // While a publish is in progress the button is disabled, which blocks a second submit from
        // the UI.
        mBinding.btnPublish.isEnabled = state.isPublishInProgress.not()
        updateTitleCount(state.titleCount)
        updateContentCount(state.contentCount)
        updateContentLimitHint(state.contentCount)
        updatePreviewActionState(state.canPreview)
        renderTopicSelection(state.topicSelection)
    }

    private fun renderTopicSelection(selection: CommunityTopicSelection?) {
        // With no topic, the row shows the placeholder in hint colour and the arrow; the clear
        // button is hidden.
        if (selection == null) {
            mBinding.tvTopicText.setText(R.string.community_publish_topic_placeholder)
            mBinding.tvTopicText.setTextColor(
                ContextCompat.getColor(this, R.color.community_publish_hint)
            )
            mBinding.ivTopicArrow.visible()
            mBinding.btnClearTopic.gone()
            return
        }
        // A selected topic shows its name through the tag format, swaps the arrow for the clear
        // button, and switches to the primary text colour.
        mBinding.tvTopicText.text = getString(R.string.community_topic_tag_format, selection.topicName)
        mBinding.tvTopicText.setTextColor(
            ContextCompat.getColor(this, R.color.community_text_primary)
        )
        mBinding.ivTopicArrow.gone()
        mBinding.btnClearTopic.visible()
    }

    private fun saveDraft() {
        // Pages opened with an initial draft that has preview content never save locally. Their
        // draft comes from the caller and from loadSavedDraft instead.
        if (initialInputDraft?.hasPreviewContent() == true) return
        // Reads the draft before saving so tracking reports whether a title and a body were
        // present.
        val draft = mViewModel.currentDraft()
        logAction("save_draft")
        CommunityTrack.saveDraftClick(
            draft.title.isNotBlank(),
            draft.content.isNotBlank()
        )
        // Each save result maps to its own toast. The when is exhaustive over the four outcomes,
        // so a new result value must be handled here.
        when (mViewModel.saveDraft(this)) {
            CommunityPublishDraftSaveResult.SAVED -> showCommunityToast(
                getString(R.string.community_publish_draft_saved)
            )
            CommunityPublishDraftSaveResult.CLEARED -> showCommunityToast(
                getString(R.string.community_publish_draft_cleared)
            )
            CommunityPublishDraftSaveResult.EMPTY -> showCommunityToast(
                getString(R.string.community_publish_draft_empty)
            )
            CommunityPublishDraftSaveResult.FAILED -> showCommunityToast(
                getString(R.string.community_publish_draft_save_failed)
            )
        }
    }

    private fun publishContent() {
        val draft = mViewModel.currentDraft()
        logAction("publish")
        CommunityTrack.publishClick(
            draft.hasTitle(),
            draft.hasBody(),
            draft.bodyLengthRange(),
            draft.mediaTrackName(),
            draft.mediaList.size
        )
        // Client validation runs before the in-progress flag is set. A failure shows its own
        // feedback through handlePublishValidation and is tracked as "validation_failed".
        if (handlePublishValidation(mViewModel.validateForPublish()).not()) {
            CommunityTrack.publishFail("validation_failed")
            return
        }
        // A false result is treated as a publish already running, as on a repeated tap, and is
        // tracked as a click duplicate.
        if (mViewModel.startPublish().not()) {
            CommunityTrack.publishDuplicateBlock("click")
            return
        }
        // Preparation runs only after the flag is set, so its failure must call cancelPublish to
        // clear the flag again.
        if (handlePublishValidation(mViewModel.prepareDraftForPublish(this)).not()) {
            mViewModel.cancelPublish()
            return
        }
        // In this host app the publish first goes through the identity rebind screen.
        if (applicationContext.packageName == BRIVELIX_APPLICATION_ID) {
            // The rebind screen needs both the session user id and the prepared draft's requestId.
            // If either is missing, the publish is cancelled and a login toast is shown.
            val centerUserId = currentCenterUserId()
            val requestId = mViewModel.currentDraft().requestId
            if (centerUserId == null || requestId.isNullOrBlank()) {
                mViewModel.cancelPublish()
                showCommunityToast(getString(R.string.community_publish_login_required))
                return
            }
            // The media count passed along comes from the draft read at click time; the request id
            // comes from the prepared draft.
            identityResultLauncher.launch(
                CommunityIdentityRebindActivity.createIntent(
                    this,
                    centerUserId,
                    requestId,
                    draft.mediaList.size
                )
            )
            return
        }
        // Resets the scene so a label left by an earlier identity round trip does not leak into
        // this publish's tracking.
        pendingPublishScene = "direct"
        submitPreparedContent()
    }

    private fun submitPreparedContent() {
        // Submits only while a publish is in progress. This stops both the direct path and the
        // identity callback from submitting after a cancel.
        if (mViewModel.uiState.value.isPublishInProgress.not()) return
        // The start time is taken before the progress dialog opens and is used later for the
        // success duration.
        publishStartElapsedMs = SystemClock.elapsedRealtime()
        showPbDialog(getString(R.string.community_publish_submitting), false)
        lifecycleScope.launch {
            // The submit and the profile lookup run together on the IO dispatcher and return as a
            // destructured pair.
            val (result, communityProfile) = withContext(Dispatchers.IO) {
                submitPreparedContentAndProfile()
            }
            // If the activity finished while the IO work ran, no dialog, toast or navigation runs.
            if (isFinishing || isDestroyed) return@launch
            closePbDialog()
            handleSubmitResult(result, communityProfile)
        }
    }

    /**
     * Returns null when the session has no user id. A failed lookup is logged and turned into
     * null, so a missing profile never fails a publish.
     */
    internal suspend fun loadCurrentCommunityProfile(): CommunityUserProfileResp? {
        val userId = currentCenterUserId() ?: return null
        return runCatching {
            CommunityUserRepository.getUserProfile(userId)
        }.onFailure { error ->
            CommunityLog.w(
                "CommunityPublishActivity",
                "Community profile refresh after publish failed: ${error.message}"
            )
        }.getOrNull()
    }

    /**
     * Prefers the id in userInfo and falls back to the session's userId; the result is null when
     * neither is set.
     */
    private fun currentCenterUserId(): Long? {
        val userSession = CommunitySession.user
        return userSession.userInfo?.id ?: userSession.userId
    }

    private fun restoreInitialInputOrLocalDraft() {
        // Guide state loads first on both paths, so the guide and focus logic see it whether or
        // not an initial draft exists.
        mViewModel.loadGuideState(this)
        val initialDraft = initialInputDraft
        // With an initial draft the method returns before restoreLocalDraftIfNeeded, so the
        // restore dialog never appears on this path.
        if (initialDraft != null) {
            lifecycleScope.launch {
                val savedDraft = withContext(Dispatchers.IO) {
                    loadSavedDraft(initialDraft)
                }
                if (isFinishing || isDestroyed) return@launch
                // A saved draft takes the participation topic from the initial draft. Without a
                // saved draft, the initial draft is applied as it came in.
                val mergedDraft = savedDraft?.withParticipationTopicFrom(initialDraft) ?: initialDraft
                mViewModel.applyInitialInput(mergedDraft)
                CommunityLog.i(
                    "CommunityPublishActivity",
                    "feature=community scene=publish_initial_input restored=${savedDraft != null} mediaCount=${mergedDraft.mediaList.size}"
                )
            }
            return
        }
        restoreLocalDraftIfNeeded()
    }

    private fun requestInitialEditorFocus() {
        lifecycleScope.launch {
            // When the guide was already acknowledged the title is focused at once; otherwise
            // focusing waits for renderState to see the guide hidden.
            if (CommunityPublishRepository.isGuideAcknowledged(this@CommunityPublishActivity)) {
                focusTitleInput()
            } else {
                focusTitleWhenGuideDismissed = true
            }
        }
    }

    private fun focusTitleInput() {
        // Posting to the view delays focus until the view is ready. The finishing and destroyed
        // check skips the keyboard for a closing screen.
        mBinding.etTitle.post {
            if (!isFinishing && !isDestroyed) {
                mBinding.etTitle.requestFocus()
                val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                inputMethodManager?.showSoftInput(mBinding.etTitle, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    private fun restoreLocalDraftIfNeeded() {
        lifecycleScope.launch {
            val localDraft = withContext(Dispatchers.IO) {
                loadLocalDraftIfNeeded()
            }
            // The dialog appears only when a local draft exists and the screen is still alive.
            if (localDraft == null || isFinishing || isDestroyed) return@launch
            val dialog = CommunityConfirmDialog()
            dialog.title = getString(R.string.community_publish_draft_restore_title)
            dialog.content = getString(R.string.community_publish_draft_restore_content)
            dialog.btnLeft = getString(R.string.community_publish_draft_discard)
            dialog.btnRight = getString(R.string.community_publish_draft_restore)
            // Discarding goes through the view model; restoring applies the loaded draft, and
            // renderState then fills the editors.
            dialog.btnLeftClick = {
                mViewModel.discardDraft(this@CommunityPublishActivity)
            }
            dialog.btnRightClick = {
                mViewModel.applyDraft(localDraft)
            }
            dialog.show(supportFragmentManager)
        }
    }

    private fun readInitialDraftExtra(): CommunityPublishDraft? {
        // The typed getParcelableExtra overload is used from API 33; older versions use the
        // deprecated untyped call.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(EXTRA_INITIAL_DRAFT, CommunityPublishDraft::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(EXTRA_INITIAL_DRAFT)
        }
    }

    private fun renderDraft(state: CommunityPublishUiState) {
        // Writes text only when it differs from the editor. After a write the cursor moves to the
        // end, so restored text is appended to rather than overwritten.
        if (mBinding.etTitle.text?.toString() != state.title) {
            mBinding.etTitle.setText(state.title)
            mBinding.etTitle.setSelection(mBinding.etTitle.text?.length ?: 0)
        }
        if (mBinding.etContent.text?.toString() != state.content) {
            mBinding.etContent.setText(state.content)
            mBinding.etContent.setSelection(mBinding.etContent.text?.length ?: 0)
        }
        // Draft media are converted to the upload view's type and assigned only when the list
        // differs by equality.
        val uploadMediaList = state.mediaList.map { it.toUploadMedia() }
        if (mBinding.viewMediaUpload.media != uploadMediaList) {
            mBinding.viewMediaUpload.media = uploadMediaList
        }
    }

    private fun openPreview() {
        // Preview has its own debounce. An empty draft opens nothing and is not tracked.
        if (ClickDebounce.tryAcceptClick("community_publish_preview").not()) return
        val draft = mViewModel.currentDraft()
        if (draft.hasPreviewContent().not()) return
        logAction("preview")
        CommunityTrack.previewClick(
            draft.hasTitle(),
            draft.hasBody(),
            draft.mediaTrackName()
        )
        CommunityPublishPreviewActivity.enter(this, draft)
    }

    override fun finish() {
        // Every exit through finish() syncs the draft, including the toolbar back action and the
        // finish() after a successful publish, where the flag already blocks it.
        syncDraftSilently()
        super.finish()
    }

    private fun syncDraftSilently() {
        // The flag is set before the call, so a second finish() during the sync does not sync
        // again.
        if (hasSyncedDraftOnFinish) return
        hasSyncedDraftOnFinish = true
        mViewModel.syncDraftOnExit(this)
    }

    private fun updatePreviewActionState(canPreview: Boolean) {
        mBinding.toolbar.rightTextView.isEnabled = canPreview
        // A disabled preview action is dimmed to PREVIEW_DISABLED_ALPHA; an enabled one returns to
        // full opacity.
        mBinding.toolbar.rightTextView.alpha = if (canPreview) 1f else PREVIEW_DISABLED_ALPHA
    }

    private fun updateTitleCount(length: Int) {
        mBinding.tvTitleCount.text = getString(
            R.string.community_publish_count_format,
            length,
            CommunityPublishConstraints.TITLE_MAX_LENGTH
        )
    }

    private fun updateContentCount(length: Int) {
        mBinding.tvContentCount.text = getString(
            R.string.community_publish_count_format,
            length,
            CommunityPublishConstraints.CONTENT_MAX_LENGTH
        )
    }

    private fun updateContentLimitHint(length: Int) {
        // The limit hint shows once the count reaches CONTENT_MAX_LENGTH, not only when it exceeds
        // it.
        if (length >= CommunityPublishConstraints.CONTENT_MAX_LENGTH) {
            mBinding.tvContentLimitHint.visible()
        } else {
            mBinding.tvContentLimitHint.gone()
        }
    }

    private fun logAction(action: String) {
        val draft = mViewModel.currentDraft()
        CommunityLog.i(
            TAG,
            "feature=community scene=publish_action action=$action titleLength=${draft.title.length} contentLength=${draft.content.length}"
        )
    }

    /**
     * Returns true only for Valid. Every other case gives feedback, through a toast, a dialog or
     * tracking, and returns false.
     */
    private fun handlePublishValidation(result: CommunityPublishValidationResult): Boolean = when (result) {
        is CommunityPublishValidationResult.Valid -> true
        CommunityPublishValidationResult.EmptyContent -> {
            showCommunityToast(getString(R.string.community_publish_validation_empty))
            false
        }
        CommunityPublishValidationResult.TitleTooLong -> {
            showCommunityToast(getString(R.string.community_publish_validation_title_limit, CommunityPublishConstraints.TITLE_MAX_LENGTH))
            false
        }
        CommunityPublishValidationResult.ContentTooLong -> {
            showCommunityToast(getString(R.string.community_publish_validation_content_limit, CommunityPublishConstraints.CONTENT_MAX_LENGTH))
            false
        }
        CommunityPublishValidationResult.TooManyImages -> {
            showCommunityToast(getString(R.string.community_publish_validation_image_limit, CommunityPublishConstraints.MAX_IMAGE_COUNT))
            false
        }
        CommunityPublishValidationResult.TooManyVideos -> {
            // The video limit shown in the message is the fixed value 1.
            showCommunityToast(getString(R.string.community_publish_validation_video_limit, 1))
            false
        }
        CommunityPublishValidationResult.MixedMedia -> {
            showCommunityToast(getString(R.string.community_publish_validation_media_mixed))
            false
        }
        CommunityPublishValidationResult.VideoTooLong -> {
            // Tracks the first video's duration in seconds rounded up, when that duration is
            // known.
            mViewModel.currentDraft().mediaList
                .firstOrNull { it.type == CommunityPublishMediaType.VIDEO }
                ?.durationMs
                ?.let { durationMs -> CommunityTrack.videoDurationExceed(durationMs.toDurationSeconds()) }
            showCommunityToast(getString(R.string.community_media_picker_video_duration_limit))
            false
        }
        CommunityPublishValidationResult.MissingMedia -> {
            CommunityTrack.publishFail("missing_draft_media")
            // Missing media opens a confirm dialog instead of a toast, so the user can publish
            // without the missing files.
            showMissingMediaDialog()
            false
        }
        CommunityPublishValidationResult.DraftSaveFailed -> {
            CommunityTrack.publishFail("draft_save_failed")
            showCommunityToast(getString(R.string.community_publish_draft_save_failed))
            false
        }
    }

    /**
     * Only the right button has an action: it drops the missing media and runs publishContent
     * again from the start, including validation and startPublish. The left button has no handler
     * set.
     */
    private fun showMissingMediaDialog() {
        val dialog = CommunityConfirmDialog()
        dialog.title = getString(R.string.community_publish_missing_media_title)
        dialog.content = getString(R.string.community_publish_validation_missing_media)
        dialog.btnLeft = getString(R.string.community_publish_missing_media_reselect)
        dialog.btnRight = getString(R.string.community_publish_missing_media_ignore)
        dialog.btnRightClick = {
            mViewModel.discardMissingMedia()
            publishContent()
        }
        dialog.show(supportFragmentManager)
    }

    private fun handleSubmitResult(
        result: CommunityPublishSubmitResult,
        communityProfile: CommunityUserProfileResp?
    ) {
        // MediaNotReady and Unknown share one branch. MediaNotReady maps to "media_fail",
        // "media_not_ready" and the upload-failed toast; Unknown maps to "submit_fail",
        // "submit_unknown" and the unknown-result toast.
        when (result) {
            CommunityPublishSubmitResult.MediaNotReady,
            CommunityPublishSubmitResult.Unknown -> {
                trackAutoResumeIfNeeded(
                    if (result == CommunityPublishSubmitResult.MediaNotReady) "media_fail"
                    else "submit_fail"
                )
                CommunityTrack.publishFail(
                    if (result == CommunityPublishSubmitResult.MediaNotReady) "media_not_ready"
                    else "submit_unknown"
                )
                showCommunityToast(getString(
                    if (result == CommunityPublishSubmitResult.MediaNotReady) {
                        R.string.community_publish_upload_failed
                    } else {
                        R.string.community_publish_submit_unknown
                    }
                ))
            }
            is CommunityPublishSubmitResult.Failure -> {
                trackAutoResumeIfNeeded("submit_fail")
                // A blank server message is tracked as "submit_failed".
                CommunityTrack.publishFail(result.message.ifBlank { "submit_failed" })
                // For topic failures that isCommunityTopicTerminalFailure flags, the topic is
                // cleared before the dialog is shown, so the retry starts with no topic selected.
                if (isCommunityTopicTerminalFailure(result.code)) {
                    CommunityLog.w(
                        TAG,
                        "Community publish topic unavailable: code=${result.code} topicId=${mViewModel.currentDraft().topicId}"
                    )
                    mViewModel.clearTopicSelection(this)
                    showTopicSubmitFailure(result.code, result.message)
                } else {
                    showCommunityToast(result.message.ifBlank {
                        getString(R.string.community_publish_submit_failed)
                    })
                }
            }
            is CommunityPublishSubmitResult.Success -> {
                // The draft is read before clearDraftAfterPublish, so the feed card and the
                // resubmit event see the published content.
                val publishedDraft = mViewModel.currentDraft()
                val temporaryFeedCard = buildTemporaryFeedCard(
                    publishedDraft,
                    result,
                    communityProfile
                )
                trackAutoResumeIfNeeded("success")
                CommunityTrack.publishSuccess(
                    publishDurationMs(),
                    true
                )
                CommunityTrack.publishReturnHome(pendingPublishScene)
                notifyResubmitSucceededIfNeeded(publishedDraft, result)
                mViewModel.clearDraftAfterPublish(this)
                // Marks the draft as already synced so that finish() does not save it again after
                // it was cleared.
                hasSyncedDraftOnFinish = true
                showCommunityToast(getString(R.string.community_publish_submit_success))
                // Home receives the temporary card before this screen finishes.
                CommunityHomeActivity.returnAfterPublish(this, temporaryFeedCard)
                finish()
            }
        }
    }

    private fun trackAutoResumeIfNeeded(resumeResult: String) {
        val scene = pendingPublishScene
        // Auto-resume tracking applies only to publishes resumed from the identity or rebind flow.
        if (scene == "identity_resume" || scene == "rebind_resume") {
            CommunityTrack.publishAutoResume(resumeResult)
        }
    }

    private fun buildTemporaryFeedCard(
        draft: CommunityPublishDraft,
        result: CommunityPublishSubmitResult.Success,
        communityProfile: CommunityUserProfileResp?
    ): CommunityFeedCardUi {
        val user = CommunitySession.user
        val currentUser = user.userInfo
        // A profile user id is used only when it is positive; otherwise the session ids are used.
        // The result can still be null.
        val feedUserId = communityProfile?.userId?.takeIf { it > 0L }
            ?: user.userInfo?.id
            ?: user.userId
            ?: currentUser?.id
        // Names are trimmed and blank ones skipped, ending in an empty string. The avatar falls
        // back to the session's avatar without a blank check.
        val feedUserName = communityProfile?.nickname?.trim()?.takeIf { it.isNotBlank() }
            ?: currentUser?.nickname?.takeIf { it.isNotBlank() }
            ?: ""
        val feedAvatar = communityProfile?.avatar?.trim()?.takeIf { it.isNotBlank() }
            ?: currentUser?.avatar
        // Any video makes the card a video card: the image lists are left empty even if images
        // exist, and the first video supplies the media.
        val media = draft.mediaList.firstOrNull { it.type == CommunityPublishMediaType.VIDEO }
        val imageUrls = if (media == null) {
            draft.mediaList
                .filter { it.type == CommunityPublishMediaType.IMAGE }
                .map { item ->
                    CommunityFeedMediaUi(
                        url = item.displayPath(),
                        width = item.width?.takeIf { it > 0 },
                        height = item.height?.takeIf { it > 0 }
                    )
                }
        } else {
            emptyList()
        }
        // A re-edit keeps its source note id; otherwise the server's id is used. With neither, the
        // current time in milliseconds becomes the card id.
        val resultNoteId = draft.sourceNoteId ?: result.noteId
        // The card starts with zero counts, and server statuses default to AUDITING and
        // MACHINE_AUDITING. The duration is truncated to whole seconds, so 75,400 ms becomes 75
        // and shows as 01:15. A topic is attached only with a positive id and a non-empty trimmed
        // name. The card is marked as temporarily pinned.
        return CommunityFeedCardUi(
            resultNoteId ?: System.currentTimeMillis(),
            feedUserId,
            feedUserName,
            communityProfile?.city?.trim().orEmpty(),
            "\u521a\u521a",
            draft.title,
            draft.content,
            false,
            0L,
            0L,
            result.noteStatus ?: CommunityNoteStatus.AUDITING.value,
            result.auditStatus ?: CommunityAuditStatus.MACHINE_AUDITING.value,
            false,
            false,
            feedAvatar,
            imageUrls.map { it.url },
            imageUrls,
            if (media == null) CommunityFeedMediaType.IMAGE else CommunityFeedMediaType.VIDEO,
            media?.displayPath(),
            media?.let { item ->
                CommunityFeedMediaUi(
                    url = item.displayPath(),
                    width = item.width?.takeIf { it > 0 },
                    height = item.height?.takeIf { it > 0 }
                )
            },
            videoDurationText = media?.durationMs?.takeIf { it > 0L }
                ?.let { DateUtils.formatElapsedTime(it / 1000L) },
            topic = draft.topicId
                ?.takeIf { it > 0L }
                ?.let { topicId ->
                    draft.topicName
                        ?.trim()
                        ?.takeIf(String::isNotEmpty)
                        ?.let { topicName -> CommunityTopicSelection(topicId, topicName) }
                },
            isTempPinned = true
        )
    }

    private fun notifyResubmitSucceededIfNeeded(
        draft: CommunityPublishDraft,
        result: CommunityPublishSubmitResult.Success
    ) {
        // Runs only for re-edits whose source note id is positive.
        val sourceNoteId = draft.sourceNoteId?.takeIf { it > 0L } ?: return
        // If the server returns no id, the new id equals the source id.
        val newNoteId = result.noteId ?: sourceNoteId
        CommunityTrack.contentReeditSubmit(
            sourceNoteId,
            newNoteId,
            draft.mediaTrackType(),
            draft.mediaList.size
        )
        // Posts ResubmitSucceeded so listeners can connect the old note id to the new one.
        CommunityEvents.post(
            CommunityNoteChangedEvent.ResubmitSucceeded(
                sourceNoteId,
                newNoteId
            )
        )
    }

    private fun openTopicSelectDialog() {
        val draft = mViewModel.currentDraft()
        // The dialog receives the current title, content and topic so it can show the existing
        // choice.
        CommunityTopicSelectDialog.newInstance(
            draft.title,
            draft.content,
            mViewModel.uiState.value.topicSelection
        ).show(supportFragmentManager)
    }

    private fun showTopicSubmitFailure(code: Int?, fallbackMessage: String) {
        // One code opens a two-button dialog whose positive button reopens the topic picker. Three
        // other codes open a one-button info dialog. Any other code falls back to the server
        // message, or to the generic failure text when that message is blank.
        when (code) {
            1050012011 -> CommonActionDialog.Builder(this)
                .setTitle(getString(R.string.community_publish_topic_off_shelf_title))
                .setTitleGravity(android.view.Gravity.CENTER)
                .setContent(getString(R.string.community_publish_topic_off_shelf_content))
                .setNegativeButtonText(getString(R.string.community_publish_topic_skip))
                .setPositiveButtonText(getString(R.string.community_publish_topic_reselect))
                .setOnPositiveClickListener { dialog, _ ->
                    dialog.dismiss()
                    openTopicSelectDialog()
                }
                .build()
                .show()
            1050012000 -> showTopicInfoDialog(getString(R.string.community_publish_topic_not_found))
            1050012010 -> showTopicInfoDialog(getString(R.string.community_publish_topic_ended))
            1050012012 -> showTopicInfoDialog(getString(R.string.community_publish_topic_temp_unavailable))
            else -> showCommunityToast(
                fallbackMessage.ifBlank { getString(R.string.community_publish_submit_failed) }
            )
        }
    }

    private fun showTopicInfoDialog(message: String) {
        // The only button reopens the topic picker; the dialog has no title.
        CommunityConfirmDialog().apply {
            content = message
            btnRight = this@CommunityPublishActivity.getString(R.string.community_publish_topic_reselect)
            btnRightClick = { openTopicSelectDialog() }
        }.show(supportFragmentManager)
    }

    private fun readTopicSelectionResult(bundle: Bundle): CommunityTopicSelection? {
        val selection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getParcelable("extra_topic_selection", CommunityTopicSelection::class.java)
        } else {
            @Suppress("DEPRECATION")
            bundle.getParcelable("extra_topic_selection")
        }
        // Selections failing isValid become null, and the listener ignores them.
        return selection?.takeIf { it.isValid }
    }

    /**
     * Based only on the first media item: none gives null, an image gives 1, a video gives 2.
     */
    private fun CommunityPublishDraft.mediaTrackType(): Int? = when (mediaList.firstOrNull()?.type) {
        null -> null
        CommunityPublishMediaType.IMAGE -> 1
        CommunityPublishMediaType.VIDEO -> 2
    }

    /**
     * Also based only on the first item: no media tracks as TEXT, otherwise as IMAGE or VIDEO,
     * each sent as its numeric value in string form.
     */
    private fun CommunityPublishDraft.mediaTrackName(): String = when (mediaList.firstOrNull()?.type) {
        null -> CommunityContentType.TEXT.value.toString()
        CommunityPublishMediaType.IMAGE -> CommunityContentType.IMAGE.value.toString()
        CommunityPublishMediaType.VIDEO -> CommunityContentType.VIDEO.value.toString()
    }

    private fun CommunityPublishDraft.hasTitle(): Boolean = title.isNotBlank()

    private fun CommunityPublishDraft.hasBody(): Boolean = content.isNotBlank()

    /**
     * Buckets the trimmed body length for tracking, for example 0 gives "0", 200 gives "51-200"
     * and 501 gives "501+".
     */
    private fun CommunityPublishDraft.bodyLengthRange(): String {
        val length = content.trim().length
        return when {
            length <= 0 -> "0"
            length <= 50 -> "1-50"
            length <= 200 -> "51-200"
            length <= 500 -> "201-500"
            else -> "501+"
        }
    }

    // Rounds milliseconds up to whole seconds.
    private fun Long.toDurationSeconds(): Long =
        ((coerceAtLeast(0L) + 999L) / 1000L).coerceAtLeast(0L)

    /**
     * Reports 0 before any submit started. A negative difference is clamped to 0.
     */
    private fun publishDurationMs(): Long {
        val startMs = publishStartElapsedMs ?: return 0L
        return (SystemClock.elapsedRealtime() - startMs).coerceAtLeast(0L)
    }

    private fun CommunityMediaUploadView.UploadMedia.toDraftMedia(): CommunityPublishMedia = CommunityPublishMedia(
        type = if (type == CommunityMediaUploadView.MediaType.VIDEO) {
            CommunityPublishMediaType.VIDEO
        } else {
            CommunityPublishMediaType.IMAGE
        },
        localPath = localPath,
        remoteUrl = remoteUrl,
        compressedPath = compressedPath,
        durationMs = durationMs,
        width = width,
        height = height,
        clientId = clientId
    )

    private fun CommunityPublishMedia.toUploadMedia(): CommunityMediaUploadView.UploadMedia = CommunityMediaUploadView.UploadMedia(
        type = if (type == CommunityPublishMediaType.VIDEO) {
            CommunityMediaUploadView.MediaType.VIDEO
        } else {
            CommunityMediaUploadView.MediaType.IMAGE
        },
        localPath = localPath,
        remoteUrl = remoteUrl,
        compressedPath = compressedPath,
        durationMs = durationMs,
        width = width,
        height = height,
        clientId = clientId?.takeIf { it.isNotBlank() } ?: identityPath()
    )

    companion object {
        private const val TAG = "CommunityPublishActivity"
        // The preview action's alpha while it is disabled.
        private const val PREVIEW_DISABLED_ALPHA = 0.2f
        // Compared with the running app's package name to decide whether a publish goes through
        // the identity rebind screen.
        private const val BRIVELIX_APPLICATION_ID = "com.brivelix.wuyouzd"
        private const val EXTRA_INITIAL_DRAFT = "extra_initial_draft"

        fun enter(context: Context) {
            context.startActivity(createIntent(context))
        }

        fun enter(context: Context, draft: CommunityPublishDraft) {
            context.startActivity(createIntent(context, draft))
        }

        // The extra is added only for a non-null draft. A plain enter(context) therefore opens an
        // empty editor, which may then offer the local draft.
        fun createIntent(context: Context, initialDraft: CommunityPublishDraft? = null): Intent =
            Intent(context, CommunityPublishActivity::class.java).apply {
                initialDraft?.let { putExtra(EXTRA_INITIAL_DRAFT, it) }
            }
    }
}
