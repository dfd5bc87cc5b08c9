/*
 * Shows a bottom-anchored dialog where the user picks a community topic from a list that a search
 * keyword can filter. When the view is created, it sets up the list, wraps it with loading, error
 * and empty overlays, and sends debounced search text to the view model. It then collects UI state
 * while the view is started and asks the view model for recommendations based on the title and
 * content in its arguments. Tapping a topic posts that topic's selection as a fragment result
 * under REQUEST_KEY to the parent fragment manager and closes the dialog. Build it with
 * newInstance so the arguments hold everything it reads.
 */
package com.brivelix.community.impl.ui.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivelix.community.impl.R
import com.brivelix.community.impl.adapter.community.CommunityTopicSelectAdapter
import com.brivelix.community.impl.databinding.CommunityDialogCommunityTopicSelectBinding
import com.brivelix.community.impl.domain.community.CommunityTopicSelection
import com.brivelix.community.impl.support.CommunityVmDialog
import com.brivelix.community.impl.support.DialogShowStyle
import com.brivelix.community.impl.support.doAfterTextChangedDebounced
import com.brivelix.community.impl.support.getScreenHeight
import com.brivelix.community.impl.vm.community.CommunityTopicSelectUiState
import com.brivelix.community.impl.vm.community.CommunityTopicSelectVM
import kotlinx.coroutines.launch

class CommunityTopicSelectDialog :
    CommunityVmDialog<CommunityTopicSelectVM, CommunityDialogCommunityTopicSelectBinding>(
        CommunityTopicSelectVM::class.java,
        CommunityDialogCommunityTopicSelectBinding::inflate
    ) {

    /**
     * Assigned in installStateViews, which onViewCreated runs before it starts the state
     * collector; renderState reads these fields, so that order must stay.
     */
    private lateinit var loadingView: ProgressBar
    private lateinit var errorView: TextView
    private lateinit var emptyView: View

    /**
     * The result goes to parentFragmentManager, so the caller must register its listener for
     * REQUEST_KEY on that same manager.
     */
    private val adapter by lazy {
        CommunityTopicSelectAdapter { topic ->
            parentFragmentManager.setFragmentResult(
                REQUEST_KEY,
                bundleOf(EXTRA_SELECTION to topic.selection)
            )
            dismissAllowingStateLoss()
        }
    }

    override val layoutWidth: Int = ViewGroup.LayoutParams.MATCH_PARENT

    /**
     * Recomputed on every read: on a 2000 px tall screen this gives 1240 px.
     */
    override val layoutHeight: Int
        get() = (getScreenHeight(requireContext()) * 0.62f).toInt()

    override val layoutGravity: Int = Gravity.BOTTOM

    override val style: DialogShowStyle = DialogShowStyle.BottomIn

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mBinding.rvTopics.layoutManager = LinearLayoutManager(requireContext())
        mBinding.rvTopics.adapter = adapter
        installStateViews()

        mBinding.btnClose.setOnClickListener {
            dismissAllowingStateLoss()
        }

        mBinding.btnClearSearch.setOnClickListener {
            mBinding.etSearch.text?.clear()
        }

        // Sets the button's initial visibility before the watcher is attached, so text restored
        // into the field is accounted for.
        mBinding.btnClearSearch.visibility = if (mBinding.etSearch.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        mBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                mBinding.btnClearSearch.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        })

        // Kept apart from the watcher above, so the clear button reacts at once while keyword
        // updates wait for the debounce.
        mBinding.etSearch.doAfterTextChangedDebounced { query ->
            mViewModel.updateKeyword(query.toString())
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, which re-renders the latest
            // state.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                mViewModel.uiState.collect { state ->
                    renderState(state)
                }
            }
        }

        // Runs on every view creation; missing arguments become empty strings.
        mViewModel.loadRecommend(
            arguments?.getString(ARG_TITLE).orEmpty(),
            arguments?.getString(ARG_CONTENT).orEmpty()
        )
    }

    // Wraps the list in a FrameLayout so loading, error and empty views can overlay it.
    private fun installStateViews() {
        val recyclerView = mBinding.rvTopics
        val parent = recyclerView.parent as ViewGroup
        // The container takes the list's index, so it keeps the list's place among its siblings.
        val index = parent.indexOfChild(recyclerView)

        val container = FrameLayout(requireContext()).apply {
            // The container reuses the list's original layout params, and the list then fills the
            // container.
            layoutParams = recyclerView.layoutParams
        }

        parent.removeView(recyclerView)
        parent.addView(container, index)
        container.addView(recyclerView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))

        // Children of a FrameLayout are drawn in the order they are added, so the list sits under
        // the progress, error and empty views.
        loadingView = ProgressBar(requireContext()).apply {
            container.addView(
                this,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
            )
        }

        errorView = TextView(requireContext()).apply {
            setText(R.string.community_topic_load_failed)
            gravity = Gravity.CENTER
            // A tap on the error text asks the view model to reload.
            setOnClickListener { mViewModel.retry() }
            container.addView(
                this,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
        }

        emptyView = layoutInflater.inflate(
            R.layout.community_view_community_topic_select_empty,
            container,
            false
        )
        // The empty view keeps the layout params created by inflating against the container.
        container.addView(emptyView)
    }

    /**
     * Visibility precedence is loading, then error, then empty, then list. For example, isLoading
     * false, errorCode set and showEmpty true shows only the error. The list uses isInvisible, so
     * it keeps its layout space.
     */
    private fun renderState(state: CommunityTopicSelectUiState) {
        // Items are resubmitted on every state, including loading states, with the current
        // selection marked.
        adapter.submitList(state.items, getSelectedTopicId())
        loadingView.isVisible = state.isLoading
        errorView.isVisible = !state.isLoading && state.errorCode != null
        emptyView.isVisible = !state.isLoading && state.errorCode == null && state.showEmpty
        mBinding.rvTopics.isInvisible = state.isLoading || state.errorCode != null || state.showEmpty
    }

    private fun getSelectedTopicId(): Long? {
        // A missing key reads as 0. Any id of 0 or below means nothing is selected.
        val topicId = arguments?.getLong(ARG_SELECTED_TOPIC_ID) ?: 0L
        return topicId.takeIf { it > 0 }
    }

    fun show(manager: FragmentManager) {
        // The fixed TAG identifies the dialog in the fragment manager.
        show(manager, TAG)
    }

    companion object {
        const val REQUEST_KEY = "community_topic_select_request"
        const val EXTRA_SELECTION = "extra_topic_selection"

        private const val TAG = "CommunityTopicSelectDialog"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_CONTENT = "arg_content"
        private const val ARG_SELECTED_TOPIC_ID = "arg_selected_topic_id"

        fun newInstance(
            title: String,
            content: String,
            selected: CommunityTopicSelection?
        ): CommunityTopicSelectDialog {
            return CommunityTopicSelectDialog().apply {
                // A null selection is stored as 0, which getSelectedTopicId turns back into null.
                arguments = bundleOf(
                    ARG_TITLE to title,
                    ARG_CONTENT to content,
                    ARG_SELECTED_TOPIC_ID to (selected?.topicId ?: 0L)
                )
            }
        }
    }
}
