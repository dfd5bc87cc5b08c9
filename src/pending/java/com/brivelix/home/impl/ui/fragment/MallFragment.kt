/*
 * Shows a two-column grid of paged products, filtered by a horizontal strip of category chips,
 * backed by MallViewModel. In onViewCreated a ConcatAdapter stacks a status row, the product
 * adapter and a footer. Three coroutines, active only while the view is STARTED, collect the view
 * model's product stream, the adapter load state combined with availability, and the categories
 * with the selected id. Chip taps go back to the view model through selectCategory. Product taps
 * go through openProduct, which may start a login or dispatch a route, guarded by openingProduct
 * against re-entry. The binding is valid only between onCreateView and onDestroyView, and deferred
 * work checks it before touching views.
 */
package com.brivelix.home.impl.ui.fragment

import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.LoadStates
import androidx.paging.PagingData
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager

import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.api.capability.AuthCapability
import com.brivelix.auth.api.model.AuthLoginLaunchResult
import com.brivelix.common.ui.CommonFragment
import com.brivelix.common.ui.toast.CommonToast
import com.brivelix.home.impl.R
import com.brivelix.home.impl.databinding.HomeMallFragmentBinding
import com.brivelix.home.impl.databinding.HomeMallItemCategoryBinding
import com.brivelix.home.impl.model.transmit.resp.HomeProductCategoryResp
import com.brivelix.home.impl.model.transmit.resp.HomeProductResp
import com.brivelix.home.impl.ui.adapter.HomeFeedEmptyAdapter
import com.brivelix.home.impl.ui.adapter.HomeFeedLoadStateAdapter
import com.brivelix.home.impl.ui.adapter.MallProductAdapter
import com.brivelix.home.impl.viewmodel.MallViewModel
import com.brivelix.home.impl.viewmodel.productRouteRequest
import com.brivelix.kit.view.refresh.KitRefreshLoadLayout
import com.brivelix.opsrouter.api.OpsRouter

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * 商品主容器，按分类展示分页商品。
 */
class MallFragment : CommonFragment<MallViewModel>() {

    /**
     * Cleared in onDestroyView; readers use it with ?: return, so work arriving after the view is
     * gone does nothing.
     */
    private var binding: HomeMallFragmentBinding? = null

    /**
     * Re-entry guard for openProduct. It is set when a login or route dispatch starts, cleared on
     * failure, and otherwise stays set until onResume.
     */
    private var openingProduct = false

    /** The product stream last shown; the same stream, collected again on return, keeps its items. */
    private var shownProducts: PagingData<HomeProductResp>? = null

    /**
     * LazyThreadSafetyMode.NONE adds no locking, so the first read must not race from another
     * thread. The provider is scoped to the fragment, not its view.
     */
    override val viewModel: MallViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[MallViewModel::class.java]
    }

    /**
     * These adapters are fragment fields, so they outlive each view; the view's RecyclerView is
     * detached from them in onDestroyView.
     */
    internal val products: MallProductAdapter = MallProductAdapter {
        openProduct(it)
    }

    /**
     * Status row above the products showing loading, empty, error or nothing; its retry goes
     * through retryProducts.
     */
    private val empty = HomeFeedEmptyAdapter {
        retryProducts()
    }

    /**
     * Footer for the append state; its retry asks paging to repeat the failed load.
     */
    private val footer = HomeFeedLoadStateAdapter {
        products.retry()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val viewBinding = HomeMallFragmentBinding.inflate(inflater, container, false)
        binding = viewBinding
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewBinding = binding ?: return
        // The order matters: the span lookup below assumes status rows come first, then products,
        // then the footer.
        val concatAdapter = ConcatAdapter(empty, products, footer)
        val gridLayoutManager = GridLayoutManager(requireContext(), 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // With one status row and five products, positions 1 to 5 take one span each
                    // (half width), while positions 0 and 6 take both spans.
                    val productStart = empty.itemCount
                    val productEnd = productStart + products.itemCount
                    return if (position in productStart until productEnd) 1 else 2
                }
            }
        }
        viewBinding.homeMallProducts.apply {
            adapter = concatAdapter
            layoutManager = gridLayoutManager
            itemAnimator = null
        }
        // Only the Refresh action reaches the view model; other actions are ignored here.
        viewBinding.homeMallRefresh.setOnRefreshLoadListener { action ->
            if (action == KitRefreshLoadLayout.RefreshLoadAction.Refresh) {
                viewModel.refresh()
            }
        }
        // After a width change the selected chip may sit off-screen, so it is scrolled into view
        // again.
        viewBinding.homeMallCategoryScroll.addOnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ ->
            if (right - left != oldRight - oldLeft) {
                scrollToSelectedCategory(viewBinding)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts from the flows' current values when the
            // view starts again; the product stream already shown is then resubmitted without
            // clearing it.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // collectLatest cancels the pending submitData of the previous stream as soon
                    // as a new one arrives.
                    viewModel.products.collectLatest { pagingData ->
                        if (pagingData !== shownProducts) {
                            // The list is hidden while the old items are replaced by the
                            // placeholder and scrolled to the top.
                            viewBinding.homeMallProducts.visibility = View.GONE
                            // The placeholder reports refresh as Loading, so the status row shows
                            // loading rather than empty. It also reports no more pages at either
                            // end.
                            products.submitData(
                                PagingData.empty(
                                    sourceLoadStates = LoadStates(
                                        refresh = androidx.paging.LoadState.Loading,
                                        prepend = androidx.paging.LoadState.NotLoading(true),
                                        append = androidx.paging.LoadState.NotLoading(true),
                                    ),
                                ),
                            )
                            viewBinding.homeMallProducts.scrollToPosition(0)
                            viewBinding.homeMallProducts.visibility = View.VISIBLE
                            // The stream is recorded before submitting, so a restart that re-emits
                            // the same stream skips the reset.
                            shownProducts = pagingData
                        }
                        // submitData suspends for as long as this stream stays current.
                        products.submitData(pagingData)
                    }
                }
                launch {
                    // onStart emits null so combine can emit from availability alone before the
                    // adapter reports any state. renderLoadState treats that null as loading.
                    combine(
                        products.loadStateFlow
                            .map<CombinedLoadStates, CombinedLoadStates?> { it }
                            .onStart { emit(null) },
                        viewModel.availability,
                    ) { load, availability -> load to availability }
                        .collect { (load, availability) ->
                            renderLoadState(load, availability)
                        }
                }
                launch {
                    // Chips are enabled only while availability is READY.
                    combine(
                        viewModel.categories,
                        viewModel.selectedCategoryId,
                        viewModel.availability,
                    ) { categories, selectedId, availability ->
                        Triple(
                            categories,
                            selectedId,
                            availability == MallViewModel.Availability.READY,
                        )
                    }.collect { (categories, selectedId, isReady) ->
                        renderCategories(viewBinding, categories, selectedId, isReady)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A login or route that started successfully leaves the guard set, so returning to the
        // screen releases it.
        openingProduct = false
        viewModel.onResumed()
    }

    override fun onDestroyView() {
        // Detaching unregisters the RecyclerView from the adapters, which would otherwise keep the
        // destroyed view reachable.
        binding?.homeMallProducts?.adapter = null
        binding = null
        super.onDestroyView()
    }

    private fun renderLoadState(load: CombinedLoadStates?, availability: MallViewModel.Availability) {
        val viewBinding = this.binding ?: return
        // Before the adapter reports any state, the footer is told the end was reached, so it
        // shows nothing.
        footer.loadState = load?.append ?: LoadState.NotLoading(endOfPaginationReached = true)
        // View-model availability ERROR, EMPTY or LOADING wins over paging. Otherwise, for example
        // with READY and no items, a refresh Error shows the error row and NotLoading shows the
        // empty row.
        when {
            availability == MallViewModel.Availability.ERROR -> empty.submitError()
            availability == MallViewModel.Availability.EMPTY -> empty.submitEmpty()
            availability == MallViewModel.Availability.LOADING -> empty.submitLoading()
            products.itemCount > 0 -> empty.submitHidden()
            load == null || load.refresh is LoadState.Loading -> empty.submitLoading()
            load?.refresh is LoadState.Error -> empty.submitError()
            else -> empty.submitEmpty()
        }
        // The pull-to-refresh spinner stops once availability is EMPTY or ERROR or the paging
        // refresh has settled, but never while availability is LOADING. With READY and refresh
        // Loading, it keeps spinning.
        if (
            availability == MallViewModel.Availability.EMPTY ||
                availability == MallViewModel.Availability.ERROR ||
                (load != null && load.refresh !is LoadState.Loading)
        ) {
            if (availability != MallViewModel.Availability.LOADING) {
                viewBinding.homeMallRefresh.finishRefresh()
            }
        }
    }

    private fun retryProducts() {
        // ERROR availability means the view model's own state failed, so it reloads. Otherwise
        // only the failed paging load is retried.
        if (viewModel.availability.value == MallViewModel.Availability.ERROR) {
            viewModel.refresh()
        } else {
            products.retry()
        }
    }

    private fun renderCategories(
        viewBinding: HomeMallFragmentBinding,
        categoryEntities: List<HomeProductCategoryResp>,
        selectedId: Long?,
        enabled: Boolean,
    ) {
        // The "all" entry has a null id, so a null selectedId selects it.
        val rendered = listOf(
            HomeProductCategoryResp(
                id = null,
                name = getString(R.string.home_mall_category_all),
            ),
        ) + categoryEntities
        val host = viewBinding.homeMallCategories
        // The tag holds the last rendered list; chips are rebuilt only when the list differs,
        // otherwise existing children are updated in place.
        val changed = host.tag != rendered
        if (changed) {
            host.removeAllViews()
            host.tag = rendered
        }
        val scroll = viewBinding.homeMallCategoryScroll
        scroll.visibility = View.VISIBLE
        val products = viewBinding.homeMallProducts
        products.setPaddingRelative(
            products.paddingStart,
            products.resources.getDimensionPixelSize(R.dimen.home_mall_category_content_spacing),
            products.paddingEnd,
            products.paddingBottom,
        )
        val spacing = resources.getDimensionPixelSize(R.dimen.home_mall_category_gap)
        rendered.forEachIndexed { index, categoryEntity ->
            val categoryBinding = if (changed) {
                HomeMallItemCategoryBinding.inflate(layoutInflater, host, false)
            } else {
                // Binding by index relies on the children matching the rendered list, which holds
                // because the tag compared equal.
                HomeMallItemCategoryBinding.bind(host.getChildAt(index))
            }
            val root = categoryBinding.root
            val label = categoryBinding.homeMallCategoryLabel
            val isSelected = categoryEntity.id == selectedId
            root.contentDescription = categoryEntity.name
            root.isSelected = isSelected
            root.isEnabled = enabled
            label.text = categoryEntity.name
            label.textSize = if (isSelected) 15f else 14f
            label.typeface = Typeface.create(
                if (isSelected) "sans-serif-medium" else "sans-serif",
                Typeface.NORMAL,
            )
            val horizontalPadding = resources.getDimensionPixelSize(
                if (isSelected) R.dimen.home_mall_category_selected_padding
                else R.dimen.home_mall_category_padding,
            )
            label.setPaddingRelative(
                horizontalPadding,
                label.paddingTop,
                horizontalPadding,
                label.paddingBottom,
            )
            val params = root.layoutParams as LinearLayout.LayoutParams
            // The first chip gets no leading gap; each later chip gets the configured spacing.
            params.marginStart = if (index == 0) 0 else spacing
            // The listener is set again on every render, so it captures the current entry even for
            // reused chips.
            root.setOnClickListener { viewModel.selectCategory(categoryEntity.id) }
            if (changed) host.addView(root)
        }
        scrollToSelectedCategory(viewBinding)
    }

    private fun scrollToSelectedCategory(viewBinding: HomeMallFragmentBinding) {
        val host = viewBinding.homeMallCategories
        // Posting defers the scroll until after layout, so chip sizes are known. The binding check
        // skips it if the view was destroyed or recreated meanwhile.
        host.post {
            if (binding !== viewBinding) return@post
            (0 until host.childCount)
                .map(host::getChildAt)
                .firstOrNull { it.isSelected }
                ?.let {
                    // This asks the enclosing scroll container to bring the whole chip into view.
                    it.requestRectangleOnScreen(
                        Rect(0, 0, it.width, it.height), false
                    )
                }
        }
    }

    private fun openProduct(product: HomeProductResp) {
        if (openingProduct) return
        if (viewModel.requiresLogin()) {
            openingProduct = true
            // This runs in the view lifecycle scope, so leaving the view cancels the pending login
            // start.
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    @Suppress("TooGenericExceptionCaught")
                    when (
                        Aster.resolve(AuthCapability::class.java)?.startLogin(requireContext())
                    ) {
                        // These results mean a login flow is under way, so the guard stays set
                        // until onResume. A null capability or any other result falls through to
                        // the failure toast.
                        AuthLoginLaunchResult.WechatLoginStarted,
                        AuthLoginLaunchResult.SmsLoginStarted,
                        AuthLoginLaunchResult.AlreadyInProgress,
                        -> return@launch
                        else -> Unit
                    }
                } catch (e: CancellationException) {
                    // The guard is released and the cancellation rethrown, so it propagates
                    // instead of showing the toast.
                    openingProduct = false
                    throw e
                } catch (e: Exception) {
                    // Failure to resolve or start the login falls through to
                    // the error toast below and releases the re-entry guard.
                }
                openingProduct = false
                CommonToast.show(requireContext(), R.string.home_mall_login_failed)
            }
            return
        }
        // A null or zero id is ignored without feedback.
        val targetProductNo = product.id?.takeIf { it != 0L } ?: return
        if (viewModel.requiresStoreBinding()) {
            CommonToast.show(
                requireContext(),
                R.string.home_mall_bind_store_required,
            )
            return
        }
        // A negative id, or a view model that cannot request products, triggers a reload instead
        // of opening.
        if (!viewModel.canRequestProducts() || targetProductNo < 0L) {
            viewModel.refresh()
            return
        }
        openingProduct = true
        @Suppress("TooGenericExceptionCaught")
        val opened = try {
            // A missing router or a false result from dispatch both count as not opened.
            Aster.resolve(OpsRouter::class.java)
                ?.dispatch(requireContext(), productRouteRequest(targetProductNo))
                ?: false
        } catch (e: CancellationException) {
            openingProduct = false
            throw e
        } catch (_: Exception) {
            false
        }
        // On success the guard stays set until onResume clears it.
        if (!opened) {
            openingProduct = false
            CommonToast.show(requireContext(), R.string.home_mall_detail_failed)
        }
    }
}
