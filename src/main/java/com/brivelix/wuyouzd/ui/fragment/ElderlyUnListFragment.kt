/*
 * Shows one course category's courses in a two-column staggered grid with pull-to-refresh and
 * paged load-more, driven by the ElderlyUnListVM state flow. initData hands the category from the
 * arguments to the view model, lazyLoad sets up the grid and requests the first page, and refresh
 * or load-more gestures request further pages. Each emitted state is routed to the loading, error
 * or list handler, which switch the LoadSir overlay between loading, empty, error and content and
 * stop the refresh layout's spinners. Card clicks open CourseDetailActivity and, like card
 * exposures, dispatch analytics events.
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
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.brivelix.wuyouzd.adapter.CourseAdapter
import com.brivelix.wuyouzd.bean.response.CourseCategoryResp
import com.brivelix.wuyouzd.bean.response.CourseResp
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.databinding.FragmentLifeListBinding
import com.brivelix.wuyouzd.ui.activity.life.CourseDetailActivity
import com.brivelix.wuyouzd.vm.ElderlyUnListVM
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.meldatra.libbase.extensions.isAdapterEmpty
import com.meldatra.libbase.extensions.showEmpty
import com.meldatra.libbase.extensions.showError
import com.meldatra.libbase.extensions.showLoading
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.extensions.toBundle
import com.meldatra.libbase.view.base.BaseFragment
import com.meldatra.libbase.view.widget.GridSpaceItemDecoration
import util.dp
import kotlinx.coroutines.launch
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import app.model2.UiState

class ElderlyUnListFragment : BaseFragment<ElderlyUnListVM, FragmentLifeListBinding>(FragmentLifeListBinding::inflate) {

    /**
     * Set in onAttach and cleared in onDetach; only a pull-to-refresh calls it.
     */
    var listener: LifeListFragment.RefreshCallback? = null

    /**
     * Deferred so LoadSir wraps binding.refresh on first access, after the view exists, rather
     * than at construction.
     */
    private val loadServiceLazy = lazy { initLoadService() }
    private val loadService by loadServiceLazy

    private val adapter = CourseAdapter().apply {
        // The adapter reports each card exposure with its position; the item is cast to CourseResp
        // before the analytics event is built.
        exposureListener = { item, position -> reportCourseView(item as CourseResp, position) }
    }

    /**
     * The item comes from this fragment's adapter by position, not from baseAdapter; its id
     * travels as the "courseId" extra, and the click event is sent after the activity starts, with
     * a missing id or name sent as an empty string.
     */
    private fun onCourseItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position)
        val intent = Intent(activity, CourseDetailActivity::class.java)
        val bundle = arrayOf<Pair<String, Any?>>("courseId" to item.id).toBundle()
        intent.putExtras(bundle!!)
        startActivity(intent)
        /* 埋点 */
        EventBus.dispatch(
            AnalyticsEvent.CourseCardClick(
                UserManager.getUserBean().userId?.toString(),
                item.id?.toString().orEmpty(),
                item.name.orEmpty()
            )
        )
    }

    private fun initLoadService(): LoadService<*> {
        // A retry tap on the overlay reloads from the first page.
        return LoadSir.getDefault().register(binding.refresh) {
            onRetryClick(it)
        }
    }

    private fun onRetryClick(view: View) {
        viewModel.loadCourseList(true)
    }

    /**
     * A null result means the success data was not a Pair; the Boolean marks a refresh (replace
     * the list or show empty) versus a load-more (append).
     */
    private fun handleListResult(result: Pair<Boolean, List<CourseResp>>?) {
        if (result != null) {
            val isRefresh = result.first
            val list = result.second
            if (isRefresh) {
                binding.refresh.finishRefresh()
                if (list.isEmpty()) {
                    loadService.showEmpty()
                } else {
                    loadService.showSuccess()
                    adapter.setList(list)
                }
            } else {
                binding.refresh.finishLoadMore()
                adapter.addData(list)
            }
            // A page shorter than 20 items, e.g. 7, turns load-more off; a full page of 20 leaves
            // it on.
            if (list.size < 20) {
                binding.refresh.setNoMoreData(true)
            }
        } else {
            // Ends both spinners, since either gesture may be pending, and keeps the current list.
            binding.refresh.finishRefresh()
            binding.refresh.finishLoadMore()
            showToast("获取数据失败")
        }
    }

    private fun reportCourseView(item: CourseResp, position: Int) {
        /* 埋点 */
        EventBus.dispatch(
            AnalyticsEvent.CourseCardExpose(
                UserManager.getUserBean().userId?.toString(),
                item.id?.toString().orEmpty(),
                item.name.orEmpty(),
            )
        )
    }

    /**
     * The full-screen overlay appears only while the grid is empty; otherwise the refresh layout's
     * own indicator is the feedback.
     */
    private fun showLoadingIfNeeded() {
        if (adapter.isAdapterEmpty()) {
            loadService.showLoading()
        }
    }


    /**
     * With cards already shown they stay visible and only the spinners stop; the toast appears in
     * both cases.
     */
    private fun handleLoadError(state: UiState.ErrorState) {
        if (adapter.isAdapterEmpty()) {
            loadService.showError()
        } else {
            binding.refresh.finishRefresh()
            binding.refresh.finishLoadMore()
        }
        showToast(state.message)
    }

    override fun lazyLoad() {
        binding.rvList.apply {
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
                // No gap handling, so cards are not moved between columns to fill gaps.
                gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            }
            itemAnimator = null
            addItemDecoration(GridSpaceItemDecoration(12.dp, false))
            adapter = this@ElderlyUnListFragment.adapter
        }
        viewModel.loadCourseList(true)
    }

    override fun initView() {
        adapter.setOnItemClickListener(::onCourseItemClick)
        // Refresh reloads page one and notifies the listener; load-more asks for the next page.
        binding.refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.loadCourseList(true)
                listener?.onReload()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.loadCourseList(false)
            }
        })
    }

    override fun initListener() {
        val stateFlow = viewModel.stateFlow
        val owner = viewLifecycleOwner
        // Collection runs in the view lifecycle's scope and is suspended below CREATED, so it ends
        // with the view.
        owner.lifecycleScope.launch {
            owner.lifecycle.whenStateAtLeast(Lifecycle.State.CREATED) {
                stateFlow.collect { state ->
                    when (state) {
                        is UiState.LoadingState -> showLoadingIfNeeded()

                        is UiState.ErrorState -> handleLoadError(state)

                        is UiState.SuccessState -> handleListResult(
                            state.data as? Pair<Boolean, List<CourseResp>>
                        )
                    }
                }
            }
        }
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // Throws if the fragment has no arguments; the category is null when the key is absent.
        // API 33 and above use the typed overload.
        val args = requireArguments()
        val category = if (Build.VERSION.SDK_INT >= 33) {
            args.getParcelable("category", CourseCategoryResp::class.java)
        } else {
            @Suppress("DEPRECATION")
            args.getParcelable<CourseCategoryResp>("category")
        }
        viewModel.category = category
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment's callback takes precedence over the host activity's.
        listener = parentFragment as? LifeListFragment.RefreshCallback
            ?: context as? LifeListFragment.RefreshCallback
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    companion object {
        /**
         * Stores the category under the "category" key that initData reads back.
         */
        fun newInstance(categoryResp: CourseCategoryResp): ElderlyUnListFragment {
            val fragment = ElderlyUnListFragment()
            val args = Bundle().apply {
                putParcelable("category", categoryResp)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
