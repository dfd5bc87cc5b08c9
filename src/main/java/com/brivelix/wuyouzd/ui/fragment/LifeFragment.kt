/*
 * Builds a life page with a banner carousel, a four-column channel grid and a paged article list
 * inside a pull-to-refresh layout. Loads are started on LifeVM, and the results come back through
 * bannerFlow, channelFlow and pageState, which are collected in the view lifecycle scope. A pull
 * refreshes every section, while a pull-up asks only for the next list page. pageState success
 * data is a pair of a refresh flag and a page of items, which tells the list whether to replace or
 * append. The LoadSir service covers the refresh layout with loading, error and empty views and
 * retries only the list.
 */
package com.brivelix.wuyouzd.ui.fragment

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStateAtLeast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.event.AnalyticsEvent
import analytics.event.EventBus
import util.dp
import app.model2.UiState
import viewbinding.getBinding
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.adapter.HomeBannerAdapter
import com.brivelix.wuyouzd.adapter.LifeListAdapter
import com.brivelix.wuyouzd.bean.response.LifeChannelResp
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.databinding.FragmentLifeBinding
import com.brivelix.wuyouzd.databinding.ItemLifeBannerBinding
import com.brivelix.wuyouzd.hybrid.view.BriveLixX5WebActivity
import com.brivelix.wuyouzd.ui.activity.life.ArticleSearchActivity
import com.brivelix.wuyouzd.ui.activity.life.ElderlyUniversityActivity
import com.brivelix.wuyouzd.vm.LifeVM
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kingja.loadsir.core.LoadSir
import com.meldatra.libbase.extensions.getStatusBarHeight
import com.meldatra.libbase.extensions.isAdapterEmpty
import com.meldatra.libbase.extensions.loadImage
import com.meldatra.libbase.extensions.setGone
import com.meldatra.libbase.extensions.setItemClickListener
import com.meldatra.libbase.extensions.setMargins
import com.meldatra.libbase.extensions.setVisible
import com.meldatra.libbase.extensions.showEmpty
import com.meldatra.libbase.extensions.showError
import com.meldatra.libbase.extensions.showLoading
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.view.base.BaseFragment
import com.meldatra.libbase.view.widget.layoutmanager.SpaceItemDecoration
import com.youth.banner.indicator.CircleIndicator
import kotlinx.coroutines.launch

class LifeFragment : BaseFragment<LifeVM, FragmentLifeBinding>(FragmentLifeBinding::inflate), LifeListFragment.RefreshCallback {

    /**
     * Created lazily, so the register call happens on the first pageState emission that touches
     * it, not when the fragment starts.
     */
    private val loadService by lazy {
        LoadSir.getDefault().register(binding.lifeRefresh) { retryLoad(it) }
    }

    /**
     * The retry asks only for the first list page; banners and channels are not reloaded here.
     */
    private fun retryLoad(it: View?) {
        viewModel.loadPage(true)
    }

    /**
     * A channel with a null or empty url does nothing when clicked. The one fixed content URI
     * opens the elderly university screen without an analytics event. Any other url opens the web
     * activity and sends the id and name, each falling back to an empty string.
     */
    private val channelAdapter by lazy {
        ChannelAdapter(R.layout.item_life_banner).apply {
            setItemClickListener(true) { adapter, view, position ->
                val resp = getItem(position)
                if (resp.url.isNullOrEmpty()) {
                    return@setItemClickListener
                }
                // This is an exact string match, so any other content URI goes to the web view
                // like a normal link.
                if (resp.url == "content://page.elderly_univerity") {
                    startActivity(Intent(activity, ElderlyUniversityActivity::class.java))
                } else {
                    BriveLixX5WebActivity.start(context, resp.url)
                    EventBus.dispatch(
                        AnalyticsEvent.LifeChannelClick(
                            resp.id?.toString() ?: "", resp.name ?: ""
                        )
                    )
                }
            }
        }
    }

    private val listAdapter by lazy {
        LifeListAdapter()
    }

    /**
     * Only banners and channels are reloaded here; the refresh listener below adds the first list
     * page itself.
     */
    override fun onReload() {
        viewModel.loadBanners()
        viewModel.loadChannels()
    }

    override fun initView() {
        EventBus.dispatch(AnalyticsEvent.PageLifeEnter)
        binding.search.setOnClickListener {
            // The tapped search view is passed as the shared element under the name life_search.
            startActivity(
                Intent(requireActivity(), ArticleSearchActivity::class.java), ActivityOptions.makeSceneTransitionAnimation(
                    requireActivity(), it, "life_search"
                ).toBundle()
            )
        }
        // A pull reloads banners, channels and the first page; a pull-up asks for the next page.
        binding.lifeRefresh.setOnRefreshListener { onReload(); viewModel.loadPage(true) }
        binding.lifeRefresh.setOnLoadMoreListener { viewModel.loadPage(false) }
    }

    override fun initListener() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.whenStateAtLeast(Lifecycle.State.CREATED) {
                // An empty list hides the banner and clears its data. Otherwise at most the first
                // 10 entries are shown, so 14 banners display as 10.
                viewModel.bannerFlow.collect { banner ->
                    if (banner.isEmpty()) {
                        binding.banner.setGone()
                        binding.banner.setDatas(null)
                    } else {
                        binding.banner.setVisible()
                        binding.banner.setDatas(banner.take(10))
                    }
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.whenStateAtLeast(Lifecycle.State.CREATED) {
                viewModel.channelFlow.collect { List ->
                    if (List.isEmpty()) {
                        binding.channel.setGone()
                    } else {
                        binding.channel.setVisible()
                        channelAdapter.setList(List)
                    }
                }
            }
        }

        // This collector is tied to the view lifecycle, like the banner and channel collectors
        // above.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.whenStateAtLeast(Lifecycle.State.CREATED) {
                viewModel.pageState.collect {
                    when (it) {
                        is UiState.LoadingState -> {
                            // The full-screen loading view appears only while the list has no
                            // items, so a refresh over existing articles leaves them visible.
                            if (listAdapter.isAdapterEmpty())
                                loadService.showLoading()
                        }

                        is UiState.ErrorState -> {
                            showToast(it.message)
                            // Either a refresh or a load-more may have been running, so both
                            // indicators are stopped. The error view's retry goes through
                            // retryLoad.
                            loadService.showError()
                            binding.lifeRefresh.finishRefresh()
                            binding.lifeRefresh.finishLoadMore()
                        }

                        is UiState.SuccessState -> {
                            // Pair of (is refresh, loaded page)
                            @Suppress("UNCHECKED_CAST")
                            val data = it.data as? Pair<Boolean, List<Nothing>>
                            // The cast checks only that the data is a Pair, because the generic
                            // types are erased. Any other payload makes this branch do nothing.
                            if (data != null) {
                                val result = data.second
                                // A true first value marks a first page. An empty first page shows
                                // the empty view; a non-empty one replaces the whole list.
                                if (data.first) {
                                    binding.lifeRefresh.finishRefresh()
                                    if (result.isEmpty()) {
                                        loadService.showEmpty()
                                    } else {
                                        loadService.showSuccess()
                                        listAdapter.setList(result)
                                        // A page of fewer than 20 items passes true to setNoMoreData. A
                                        // page of exactly 20 does not, so one more load can follow
                                        // and may come back empty.
                                        if (result.size < 20) {
                                            binding.lifeRefresh.setNoMoreData(true)
                                        }
                                    }
                                } else {
                                    // A next page is appended after the load-more indicator stops.
                                    // For example, a page of 7 items marks the end of the data,
                                    // while a page of 20 leaves load-more enabled.
                                    binding.lifeRefresh.finishLoadMore()
                                    if (result.size < 20) {
                                        binding.lifeRefresh.setNoMoreData(true)
                                    }
                                    listAdapter.addData(result)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // The search bar sits below the status bar with 10dp of extra space.
        binding.search.setMargins(topMargin = getStatusBarHeight() + 10.dp)
        initBanner()
        initChannel()
        // These calls start the initial load of all three sections; their results arrive through
        // the flows collected in initListener.
        viewModel.loadBanners()
        viewModel.loadChannels()
        viewModel.loadPage(true)
        binding.rvList.apply {
            layoutManager = LinearLayoutManager(requireActivity())
            // With no item animator, setList and addData update the list without change
            // animations.
            itemAnimator = null
            addItemDecoration(SpaceItemDecoration(0, 12.dp))
            adapter = listAdapter
        }
    }

    private fun initBanner() {
        binding.banner.apply {
            // The banner gets 6dp rounded corners and is tied to this fragment's lifecycle.
            setBannerRound2(6f.dp.toFloat())
            addBannerLifecycleObserver(this@LifeFragment)
            // The adapter starts empty, and its items come later from setDatas in the banner
            // collector.
            val bannerAdapter = HomeBannerAdapter(mutableListOf())
            binding.banner.setAdapter(bannerAdapter)
            binding.banner.setOnBannerListener { data, position ->
                if (!UserManager.requireLogin(requireContext())) {
                    return@setOnBannerListener
                }
                val resp = bannerAdapter.getData(position)
                if (!resp.url.isNullOrEmpty()) {
                    BriveLixX5WebActivity.start(context, resp.url)
                }
                EventBus.dispatch(AnalyticsEvent.LifeBannerClick(resp.id?.toString() ?: ""))
            }
            setIndicator(CircleIndicator(context))
            // Slides advance every 5000 ms, and the indicator dots are 6dp by 6dp.
            setLoopTime(5000L)
            setIndicatorWidth(6f.dp, 6f.dp)
            setIndicatorHeight(6f.dp)
            setIndicatorNormalColor(Color.parseColor("#D9D9D9"))
            setIndicatorSelectedColor(resources.getColor(R.color.comm_red))
        }
    }

    private fun initChannel() {
        binding.channel.layoutManager = ChannelLayoutManager(requireContext())
        binding.channel.adapter = channelAdapter
    }

    /**
     * Each cell shows the channel's icon and name, bound through ItemLifeBannerBinding on the
     * layout id passed in.
     */
    class ChannelAdapter(id: Int) : BaseQuickAdapter<LifeChannelResp, BaseViewHolder>(id) {
        override fun convert(holder: BaseViewHolder, item: LifeChannelResp) {
            val viewBinding = holder.getBinding(ItemLifeBannerBinding::bind)
            with(viewBinding) {
                image.loadImage(item.icon)
                title.text = item.name
            }
        }
    }

    /**
     * With four columns and vertical scrolling turned off, 9 channels lay out as rows of 4, 4 and
     * 1.
     */
    class ChannelLayoutManager(context: Context) : GridLayoutManager(context, 4) {
        override fun canScrollVertically(): Boolean {
            return false
        }
    }
}
