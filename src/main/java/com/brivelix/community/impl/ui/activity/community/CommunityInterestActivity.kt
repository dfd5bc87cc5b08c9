package com.brivelix.community.impl.ui.activity.community

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.brivelix.community.impl.R
import com.brivelix.community.impl.adapter.community.CommunityInterestAdapter
import com.brivelix.community.impl.bean.response.CommunityUserInterestResp
import com.brivelix.community.impl.databinding.CommunityActCommunityInterestBinding
import com.brivelix.community.impl.domain.community.CommunityInterestUiState
import com.brivelix.community.impl.domain.community.CommunityTagUi
import com.brivelix.community.impl.domain.community.CommunityTrack
import com.brivelix.community.impl.support.ClickDebounce
import com.brivelix.community.impl.support.CommunityLog
import com.brivelix.community.impl.support.CommunityVmActivity
import com.brivelix.community.impl.support.CommunityWeb
import com.brivelix.community.impl.support.ConvertUtils
import com.brivelix.community.impl.support.appendClickSpan
import com.brivelix.community.impl.support.appendText
import com.brivelix.community.impl.support.setOnDebounceClickListener
import com.brivelix.community.impl.support.showCommunityToast
import com.brivelix.community.impl.vm.community.CommunityInterestVM
import kotlinx.coroutines.launch

/**
 * 内容兴趣选择页。
 *
 * 把 VM 读出来的状态映射到 UI，再把用户操作转交给 VM。
 */
class CommunityInterestActivity :
    CommunityVmActivity<CommunityInterestVM, CommunityActCommunityInterestBinding>(
        CommunityInterestVM::class.java,
        CommunityActCommunityInterestBinding::inflate
    ) {

    private val tagAdapter by lazy {
        CommunityInterestAdapter(
            onTagClick = { tagId ->
                mViewModel.toggleTag(tagId)
            },
            onSyncProfileClick = {
                mViewModel.setSyncToProfile(!latestState.syncToProfile)
            }
        )
    }

    private var latestState: CommunityInterestUiState = CommunityInterestUiState()

    private val returnHomeOnDone by lazy {
        intent.getBooleanExtra(EXTRA_RETURN_HOME_ON_DONE, false)
    }

    private val passThroughExtras by lazy {
        intent.getBundleExtra(EXTRA_PASS_THROUGH_EXTRAS) ?: Bundle.EMPTY
    }

    override fun onCreateTODO(savedInstanceState: Bundle?) {
        mBinding.toolbar.setActionBarTitleDefault(getString(R.string.community_title)) {
            finish()
        }
        mBinding.toolbar.setActionBarRightTextColor(
            ContextCompat.getColor(this, R.color.community_interest_skip_text)
        )
        mBinding.toolbar.setActionBarRightText(getString(R.string.community_interest_skip)) {
            skipInterestSelection()
        }
        initTagList()
        bindSubtitleText()
        bindGuidelineText()
        CommunityTrack.tagsPageView(isFirstEntry = true)
        mViewModel.loadInterests(readInitialInterests())
    }

    override fun initEvent() {
        mBinding.btnConfirm.setOnDebounceClickListener(key = "community_interest_confirm") {
            if (!latestState.canConfirm) {
                showCommunityToast(getString(R.string.community_interest_confirm_empty))
                return@setOnDebounceClickListener
            }
            mViewModel.submitSelected {
                val selectedTagNames = mViewModel.selectedTagNames()
                CommunityTrack.tagsConfirm(selectedTagNames, latestState.syncToProfile)
                CommunityLog.i(
                    TAG,
                    "feature=community scene=interest_confirm result=remote_saved selectedCount=${selectedTagNames.size}"
                )
                finishInterestFlow(selectionSaved = true)
            }
        }
    }

    override fun observeLiveData() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    mViewModel.uiState.collect { state ->
                        latestState = state
                        renderState(state)
                    }
                }
                launch {
                    mViewModel.errorEvent.collect { message ->
                        showCommunityToast(message.ifBlank {
                            getString(R.string.community_interest_failed)
                        })
                    }
                }
            }
        }
    }

    private fun renderState(state: CommunityInterestUiState) {
        // 按钮文案、禁用态和请求中状态统一在这里渲染。
        mBinding.btnConfirm.isEnabled = state.canConfirm
        mBinding.btnConfirm.text = if (state.selectedTagIds.isEmpty()) {
            getString(R.string.community_interest_confirm)
        } else {
            getString(R.string.community_interest_confirm_count, state.selectedTagIds.size)
        }
        mBinding.toolbar.rightTextView.isEnabled = !state.isSubmitting
        mBinding.toolbar.rightTextView.alpha = if (state.isSubmitting) 0.5f else 1f
        renderTags(
            tags = state.tags,
            selectedTagIds = state.selectedTagIds
        )
        tagAdapter.setSyncProfileState(
            syncToProfile = state.syncToProfile,
            enabled = !state.isSubmitting
        )
    }

    private fun initTagList() {
        val layoutManager = GridLayoutManager(this, TAG_COLUMN_COUNT)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return tagAdapter.getSpanSize(position, TAG_COLUMN_COUNT)
            }
        }
        mBinding.rvTags.layoutManager = layoutManager
        mBinding.rvTags.adapter = tagAdapter
        mBinding.rvTags.addItemDecoration(
            CommunityInterestAdapter.GridSpacingItemDecoration(
                spanCount = TAG_COLUMN_COUNT,
                spacing = ConvertUtils.dp2px(9f)
            )
        )
    }

    private fun renderTags(
        tags: List<CommunityTagUi>,
        selectedTagIds: Set<Long>
    ) {
        tagAdapter.submitList(tags, selectedTagIds)
    }

    private fun bindGuidelineText() {
        val guidelineName = getString(R.string.community_interest_guideline_name)
        mBinding.tvGuideline.movementMethod = LinkMovementMethod.getInstance()
        mBinding.tvGuideline.text = SpannableStringBuilder().appendText(
            getString(R.string.community_interest_guideline_prefix)
        ).appendClickSpan(
            text = guidelineName,
            color = Color.parseColor("#DD3315")
        ) {
            if (!ClickDebounce.tryAcceptClick("community_interest_guideline")) {
                return@appendClickSpan
            }
            CommunityTrack.guidelinesClick()
            val link =
                "https://res.example/protocol/community_privacy.html"
            CommunityWeb.enter(
                context = this,
                url = link,
                title = guidelineName,
                showToolbar = false
            )
        }
    }

    private fun bindSubtitleText() {
        val subtitle = getString(R.string.community_interest_subtitle)
        val spannable = SpannableString(subtitle)

        val normalKeyword = "选择你"
        val normalStart = subtitle.indexOf(normalKeyword)
        if (normalStart >= 0) {
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.community_text_primary)),
                normalStart,
                normalStart + normalKeyword.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        val redKeyword = "感兴趣的内容"
        val redStart = subtitle.indexOf(redKeyword)
        if (redStart >= 0) {
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.community_comm_red)),
                redStart,
                redStart + redKeyword.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        tagAdapter.setHeaderSubtitle(spannable)
    }

    private fun skipInterestSelection() {
        if (!ClickDebounce.tryAcceptClick("community_interest_skip") || latestState.isSubmitting) {
            return
        }
        mViewModel.skip {
            CommunityTrack.tagsSkip()
            CommunityLog.i(
                TAG,
                "feature=community scene=interest_skip result=no_save_request"
            )
            finishInterestFlow(selectionSaved = false)
        }
    }

    private fun finishInterestFlow(selectionSaved: Boolean) {
        if (selectionSaved) {
            setResult(RESULT_OK)
        }
        if (!returnHomeOnDone) {
            CommunityHomeActivity.enter(
                context = this,
                fromLogin = true,
                interestFinished = selectionSaved,
                extras = passThroughExtras.takeIf { !it.isEmpty }
            )
        }
        finish()
    }

    private fun readInitialInterests(): List<CommunityUserInterestResp> {
        return intent.getParcelableArrayListExtra<CommunityUserInterestResp>(
            EXTRA_INITIAL_INTERESTS
        ).orEmpty()
    }

    companion object {
        private const val TAG = "CommunityInterestActivity"
        private const val TAG_COLUMN_COUNT = 3
        private const val EXTRA_RETURN_HOME_ON_DONE = "extra_return_home_on_done"
        private const val EXTRA_INITIAL_INTERESTS = "extra_initial_interests"
        private const val EXTRA_PASS_THROUGH_EXTRAS = "extra_pass_through_extras"

        fun enter(
            context: Context,
            returnHomeOnDone: Boolean = false,
            initialInterests: List<CommunityUserInterestResp> = emptyList(),
            extras: Bundle? = null
        ) {
            context.startActivity(
                buildIntent(
                    context = context,
                    returnHomeOnDone = returnHomeOnDone,
                    initialInterests = initialInterests,
                    extras = extras
                )
            )
        }

        fun buildIntent(
            context: Context,
            returnHomeOnDone: Boolean = false,
            initialInterests: List<CommunityUserInterestResp> = emptyList(),
            extras: Bundle? = null
        ): Intent {
            return Intent(context, CommunityInterestActivity::class.java).apply {
                putExtra(EXTRA_RETURN_HOME_ON_DONE, returnHomeOnDone)
                if (extras != null) {
                    putExtra(EXTRA_PASS_THROUGH_EXTRAS, extras)
                }
                if (initialInterests.isNotEmpty()) {
                    putParcelableArrayListExtra(
                        EXTRA_INITIAL_INTERESTS,
                        ArrayList(initialInterests)
                    )
                }
            }
        }
    }
}
