/*
 * Builds and runs the home screen: a collapsing header with a banner carousel, a ticker of orders
 * waiting for pickup and a horizontal tenant switcher, above a paged product list wrapped in a
 * LoadSir state layout. HomeVM exposes shared flows and UiState flows. collectFlow and
 * collectState subscribe to them while the fragment is at least STARTED, and the update and
 * on-handlers render what arrives. Reloads come from pull-to-refresh, load-more, onResume, bus
 * events and string-keyed EventStreams, and each one ends in vm.loadHomeData or vm.loadBanners.
 * The header, the adapters and the load service are lazy, so each must first be touched after the
 * view exists; initData adds the header before it binds the product list.
 */
package com.brivelix.wuyouzd.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.whenStateAtLeast
import com.meldatra.libbase.eventbus.EventStreams
import event.ExposeEvent
import event.TabEvent
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import loadstate.EmptyCallback
import loadstate.ErrorCallback
import loadstate.LoadingCallback
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.adapter.HomeBannerAdapter
import com.brivelix.wuyouzd.adapter.HomeProductAdapter
import com.brivelix.wuyouzd.bean.response.BannerResp
import com.brivelix.wuyouzd.bean.response.ProductResp
import com.brivelix.wuyouzd.bean.response.TenantInfo
import com.brivelix.wuyouzd.bean.response.WaitPickUpOrderResp
import com.brivelix.wuyouzd.comm.TenantConfigManager
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.databinding.FragmentHomeBinding
import com.brivelix.wuyouzd.databinding.HeaderHomeBinding
import com.brivelix.wuyouzd.hybrid.view.BriveLixX5WebActivity
import com.brivelix.wuyouzd.ui.activity.home.QRCodeScanActivity
import com.brivelix.wuyouzd.ui.activity.main.MainActivity
import com.brivelix.wuyouzd.ui.dialog.CommDialog
import com.brivelix.wuyouzd.ui.dialog.LiveDialog
import com.brivelix.wuyouzd.vm.HomeVM
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.meldatra.libbase.eventbus.FlowEventBus as FlowBus
import com.meldatra.libbase.extensions.appendColoredText
import com.meldatra.libbase.extensions.appendText
import com.meldatra.libbase.extensions.setScaleClickListener
import com.meldatra.libbase.extensions.clickWithCheckLogin
import com.meldatra.libbase.extensions.getStatusBarHeight
import com.meldatra.libbase.extensions.loadBlurImage
import com.meldatra.libbase.extensions.setItemClickListener
import com.meldatra.libbase.extensions.setMargins
import com.meldatra.libbase.extensions.setVisible
import com.meldatra.libbase.extensions.setGone
import com.meldatra.libbase.extensions.setInvisible
import com.meldatra.libbase.extensions.setLayoutHeight
import com.meldatra.libbase.extensions.showEmpty
import com.meldatra.libbase.extensions.showError
import com.meldatra.libbase.extensions.showLoading
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.extensions.startForResult
import com.meldatra.libbase.view.base.BaseFragment
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener
import api.UrlConfig
import analytics.event.AnalyticsEvent
import analytics.event.BindStoreEvent
import event.HomeRefreshEvent
import event.TenantSwitchEvent as TenantChangeEvent
import analytics.event.UserStatusEvent
import analytics.event.EventBus.dispatch
import helper.DialogHelper
import app.PermissionHelper
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import permission.PermissionList as Permissions
import app.model2.UiState
import app.model.HomePageLoadType as HomeStatus
import util.dp2px
import kotlin.math.abs

/**
 * BaseFragment receives BindingInflater to create the root binding, and supplies the viewModel,
 * the binding and the lifecycle hooks overridden below.
 */
class HomeFragment() : BaseFragment<HomeVM, FragmentHomeBinding>(
    BindingInflater
) {

    /**
     * A getter alias for the base class's viewModel, read again on every access.
     */
    private val vm get() = viewModel

    /**
     * Passed to the BaseFragment constructor as the function that creates FragmentHomeBinding; as
     * an object it holds no reference to any fragment instance.
     */
    object BindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> FragmentHomeBinding {
        override fun invoke(

            layoutInflater: LayoutInflater,
            viewGroup: ViewGroup?,
            attach: Boolean
        ): FragmentHomeBinding {
            return FragmentHomeBinding.inflate(layoutInflater, viewGroup, attach)
        }
    }

    /**
     * Holds the last live-room dialog created; showLiveDialog checks it so that a second dialog is
     * not stacked while this one is still showing.
     */
    private var liveDialog: LiveDialog? = null

    /**
     * The PulseEmptyCallback is created with the fragment, and this same instance is registered in
     * createLoadService, so onPause and onResume reach the exact callback LoadSir displays.
     */
    private val loadCallbackLazy = lazyOf(PulseEmptyCallback())
    val emptyCallback by loadCallbackLazy

    /**
     * Deferred because registering needs binding.stateLayout, so the first loading, error, empty
     * or success call must come after the view is inflated.
     */
    private val loadServiceLazy = lazy { createLoadService() }
    private val loadService by loadServiceLazy

    /**
     * Fades the toolbar title in as the app bar collapses. Progress is the absolute offset over
     * the total scroll range: a range of 300 and an offset of -240 give 0.8, so alpha is (0.8 -
     * 0.7) / 0.2 = 0.5 and the scrims show. At 0.9 the alpha reaches 1; at 0.7 or below the title
     * is hidden and the scrims are off. The listener is attached only while banners exist.
     */
    private val offsetChangedListener = AppBarLayout.OnOffsetChangedListener { layout, i ->
        val scartTotal = binding.appBarLayout.totalScrollRange
        // Guards the division below; with nothing to scroll the range is 0 and progress would not
        // be a finite number.
        if (scartTotal == 0) return@OnOffsetChangedListener
        val progress = abs(i).toFloat() / scartTotal
        if (progress == 0f) {
            binding.toolbarTitle.alpha = 0f
            binding.collapsingToolbar.setScrimsShown(false, true)
        } else if (progress > 0.7f) {
            binding.toolbarTitle.alpha = (progress - 0.7f) / 0.2f
            binding.collapsingToolbar.setScrimsShown(true, true)
        } else {
            binding.toolbarTitle.alpha = 0f
            binding.collapsingToolbar.setScrimsShown(false, true)
        }
    }

    /**
     * The header is inflated on first access, and initHeader adds it to contentView. Touching it
     * also creates tenantListAdapter, because the tenant list is bound here.
     */
    private val headerBindingLazy = lazy {
        HeaderHomeBinding.inflate(layoutInflater).apply {
            themeText.setScaleClickListener(hasIntercept = true) {
                DialogHelper.showThmDialog(childFragmentManager)
            }

            // A tap on the pickup ticker reuses the theme text's click, so both open the same
            // theme dialog.
            noticeView.setOnClickListener {
                themeText.performClick()
            }
            // Keeps the banner clear of the status bar by the bar's height plus 10dp.
            banner.setMargins(
                topMargin = getStatusBarHeight() + dp2px(10)
            )
            banner.setBannerRound2(dp2px(12).toFloat())
            banner.addBannerLifecycleObserver(this@HomeFragment)
            // The adapter starts empty and updateBanners fills it through banner.setDatas. The
            // click listener and the page listener read items back from this same instance.
            val adapter = HomeBannerAdapter(mutableListOf())
            banner.setAdapter(adapter)
            // The data argument is ignored and the item is looked up by position instead. A web
            // page opens only for a non-empty url, but the click is reported to analytics every
            // time, with an empty id when the banner has none.
            banner.setOnBannerListener { data, position ->
                adapter.getData(position).run {
                    if (!url.isNullOrEmpty()) {
                        BriveLixX5WebActivity.openWebPage(banner.context, url)
                    }
                    dispatch(AnalyticsEvent.HomeBannerClick(id?.toString() ?: ""))
                }
            }
            // Keeps the blurred header background in step with the banner page being shown.
            banner.addOnPageChangeListener(BannerPageListener(this, adapter))
            banner.setIndicator(CircleIndicator(banner.context))
            // Auto-advances every 5000 ms; the indicator dots are 6dp wide and 6dp tall.
            banner.setLoopTime(5000L)
            banner.setIndicatorWidth(dp2px(6f), dp2px(6f))
            banner.setIndicatorHeight(dp2px(6f))

            // 多租户列表（由 refreshTenantList 控制显隐）
            tenantList.layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            tenantList.adapter = tenantListAdapter
        }
    }
    val headerBinding by headerBindingLazy

    // 多租户切换列表 Adapter
    private val tenantListAdapterLazy = lazy {
        // Tenant chips: the row whose tenantId matches the current tenant gets the selected
        // background and white text, and the others get the plain style. With no current tenant,
        // an item whose tenantId is null compares equal and is drawn selected.
        object : BaseQuickAdapter<TenantInfo, BaseViewHolder>(R.layout.item_home_tenant) {
            override fun convert(helper: BaseViewHolder, item: TenantInfo) {
                // Stores the item on the row so the click handler can read it back without using a
                // position.
                helper.itemView.tag = item
                helper.setText(R.id.name, item.tenantName ?: "")
                val current = TenantConfigManager.getCurrentTenant()
                val isSelected = current?.tenantId == item.tenantId
                val textView = helper.getView<android.widget.TextView>(R.id.name)
                if (isSelected) {
                    textView.setBackgroundResource(R.drawable.bg_shape_comm_sel)
                    textView.setTextColor(ContextCompat.getColor(helper.itemView.context, R.color.white))
                } else {
                    textView.setBackgroundResource(R.drawable.bg_shape_home_tenant)
                    textView.setTextColor(ContextCompat.getColor(helper.itemView.context, R.color.comm_text))
                }
            }
        }.apply {
            // A click on the tenant already in use is ignored; any other tenant is first confirmed
            // in showSwitchTenantDialog before anything changes.
            setItemClickListener { _, view, _ ->
                val info = view.tag as? TenantInfo ?: return@setItemClickListener
                if (TenantConfigManager.getCurrentTenant()?.tenantId == info.tenantId) return@setItemClickListener
                showSwitchTenantDialog(info)
            }
        }
    }
    private val tenantListAdapter by tenantListAdapterLazy

    /**
     * An item click opens the product detail page: the item id is appended to the detail base url,
     * or nothing is appended when the id is null. The same id, or an empty string, is reported to
     * analytics.
     */
    private val productAdapterLazy = lazy {
        HomeProductAdapter(lifecycleScope).apply {
            setItemClickListener { _, _, position ->
                val item = getItem(position)
                BriveLixX5WebActivity.openWebPage(
                    requireContext(),
                    UrlConfig.getProductDetailsUrl() + (item.id ?: "")
                )
                dispatch(AnalyticsEvent.HomeProductClick(item.id?.toString() ?: ""))
            }
        }
    }
    val productAdapter by productAdapterLazy

    override fun initListener() {
    }

    /**
     * Loads the first product page as a refresh; BaseFragment decides when lazyLoad runs.
     */
    override fun lazyLoad() {
        super.lazyLoad()
        vm.loadHomeData(true)
    }

    /**
     * Wires the string-keyed event subscriptions and the refresh layout. Each collector acts only
     * while the fragment is at least RESUMED; it tests the state on every emit, so an event that
     * arrives earlier is skipped, not queued.
     */
    override fun initView() {
        dispatch(AnalyticsEvent.PageHomeEnter)
        // Each subscription collects forever, so each needs its own coroutine
        viewLifecycleOwner.lifecycleScope.launch {
            // A TabEvent on this key reloads the first page and the banners.
            collectEvents(
                true,
                EventConstants.EVENT_TAB_CHANGE,
                this@HomeFragment,
                Lifecycle.State.RESUMED,
                Dispatchers.Main,
                this@HomeFragment
            )
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // An ExposeEvent on this key reloads the first page through refreshTenantListOf.
            collectReloadEvents(
                true,
                EventConstants.EVENT_EXPEREANCE_STATUS,
                this@HomeFragment,
                Lifecycle.State.RESUMED,
                Dispatchers.Main,
                this@HomeFragment
            )
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // A BindStoreEvent on this key reloads the first page and the banners.
            collectStatusEvents(
                true,
                EventConstants.EVENT_BIND_STORE,
                this@HomeFragment,
                Lifecycle.State.RESUMED,
                Dispatchers.Main,
                this@HomeFragment
            )
        }
        binding.loginTip.setScaleClickListener(hasIntercept = true) {
        }
        // Pull-to-refresh reloads page one and the banners. Load-more passes false, and
        // updateProductPair appends the page that comes back.
        binding.refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                vm.loadHomeData(true)
                vm.loadBanners()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                vm.loadHomeData(false)
            }
        })
    }

    /**
     * Bus events trigger local refreshes. The view model flows go through collectFlow or
     * collectState, and collectState passes Loading, Error and Success to the three handlers in
     * the order given.
     */
    override fun observeLiveData() {
        FlowBus.observe<UserStatusEvent>(viewLifecycleOwner) {
            refreshLoginTip()
        }
        FlowBus.observe<TenantChangeEvent>(viewLifecycleOwner) {
            refreshTenantList()
        }
        FlowBus.observe<BindStoreEvent>(viewLifecycleOwner) {
            vm.loadHomeData(true)
        }
        FlowBus.observe<HomeRefreshEvent>(viewLifecycleOwner) {
            vm.loadHomeData(true)
        }
        // Tenant lookup: a progress dialog while loading, a toast on error, and on success the
        // switch dialog through onScanTenantInfo.
        collectState(vm.tenantInfoState, ::showLoadingState, ::onErrorToast, ::onScanTenantInfo)
        // Tenant switch: the same progress dialog is shown, then dismissed with either a success
        // toast or the error message.
        collectState(vm.authState, ::onLoadingStart, ::onSwitchError, ::onSwitchSuccess)
        // The home load status drives the full-page state layout and ends the refresh animations.
        collectState(vm.mainState, ::onHomeLoading, ::onLoadErrorState, ::onLoadStatus)
        // Null lists and null entries are dropped first, so updateBanners always receives a
        // non-null list.
        collectFlow(vm.banners) { updateBanners(it.orEmpty().filterNotNull()) }
        // filterIsInstance also removes null entries from the pickup list.
        collectFlow(vm.pickUpOrders) { updatePickUpList(it.orEmpty().filterIsInstance<WaitPickUpOrderResp>()) }
        collectFlow(vm.productPage, ::updateProductPair)
        // Scan handling: on success the first page is reloaded.
        collectState(vm.scanState, ::showLoadingState, ::onPickUpError, ::onRefreshNeeded)
        collectFlow(vm.liveRoomBanner, ::showLiveDialog)
    }

    /**
     * Attaches the header first, then sets the login tip and binds the product list.
     */
    override fun initData(rootView: View, savedInstanceState: Bundle?) {
        initHeader()
        refreshLoginTip()
        initProductList()
    }

    private fun initHeader() {
        headerBinding.root.also {
            binding.contentView.addView(it)
        }
        val statusBarHeight = getStatusBarHeight()
        // Posted so that the toolbar's layout params exist. With a status bar of 72px at density
        // 3, the height becomes 156 + 72 = 228px, and the top padding keeps the content below the
        // bar.
        binding.toolbar.post {
            binding.toolbar.setPadding(0, statusBarHeight, 0, 0)
            val lp = binding.toolbar.layoutParams
            lp.height = dp2px(52) + statusBarHeight
            binding.toolbar.layoutParams = lp
        }
    }

    fun initProductList() {
        binding.rvList.layoutManager = LinearLayoutManager(requireContext())
        // Item animations are turned off, so setList and addData redraw rows without change
        // animations.
        binding.rvList.itemAnimator = null
        binding.rvList.adapter = productAdapter
        // The adapter shows this layout when its list is empty.
        productAdapter.setEmptyView(R.layout.view_home_product_empty)
    }

    fun refreshLoginTip() {
        // The tip shows only while logged out; a UserStatusEvent runs this again.
        binding.loginTip.setVisible(!UserManager.isLogin())
    }

    /**
     * The switcher shows only with more than one valid tenant: two tenants show it, one or none
     * hide it. When it is hidden the adapter keeps its earlier items. setList rebinds every row,
     * so the selected style follows the current tenant.
     */
    fun refreshTenantList() {
        val tenantList = TenantConfigManager.getValidTenants()
        val shouldShow = tenantList.size > 1
        headerBinding.tenantList.setVisible(shouldShow)
        if (shouldShow) {
            tenantListAdapter.setList(tenantList)
        }
    }

    /**
     * The text is reset before appending, so it does not build up. It shows the current tenant's
     * line only when that tenant and its name are known, then the target name in red. "Cancel"
     * only closes the dialog; "Switch brand" calls onSwitchTenant.
     */
    fun showSwitchTenantDialog(targetTenant: TenantInfo) {
        val currentTenant = TenantConfigManager.getCurrentTenant()
        CommDialog().apply {
            title = "您正在访问新的品牌"
            onShow = {
                // setOnShow runs once the dialog's view exists, so the binding is available
                // here.
                with(this.binding) {
                    content.setVisible()
                    content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    content.text = ""
                    if (currentTenant != null) {
                        val currentName = currentTenant.tenantName
                        if (currentName != null) {
                            content.appendText("当前登录状态仅适用于：$currentName\n")
                        }
                    }
                    content.appendColoredText("您即将进入：${targetTenant.tenantName}\n",
                        content.resources.getColor(R.color.comm_red)
                    )
                }
            }
            leftButtonText = "取消"
            rightButtonText = "切换品牌"
            onRightClick = {
                onSwitchTenant(targetTenant)
            }
        }.show2(childFragmentManager)
    }

    private fun onSwitchTenant(targetTenant: TenantInfo?) {
        // A null target does nothing; otherwise the view model switches and reports through
        // authState.
        vm.switchTenant(targetTenant ?: return)
    }

    private fun onScanTenantInfo(info: TenantInfo?) {
        // Dismisses the progress dialog from showLoadingState first; a null tenant gives a retry
        // toast instead of the dialog.
        dismissLoadingDialog()
        if (info != null) {
            showSwitchTenantDialog(info)
        } else {
            "扫码获取租户信息失败，请重试".showToast()
        }
    }

    private fun onSwitchSuccess(it: TenantInfo?) {
        // Only closes the dialog and shows a toast. The tenant chips are redrawn by
        // refreshTenantList when a TenantChangeEvent arrives.
        dismissLoadingDialog()
        "切换成功".showToast()
    }

    private fun onSwitchError(it: UiState.ErrorState) {
        dismissLoadingDialog()
        it.message.showToast()
    }

    private fun showLoadingState() {
        showPbDialog()
    }

    fun jump2ScanQrCode() {
        // Asks for camera permission first. When it is granted, the scan activity starts for a
        // result and vm.handleScanResult receives that result; a denial only shows a toast. The
        // PulseEmptyCallback page's scan button reaches this method.
        PermissionHelper.request(
            requireActivity(),
            listOf(Permissions.camera()),
            "为了更好的为您提供服务，请先同意相机权限以便使用扫码功能。",
            onGranted = {
                val activity = context as ComponentActivity
                activity.startForResult(Intent(activity, QRCodeScanActivity::class.java)) { result ->
                    vm.handleScanResult(result)
                }
            },
            onDenied = {
                "请先同意相机权限".showToast()
            }
        )
    }

    private fun onLoadingStart() {
        showPbDialog()
    }

    /**
     * Each error handler closes the dialog opened by its loading state and then toasts the
     * message.
     */
    private fun onPickUpError(it: UiState.ErrorState) {
        dismissLoadingDialog()
        it.message.showToast()
    }

    /**
     * The success payload is ignored; any scan success reloads the first page.
     */
    private fun onRefreshNeeded(it: Any?) {
        dismissLoadingDialog()
        vm.loadHomeData(true)
    }

    private fun onErrorToast(it: UiState.ErrorState) {
        dismissLoadingDialog()
        it.message.showToast()
    }

    /**
     * The full-page loader appears only when nothing is on screen. During a pull-to-refresh the
     * list stays and the refresh header shows progress.
     */
    private fun onHomeLoading() {
        if (vm.isHomeEmpty()) {
            loadService.showLoading()
        }
    }

    /**
     * Toasts the message in both branches below.
     */
    private fun onLoadErrorState(it: UiState.ErrorState) {
        it.message.showToast()
        // The error page replaces content only when there is nothing to show. Otherwise the
        // refresh layout's finishRefresh and finishLoadMore are called and the content is kept.
        if (vm.isHomeEmpty()) {
            loadService.showError()
        } else {
            binding.refresh.finishRefresh()
            binding.refresh.finishLoadMore()
        }
    }

    /**
     * NORMAL ends both refresh animations and reveals the content. BIND_STORE swaps in the
     * PulseEmptyCallback page, whose scan button leads to jump2ScanQrCode. Null leaves the page as
     * it is.
     */
    private fun onLoadStatus(it: HomeStatus?) {
        when (it) {
            HomeStatus.NORMAL -> {
                binding.refresh.finishRefresh()
                binding.refresh.finishLoadMore()
                loadService.showSuccess()
            }
            HomeStatus.BIND_STORE -> loadService.showCallback(PulseEmptyCallback::class.java)
            null -> {}
        }
    }

    /**
     * Two header modes. With no banners, the background is hidden, the title is fully opaque and
     * the banner is invisible but stays 50dp tall to keep its space; the scrims are on, and the
     * offset listener is removed so nothing fades the title back. With banners, the background is
     * a blur of the first one, the title waits for the collapse, and the listener is attached.
     */
    private fun updateBanners(list: List<BannerResp>) {
        if (list.isEmpty()) {
            headerBinding.background.setGone()
            binding.toolbarTitle.alpha = 1f
            headerBinding.banner.setInvisible()
            headerBinding.banner.setLayoutHeight(dp2px(50))
            headerBinding.banner.setDatas(null)
            binding.collapsingToolbar.setScrimsShown(true)
            binding.appBarLayout.removeOnOffsetChangedListener(offsetChangedListener)
        } else {
            headerBinding.background.setVisible()
            headerBinding.background.loadBlurImage(list[0].picUrl)
            binding.toolbarTitle.alpha = 0f
            headerBinding.banner.setVisible()
            // The height follows the width: a 1080px screen at density 3 gives dp2px(24) = 72, so
            // (1080 - 72) * 0.56125355 ≈ 565.7, which is truncated to 565px.
            val width = (requireContext().resources.displayMetrics.widthPixels - dp2px(24)) * 0.56125355f
            headerBinding.banner.setLayoutHeight(width.toInt())
            // Only the first ten banners are shown.
            headerBinding.banner.setDatas(list.take(10))
            binding.collapsingToolbar.setScrimsShown(false)
            binding.appBarLayout.addOnOffsetChangedListener(offsetChangedListener)
        }
        // 每次 banner 数据更新时，同步租户列表
        refreshTenantList()
    }

    /**
     * An empty list hides the whole pickup section. Otherwise each order shows its spuName, or
     * "未知商品" (unknown product) when the name is null, and scrolling starts after the ticker has
     * been laid out.
     */
    private fun updatePickUpList(list: List<WaitPickUpOrderResp>) {
        if (list.isEmpty()) {
            headerBinding.awaitPickUpLayout.setGone()
        } else {
            headerBinding.awaitPickUpLayout.setVisible()
            headerBinding.noticeView.setTextList(list.map { it.spuName ?: "未知商品" })
            headerBinding.noticeView.setTextStyle(14f, ContextCompat.getColor(requireContext(), R.color.comm_red))
            headerBinding.noticeView.post {
                startTextScroll()
            }
        }
    }

    /**
     * The pair is (isRefresh, page). A refresh that returns 12 items replaces the list and turns
     * load-more off; one that returns 20 leaves load-more on.
     */
    private fun updateProductPair(pair: Pair<Boolean, List<ProductResp>>) {
        val (isRefresh, list) = pair
        if (isRefresh) {
            if (list.isEmpty() && vm.isHomeEmpty()) {
                loadService.showEmpty()
            } else {
                productAdapter.setList(list)
                // A refresh shorter than 20 items calls setNoMoreData(true). The empty-page check above
                // only applies when the whole home is empty; otherwise an empty list falls through
                // to the adapter's empty view.
                if (list.size < 20) binding.refresh.setNoMoreData(true)
            }
        } else {
            // A shorter page also calls setNoMoreData(true) before the items are appended.
            if (list.size < 20) binding.refresh.setNoMoreData(true)
            // Appends to the items already shown; it does not replace them.
            productAdapter.addData(list)
        }
    }

    private fun startTextScroll() {
        headerBinding.noticeView.start()
    }

    /**
     * A null banner only clears the live float. While a dialog is still showing, the method
     * returns before it creates another dialog or updates the float. Otherwise a new dialog is
     * shown, stored, and the float is refreshed with the banner.
     */
    private fun showLiveDialog(it: BannerResp?) {
        if (it == null) {
            (activity as? MainActivity)?.refreshLiveFloat(null, false, true)
            return
        }
        if (liveDialog?.isDialogShowing() == true) return
        liveDialog = LiveDialog.newInstance(it).also { dialog ->
            dialog?.showCoverDialog(childFragmentManager)
        }
        (activity as? MainActivity)?.refreshLiveFloat(it, false, true)
    }

    override fun onPause() {
        super.onPause()
        // The ticker pauses with the fragment. The pulse callback pauses only while it is the page
        // on display.
        headerBinding.noticeView.onPause()
        if (loadService.getCurrentCallback() == PulseEmptyCallback::class.java) {
            emptyCallback.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        headerBinding.noticeView.onResume()
        if (loadService.getCurrentCallback() == PulseEmptyCallback::class.java) {
            emptyCallback.onResume()
        }
        // The banners are reloaded on every resume, not only on the first one.
        vm.loadBanners()
    }

    /**
     * Registers loading, empty, pulse-empty and error pages on stateLayout; a retry reloads the
     * first page. setCallBack configures the pulse page's view: its scan button requires login
     * before it calls jump2ScanQrCode.
     */
    private fun createLoadService(): LoadService<*> {
        return LoadSir.Builder()
            .addCallback(LoadingCallback())
            .addCallback(EmptyCallback())
            .addCallback(emptyCallback)
            .addCallback(ErrorCallback())
            .build()
            .register(binding.stateLayout) {
                vm.loadHomeData(true)
            }.setCallBack(PulseEmptyCallback::class.java) {
                    context, view ->
                view?.findViewById<View>(R.id.scan)?.clickWithCheckLogin(
                    checkLogin = true
                ) {
                    jump2ScanQrCode()
                }
            }
    }

    private fun refreshTenantListOf() {
        // Reloads the first page; ReloadCollector calls it.
        viewModel.loadHomeData(true)
    }

    /** Collects the flow while the fragment is at least started; each value goes to onCollect. */
    private fun <T> collectFlow(flow: MutableSharedFlow<T>, onCollect: (T) -> Unit) {
        // The owner passed in is the fragment itself, so pausing follows the fragment's lifecycle,
        // while cancellation follows the view's scope.
        viewLifecycleOwner.lifecycleScope.launch { FlowWhenStarted(this@HomeFragment, Lifecycle.State.STARTED, flow, onCollect) }
    }

    /** A UiState flow: loading, error and success each reach their handler; success hands on its data. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> collectState(
        flow: MutableSharedFlow<UiState>,
        onLoading: () -> Unit,
        onError: (UiState.ErrorState) -> Unit,
        onSuccess: (T?) -> Unit
    ) {
        collectFlow(flow) {
            when (it) {
                is UiState.LoadingState -> onLoading()
                is UiState.ErrorState -> onError(it)
                is UiState.SuccessState -> onSuccess(it.data as? T)
            }
        }
    }

    /**
     * Checks the owner's state against the given minimum on every value. Only a TabEvent acts, and
     * it reloads on the given dispatcher, which initView sets to Main.
     */
    class StateCollector(
        private val owner: LifecycleOwner,
        private val state: Lifecycle.State,
        private val dispatcher: CoroutineContext,
        private val fragment: HomeFragment
    ) : FlowCollector<Any> {
        override suspend fun emit(value: Any) {
            if (owner.lifecycle.currentState.isAtLeast(state) && value is TabEvent) {
                withContext(dispatcher) {
                    fragment.viewModel.loadHomeData(true)
                    fragment.viewModel.loadBanners()
                }
            }

        }
    }
    /**
     * Same gate as StateCollector, but it reacts only to ExposeEvent and calls
     * refreshTenantListOf.
     */
    class ReloadCollector(
        private val owner: LifecycleOwner,
        private val state: Lifecycle.State,
        private val dispatcher: CoroutineContext,
        private val fragment: HomeFragment
    ) : FlowCollector<Any> {
        override suspend fun emit(value: Any) {
            if (owner.lifecycle.currentState.isAtLeast(state) && value is ExposeEvent) {
                withContext(dispatcher) {
                    fragment.refreshTenantListOf()
                }
            }

        }
    }

    /**
     * Same gate again, reacting only to BindStoreEvent by reloading the first page and the
     * banners.
     */
    class StatusCollector(
        private val owner: LifecycleOwner,
        private val state: Lifecycle.State,
        private val dispatcher: CoroutineContext,
        private val fragment: HomeFragment
    ) : FlowCollector<Any> {
        override suspend fun emit(value: Any) {
            if (owner.lifecycle.currentState.isAtLeast(state) && value is BindStoreEvent) {
                withContext(dispatcher) {
                    fragment.viewModel.loadHomeData(true)
                    fragment.viewModel.loadBanners()
                    }
            }

        }
    }


    /**
     * The isSticky flag picks EventStreams' sticky flow for the key, or else the plain one; both
     * variants below follow the same pattern with their own collector.
     */
    private suspend fun collectEvents(
        isSticky: Boolean, key: String,
        owner: LifecycleOwner,
        state: Lifecycle.State,
        dispatcher: CoroutineContext,
        fragment: HomeFragment
    ) {
        if (isSticky) {
            EventStreams.getStickyEventFlow(key)
        } else {
            EventStreams.getEventFlow(key)
        }.collect(StateCollector(owner, state, dispatcher, fragment))
    }
    private suspend fun collectReloadEvents(
        isSticky: Boolean, key: String,
        owner: LifecycleOwner,
        state: Lifecycle.State,
        dispatcher: CoroutineContext,
        fragment: HomeFragment
    ) {
        if (isSticky) {
            EventStreams.getStickyEventFlow(key)
        } else {
            EventStreams.getEventFlow(key)
        }.collect(ReloadCollector(owner, state, dispatcher, fragment))
    }
    private suspend fun collectStatusEvents(
        isSticky: Boolean, key: String,
        owner: LifecycleOwner,
        state: Lifecycle.State,
        dispatcher: CoroutineContext,
        fragment: HomeFragment
    ) {
        if (isSticky) {
            EventStreams.getStickyEventFlow(key)
        } else {
            EventStreams.getEventFlow(key)
        }.collect(StatusCollector(owner, state, dispatcher, fragment))
    }

    /**
     * 订阅特定观察者
     *
     * @param sticky 是否是粘性事件
     * @param key 事件标签
     * @param lifecycleOwner LifecycleOwner
     * @param minState 生命周期状态
     * @param dispatcher CoroutineDispatcher
     */
    suspend fun <T> StickyEventCollector(
        sticky: Boolean,
        key: String,
        lifecycleOwner: LifecycleOwner,
        minState: Lifecycle.State,
        dispatcher: CoroutineDispatcher
    ) {
        val eventStream = if (sticky) {
            EventStreams.getStickyEventFlow(key)
        } else {
            EventStreams.getEventFlow(key)
        }
        eventStream.collect(StatusCollector(lifecycleOwner, minState, dispatcher, this@HomeFragment))
    }

    /**
     * 收到用户状态事件时，在指定调度器上刷新登录提示并重新加载首页数据
     *
     * @param sticky 是否是粘性事件
     * @param key 事件标签
     * @param lifecycleOwner LifecycleOwner
     * @param minState 生命周期状态
     * @param dispatcher CoroutineDispatcher
     */
    suspend fun EventCollector(
        sticky: Boolean,
        key: String,
        lifecycleOwner: LifecycleOwner,
        minState: Lifecycle.State,
        dispatcher: CoroutineDispatcher
    ) {
        val eventStream = if (sticky) {
            EventStreams.getStickyEventFlow(key)
        } else {
            EventStreams.getEventFlow(key)
        }
        eventStream.collect { it ->
            if (lifecycleOwner.lifecycle.currentState.isAtLeast(minState) && it is UserStatusEvent) {
                withContext(dispatcher) {
                    refreshLoginTip()
                    viewModel.loadHomeData(true)
                }
            }
        }
    }

    /**
     * 首页页面数据收集，仅在特定生命周期中收集
     *
     * @receiver LifecycleOwner
     * @param minState 生命周期
     * @param observer 被观察者
     * @param onCollect 执行的业务逻辑
     */
    suspend fun <T> LifecycleOwner.LifecycleCollect(minState: Lifecycle.State, observer: MutableSharedFlow<T>, onCollect: (T) -> Unit) {
        lifecycle.whenStateAtLeast(minState){
            observer.collect(OnCollectForwarder(onCollect))
        }
    }

    /**
     * 仅在生命周期至少为指定状态时收集
     *
     * @param owner LifecycleOwner
     * @param minState 生命周期
     * @param observer 被观察者
     * @param onCollect 执行的业务逻辑
     */
    suspend fun <T> FlowWhenStarted(owner: LifecycleOwner, minState: Lifecycle.State, observer: MutableSharedFlow<T>, onCollect: (T) -> Unit) {
        // whenStateAtLeast runs the collection on a pausing dispatcher. While the lifecycle is
        // below minState, handling waits until the state is reached again, and the block is
        // cancelled once the lifecycle is destroyed.
        owner.lifecycle.whenStateAtLeast(minState){
            observer.collect(OnCollectForwarder(onCollect))
        }
    }

    /**
     * Adapts a plain lambda to FlowCollector, so each emitted value is passed straight to
     * onCollect.
     */
    private class OnCollectForwarder<T>(private val onCollect: (T) -> Unit): FlowCollector<T> {
        override suspend fun emit(value: T) {
            onCollect.invoke(value)
        }
    }

    /**
     * Only page selection matters; the scroll callbacks are left empty.
     */
    class BannerPageListener constructor(
        private val binding: HeaderHomeBinding,
        private val adapter: HomeBannerAdapter
    ) : OnPageChangeListener {

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            // The blurred background follows the selected page, and a missing item passes a null
            // url.
            binding.background.loadBlurImage(adapter.getData(position)?.picUrl)
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }
}
