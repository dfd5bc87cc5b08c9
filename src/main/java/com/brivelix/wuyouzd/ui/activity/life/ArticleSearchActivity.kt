/*
 * Runs a search screen from three view-model flows. loadingState switches between the history
 * panel and the results panel. historyState fills the keyword chips. resultState drives the list
 * and the LoadSir status views through loading, error and page results. Searches come from the
 * keyboard's search action, history chips, LoadSir's reload and load-more, each carrying a refresh
 * flag. showPage reads a page as a pair: true in first means a first page, and second holds the
 * rows. initData sets up both lists, raises the keyboard after the shared-element entry transition
 * and loads the history.
 */
package com.brivelix.wuyouzd.ui.activity.life

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.transition.Transition
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStateAtLeast
import androidx.recyclerview.widget.LinearLayoutManager
import app.model2.UiState
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.adapter.LifeListAdapter
import com.brivelix.wuyouzd.databinding.ActArticleSearchBinding
import com.brivelix.wuyouzd.ui.dialog.CommDialog
import com.brivelix.wuyouzd.vm.ArticleSearchVM
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.shape.view.ShapeTextView
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.meldatra.libbase.R as VchatR
import com.meldatra.libbase.extensions.isAdapterEmpty
import com.meldatra.libbase.extensions.setScaleClickListener
import com.meldatra.libbase.extensions.setVisible
import com.meldatra.libbase.extensions.showError
import com.meldatra.libbase.extensions.showKeyboard
import com.meldatra.libbase.extensions.showLoading
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.extensions.truncateWithEllipsis
import com.meldatra.libbase.view.base.BaseVMActivity
import com.meldatra.libbase.view.widget.layoutmanager.FlowLayoutManager
import com.meldatra.libbase.view.widget.layoutmanager.SpaceItemDecoration
import loadstate.ErrorCallback
import loadstate.LoadingCallback
import util.dp
import util.dp2px
import kotlinx.coroutines.launch
import wrapper.TypedData

/**
 * Article search, opened from the life tab's search bar: search history while nothing is searched,
 * results in the life list's article rows otherwise.
 */
class ArticleSearchActivity : BaseVMActivity<ArticleSearchVM, ActArticleSearchBinding>(ActArticleSearchBinding::inflate) {
    /**
     * Registered on the refresh layout, so the loading, empty and error views replace the results
     * area but not the input. The reload listener reruns the search as a first page.
     */
    private val loadService: LoadService<*> by lazy {
        LoadSir.Builder().addCallback(LoadingCallback())
            .addCallback(ArticleSearchEmptyCallback())
            .addCallback(ErrorCallback()).build()
            .register(binding.refresh) { search(true) }
    }
    private val listAdapter by lazy { LifeListAdapter() }
    private val historyAdapter by lazy {
        object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_history_keyword) {
            override fun convert(holder: BaseViewHolder, item: String) {
                val keywordView = holder.getView<ShapeTextView>(R.id.keyword)
                // The chip text is shortened with truncateWithEllipsis(5), but a tap fills the
                // input with the full word, puts the cursor at its end and searches it as a first
                // page.
                keywordView.text = item.truncateWithEllipsis(5)
                keywordView.setScaleClickListener {
                    binding.input.setText(item)
                    binding.input.setSelection(item.length)
                    // The tapped chip view is passed where search otherwise passes the input
                    // field.
                    viewModel.search(listAdapter, it, item, true)
                }
            }
        }
    }

    private fun search(refresh: Boolean) {
        // The text is trimmed so surrounding spaces never reach the query. refresh true starts
        // over, and false asks for the next page.
        viewModel.search(listAdapter, binding.input, binding.input.text.toString().trim(), refresh)
    }

    override fun initListener() {
        binding.cancel.setScaleClickListener { onBackPressed() }
        binding.clean.setScaleClickListener {
            // Emptying the text also fires afterTextChanged below, which switches back to the
            // history panel.
            binding.input.setText("")
            binding.input.requestFocus()
            binding.input.showKeyboard()
        }
        binding.deleteHistory.setScaleClickListener {
            CommDialog().apply {
                title = "提示"
                content = "确定要删除所有搜索记录吗？"
                leftButtonText = "取消"
                rightButtonText = "删除"
                // Only the right-hand button clears the history; the left one just closes the
                // dialog.
                onRightClick = { viewModel.clearHistory() }
            }.show2(supportFragmentManager)
        }
        binding.input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return@setOnEditorActionListener false
            if (binding.input.text.toString().isBlank()) {
                showToast("请输入您想要搜索的内容")
            } else {
                search(true)
            }
            true
        }
        binding.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // An emptied input goes back to the search history.
                if (s?.isEmpty() == true) viewModel.loadingState.tryEmit(false)
            }
        })
        // Load-more reads the input at the time of the scroll, so text edited without a new search
        // changes what the next page queries.
        binding.refresh.setOnLoadMoreListener { search(false) }
    }

    override fun initView() {
        // collect never returns, so each flow needs its own launch. whenStateAtLeast(CREATED)
        // keeps the collection tied to this activity's lifecycle.
        lifecycleScope.launch {
            lifecycle.whenStateAtLeast(Lifecycle.State.CREATED) {
                viewModel.loadingState.collect {
                    // true shows the results and hides the history, and false does the reverse.
                    binding.searchHistoryView.setVisible(!it)
                    binding.searchResult.setVisible(it)
                }
            }
        }
        lifecycleScope.launch {
            lifecycle.whenStateAtLeast(Lifecycle.State.CREATED) {
                viewModel.historyState.collect { historyAdapter.setList(it) }
            }
        }
        lifecycleScope.launch {
            lifecycle.whenStateAtLeast(Lifecycle.State.CREATED) {
                viewModel.resultState.collect {
                    when (it) {
                        is UiState.LoadingState -> if (listAdapter.isAdapterEmpty()) loadService.showLoading()
                        is UiState.ErrorState -> {
                            // With rows already shown, an error only ends the load-more spinner
                            // and keeps the list. On an empty list, the error view offers a retry.
                            // The toast appears in both cases.
                            if (listAdapter.isAdapterEmpty()) loadService.showError() else binding.refresh.finishLoadMore()
                            showToast(it.message)
                        }
                        is UiState.SuccessState -> showPage(it.data as? Pair<*, *>)
                    }
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun showPage(page: Pair<*, *>?) {
        page ?: return
        // A second value that is not a list is treated as an empty page.
        val list = page.second as? List<TypedData> ?: emptyList()
        // A first page clears the no-more-data flag, and an empty first page shows the empty view
        // instead of the list.
        if (page.first == true) {
            binding.refresh.setNoMoreData(false)
            if (list.isEmpty()) {
                loadService.showCallback(ArticleSearchEmptyCallback::class.java)
            } else {
                loadService.showSuccess()
                listAdapter.setList(list)
                // Load-more is enabled only when the first page came back with 20 or more rows.
                // With 12 rows, for example, no further page is requested.
                binding.refresh.setEnableLoadMore(list.size >= 20)
            }
        } else {
            binding.refresh.finishLoadMore()
            // On later pages an empty result sets no more data, which stops load-more; otherwise
            // the rows are appended to the list.
            if (list.isEmpty()) binding.refresh.setNoMoreData(true) else listAdapter.addData(list)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        binding.keywordList.layoutManager = object : FlowLayoutManager() {
            override fun canScrollVertically(): Boolean = false
        }
        binding.keywordList.addItemDecoration(SpaceItemDecoration(12f.dp2px(), 12.dp2px(), 0f.dp2px(), 0f.dp2px()))
        binding.keywordList.adapter = historyAdapter
        binding.rvList.apply {
            layoutManager = LinearLayoutManager(this@ArticleSearchActivity)
            // With no item animator, setList and addData change rows without animation.
            itemAnimator = null
            addItemDecoration(SpaceItemDecoration(0, 12.dp))
            adapter = listAdapter
        }
        // Pull-to-refresh is off, so the refresh layout serves only load-more.
        binding.refresh.setEnableRefresh(false)
        // The keyboard comes up once the search bar has moved in from the life tab.
        window.sharedElementEnterTransition?.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition?) {}

            override fun onTransitionEnd(transition: Transition?) {
                // Posted so focus and the keyboard are requested after the current frame. Without
                // a shared-element enter transition, no listener is added and the keyboard does
                // not come up on its own.
                binding.input.post {
                    binding.input.requestFocus()
                    binding.input.showKeyboard()
                }
            }

            override fun onTransitionCancel(transition: Transition?) {}

            override fun onTransitionPause(transition: Transition?) {}

            override fun onTransitionResume(transition: Transition?) {}
        })
        // History is requested at start, so the history panel is filled before any search.
        viewModel.loadHistory()
    }

    override fun getStatusBarColor() = VchatR.color.bg_comm
}
