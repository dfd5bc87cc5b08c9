/*
 * Hosts the screen where a user turns a puzzle result into a community post, with a fixed poster
 * image and an editable title and body. onCreateTODO checks the result id, shows a progress dialog
 * and asks the view model to load; observeLiveData then feeds every UI state into renderState.
 * renderState routes on the load state: it finishes on failure, redirects to an existing post, or
 * mirrors the loaded draft into the views and starts a poster preload. Typing pushes text back
 * into the view model, which emits a new draft that renderDraft re-applies only where it differs.
 * Publishing validates first, then submits off the main thread and ends in a dialog or toast,
 * while flags make sure each tracking event fires once.
 */
package com.brivelix.community.impl.ui.activity.community

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.brivelix.community.impl.R
import com.brivelix.community.impl.bean.enums.CommunityContentType
import com.brivelix.community.impl.comm.view.CommunityMediaUploadView
import com.brivelix.community.impl.databinding.CommunityActCommunityPublishBinding
import com.brivelix.community.impl.domain.community.CommunityPublishConstraints
import com.brivelix.community.impl.domain.community.CommunityTrack
import com.brivelix.community.impl.domain.community.PuzzleCommunityShareDraft
import com.brivelix.community.impl.domain.community.PuzzleCommunityShareLoadState
import com.brivelix.community.impl.domain.community.PuzzleCommunitySharePosterState
import com.brivelix.community.impl.domain.community.PuzzleCommunityShareSubmitResult
import com.brivelix.community.impl.domain.community.PuzzleCommunityShareValidationResult
import com.brivelix.community.impl.support.ClickDebounce
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.CommunityVmActivity
import com.brivelix.community.impl.support.canStartGlideRequest
import com.brivelix.community.impl.support.gone
import com.brivelix.community.impl.support.setOnDebounceClickListener
import com.brivelix.community.impl.support.showCommunityToast
import com.brivelix.community.impl.support.showToastByApp
import com.brivelix.community.impl.support.visible
import com.brivelix.community.impl.ui.dialog.CommunityConfirmDialog
import com.brivelix.community.impl.vm.community.PuzzleCommunitySharePublishUiState
import com.brivelix.community.impl.vm.community.PuzzleCommunitySharePublishVM
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The view model owns the draft. The activity only mirrors that draft into views and keeps the
 * flags below, which control tracking and the poster request.
 */
class PuzzleCommunitySharePublishActivity : CommunityVmActivity<PuzzleCommunitySharePublishVM, CommunityActCommunityPublishBinding>(
    PuzzleCommunitySharePublishVM::class.java,
    CommunityActCommunityPublishBinding::inflate
) {

    /**
     * A missing extra reads as 0, which onCreateTODO rejects. The value is computed without
     * locking on first access.
     */
    private val resultId: Long by lazy(LazyThreadSafetyMode.NONE) {
        intent.getLongExtra(EXTRA_RESULT_ID, 0L)
    }
    private var hasTrackedPageView = false
    private var hasTrackedContentEdit = false
    private var hasTrackedPageBack = false
    /**
     * Set on every exit that is not a plain user back (load failure, existing-post redirect,
     * success or unknown dialog), so leavePublishPage does not report a back event for those
     * exits.
     */
    private var suppressPageBackTrack = false
    /**
     * Stops a second preload from starting while later state emissions still report the poster as
     * LOADING. Both Glide listener callbacks clear it.
     */
    private var isPosterRequestInFlight = false
    /**
     * Holds the first loaded (title, content) pair. leavePublishPage compares it with the current
     * text to decide whether the user changed anything.
     */
    private var initialDraftText: Pair<String, String>? = null

    override fun statusBarColor(): Int = R.color.community_white

    override fun navigationBarColor(): Int = R.color.community_white

    /**
     * Editor views and listeners are wired before the id check. With an id of 0 or less, load is
     * never called and the activity finishes at once. Otherwise the progress dialog stays up until
     * renderState reaches Failed, ExistingPost or Loaded, each of which closes it.
     */
    override fun onCreateTODO(savedInstanceState: Bundle?) {
        initToolbar()
        initPuzzlePublishEditor()
        bindEditorInput()
        bindBackPressed()
        if (resultId <= 0L) {
            CommunityLog.e(TAG, "Puzzle community share enter failed: invalid resultId")
            showToastByApp(R.string.community_puzzle_community_share_invalid_result)
            finish()
            return
        }
        showPbDialog(getString(R.string.community_puzzle_community_share_loading), false)
        mViewModel.load(resultId, lifecycleScope)
    }

    override fun initEvent() {
        // Debounced under its own key, so rapid taps cannot start overlapping submissions.
        mBinding.btnPublish.setOnDebounceClickListener(key = "puzzle_community_share_submit") {
            publishContent()
        }
        mBinding.btnPublishGuideAcknowledge.setOnClickListener {
            mBinding.layoutPublishGuide.gone()
        }
    }

    override fun observeLiveData() {
        lifecycleScope.launch {
            // Collection is cancelled below STARTED and relaunched on return, so renderState may
            // see a state it already handled. The once-flags and equality checks further down keep
            // that harmless.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mViewModel.uiState.collect { state ->
                    renderState(state)
                }
            }
        }
    }

    private fun initToolbar() {
        // Toolbar back and system back both go through leavePublishPage, so tracking behaves the
        // same for either.
        mBinding.toolbar.setActionBarTitleDefault(getString(R.string.community_puzzle_community_share_publish_title)) {
            leavePublishPage()
        }
        mBinding.toolbar.titleView.textSize = 18f
        mBinding.toolbar.setActionBarRightText(getString(R.string.community_publish_preview)) {
            openPreview()
        }
        mBinding.toolbar.rightTextView.apply {
            textSize = 14f
            setTextColor(ContextCompat.getColor(this@PuzzleCommunitySharePublishActivity, R.color.community_black))
        }
    }

    private fun bindBackPressed() {
        // The callback is always enabled, so every system back is handled here instead of by the
        // default finish.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    leavePublishPage()
                }
            }
        )
    }

    /**
     * The save-draft button is hidden, so the publish button's left margin is cleared. The media
     * view is read-only because the poster cannot be changed. Both actions start disabled until a
     * Loaded state arrives.
     */
    private fun initPuzzlePublishEditor() {
        mBinding.btnSaveDraft.gone()
        (mBinding.btnPublish.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            params.leftMargin = 0
            mBinding.btnPublish.layoutParams = params
        }
        mBinding.layoutPublishGuide.gone()
        mBinding.tvMediaTips.gone()
        mBinding.viewMediaUpload.setReadOnly(true)
        updatePreviewActionState(false)
        updatePublishActionState(enabled = false)
    }

    /**
     * Each edit pushes the full text into the view model, and a null Editable becomes an empty
     * string. The resulting state emission comes back through renderDraft.
     */
    private fun bindEditorInput() {
        mBinding.etTitle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                mViewModel.updateTitle(s?.toString().orEmpty())
            }
        })
        mBinding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                mViewModel.updateContent(s?.toString().orEmpty())
            }
        })
    }

    /**
     * Idle and Loading only keep both actions disabled and leave the progress dialog open. Every
     * other branch closes the dialog first.
     */
    private fun renderState(state: PuzzleCommunitySharePublishUiState) {
        when (val loadState = state.loadState) {
            PuzzleCommunityShareLoadState.Idle,
            PuzzleCommunityShareLoadState.Loading -> {
                updatePublishActionState(enabled = false)
                updatePreviewActionState(enabled = false)
            }
            is PuzzleCommunityShareLoadState.Failed -> {
                closePbDialog()
                CommunityLog.w(TAG, "Puzzle community share publish-info failed: resultId=$resultId scene=${loadState.error.logScene}")
                showCommunityToast(loadState.error.message)
                // The page is closing because loading failed, not because the user backed out, so
                // no back event is tracked.
                suppressPageBackTrack = true
                finish()
            }
            is PuzzleCommunityShareLoadState.ExistingPost -> {
                closePbDialog()
                CommunityLog.i(TAG, "Puzzle community share existing post route: noteId=${loadState.noteId}")
                suppressPageBackTrack = true
                // The result was already posted, so the user is sent to that post's detail screen
                // instead of creating a duplicate.
                CommunityDetailActivity.start(this, loadState.noteId, "puzzle_result_share")
                finish()
            }
            is PuzzleCommunityShareLoadState.Loaded -> {
                closePbDialog()
                val draft = loadState.draft
                // Only the first Loaded emission is captured. Later emissions caused by typing
                // must not overwrite the baseline used for textModified.
                if (initialDraftText == null) initialDraftText = draft.title to draft.content
                renderDraft(draft)
                loadPosterIfNeeded(draft.posterUrl, draft.posterState)
                // Publish stays disabled while a submission is in progress, which adds to the
                // click debounce.
                updatePublishActionState(enabled = !state.isSubmitting)
                // Preview is enabled only when the converted draft reports preview content;
                // openPreview checks the same condition.
                updatePreviewActionState(enabled = draft.toCommunityPublishDraft().hasPreviewContent())
                trackPublishPageVisibleOnce()
            }
        }
    }

    private fun renderDraft(draft: PuzzleCommunityShareDraft) {
        // Typing produces an emission whose text already matches the field, so setText is skipped.
        // Calling it anyway would move the cursor and fire the watcher again. When the text really
        // is replaced, the cursor is placed at its end.
        if (mBinding.etTitle.text?.toString() != draft.title) {
            mBinding.etTitle.setText(draft.title)
            mBinding.etTitle.setSelection(mBinding.etTitle.text?.length ?: 0)
        }
        if (mBinding.etContent.text?.toString() != draft.content) {
            mBinding.etContent.setText(draft.content)
            mBinding.etContent.setSelection(mBinding.etContent.text?.length ?: 0)
        }
        // Shows "count/max" through the shared format resource, with the limit taken from
        // CommunityPublishConstraints.
        mBinding.tvTitleCount.text = getString(
            R.string.community_publish_count_format,
            draft.titleCount,
            CommunityPublishConstraints.TITLE_MAX_LENGTH
        )
        mBinding.tvContentCount.text = getString(
            R.string.community_publish_count_format,
            draft.contentCount,
            CommunityPublishConstraints.CONTENT_MAX_LENGTH
        )
        // The count is passed here so the limit hint follows the same value as the label.
        updateContentLimitHint(draft.contentCount)
        bindPosterMedia(draft)
    }

    private fun bindPosterMedia(draft: PuzzleCommunityShareDraft) {
        val current = mBinding.viewMediaUpload.media.firstOrNull()
        // Rebinding is skipped when the first media item already has this URL. With no media and a
        // null posterUrl, both sides are null and nothing is bound.
        if (current?.remoteUrl == draft.posterUrl) return
        // Builds one image entry with an empty second field, the remote poster URL, and a client
        // id built from the result id, for example "puzzle_42" for result 42.
        mBinding.viewMediaUpload.media = (
            listOf(
                CommunityMediaUploadView.UploadMedia(
                    type = CommunityMediaUploadView.MediaType.IMAGE,
                    "",
                    remoteUrl = draft.posterUrl,
                    clientId = "puzzle_${draft.resultId}"
                )
            )
        )
    }

    private fun loadPosterIfNeeded(posterUrl: String?, state: PuzzleCommunitySharePosterState) {
        // A preload starts only while the draft reports LOADING and no request is pending.
        if (state != PuzzleCommunitySharePosterState.LOADING || isPosterRequestInFlight) return
        val context = mBinding.viewMediaUpload.context
        // If the context cannot start a Glide request, the flag stays false, so a later LOADING
        // emission can try again.
        if (!context.canStartGlideRequest("PuzzleCommunitySharePublish.poster")) {
            return
        }
        isPosterRequestInFlight = true
        // The request is tied to the media view through Glide.with(view). preload() fetches the
        // poster into Glide's cache without a display target. Returning false from both callbacks
        // leaves Glide's normal handling in place.
        Glide.with(mBinding.viewMediaUpload)
            .load(posterUrl)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    isPosterRequestInFlight = false
                    CommunityLog.e(TAG, "Puzzle community share poster load failed: resultId=$resultId")
                    showToastByApp(R.string.community_puzzle_community_share_poster_failed)
                    // Besides the toast, the failure is reported to the view model so that
                    // validation can react to it.
                    mViewModel.markPosterFailed()
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    isPosterRequestInFlight = false
                    // Reports success back to the view model so validation can treat the poster as
                    // ready.
                    mViewModel.markPosterLoaded()
                    return false
                }
            })
            .preload()
    }

    private fun publishContent() {
        val draft = mViewModel.currentDraft()
        // The click is tracked before validation, so rejected taps are counted too, with the draft
        // as it stood at the time of the tap.
        trackPublishClick(draft)
        when (val validation = mViewModel.validate()) {
            is PuzzleCommunityShareValidationResult.Valid -> Unit
            PuzzleCommunityShareValidationResult.EmptyContent -> {
                showCommunityToast(getString(R.string.community_publish_validation_empty))
                CommunityTrack.puzzlePublishResult("fail", "validation_failed")
                return
            }
            PuzzleCommunityShareValidationResult.TitleTooLong -> {
                showCommunityToast(getString(R.string.community_publish_validation_title_limit, CommunityPublishConstraints.TITLE_MAX_LENGTH))
                CommunityTrack.puzzlePublishResult("fail", "validation_failed")
                return
            }
            PuzzleCommunityShareValidationResult.ContentTooLong -> {
                showCommunityToast(getString(R.string.community_publish_validation_content_limit, CommunityPublishConstraints.CONTENT_MAX_LENGTH))
                CommunityTrack.puzzlePublishResult("fail", "validation_failed")
                return
            }
            PuzzleCommunityShareValidationResult.MissingPoster -> {
                showCommunityToast(getString(R.string.community_puzzle_community_share_poster_failed))
                CommunityTrack.puzzlePublishResult("fail", "validation_failed")
                return
            }
            PuzzleCommunityShareValidationResult.PosterNotReady -> {
                showCommunityToast(getString(R.string.community_puzzle_community_share_poster_loading))
                CommunityTrack.puzzlePublishResult("fail", "validation_failed")
                return
            }
            PuzzleCommunityShareValidationResult.ChannelUnavailable -> {
                showCommunityToast(getString(R.string.community_puzzle_community_share_channel_unavailable))
                CommunityTrack.puzzlePublishResult("fail", "validation_failed")
                return
            }
            PuzzleCommunityShareValidationResult.InvalidSource -> {
                showCommunityToast(getString(R.string.community_puzzle_community_share_invalid_result))
                CommunityTrack.puzzlePublishResult("fail", "validation_failed")
                return
            }
        }
        // submit runs on the IO dispatcher, and the result is handled back on the main thread
        // inside lifecycleScope.
        showPbDialog(getString(R.string.community_publish_submitting), false)
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                mViewModel.submit()
            }
            // The activity may have finished or been destroyed while waiting, so UI work is
            // skipped in that case.
            if (isFinishing || isDestroyed) return@launch
            closePbDialog()
            when (result) {
                is PuzzleCommunityShareSubmitResult.Success -> {
                    CommunityTrack.puzzlePublishResult("success")
                    showSuccessDialog()
                }
                is PuzzleCommunityShareSubmitResult.Failure -> {
                    CommunityTrack.puzzlePublishResult("fail", "submit_failed")
                    // A blank server message falls back to the generic submit-failed string.
                    showCommunityToast(result.message.ifBlank { getString(R.string.community_publish_submit_failed) })
                }
                // The outcome could not be confirmed either way. It is tracked as "unknown"
                // together with a "confirming" audit status, and a dialog is shown instead of a
                // retry path.
                PuzzleCommunityShareSubmitResult.Unknown -> {
                    CommunityTrack.puzzlePublishResult("unknown", "submit_unknown")
                    CommunityTrack.puzzleAuditStatusView(submitStatus = "confirming")
                    showUnknownSubmitDialog()
                }
            }
        }
    }

    private fun openPreview() {
        // Uses a debounce key separate from publish, so preview and publish taps do not block each
        // other.
        if (!ClickDebounce.tryAcceptClick("puzzle_community_share_preview")) return
        // Does nothing if the view model has no draft yet.
        val draft = mViewModel.currentDraft()?.toCommunityPublishDraft() ?: return
        if (draft.hasPreviewContent()) {
            CommunityPublishPreviewActivity.enter(this, draft)
        }
    }

    private fun updatePublishActionState(enabled: Boolean) {
        mBinding.btnPublish.isEnabled = enabled
        // The button is dimmed to 0.6 when disabled; preview uses the stronger 0.2.
        mBinding.btnPublish.alpha = if (enabled) 1f else PUBLISH_DISABLED_ALPHA
    }

    private fun updatePreviewActionState(enabled: Boolean) {
        mBinding.toolbar.rightTextView.apply {
            isEnabled = enabled
            alpha = if (enabled) 1f else PREVIEW_DISABLED_ALPHA
        }
    }

    private fun updateContentLimitHint(contentCount: Int) {
        // The hint appears once the body reaches the maximum length, not only when it goes over.
        if (contentCount >= CommunityPublishConstraints.CONTENT_MAX_LENGTH) {
            mBinding.tvContentLimitHint.visible()
        } else {
            mBinding.tvContentLimitHint.gone()
        }
    }

    private fun showSuccessDialog() {
        // Leaving through either dialog button is not a user back, so back tracking is turned off
        // first.
        suppressPageBackTrack = true
        CommunityConfirmDialog().apply {
            // The dialog is not cancelable, so the user must pick one of the two buttons.
            isCancelable = false
            // Strings come from the activity: the dialog is not attached yet
            title = this@PuzzleCommunitySharePublishActivity.getString(R.string.community_puzzle_community_share_success_title)
            content = this@PuzzleCommunitySharePublishActivity.getString(R.string.community_puzzle_community_share_success_content)
            btnLeft = this@PuzzleCommunitySharePublishActivity.getString(R.string.community_puzzle_community_share_success_back)
            btnRight = this@PuzzleCommunitySharePublishActivity.getString(R.string.community_puzzle_community_share_success_stay)
            // The left button only finishes. The right button opens the community home screen and
            // then finishes.
            btnLeftClick = { finish() }
            btnRightClick = {
                CommunityHomeActivity.enter(this@PuzzleCommunitySharePublishActivity)
                finish()
            }
            show(supportFragmentManager)
        }
    }

    private fun showUnknownSubmitDialog() {
        // Back tracking is turned off here as well, and the single button finishes the activity.
        suppressPageBackTrack = true
        CommunityConfirmDialog().apply {
            title = this@PuzzleCommunitySharePublishActivity.getString(R.string.community_puzzle_community_share_unknown_title)
            content = this@PuzzleCommunitySharePublishActivity.getString(R.string.community_puzzle_community_share_unknown_content)
            btnRight = this@PuzzleCommunitySharePublishActivity.getString(R.string.community_puzzle_community_share_unknown_known)
            btnRightClick = { finish() }
            show(supportFragmentManager)
        }
    }

    /**
     * Runs on the first Loaded render only. The content-edit event is sent at the same moment with
     * true and has its own guard flag.
     */
    private fun trackPublishPageVisibleOnce() {
        if (hasTrackedPageView) return
        hasTrackedPageView = true
        CommunityTrack.puzzlePublishPageView()
        if (!hasTrackedContentEdit) {
            hasTrackedContentEdit = true
            CommunityTrack.puzzlePublishContentEdit(true)
        }
    }

    private fun trackPublishClick(draft: PuzzleCommunityShareDraft?) {
        val title = draft?.title.orEmpty()
        val content = draft?.content.orEmpty()
        // Trimmed length is bucketed: "  hello  " gives 5, which maps to "1-50", and 201
        // characters maps to "201-500". Whitespace-only content gives "0".
        val length = content.trim().length
        val lengthBucket = when {
            length <= 0 -> "0"
            length <= 50 -> "1-50"
            length <= 200 -> "51-200"
            length <= 500 -> "201-500"
            else -> "501+"
        }
        // The media fields are fixed at one image, because a puzzle share always carries exactly
        // its poster.
        CommunityTrack.puzzlePublishClick(
            hasTitle = title.isNotBlank(),
            hasBody = content.isNotBlank(),
            bodyLengthRange = lengthBucket,
            mediaType = CommunityContentType.IMAGE.value.toString(),
            mediaCount = 1
        )
    }

    private fun leavePublishPage() {
        // A back event is sent at most once, only after a page view was tracked and only if no
        // other exit suppressed it.
        if (!suppressPageBackTrack && !hasTrackedPageBack && hasTrackedPageView) {
            hasTrackedPageBack = true
            val currentText = mBinding.etTitle.text?.toString().orEmpty() to mBinding.etContent.text?.toString().orEmpty()
            // For example, a baseline of ("A","B") and current text of ("A","Bc") gives true. If
            // no baseline was captured, the value is false.
            val textModified = initialDraftText?.let { it != currentText } ?: false
            CommunityTrack.puzzlePublishPageBack(textModified = textModified, leaveStage = "editing")
        }
        // The activity always finishes, whether or not a back event was sent.
        finish()
    }

    companion object {
        private const val TAG = "PuzzleCommunitySharePublishActivity"
        /**
         * The same key is written by createIntent and read by the lazy resultId.
         */
        private const val EXTRA_RESULT_ID = "extra_result_id"
        private const val PUBLISH_DISABLED_ALPHA = 0.6f
        private const val PREVIEW_DISABLED_ALPHA = 0.2f

        /**
         * Returned for callers that need to add flags or start the activity themselves; enter uses
         * it to start the screen directly.
         */
        fun createIntent(context: Context, resultId: Long): Intent {
            return Intent(context, PuzzleCommunitySharePublishActivity::class.java)
                .putExtra(EXTRA_RESULT_ID, resultId)
        }

        fun enter(context: Context, resultId: Long) {
            context.startActivity(createIntent(context, resultId))
        }
    }
}
