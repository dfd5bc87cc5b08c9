/*
 * Shows a paged product list in a pull-to-refresh RecyclerView and opens a web detail page when a
 * row is tapped. initData sets up the list and requests the first page, and initListener maps
 * pull-to-refresh to loadData(true) and load-more to loadData(false). initView collects the view
 * model's UiState flow and sends each state through LoadStatusCollector. A success payload pairs a
 * refresh flag with one page of products: a refresh replaces the rows, a load-more appends them.
 * LoadSir's loading, error and empty overlays are used only while the adapter has no rows, so
 * existing rows stay visible.
 */
package com.brivelix.wuyouzd.ui.activity.store

import analytics.event.AnalyticsEvent
import analytics.event.EventBus
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStateAtLeast
import androidx.recyclerview.widget.LinearLayoutManager
import api.UrlConfig
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.adapter.StoreBDAdapter
import com.brivelix.wuyouzd.bean.response.ProductResp
import com.brivelix.wuyouzd.databinding.ActStoreBdBinding
import com.brivelix.wuyouzd.hybrid.view.BriveLixX5WebActivity
import com.brivelix.wuyouzd.vm.StoreBDVM
import com.kingja.loadsir.core.LoadSir
import com.meldatra.libbase.extensions.isAdapterEmpty
import com.meldatra.libbase.extensions.setItemClickListener
import com.meldatra.libbase.extensions.showEmpty
import com.meldatra.libbase.extensions.showError
import com.meldatra.libbase.extensions.showLoading
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.view.base.BaseVMActivity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import app.model2.UiState
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * 门店补单Activity
 */
class StoreBDActivity : BaseVMActivity<StoreBDVM, ActStoreBdBinding>(InflateActStoreBdBinding) {

    /**
     * Lazily wraps the refresh layout in LoadSir, whose retry callback reloads the first page; it
     * is first touched from the state collector, after the binding exists.
     */
    private val loadService by lazy {
        LoadSir.getDefault().register(binding.refresh) {
            viewModel.loadData(true)
        }
    }

    /**
     * A tap appends the product id, or an empty string when it is null, to the detail base URL,
     * then sends an analytics event carrying the same id as text.
     */
    val adapter by lazy {
        StoreBDAdapter(lifecycleScope).apply {
            setItemClickListener { adapter, view, position ->
                val product = getItem(position)
                // 跳转到webview
                BriveLixX5WebActivity.openWebPage(
                    this@StoreBDActivity,
                    "${UrlConfig.getProductDetailsUrl()}${product.id ?: ""}"
                )
                EventBus.dispatch(AnalyticsEvent.HomeProductClick(spuId = product.id?.toString() ?: ""))
            }
        }
    }

    override fun initListener() {
        binding.refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.loadData(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.loadData(false)
            }
        })
    }

    override fun initView() {
        val observerLoadStatus = viewModel.state

        // whenStateAtLeast pauses the collection while the lifecycle is below CREATED and cancels
        // it when the lifecycle is destroyed.
        lifecycleScope.launch {
            lifecycle.whenStateAtLeast(Lifecycle.State.CREATED) {
                observerLoadStatus.collect(LoadStatusCollector(
                    onLoading = {
                        if (adapter.isAdapterEmpty()) {
                            // The full-screen loading overlay appears only for an empty list, so a
                            // pull-to-refresh over existing rows keeps them on screen.
                            loadService.showLoading()
                        }
                    },
                    onError = {
                        if (adapter.isAdapterEmpty()) {
                            loadService.showError()
                        } else {
                            // When rows are already shown, they stay visible and the
                            // refresh and load-more indicators are stopped.
                            binding.refresh.finishRefresh(false)
                            binding.refresh.finishLoadMore()
                        }
                        it.message.showToast()
                    },
                    onSuccess = { result ->
                        if (result != null) {
                            // The first value is the refresh flag and the second is the page of
                            // products.
                            val (isRefresh, data) = result
                            when (isRefresh) {
                                true -> {
                                    if (data.isEmpty()) {
                                        // A refresh that returns nothing shows the empty overlay;
                                        // finishRefresh must still run or the header keeps
                                        // spinning.
                                        loadService.showEmpty()
                                        binding.refresh.finishRefresh()
                                    } else {
                                        loadService.showSuccess()
                                        adapter.setList(data)
                                        // A first page of 20 or more rows leaves load-more
                                        // enabled, while 7 rows, for example, calls
                                        // finishRefreshWithNoMoreData and stops further load-more
                                        // requests.
                                        if (data.size >= 20) {
                                            binding.refresh.finishRefresh()
                                        } else {
                                            binding.refresh.finishRefreshWithNoMoreData()
                                        }
                                    }
                                }

                                false -> {
                                    // The footer is always stopped first; an empty later page only
                                    // shows a toast and leaves the no-more-data state unset.
                                    binding.refresh.finishLoadMore()
                                    if (data.isEmpty()) {
                                        getString(R.string.no_more_data).showToast()
                                    } else {
                                        adapter.addData(data)
                                    }
                                }
                            }
                        }
                    }
                ))
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        binding.toolbar.showBackAndTitle("门店补单"){ finish() }
        binding.rvList.layoutManager = LinearLayoutManager(this)
        binding.rvList.adapter = adapter
        // Loads the first page after the adapter is attached, so its result has a list to fill.
        viewModel.loadData(true)
    }

    // 用于收集和处理每个状态下对应的UI
    private class LoadStatusCollector
    /**
     * @param onLoading  正在加载时处理：比如展示loading
     * @param onError    加载错误时处理
     * @param onSuccess  加载成功时处理 返回一个键值对，键：是否是首次加载数据，值：当前页的数据
     */(
        private val onLoading: (() -> Unit)? = null,
        private val onError: ((UiState.ErrorState) -> Unit)? = null,
        private val onSuccess: ((Pair<Boolean, List<ProductResp>>?) -> Unit)? = null
    ) : FlowCollector<UiState> {
        // Each value the flow emits is handled in arrival order by handleStatus.
        override suspend fun emit(value: UiState) = handleStatus(value)

        @Suppress("UNCHECKED_CAST")
        suspend fun handleStatus(status: UiState) {
            when (status) {
                is UiState.LoadingState -> onLoading?.invoke()

                is UiState.ErrorState -> onError?.invoke(status)
                is UiState.SuccessState -> onSuccess?.invoke(status.data as? Pair<Boolean, List<ProductResp>>)
            }
        }
    }

    companion object {
        /**
         * A named inflater object is passed to the base class constructor so that it can create
         * the view binding.
         */
        private object InflateActStoreBdBinding : (LayoutInflater) -> ActStoreBdBinding {
            override fun invoke(layoutInflater: LayoutInflater): ActStoreBdBinding {
                return ActStoreBdBinding.inflate(layoutInflater)
            }
        }
    }
}
