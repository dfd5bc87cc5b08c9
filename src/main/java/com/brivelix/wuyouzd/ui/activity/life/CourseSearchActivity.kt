/*
 * Runs a course search screen where typed or tapped keywords go to CourseSearchVM.search, and
 * results arrive back through flows instead of return values. initView collects three view-model
 * flows. loadingFlow switches between the history panel and the results panel. historyFlow fills
 * the keyword chips. resultFlow drives the LoadSir status views and the two-column result grid.
 * Results arrive as a Pair of a refresh flag and a page list. A refresh replaces the grid, while a
 * load-more page is appended, and the status views only cover the grid while it is empty.
 */
package com.brivelix.wuyouzd.ui.activity.life

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.transition.Transition
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStateAtLeast
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import loadstate.ErrorCallback
import loadstate.LoadingCallback
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.adapter.CourseAdapter
import com.brivelix.wuyouzd.bean.response.CourseResp
import com.brivelix.wuyouzd.databinding.ActArticleSearchBinding
import com.brivelix.wuyouzd.ui.dialog.CommDialog
import com.brivelix.wuyouzd.ui.fragment.LifeListFragment
import com.brivelix.wuyouzd.vm.CourseSearchVM
import com.brivelix.wuyouzd.widget.StaggeredItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.shape.view.ShapeTextView
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.meldatra.libbase.R as VchatR
import com.meldatra.libbase.extensions.cancelToast
import com.meldatra.libbase.extensions.isAdapterEmpty
import com.meldatra.libbase.extensions.setScaleClickListener
import com.meldatra.libbase.extensions.setVisible
import com.meldatra.libbase.extensions.showError
import com.meldatra.libbase.extensions.showKeyboard
import com.meldatra.libbase.extensions.showLoading
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.extensions.toBundle
import com.meldatra.libbase.extensions.truncateWithEllipsis
import com.meldatra.libbase.view.base.BaseVMActivity
import com.meldatra.libbase.view.widget.layoutmanager.FlowLayoutManager
import com.meldatra.libbase.view.widget.layoutmanager.SpaceItemDecoration
import util.dp2px
import app.flow.collectValue
import kotlinx.coroutines.launch
import app.model2.UiState

class CourseSearchActivity : BaseVMActivity<CourseSearchVM, ActArticleSearchBinding>(ActArticleSearchBinding::inflate) {
    /**
     * Created on first access, and that is when LoadSir registers binding.refresh; this can be the
     * first loading or error state, or the first page of results.
     */
    private val loadService by lazy { createLoadService() }
    private val searchHistoryAdapter by lazy { createSearchHistoryAdapter() }
    private val courseAdapter by lazy { createCourseAdapter() }

    /**
     * Registers the loading, empty-search and error callbacks on the refresh layout. showCallback
     * and showSuccess later switch between these states and the real content.
     */
    private fun createLoadService(): LoadService<*> {
        return LoadSir.Builder().addCallback(LoadingCallback())
            .addCallback(ArticleSearchEmptyCallback())
            .addCallback(ErrorCallback()).build()
            .register(binding.refresh) {
                onRetryClick(it)
            }
    }

    // Reload from the status views is not handled on this page
    private fun onRetryClick(view: View) {

    }

    private fun createCourseAdapter() : CourseAdapter {
        return CourseAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                openCourseDetail(this, adapter, view, position)
            }
        }
    }

    private fun openCourseDetail(courseAdapter: CourseAdapter, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The detail page receives only the id of the clicked course under the key "courseId",
        // read from the course adapter by position.
        val params = arrayOf<Pair<String, Any?>>(
            "courseId" to courseAdapter.getItem(position).id
        )
        val intent = Intent(this, CourseDetailActivity::class.java)
        if (this !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val bundle = params.toBundle()
        intent.putExtras(bundle!!)
        startActivity(intent)
    }

    /**
     * The full-page loading view appears only while the grid has no items. A load-more request
     * therefore keeps the current results visible instead of hiding them.
     */
    private fun showEmptyLoading() {
        if (courseAdapter.isAdapterEmpty()) {
            loadService.showLoading()
        }
    }

    /**
     * An error with no results shows the error page; with results already shown, it only stops the
     * load-more indicator so the list stays. The message is shown as a toast in both cases.
     */
    private fun handleSearchResult(it: UiState.ErrorState) {
        if (courseAdapter.isAdapterEmpty()) {
            loadService.showError()
        } else {
            binding.refresh.finishLoadMore()
        }
        showToast(it.message)
    }

    /**
     * Expects a Pair whose first value is a Boolean refresh flag and whose second is a List of
     * CourseResp. A null pair is ignored, and a pair of another shape fails at the casts below.
     */
    private fun handlePageData(named: Pair<*, *>?) {
        if (named == null) {
            return
        }

        val list = named.second as List<CourseResp>
        val isRefresh = named.first as Boolean
        if (isRefresh) {
            if (list.isEmpty()) {
                // An empty first page shows the empty-search view without calling setList, so
                // items from an earlier search stay in the adapter underneath it.
                loadService.showCallback(ArticleSearchEmptyCallback::class.java)
            } else {
                loadService.showSuccess()
                courseAdapter.setList(list)
                // Load-more is enabled only when a full page came back. For example, 20 items
                // enables it, while 12 means there is nothing further to fetch.
                binding.refresh.setEnableLoadMore(list.size >= 20)
            }
        } else {
            binding.refresh.finishLoadMore()
            if (list.isEmpty()) {
                // An empty follow-up page appends nothing and passes the no_more_data string to
                // cancelToast.
                cancelToast(R.string.no_more_data)
            } else {
                courseAdapter.addData(list)
            }
        }
    }

    /**
     * The history panel and the results panel are never visible together; true means results are
     * shown.
     */
    private fun toggleSearchViews(isSearching: Boolean) {
        binding.searchHistoryView.setVisible(!isSearching)
        binding.searchResult.setVisible(isSearching)
    }

    private fun updateSearchHistory(list: List<String>) {
        searchHistoryAdapter.setList(list)
    }

    private fun createSearchHistoryAdapter(): BaseQuickAdapter<String, BaseViewHolder> {
        return object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_history_keyword) {
            override fun convert(helper: BaseViewHolder, keyword: String) {
                val keywordView = helper.getView<ShapeTextView>(R.id.keyword)
                // The chip shows the keyword cut down by truncateWithEllipsis(5), but a tap still
                // searches with the full keyword.
                keywordView.text = keyword.truncateWithEllipsis(5)
                keywordView.setScaleClickListener {
                    onKeywordClick(keyword, it)
                }
            }
        }
    }

    /**
     * Puts the keyword in the input with the cursor at its end, then starts a new search with the
     * refresh flag set to true.
     */
    private fun onKeywordClick(keyword: String, view: View) {
        binding.input.setText(keyword)
        binding.input.setSelection(keyword.length)
        viewModel.search(courseAdapter, view, keyword, true)
    }

    override fun initListener() {
        binding.cancel.setScaleClickListener {
            onCancelClick(it)
        }
        binding.clean.setScaleClickListener {
            onCleanClick(it)
        }
        binding.deleteHistory.setScaleClickListener {
            onDeleteHistoryClick(it)
        }
        binding.input.setOnEditorActionListener { view, i, keyEvent ->
            onSearchAction(view, i, keyEvent)
        }
        binding.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Clearing the input while results are shown emits false, which switches the
                // screen back to the search history.
                if (s?.isEmpty() == true && viewModel.loadingFlow.collectValue() == true) {
                    viewModel.loadingFlow.tryEmit(false)
                }
            }
        })
        // Pull-to-refresh is disabled in initData, so this load-more listener is the only paging
        // trigger.
        binding.refresh.setOnLoadMoreListener {
            onRefresh()
        }
    }

    private fun onDeleteHistoryClick(view: View) {
        showClearHistoryDialog()
    }

    /**
     * Only the right button, the delete button, clears the history. The view model is expected to
     * publish the cleared list through historyFlow.
     */
    private fun showClearHistoryDialog() {
        CommDialog().apply {
            title = "提示"
            content = "确定要删除所有搜索记录吗？"
            leftButtonText = "取消"
            rightButtonText = "删除"
            onRightClick = {
                clearSearchHistory()
            }
        }.show2(supportFragmentManager)
    }

    private fun clearSearchHistory() {
        viewModel.clearSearchHistory()
    }

    /**
     * Returns true to consume the search key, including when the query is empty and only a toast
     * is shown. Any other editor action returns false so default handling continues.
     */
    private fun onSearchAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // 获取输入框内容
            val query = binding.input.text.toString().trim()

            // 验证搜索词是否为空
            if (query.isEmpty()) {
                showToast("请输入您想要搜索的内容")
                return true
            }

            // 执行搜索
            viewModel.search(courseAdapter, view, query, true)
            true
        } else false
    }

    /**
     * Asks for the next page of the current trimmed input. The false flag marks it as a
     * non-refresh, so handlePageData appends the items.
     */
    private fun onRefresh() {
        viewModel.search(
            courseAdapter,
            binding.input,
            binding.input.text.toString().trim(),
            false
        )
    }

    /**
     * After clearing the input, the text watcher returns the screen to history if results were
     * showing, and the keyboard is reopened for a new query.
     */
    private fun onCleanClick(v: View) {
        binding.input.setText("")
        binding.input.requestFocus()
        binding.input.showKeyboard()
    }

    private fun onCancelClick(v: View) {
        onBackPressed()
    }

    /**
     * Each flow is collected in its own coroutine in lifecycleScope. whenStateAtLeast(CREATED)
     * suspends the collection while the lifecycle is below CREATED.
     */
    override fun initView() {
        lifecycleScope.launch {
            lifecycle.whenStateAtLeast(Lifecycle.State.CREATED) {
                viewModel.loadingFlow.collect {
                    toggleSearchViews(it)
                }
            }
        }
        lifecycleScope.launch {
            lifecycle.whenStateAtLeast(Lifecycle.State.CREATED) {
                viewModel.historyFlow.collect {
                    updateSearchHistory(it)
                }
            }
        }
        lifecycleScope.launch {
            lifecycle.whenStateAtLeast(Lifecycle.State.CREATED) {
                viewModel.resultFlow.collect {
                    when (it) {
                        is UiState.LoadingState -> {
                            showEmptyLoading()
                        }

                        is UiState.ErrorState -> {
                            handleSearchResult(it)
                        }

                        is UiState.SuccessState -> {
                            // Success data that is not a Pair becomes null here and is ignored by
                            // handlePageData.
                            handlePageData(it.data as? Pair<*, *>)
                        }
                    }
                }
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // History chips wrap into rows with vertical scrolling turned off on the layout manager.
        binding.keywordList.layoutManager = object : FlowLayoutManager() {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        binding.keywordList.addItemDecoration(
            SpaceItemDecoration(
                12f.dp2px(),
                12.dp2px(),
                0f.dp2px(),
                0f.dp2px()
            )
        )
        binding.keywordList.adapter = searchHistoryAdapter
        binding.rvList.apply {
            // Results use a two-column vertical staggered grid, spaced by
            // LifeListFragment.itemSpacing.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            itemAnimator = null
            addItemDecoration(StaggeredItemDecoration(LifeListFragment.itemSpacing, 0))
            adapter = courseAdapter
        }
        // Only load-more is active on the refresh layout; a new search comes from the keyboard
        // action or a history chip.
        binding.refresh.setEnableRefresh(false)
        binding.input.hint = "搜索课程名称"
        window.sharedElementEnterTransition.addListener(object: Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition?) {
            }

            // The keyboard opens only after the shared-element enter transition ends. Posting the
            // request defers the focus change until the input's message queue runs it.
            override fun onTransitionEnd(transition: Transition?) {
                binding.input.post {
                    binding.input.requestFocus()
                    binding.input.showKeyboard()
                }
            }

            override fun onTransitionCancel(transition: Transition?) {
            }

            override fun onTransitionPause(transition: Transition?) {
            }

            override fun onTransitionResume(transition: Transition?) {
            }
        })
        // The stored history arrives asynchronously through historyFlow, which the collector in
        // initView passes to the chip adapter.
        viewModel.loadSearchHistory()
    }

    override fun getStatusBarColor() = VchatR.color.bg_comm
}
