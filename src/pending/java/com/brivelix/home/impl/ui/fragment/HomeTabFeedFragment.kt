/*
 * Shows one home tab's paged feed in a two-column staggered grid, built as a ConcatAdapter with a
 * top placeholder, the feed itself and a footer load-state row. onCreate rebuilds the tab from the
 * arguments and gets a HomeViewModel scoped to the parent fragment. onViewCreated sets up the
 * list, registers with the parent Host and collects the tab's feed state while the view is
 * STARTED. Each load-state emission updates the placeholder and footer and reports refreshing to
 * the Host, and data and scroll callbacks report scroll changes. Three flags decide when the list
 * is reset to the top by swapping in a fresh layout manager, and onDestroyView clears them along
 * with the registration.
 */
package com.brivelix.home.impl.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.brivelix.home.impl.R
import com.brivelix.home.impl.databinding.HomeFragmentTabFeedBinding
import com.brivelix.home.impl.model.domain.HomeFeedItem
import com.brivelix.home.impl.model.domain.HomeTab
import com.brivelix.home.impl.model.domain.HomeTabKey
import com.brivelix.home.impl.model.domain.toHomeTabKey
import com.brivelix.home.impl.model.state.HomeIntent
import com.brivelix.home.impl.ui.adapter.HomeFeedAdapter
import com.brivelix.home.impl.ui.adapter.HomeFeedEmptyAdapter
import com.brivelix.home.impl.ui.adapter.HomeFeedLoadStateAdapter
import com.brivelix.home.impl.ui.widget.SafeStaggeredGridLayoutManager
import com.brivelix.home.impl.viewmodel.HomeViewModel
import com.brivelix.kit.view.feed.KitContentFeedCoverHeight
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 首页单个 Tab 内部 Fragment，只负责本 Tab 的瀑布流，并可注册给父级 Host。
 */
class HomeTabFeedFragment : Fragment() {
    /** 单个 Tab 对应的接口页签。 */
    internal lateinit var tab: HomeTab

    /** 当前视图的 ViewBinding。 */
    private var binding: HomeFragmentTabFeedBinding? = null

    /** 与父级 Fragment 共享的 ViewModel。 */
    internal lateinit var viewModel: HomeViewModel

    /** 当前 Tab 的瀑布流适配器。 */
    internal val feedAdapter = HomeFeedAdapter(
        onClick = { feedItem ->
            viewModel.handle(HomeIntent.FeedClicked(feedItem, currentFeedVideoIds()))
        },
        onRecommendClick = { feedItem, recommendItem ->
            viewModel.handle(HomeIntent.FeedRecommendClicked(feedItem, recommendItem))
        }
    )

    /** 首屏为空或错误时展示的占位 Adapter。 */
    internal val feedEmptyAdapter = HomeFeedEmptyAdapter {
        // Retry goes to the paging adapter, so the placeholder's retry button reruns the failed
        // paging load; the footer below does the same.
        feedAdapter.retry()
    }

    /** 瀑布流底部加载态。 */
    private val feedLoadStateAdapter = HomeFeedLoadStateAdapter {
        feedAdapter.retry()
    }

    /** 保存最近一次 paging 状态，用于区分首屏 loading/error/empty。 */
    internal var latestFeedLoadStates: CombinedLoadStates? = null

    /** 记录本次刷新是否已观察到 loading 状态。 */
    private var observedFeedRefreshLoading = false

    /** 是否需要在首次出现内容时把列表对齐到顶部。 */
    private var shouldAlignInitialFeedToTop = true

    /** 是否需要在下拉刷新完成后把真实内容对齐到卡片顶部。 */
    private var shouldAlignFeedToTopAfterRefresh = false

    /** 数据变化时同步空态与刷新可用性。 */
    private val feedDataObserver = object : RecyclerView.AdapterDataObserver() {
        // These three callbacks can change the feed's item count, which can flip the placeholder
        // between hidden and empty or loading and can change whether the list can scroll up.
        override fun onChanged() {
            updateFeedEmptyState()
            notifyRefreshAvailabilityChanged()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            updateFeedEmptyState()
            notifyRefreshAvailabilityChanged()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            updateFeedEmptyState()
            notifyRefreshAvailabilityChanged()
        }
    }

    /** 滚动状态变化后同步刷新可用性。 */
    private val feedScrollListener = object : RecyclerView.OnScrollListener() {
        // Both callbacks report on every event, so the Host is notified on each scrolled frame,
        // not only on state changes.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            notifyRefreshAvailabilityChanged()
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            notifyRefreshAvailabilityChanged()
        }
    }

    /** 父级 Fragment 约定，用于收集子 Fragment 状态。 */
    interface Host {
        /** 注册某个 Tab 对应的子 Fragment。 */
        fun registerTabFeedFragment(tabKey: HomeTabKey, fragment: HomeTabFeedFragment)

        /** 解除某个 Tab 对应的子 Fragment 注册。 */
        fun unregisterTabFeedFragment(tabKey: HomeTabKey, fragment: HomeTabFeedFragment)

        /** 上报某个 Tab 的下拉刷新进行中状态。 */
        fun onTabFeedRefreshStateChanged(tabKey: HomeTabKey, refreshing: Boolean)

        /** 上报某个 Tab 的滚动状态变化。 */
        fun onTabFeedScrollStateChanged(tabKey: HomeTabKey)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored instance starts with the flag false so the first content does not override
        // the restored scroll position; a fresh instance aligns to top once.
        shouldAlignInitialFeedToTop = savedInstanceState == null
        tab = readTab(requireArguments())
        // The ViewModel store is the parent's, so every tab fragment under the same parent shares
        // one HomeViewModel; requireParentFragment throws if this fragment is not nested.
        val owner = requireParentFragment()
        val application = requireActivity().application
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The factory can only build HomeViewModel; asking for any other class fails the
                // check with IllegalStateException.
                check(modelClass.isAssignableFrom(HomeViewModel::class.java)) {
                    "Unsupported ViewModel class ${modelClass.name}."
                }
                return checkNotNull(modelClass.cast(HomeViewModel(application))) {
                    "Create ViewModel failed."
                }
            }
        }
        viewModel = ViewModelProvider(owner, factory)[HomeViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val viewBinding = HomeFragmentTabFeedBinding.inflate(inflater, container, false)
        binding = viewBinding
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureFeedList()
        notifyRegistered()
        collectTabContent()
    }

    override fun onDestroyView() {
        // The Host is told before the view goes away; notifyRefreshState(false) below still
        // reaches it so it does not keep a stale refreshing flag for this tab.
        notifyUnregistered()
        binding?.homeTabFeedList?.apply {
            removeOnScrollListener(feedScrollListener)
            // The adapters are fields that outlive the view, so the list lets go of them here and
            // configureFeedList attaches them again to the next view.
            adapter = null
        }
        latestFeedLoadStates = null
        shouldAlignFeedToTopAfterRefresh = false
        observedFeedRefreshLoading = false
        feedEmptyAdapter.submitHidden()
        // configureFeedList registers this observer on every view creation, and RecyclerView
        // throws if the same observer is registered twice, so it must be removed here.
        feedAdapter.unregisterAdapterDataObserver(feedDataObserver)
        notifyRefreshState(false)
        binding = null
        super.onDestroyView()
    }

    /**
     * 刷新当前 Tab 内容。
     */
    fun refreshContent() {
        // Aligns at once for the user, then sets the flag so a second alignment happens when the
        // refresh finishes; resetting observedFeedRefreshLoading means completion only counts
        // after a new Loading state is seen.
        binding?.homeTabFeedList?.let(::alignFeedToTop)
        shouldAlignFeedToTopAfterRefresh = true
        observedFeedRefreshLoading = false
        feedAdapter.refresh()
    }

    /**
     * 当前列表是否仍可向上滚动。
     */
    fun canScrollUp(): Boolean {
        // A direction of -1 checks upward scrolling; with no view it reports false.
        return binding?.homeTabFeedList?.canScrollVertically(-1) == true
    }

    /**
     * 滚动当前列表到顶部。
     */
    fun scrollContentToTop() {
        binding?.homeTabFeedList?.stopScroll()
        shouldAlignInitialFeedToTop = true
        // With items, this reuses the one-shot alignment; when empty the flag stays true, so
        // alignment happens when content first arrives through updateFeedEmptyState.
        if (feedAdapter.itemCount > 0) {
            alignInitialFeedToTopIfNeeded()
        } else {
            binding?.homeTabFeedList?.scrollToPosition(0)
        }
    }

    /** 配置当前 Tab 页面的瀑布流。 */
    private fun configureFeedList() {
        val bindingValue = binding ?: return
        // PREVENT_WHEN_EMPTY holds the saved scroll state until paging delivers items, so
        // restoration is not applied to an empty list.
        feedAdapter.stateRestorationPolicy =
            RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        // The order puts the placeholder above the feed and the append load state below it.
        val feedConcatAdapter = ConcatAdapter(
            feedEmptyAdapter,
            feedAdapter,
            feedLoadStateAdapter
        )
        bindingValue.homeTabFeedList.apply {
            adapter = feedConcatAdapter
            layoutManager = createFeedLayoutManager()
            itemAnimator = null
            addOnScrollListener(feedScrollListener)
            // Column width is recomputed after every layout; the direct call below covers a list
            // that is already measured, and a zero width before the first layout is ignored.
            addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
                updateFeedColumnWidth(view.width)
                notifyRefreshAvailabilityChanged()
            }
        }
        updateFeedColumnWidth(bindingValue.homeTabFeedList.width)
        feedAdapter.registerAdapterDataObserver(feedDataObserver)
        notifyRefreshAvailabilityChanged()
    }

    /** 收集当前 Tab 对应的瀑布流分页流。 */
    private fun collectTabContent() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // These track the identity of the last PagingData. Every emission updates load
                // states, but only a new PagingData instance is submitted. The previous submitData
                // job is cancelled first because it suspends for as long as that generation is
                // active. The variables reset on each restart, so the same data is submitted again
                // after STARTED returns.
                var submittedPagingData: Any? = null
                var submitJob: Job? = null
                viewModel.tabFeedStateOf(tab.id, tab.name).collect { feedState ->
                    onFeedLoadStateChanged(feedState.loadStates)
                    if (feedState.pagingData !== submittedPagingData) {
                        submittedPagingData = feedState.pagingData
                        submitJob?.cancel()
                        submitJob = launch { feedAdapter.submitData(feedState.pagingData) }
                    }
                }
            }
        }
    }

    /** 根据加载状态更新底部加载态、空态与刷新状态。 */
    internal fun onFeedLoadStateChanged(loadStates: CombinedLoadStates) {
        latestFeedLoadStates = loadStates
        val refreshState = loadStates.refresh
        // Loading is only recorded while a post-refresh alignment is pending, so a leftover
        // NotLoading seen before the refresh starts cannot finish it early.
        if (shouldAlignFeedToTopAfterRefresh && refreshState is LoadState.Loading) {
            observedFeedRefreshLoading = true
        }
        feedLoadStateAdapter.setLoadState(loadStates.append)
        updateFeedEmptyState(loadStates)
        alignFeedToTopAfterRefreshIfNeeded(refreshState)
        notifyRefreshState(loadStates.refresh is LoadState.Loading)
    }

    /** 根据首屏加载状态切换顶部占位项。 */
    private fun updateFeedEmptyState(loadStates: CombinedLoadStates? = latestFeedLoadStates) {
        // While the root is not visible the placeholder is left as it is; the next data or
        // load-state change while visible brings it up to date.
        if (binding?.root?.visibility != View.VISIBLE) {
            return
        }
        val states = loadStates ?: return
        val sourceRefreshState = states.source.refresh
        val mediatorRefreshState = states.mediator?.refresh
        // Loading wins over Error. With source NotLoading and mediator Loading, the loading
        // placeholder shows; with either Error, the error one shows; with source NotLoading and no
        // mediator activity, the empty one shows.
        if (feedAdapter.itemCount == 0) {
            when {
                sourceRefreshState is LoadState.Loading || mediatorRefreshState is LoadState.Loading ->
                    feedEmptyAdapter.submitLoading()

                sourceRefreshState is LoadState.Error || mediatorRefreshState is LoadState.Error ->
                    feedEmptyAdapter.submitError()

                sourceRefreshState is LoadState.NotLoading ->
                    feedEmptyAdapter.submitEmpty()

                else -> feedEmptyAdapter.submitHidden()
            }
        } else {
            feedEmptyAdapter.submitHidden()
            // Any content hides the placeholder and triggers the one-time top alignment.
            alignInitialFeedToTopIfNeeded()
        }
    }

    /** 首次出现内容后把列表对齐到顶部，只执行一次。 */
    private fun alignInitialFeedToTopIfNeeded() {
        if (!shouldAlignInitialFeedToTop) {
            return
        }
        val recyclerView = binding?.homeTabFeedList ?: return
        // The flag is cleared before aligning so this runs once; without a view it stays set for a
        // later call.
        shouldAlignInitialFeedToTop = false
        alignFeedToTop(recyclerView)
    }

    /**
     * 本次下拉刷新完成后，把真实内容切回顶部对齐。
     */
    private fun alignFeedToTopAfterRefreshIfNeeded(refreshState: LoadState) {
        // Trace: refreshContent sets the flag; a Loading emission marks it observed and returns at
        // the next check; the following NotLoading clears both flags and aligns if items exist,
        // while an Error clears them without aligning.
        if (!shouldAlignFeedToTopAfterRefresh) {
            return
        }
        if (refreshState is LoadState.Loading) {
            return
        }
        if (!observedFeedRefreshLoading) {
            return
        }
        shouldAlignFeedToTopAfterRefresh = false
        observedFeedRefreshLoading = false
        if (refreshState !is LoadState.NotLoading || feedAdapter.itemCount <= 0) {
            return
        }
        binding?.homeTabFeedList?.let(::alignFeedToTop)
    }

    /** 重新下发 StaggeredGridLayoutManager，让当前 span 分配真正回到顶部状态。 */
    private fun alignFeedToTop(recyclerView: RecyclerView) {
        // A new layout manager drops the span assignments recorded for the old items; the pending
        // position is set before it is attached, so its first layout starts at item 0 with no
        // offset.
        recyclerView.stopScroll()
        val layoutManager = createFeedLayoutManager().apply {
            scrollToPositionWithOffset(0, 0)
        }
        recyclerView.layoutManager = layoutManager
        notifyRefreshAvailabilityChanged()
    }

    private fun createFeedLayoutManager(): SafeStaggeredGridLayoutManager {
        return SafeStaggeredGridLayoutManager(FEED_SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL).apply {
            // Lets the layout manager move items between spans to close gaps that form when
            // scrolling back to the top.
            gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
        }
    }

    /** 向宿主冒泡当前 Tab 的下拉刷新进行状态。 */
    private fun notifyRefreshState(isRefreshing: Boolean) {
        (parentFragment as? Host)?.onTabFeedRefreshStateChanged(tab.toHomeTabKey(), isRefreshing)
    }

    /** 每次视图创建后都把当前 Tab 实例重新注册给 Host。 */
    private fun notifyRegistered() {
        // A parent that is not a Host gets no registration; all notify methods skip quietly in
        // that case.
        val host = parentFragment as? Host ?: return
        host.registerTabFeedFragment(tab.toHomeTabKey(), this)
    }

    /** 视图销毁时移除注册。 */
    private fun notifyUnregistered() {
        val host = parentFragment as? Host ?: return
        host.unregisterTabFeedFragment(tab.toHomeTabKey(), this)
    }

    /** 向宿主冒泡滚动状态变化。 */
    private fun notifyRefreshAvailabilityChanged() {
        (parentFragment as? Host)?.onTabFeedScrollStateChanged(tab.toHomeTabKey())
    }

    /** 当前页面里的视频项 ID（contentType 为 3），随点击事件一起上报。 */
    private fun currentFeedVideoIds(): List<Long> {
        // The snapshot holds only loaded items. Example: video ids "a_12", "b_12" and "c_0" yield
        // [12], since 0 is dropped and the duplicate is removed.
        return feedAdapter.snapshot()
            .items
            .filter { feedItem -> feedItem.contentType == 3 }
            .mapNotNull(::feedTargetId)
            .distinct()
    }

    /** 按推荐流约定从 `itemId` 后缀解析 targetId。 */
    private fun feedTargetId(feedItem: HomeFeedItem): Long? {
        // Takes the text after the first separator, or the whole id if there is none: "v_123"
        // gives 123, "456" gives 456, and "a_b_7" gives null because "b_7" is not a number; zero
        // and negative values give null.
        return feedItem.id
            .substringAfter(ITEM_ID_SEPARATOR, feedItem.id)
            .toLongOrNull()
            ?.takeIf { id -> id > 0L }
    }

    /** 把真实 RecyclerView 可视宽度同步给瀑布流 Adapter。 */
    private fun updateFeedColumnWidth(recyclerViewWidthPx: Int) {
        // Widths of zero or less come from a list that has not been laid out yet and are skipped.
        if (recyclerViewWidthPx <= 0) {
            return
        }
        val horizontalSpaceDecorationPx = resources.getDimensionPixelSize(
            R.dimen.home_feed_item_horizontal_margin
        )
        val recyclerView = binding?.homeTabFeedList ?: return
        // Padding is subtracted here, while the item margin is passed separately for the column
        // calculation to account for.
        val contentWidthPx =
            recyclerViewWidthPx -
                recyclerView.paddingStart -
                recyclerView.paddingEnd
        feedAdapter.updateFeedColumnWidthPx(
            KitContentFeedCoverHeight.resolveFeedColumnWidthPx(
                availableWidthPx = contentWidthPx,
                spanCount = FEED_SPAN_COUNT,
                horizontalSpaceDecorationPx = horizontalSpaceDecorationPx
            )
        )
    }

    /**
     * Argument keys and list constants used by newInstance, readTab and the grid setup.
     */
    companion object {
        /** Tab ID 参数 key。 */
        private const val ARG_TAB_ID = "tab_id"

        /** Tab 名称参数 key。 */
        private const val ARG_TAB_NAME = "tab_name"

        /** 是否商品 Tab 参数 key。 */
        private const val ARG_IS_PRODUCT = "is_product"

        /** 瀑布流列数。 */
        private const val FEED_SPAN_COUNT = 2

        /** 推荐流 item ID 分隔符。 */
        private const val ITEM_ID_SEPARATOR = "_"

        /**
         * 创建单个 Tab 子页面。
         */
        fun newInstance(tab: HomeTab): HomeTabFeedFragment {
            // The tab is stored in arguments rather than in a field, so a fragment recreated by
            // the system can rebuild it in onCreate through readTab.
            return HomeTabFeedFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_TAB_ID, tab.id)
                    putString(ARG_TAB_NAME, tab.name)
                    putBoolean(ARG_IS_PRODUCT, tab.isProductTab())
                }
            }
        }

        /** 从参数中恢复当前 Tab 信息。 */
        private fun readTab(arguments: Bundle): HomeTab {
            // Missing arguments fall back to id 1, a fixed default name when the name is missing
            // or blank, and a non-product tab.
            return HomeTab(
                arguments.getLong(ARG_TAB_ID, 1L),
                arguments.getString(ARG_TAB_NAME).orEmpty().ifBlank { "热门" },
                arguments.getBoolean(ARG_IS_PRODUCT, false)
            )
        }
    }
}
