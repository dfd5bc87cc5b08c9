/*
 * Runs the identity check and account rebind steps that gate a publish, one page at a time inside
 * a single container. The view model's uiState drives render, which inflates a page binding and
 * wires its buttons the first time a page appears, then refreshes that binding's widgets on every
 * state emission. One-off events drive handleEvent, the only place that sets the activity result
 * and finishes. The one-key gateway is prepared in onCreateTODO before initialize and dismissed in
 * onDestroyCall. Collection runs only while the activity is at least STARTED, and the start and
 * stop callbacks report foreground changes to the view model.
 */
package com.brivelix.community.impl.ui.activity.community

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import com.brivelix.community.impl.R
import com.brivelix.community.impl.comm.CommunityJVerifyGateway
import com.brivelix.community.impl.comm.DefaultCommunityJVerifyGateway
import com.brivelix.community.impl.databinding.CommunityActCommunityIdentityRebindBinding
import com.brivelix.community.impl.databinding.CommunityViewCommunityIdentityAssetImpactBinding
import com.brivelix.community.impl.databinding.CommunityViewCommunityIdentityCheckingBinding
import com.brivelix.community.impl.databinding.CommunityViewCommunityIdentityConflictBinding
import com.brivelix.community.impl.databinding.CommunityViewCommunityIdentityIntroBinding
import com.brivelix.community.impl.databinding.CommunityViewCommunityIdentityRebindConfirmBinding
import com.brivelix.community.impl.databinding.CommunityViewCommunityIdentityRebindResultBinding
import com.brivelix.community.impl.databinding.CommunityViewCommunityIdentityRebindWaitingBinding
import com.brivelix.community.impl.databinding.CommunityViewCommunityIdentityResumePublishBinding
import com.brivelix.community.impl.databinding.CommunityViewCommunityIdentitySmsVerifyBinding
import com.brivelix.community.impl.domain.community.CommunityAssetDisplay
import com.brivelix.community.impl.domain.community.CommunityIdentityEvent
import com.brivelix.community.impl.domain.community.CommunityIdentityPage
import com.brivelix.community.impl.domain.community.CommunityIdentityUiError
import com.brivelix.community.impl.domain.community.CommunityIdentityUiState
import com.brivelix.community.impl.domain.community.CommunityRebindResult
import com.brivelix.community.impl.support.CommunityVmActivity
import com.brivelix.community.impl.support.setOnDebounceClickListener
import com.brivelix.community.impl.support.visibleOrGone
import com.brivelix.community.impl.ui.dialog.CommunityConfirmDialog
import com.brivelix.community.impl.vm.community.CommunityIdentityRebindVM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 发布前的身份核验与资产换绑：检查手机号绑定，短信（或一键）核验，手机号被其他账号占用时查看并确认资产、换绑，
 * 之后回到发布页继续发布。
 *
 * The flow's pages share one container; each page's view is inflated when the page is entered and
 * updated from the state on every render. The publish screen reads the result: RESULT_OK (with the
 * resumed scene) continues the publish, anything else returns to the editor.
 */
class CommunityIdentityRebindActivity :
    CommunityVmActivity<CommunityIdentityRebindVM, CommunityActCommunityIdentityRebindBinding>(
        CommunityIdentityRebindVM::class.java,
        CommunityIdentityRebindBindingInflater,
    ) {

    /**
     * One gateway per activity instance; it is used by the intro page's one-key button and by
     * every intro render to decide whether that option shows.
     */
    private val jVerifyGateway: CommunityJVerifyGateway = DefaultCommunityJVerifyGateway()
    /**
     * Null until the first render, so the first state always inflates a page; after that it always
     * names the page whose binding is in pageBinding.
     */
    private var shownPage: CommunityIdentityPage? = null
    /**
     * Binding of the page now attached to contentContainer; render dispatches on its concrete
     * type.
     */
    private var pageBinding: ViewBinding? = null

    override fun onCreateTODO(savedInstanceState: Bundle?) {
        // A missing user id reads as 0 and a missing request id as empty, and both fail the check
        // below, so the activity closes before any view model call. No result is set there, so the
        // caller gets Android's default RESULT_CANCELED.
        val userId = intent.getLongExtra(EXTRA_CENTER_USER_ID, 0L)
        val requestId = intent.getStringExtra(EXTRA_REQUEST_ID).orEmpty()
        if (userId <= 0L || requestId.isBlank()) {
            finish()
            return
        }
        // Toolbar back goes through the view model like the system back key, so leaving always
        // follows the same path.
        mBinding.toolbar.setActionBarTitleDefault(R.string.community_identity_title) { returnToEditor() }
        // Set before initialize so the view model already has the draft's media count when the
        // flow starts; it defaults to 0 if the caller left it out.
        mViewModel.draftMediaCount = intent.getIntExtra(CommunityIdentityRebindVM.EXTRA_MEDIA_COUNT, 0)
        jVerifyGateway.prepare()
        mViewModel.initialize(userId, requestId)
    }

    override fun observeLiveData() {
        // repeatOnLifecycle cancels both collectors when the activity stops and starts them again
        // on the next start. Since uiState has a current value, the screen is rendered again from
        // it after each restart.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeLiveDataScope(this)
            }
        }
    }

    override fun initEvent() = Unit

    override fun onStart() {
        super.onStart()
        // Called after super.onStart, so the view model hears of the foreground only once the
        // activity has started.
        mViewModel.onForeground()
    }

    override fun onStop() {
        // Called before super.onStop, so the view model marks the background first; the
        // VerifiedForPublish check in handleEvent takes a foreground generation.
        mViewModel.onBackground()
        super.onStop()
    }

    override fun onBackPressed() {
        // Does not call super, so back never finishes the activity directly; it only closes when
        // handleEvent receives ReturnToEditor or a usable VerifiedForPublish.
        returnToEditor()
    }

    private fun returnToEditor() {
        mViewModel.returnToEditor()
    }

    override fun onDestroyCall() {
        // The gateway is dismissed before the view model is told the flow closed; both run on
        // every destroy that reaches this hook.
        jVerifyGateway.dismiss()
        mViewModel.onFlowClosed()
    }

    internal fun handleEvent(event: CommunityIdentityEvent) {
        when (event) {
            is CommunityIdentityEvent.VerifiedForPublish -> {
                // A verification event is dropped when the view model reports its foreground
                // generation can no longer be consumed, so that event neither sets a result nor
                // finishes.
                if (!mViewModel.canConsumeVerifiedForPublish(event.foregroundGeneration)) return
                // RESULT_OK carries the publish scene under the view model's key; this is the only
                // branch that returns RESULT_OK.
                setResult(
                    RESULT_OK,
                    Intent().putExtra(CommunityIdentityRebindVM.EXTRA_PUBLISH_SCENE, mViewModel.publishScene),
                )
                finish()
            }

            CommunityIdentityEvent.ReturnToEditor -> {
                setResult(RESULT_CANCELED)
                finish()
            }

            // The fields are set on CommunityConfirmDialog itself before show, so each request
            // sets them all again. Only the right button has a handler here, and it asks the view
            // model to confirm the agreement and verify.
            CommunityIdentityEvent.RequestAgreementConfirmation -> CommunityConfirmDialog.apply {
                title = getString(R.string.community_identity_agreement_title)
                content = getString(R.string.community_identity_agreement_desc)
                btnLeft = getString(R.string.community_identity_cancel)
                btnRight = getString(R.string.community_identity_agree)
                btnRightClick = { mViewModel.confirmAgreementAndVerify() }
            }.show(supportFragmentManager)
        }
    }

    internal fun render(state: CommunityIdentityUiState) {
        // Pages are compared by value. A page is inflated again, with fresh listeners, each time
        // the state moves to it from another page, while emissions for the same page only update
        // the existing binding.
        if (state.page != shownPage) {
            shownPage = state.page
            pageBinding = inflatePage(state.page)
            // Old views are removed before the new root is added, so the container holds one page
            // at a time.
            mBinding.contentContainer.removeAllViews()
            pageBinding?.let { mBinding.contentContainer.addView(it.root) }
            // Exposure is reported once per page entry, not on every state emission for that page.
            mViewModel.markPageExposed(state.page)
        }
        // REBIND_WAITING has no branch, so its binding gets no updates after inflation.
        when (val page = pageBinding) {
            is CommunityViewCommunityIdentityCheckingBinding -> {
                val failed = state.error != CommunityIdentityUiError.NONE
                // Retry shows only for an error while no request runs; for example, error NETWORK
                // with busy true keeps it hidden until busy turns false.
                page.btnRetry.visibleOrGone(failed && !state.busy)
            }

            is CommunityViewCommunityIdentityIntroBinding -> {
                // Checked on every intro render rather than once, so a change in one-key
                // availability shows on the next state.
                val oneKeyAvailable = jVerifyGateway.isAvailable(this)
                page.btnOneKey.visibleOrGone(oneKeyAvailable)
                // The banner also shows after VERIFY_FAILED, even when one-key is available.
                page.bannerOneKeyUnavailable.visibleOrGone(!oneKeyAvailable || state.error == CommunityIdentityUiError.VERIFY_FAILED)
                page.btnOneKey.isEnabled = !state.busy
            }

            is CommunityViewCommunityIdentitySmsVerifyBinding -> renderSms(page, state)

            is CommunityViewCommunityIdentityConflictBinding -> {
                page.tvConflictPhone.text = state.maskedMobile.orEmpty()
            }

            is CommunityViewCommunityIdentityAssetImpactBinding -> renderAsset(page, state)

            is CommunityViewCommunityIdentityRebindConfirmBinding -> {
                page.tvRebindAgreementCheckMark.isSelected = state.agreementConfirmed
                page.tvRebindAgreementCheckMark.text = if (state.agreementConfirmed) "✓" else ""
                // The button's enabled state comes from canConfirmRebind; a disabled button is
                // drawn at half opacity.
                page.btnRebind.isEnabled = state.canConfirmRebind
                page.btnRebind.alpha = if (state.canConfirmRebind) 1f else 0.5f
                page.flProcessing.visibleOrGone(state.busy)
                // The summary is only replaced while an error exists; with error NONE its earlier
                // text is kept.
                errorText(state)?.let { page.tvLetterSummary.text = it }
            }

            is CommunityViewCommunityIdentityRebindResultBinding -> renderRebindResult(page, state)

            is CommunityViewCommunityIdentityResumePublishBinding -> {
                page.tvDraftTitle.text = state.draftTitle.orEmpty()
                page.tvDraftMeta.text = state.draftMeta.orEmpty()
                // The preview is hidden only when both title and meta are null or blank.
                page.llDraftPreview.visibleOrGone(!state.draftTitle.isNullOrBlank() || !state.draftMeta.isNullOrBlank())
                // Success depends only on the rebind result's type; any other result, null
                // included, shows the failed title and hides Continue.
                val success = state.rebindResult is CommunityRebindResult.Success
                page.tvResumeTitle.setText(
                    if (success) R.string.community_identity_resume_success else R.string.community_identity_resume_failed
                )
                page.btnContinue.visibleOrGone(success)
            }
        }
    }

    /**
     * Each binding is inflated without attaching, because render swaps it into contentContainer
     * itself. Listeners are set once here, and debounced buttons each use their own key.
     */
    private fun inflatePage(page: CommunityIdentityPage): ViewBinding {
        val inflater = LayoutInflater.from(this)
        val container = mBinding.contentContainer
        return when (page) {
            CommunityIdentityPage.CHECKING -> CommunityViewCommunityIdentityCheckingBinding.inflate(inflater, container, false).also {
                it.btnRetry.setOnClickListener { mViewModel.checkBinding() }
                it.btnBackEdit.setOnClickListener { returnToEditor() }
            }

            CommunityIdentityPage.IDENTITY_REQUIRED -> CommunityViewCommunityIdentityIntroBinding.inflate(inflater, container, false).also {
                it.btnOneKey.setOnDebounceClickListener(key = "community_identity_one_key") {
                    // The one-key result comes back through a callback and goes to the view model
                    // as an event; the page reflects it only through the next state.
                    jVerifyGateway.authenticate(this@CommunityIdentityRebindActivity) { event -> mViewModel.onJVerifyEvent(event) }
                }
                it.btnSms.setOnClickListener { mViewModel.openSms() }
                it.btnBackEdit.setOnClickListener { returnToEditor() }
            }

            CommunityIdentityPage.SMS_VERIFY -> CommunityViewCommunityIdentitySmsVerifyBinding.inflate(inflater, container, false).also {
                // The stored mobile is filled in before the text watcher is attached, so this
                // first setText does not send an update back to the view model.
                it.etMobile.setText(mViewModel.uiState.value.mobile)
                // Each edit goes to the view model, and renderSms writes the state back with
                // syncText, which skips equal text, so an edit does not loop.
                it.etMobile.doAfterTextChanged { text -> mViewModel.updateMobile(text?.toString().orEmpty()) }
                it.etCode.doAfterTextChanged { text -> mViewModel.updateSmsCode(text?.toString().orEmpty()) }
                it.btnSendCode.setOnDebounceClickListener(key = "community_identity_send_code") { mViewModel.sendSmsCode() }
                it.btnVerify.setOnDebounceClickListener(key = "community_identity_verify") { mViewModel.verifySms() }
                it.llAgreement.setOnClickListener {
                    // Toggles by reading the current state, so each tap flips the agreement flag
                    // from what the view model holds now.
                    mViewModel.setAgreementConfirmed(!mViewModel.uiState.value.agreementConfirmed)
                }
            }

            CommunityIdentityPage.CONFLICT -> CommunityViewCommunityIdentityConflictBinding.inflate(inflater, container, false).also {
                it.btnViewAsset.setOnDebounceClickListener(key = "community_identity_view_asset") { mViewModel.loadAsset() }
                it.btnChangeMobile.setOnClickListener { mViewModel.openSms() }
                it.btnBackEdit.setOnClickListener { returnToEditor() }
            }

            CommunityIdentityPage.ASSET_IMPACT -> CommunityViewCommunityIdentityAssetImpactBinding.inflate(inflater, container, false).also {
                // Same load call as the conflict page, marked as a retry.
                it.btnRetry.setOnClickListener { mViewModel.loadAsset(isRetry = true) }
                it.btnContinue.setOnDebounceClickListener(key = "community_identity_asset_continue") {
                    mViewModel.confirmAssetAndContinue()
                }
                it.btnBackEdit.setOnClickListener { returnToEditor() }
            }

            CommunityIdentityPage.REBIND_CONFIRM -> CommunityViewCommunityIdentityRebindConfirmBinding.inflate(inflater, container, false).also {
                it.llRebindAgreement.setOnClickListener {
                    mViewModel.setAgreementConfirmed(!mViewModel.uiState.value.agreementConfirmed)
                }
                it.btnRebind.setOnDebounceClickListener(key = "community_identity_rebind") { mViewModel.startRebind() }
                it.btnBackReview.setOnClickListener { mViewModel.backToAssetReview() }
            }

            // The waiting page has no controls, so it is inflated without listeners.
            CommunityIdentityPage.REBIND_WAITING -> CommunityViewCommunityIdentityRebindWaitingBinding.inflate(inflater, container, false)

            CommunityIdentityPage.REBIND_RESULT -> CommunityViewCommunityIdentityRebindResultBinding.inflate(inflater, container, false).also {
                it.btnBackEdit.setOnClickListener { returnToEditor() }
            }

            CommunityIdentityPage.RESUME_RESULT -> CommunityViewCommunityIdentityResumePublishBinding.inflate(inflater, container, false).also {
                it.btnContinue.setOnDebounceClickListener(key = "community_identity_resume") { mViewModel.continueAfterSuccess() }
                it.btnBackEdit.setOnClickListener { returnToEditor() }
            }
        }
    }

    /**
     * Puts the view model's SMS fields into the inputs and works out the button states and the
     * status line from the same state.
     */
    private fun renderSms(page: CommunityViewCommunityIdentitySmsVerifyBinding, state: CommunityIdentityUiState) {
        page.etMobile.syncText(state.mobile)
        page.etCode.syncText(state.smsCode)
        page.btnSendCode.isEnabled = state.canSendSms
        // The label shows the remaining seconds while the countdown is positive; 0 or less
        // restores the plain send label.
        page.btnSendCode.text = if (state.smsCountdownSeconds > 0) {
            getString(R.string.community_identity_send_code_countdown, state.smsCountdownSeconds)
        } else {
            getString(R.string.community_identity_send_code)
        }
        // Verify needs a valid mobile, a code of 4 to 8 characters inclusive and no running
        // request; a 5-digit code passes, while 3 or 9 digits keep the button disabled.
        page.btnVerify.isEnabled = state.hasValidMobile && state.smsCode.length in 4..8 && !state.busy
        page.btnVerify.alpha = if (page.btnVerify.isEnabled) 1f else 0.5f
        page.tvAgreementCheckMark.isSelected = state.agreementConfirmed
        page.tvAgreementCheckMark.text = if (state.agreementConfirmed) "✓" else ""
        // An error message wins over the sent hint, and the hint shows only while the countdown
        // runs; otherwise the line is empty.
        page.tvSmsStatus.text = errorText(state)
            ?: if (state.smsCountdownSeconds > 0) getString(R.string.community_identity_code_sent) else ""
    }

    private fun EditText.syncText(value: String) {
        // Writing only when the text differs keeps the cursor where the user is typing and avoids
        // firing the text watcher again with the same value.
        if (text?.toString() != value) {
            setText(value)
            // After a replacement the cursor goes to the end of the new text.
            setSelection(value.length)
        }
    }

    private fun renderAsset(page: CommunityViewCommunityIdentityAssetImpactBinding, state: CommunityIdentityUiState) {
        val asset = state.asset
        // The error line and retry button react only to ASSET_LOAD_FAILED; other errors leave them
        // hidden.
        val failed = state.error == CommunityIdentityUiError.ASSET_LOAD_FAILED
        page.tvError.visibleOrGone(failed)
        page.tvError.text = errorText(state).orEmpty()
        page.btnRetry.visibleOrGone(failed && !state.busy)
        // Continue is enabled only once an asset is loaded and nothing is running; these controls
        // are set before the null check so they still apply while the asset is missing.
        page.btnContinue.isEnabled = asset != null && !state.busy
        page.btnContinue.alpha = if (page.btnContinue.isEnabled) 1f else 0.5f
        // Without an asset the detail fields keep whatever they last showed.
        if (asset == null) return
        page.tvPhone.text = asset.maskedMobile.orEmpty()
        page.tvCurrentName.text = asset.currentNickname.orEmpty()
        // The avatar placeholder is the nickname's first character, so "Alex" shows "A"; a null or
        // empty nickname shows nothing.
        page.tvCurrentAvatar.text = asset.currentNickname?.take(1).orEmpty()
        page.tvOriginalName.text = asset.originalNickname.orEmpty()
        page.tvOriginalAvatar.text = asset.originalNickname?.take(1).orEmpty()
        page.tvOriginalSectionTitle.setText(R.string.community_identity_asset_original_title)
        page.tvOriginalSectionDesc.setText(R.string.community_identity_asset_original_desc)
        // Each list pairs a label resource with a count; fillImpacts turns each pair into one
        // line.
        fillImpacts(page.llCurrentImpacts, listOf(R.string.community_identity_asset_label_draft to asset.communityDraftTotal))
        fillImpacts(
            page.llOriginalImpacts,
            listOf(
                R.string.community_identity_asset_label_published to asset.publishedContentTotal,
                R.string.community_identity_asset_label_auditing to asset.auditingContentTotal,
                R.string.community_identity_asset_label_rejected to asset.rejectedContentTotal,
                R.string.community_identity_asset_label_like to asset.likeTotal,
                R.string.community_identity_asset_label_liked to asset.likedTotal,
                R.string.community_identity_asset_label_following to asset.followingTotal,
                R.string.community_identity_asset_label_follower to asset.followerTotal,
            ),
        )
        fillImpacts(
            page.llThirdPartyImpacts,
            listOf(
                R.string.community_identity_asset_label_coin to asset.coinTotal,
                R.string.community_identity_asset_label_bean to asset.beanTotal,
                R.string.community_identity_asset_label_course to asset.welfareCourseTotal,
            ),
        )
        fillImpacts(
            page.llOrderImpacts,
            listOf(
                R.string.community_identity_asset_label_order to asset.orderTotal,
                R.string.community_identity_asset_label_after_sale to asset.afterSaleTotal,
            ),
        )
    }

    /**
     * The container is cleared and rebuilt on every call, so a render never adds lines on top of
     * the previous ones.
     */
    private fun fillImpacts(container: LinearLayout, items: List<Pair<Int, Long?>>) {
        container.removeAllViews()
        items.forEach { (label, value) ->
            container.addView(TextView(this).apply {
                // A null count shows as 0, so a missing total reads the same as zero.
                text = getString(R.string.community_identity_asset_item_format, getString(label), value ?: 0L)
                setTextColor(getColor(R.color.community_identity_text_primary))
                // Size is in sp; the padding below is in pixels.
                textSize = 14f
                setPadding(0, 6, 0, 6)
            })
        }
    }

    private fun renderRebindResult(page: CommunityViewCommunityIdentityRebindResultBinding, state: CommunityIdentityUiState) {
        // Success and Failed each set their own action; every other result, null included, is
        // treated as an unknown outcome with a manual retry.
        when (state.rebindResult) {
            is CommunityRebindResult.Success -> {
                page.ivResultIcon.setImageResource(R.drawable.community_ic_community_message_check)
                page.tvResultTitle.setText(R.string.community_identity_success_title)
                page.tvResultDesc.setText(R.string.community_identity_success_desc)
                page.tvResultNote.setText(R.string.community_identity_success_note)
                page.btnPrimary.setText(R.string.community_identity_success_action)
                // The click handler is set again on every render, so the button always acts on the
                // latest result.
                page.btnPrimary.setOnDebounceClickListener(key = "community_identity_result") { mViewModel.continueAfterSuccess() }
            }

            is CommunityRebindResult.Failed -> {
                page.ivResultIcon.setImageResource(R.drawable.community_ic_community_message_reject)
                page.tvResultTitle.setText(R.string.community_identity_failed_title)
                page.tvResultDesc.setText(R.string.community_identity_failed_desc)
                page.tvResultNote.setText(R.string.community_identity_failed_note)
                page.btnPrimary.setText(R.string.community_identity_result_back_edit)
                // Failed uses a plain click listener back to the editor rather than a debounced
                // one.
                page.btnPrimary.setOnClickListener { returnToEditor() }
            }

            else -> {
                page.ivResultIcon.setImageResource(R.drawable.community_ic_community_message_activity)
                page.tvResultTitle.setText(R.string.community_identity_unknown_title)
                // When no more retries are allowed the text switches to the limit description, and
                // the button below is hidden.
                page.tvResultDesc.setText(
                    if (state.canRetryRebind) R.string.community_identity_unknown_desc
                    else R.string.community_identity_unknown_limit_desc
                )
                page.tvResultNote.text = ""
                page.btnPrimary.setText(R.string.community_identity_manual_retry)
                page.btnPrimary.visibleOrGone(state.canRetryRebind)
                page.btnPrimary.setOnDebounceClickListener(key = "community_identity_retry") { mViewModel.startRebind() }
            }
        }
    }

    /**
     * Returns null for NONE; otherwise it maps the error to a local string.
     */
    private fun errorText(state: CommunityIdentityUiState): String? {
        val res = when (state.error) {
            CommunityIdentityUiError.NONE -> return null
            CommunityIdentityUiError.ACCOUNT_CHANGED -> R.string.community_identity_error_account
            CommunityIdentityUiError.NETWORK -> R.string.community_identity_error_network
            CommunityIdentityUiError.INVALID_RESPONSE -> R.string.community_identity_error_response
            CommunityIdentityUiError.INVALID_INPUT -> R.string.community_identity_error_input
            CommunityIdentityUiError.VERIFY_FAILED -> R.string.community_identity_error_verify
            CommunityIdentityUiError.ASSET_LOAD_FAILED -> R.string.community_identity_error_asset
            CommunityIdentityUiError.REBIND_FAILED -> R.string.community_identity_failed_desc
            CommunityIdentityUiError.REBIND_UNKNOWN -> R.string.community_identity_unknown_desc
            CommunityIdentityUiError.ATTEMPT_LIMIT -> R.string.community_identity_error_attempt_limit
        }
        // A non-blank message from the state is preferred; for NETWORK with errorMessage "  " the
        // local network string is used instead.
        return state.errorMessage?.takeIf { it.isNotBlank() } ?: getString(res)
    }

    companion object {
        /**
         * Only createIntent and onCreateTODO use these keys, so both sides stay in step; the media
         * count key belongs to the view model.
         */
        private const val EXTRA_CENTER_USER_ID = "community_identity_center_user_id"
        private const val EXTRA_REQUEST_ID = "community_identity_request_id"

        /**
         * Builds the launch intent with the three extras that onCreateTODO reads; a user id of 0
         * or less or a blank request id makes the activity close at once.
         */
        fun createIntent(context: Context, centerUserId: Long, requestId: String, mediaCount: Int): Intent =
            Intent(context, CommunityIdentityRebindActivity::class.java)
                .putExtra(EXTRA_CENTER_USER_ID, centerUserId)
                .putExtra(EXTRA_REQUEST_ID, requestId)
                .putExtra(CommunityIdentityRebindVM.EXTRA_MEDIA_COUNT, mediaCount)
    }
}

// Collects the UI state and the one-off events in two parallel child coroutines.
internal fun CommunityIdentityRebindActivity.observeLiveDataScope(scope: CoroutineScope) {
    scope.launch {
        // Each emitted state goes to render, which returns early for nothing, so every value
        // reaches the widgets.
        mViewModel.uiState.collect(::render)
    }
    scope.launch {
        mViewModel.events.collect(::handleEvent)
    }
}
