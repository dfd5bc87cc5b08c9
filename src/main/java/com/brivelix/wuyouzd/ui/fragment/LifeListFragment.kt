/*
 * Shows one category's typed rows in a pull-to-refresh list, paging forward on load-more and
 * opening the article detail screen when an article row is tapped. initData hands the category
 * argument to the view model, and lazyLoad sets up the list and asks for the first page. Pull and
 * load-more gestures ask for a first or later page. initListener collects the view model's uiState
 * and routes it either to the loadService status pages or to the adapter through mDataState. The
 * host is told of pull refreshes through RefreshCallback.
 */
package com.brivelix.wuyouzd.ui.fragment

import analytics.event.AnalyticsEvent
import analytics.event.EventBus
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStateAtLeast
import androidx.recyclerview.widget.LinearLayoutManager
import app.model2.UiState
import app.util.DensityUtil
import com.brivelix.wuyouzd.adapter.LifeListAdapter
import com.brivelix.wuyouzd.bean.response.ArticleCategoryResp
import com.brivelix.wuyouzd.bean.response.ArticleResp
import com.brivelix.wuyouzd.databinding.FragmentLifeListBinding
import com.brivelix.wuyouzd.ui.activity.life.ArticleDetailActivity
import com.brivelix.wuyouzd.vm.LifeListVM
import com.kingja.loadsir.core.LoadSir
import com.meldatra.libbase.extensions.isAdapterEmpty
import com.meldatra.libbase.extensions.showEmpty
import com.meldatra.libbase.extensions.showError
import com.meldatra.libbase.extensions.showLoading
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.extensions.toBundle
import com.meldatra.libbase.view.base.BaseFragment
import com.meldatra.libbase.view.widget.layoutmanager.SpaceItemDecoration
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import wrapper.TypedData
import kotlinx.coroutines.launch

class LifeListFragment : BaseFragment<LifeListVM, FragmentLifeListBinding>(
    FragmentLifeListBinding::inflate
) {
    private val index by lazy { requireArguments().getInt("index", 0) }
    private val adapter: LifeListAdapter by lazy {
        LifeListAdapter().apply {
            setOnItemClickListener { _, _, pos ->
                val item = getItem(pos)
                // type 0 marks an article row
                if (item.type == 0) {
                    // Rows of type 0 are assumed to carry an ArticleResp, and taps on rows of any
                    // other type do nothing.
                    val data = item.data as ArticleResp
                    val intent = Intent(activity, ArticleDetailActivity::class.java)
                    // The article id is passed under the key articleId and may be null.
                    intent.putExtras(arrayOf<Pair<String, Any?>>("articleId" to data.id).toBundle())
                    startActivity(intent)
                    // The analytics event receives the id as text, or an empty string when the id
                    // is null.
                    EventBus.dispatch(AnalyticsEvent.LifeContentClick(data.id?.toString().orEmpty()))
                }
            }
        }
    }

    override fun lazyLoad() {
        binding.rvList.run {
            layoutManager = LinearLayoutManager(requireContext())
            itemAnimator = null
            addItemDecoration(
                SpaceItemDecoration(
                    0, DensityUtil.dp(12)
                )
            )

            adapter = this@LifeListFragment.adapter
        }
        // The first page is requested here, after the adapter is attached, so results always have
        // a list to land in.
        viewModel.loadArticles(isRefresh = true)
    }

    override fun initView() {
        binding.refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The host is notified before the reload starts.
                refreshListener?.onReload()
                viewModel.loadArticles(isRefresh = true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // isRefresh false asks for the next page, which mDataState appends rather than
                // replacing the rows.
                viewModel.loadArticles(isRefresh = false)
            }
        })
    }

    override fun initListener() {
        viewLifecycleOwner.lifecycleScope.launch {
            // This waits on the fragment's own lifecycle, not the view's, while the coroutine
            // itself is bound to the view's scope.
            lifecycle.whenStateAtLeast(Lifecycle.State.CREATED) {
                viewModel.uiState.collect {
                    when (it) {
                        is UiState.SuccessState -> {
                            // A success payload that is not a Pair becomes null, and mDataState
                            // then ignores it.
                            val data = it.data as? Pair<*, *>
                            mDataState(data)
                        }

                        is UiState.ErrorState -> {
                            // With no rows, the full error page replaces the list. Otherwise the
                            // rows stay and only the refresh and load-more spinners are stopped.
                            if (adapter.isAdapterEmpty()) {
                                loadService.showError()
                            } else {
                                binding.refresh.finishRefresh()
                                binding.refresh.finishLoadMore()
                            }
                            it.message.showToast()
                        }

                        is UiState.LoadingState -> {
                            // The loading page shows only for an empty list, so a pull refresh
                            // keeps existing rows visible.
                            if (adapter.isAdapterEmpty()) {
                                loadService.showLoading()
                            }
                        }
                    }
                }
            }
        }
    }

    // first: whether this is the first page, second: the loaded rows
    private fun mDataState(data: Pair<*, *>?) {
        if (data != null) {
            // This is an unchecked cast, so the second value must be a List of TypedData.
            val list = data.second as List<TypedData>
            if (data.first as Boolean) {
                binding.refresh.finishRefresh()
                if (list.isEmpty()) {
                    loadService.showEmpty()
                } else {
                    loadService.showSuccess()
                    adapter.setList(list)
                    // fewer than a full page of 20 means nothing more to load
                    if (list.size < 20) {
                        binding.refresh.setNoMoreData(true)
                    }
                }
            } else {
                binding.refresh.finishLoadMore()
                // For example, a later page of 7 rows is still appended, but load-more is then
                // disabled.
                if (list.size < 20) {
                    binding.refresh.setNoMoreData(true)
                }
                adapter.addData(list)
            }
        }
    }


    override fun initData(view: View, savedInstanceState: Bundle?) {
        val category = if (Build.VERSION.SDK_INT >= 33) {
            requireArguments().getParcelable("category", ArticleCategoryResp::class.java)
        } else {
            requireArguments().getParcelable<ArticleCategoryResp>("category")
        }
        // The category is passed on as is and is null if the argument is absent.
        viewModel.setCategory(category)
    }

    private var refreshListener: RefreshCallback? = null

    interface RefreshCallback {
        fun onReload()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment takes precedence over the host activity, and the listener stays null
        // if neither implements RefreshCallback.
        refreshListener = parentFragment as? RefreshCallback
            ?: context as? RefreshCallback
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing it stops a detached fragment from holding on to its host.
        refreshListener = null
    }

    private val loadService by lazy {
        // Registration wraps the refresh layout on first access, so the binding must already
        // exist. Its retry action reloads the first page.
        LoadSir.getDefault().register(binding.refresh) {
            viewModel.loadArticles(isRefresh = true)
        }
    }

    companion object {
        /**
         * This is 12 dp converted once, when the companion object is first used.
         */
        val itemSpacing = DensityUtil.dp(12)
    }
}
