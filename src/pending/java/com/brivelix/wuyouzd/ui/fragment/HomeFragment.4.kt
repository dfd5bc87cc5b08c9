package com.brivelix.wuyouzd.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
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
import com.brivelix.wuyouzd.databinding.DialogCommBinding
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
import com.meldatra.libbase.extensions.getStatusBarHeight
import com.meldatra.libbase.extensions.gone
import com.meldatra.libbase.extensions.invisible
import com.meldatra.libbase.extensions.layoutHeight
import com.meldatra.libbase.extensions.loadBlurImage
import com.meldatra.libbase.extensions.setItemClick
import com.meldatra.libbase.extensions.setMargins
import com.meldatra.libbase.extensions.setVisible
import com.meldatra.libbase.extensions.showEmpty
import com.meldatra.libbase.extensions.showError
import com.meldatra.libbase.extensions.showLoading
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.extensions.startForResult
import com.meldatra.libbase.extensions.visible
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
import o000ooO0.OooOo_2
import o000oo0o.o0ooOOo_2
import permission.PermissionList as Permissions
import app.model2.UiState
import app.model.HomePageLoadType as HomeStatus
import util.dp2px
import kotlin.math.abs

class HomeFragment : BaseFragment<HomeVM, FragmentHomeBinding>(FragmentHomeBinding::inflate) {

    private var liveDialog: LiveDialog? = null

    /**
     * lazyOf builds the instance immediately. The same object is passed to LoadSir and to the
     * pause/resume calls.
     */
    private val loadCallbackLazy = lazyOf(PulseEmptyCallback())
    val emptyCallback by loadCallbackLazy

    /**
     * Lazy so that binding.stateLayout exists when LoadSir registers on it. First use comes from
     * the state collectors or from onPause/onResume.
     */
    private val loadServiceLazy = lazy { createLoadService() }
    private val loadService by loadServiceLazy

    /**
     * Title fade follows collapse progress |i| / totalScrollRange. Nothing changes while the range
     * is 0, which also avoids a division by zero.
     */
    private val offsetChangedListener = AppBarLayout.OnOffsetChangedListener { layout, i ->
        val scartTotal = binding.appBarLayout.totalScrollRange
        if (scartTotal == 0) return@OnOffsetChangedListener
        val progress = abs(i).toFloat() / scartTotal
        if (progress == 0f) {
            binding.toolbarTitle.alpha = 0f
            binding.collapsingToolbar.setScrimsShown(false, true)
        } else if (progress > 0.7f) {
            // The title starts fading in past 70% collapse, e.g. progress 0.8 gives alpha (0.8 -
            // 0.7) / 0.2 = 0.5. At 0.7 or below it stays hidden and the scrim is off.
            binding.toolbarTitle.alpha = (progress - 0.7f) / 0.2f
            binding.collapsingToolbar.setScrimsShown(true, true)
        } else {
            binding.toolbarTitle.alpha = 0f
            binding.collapsingToolbar.setScrimsShown(false, true)
        }
    }

    private val headerBindingLazy = lazy {
        HeaderHomeBinding.inflate(layoutInflater).apply {
            thm.setScaleClickListener(hasIntercept = true) {
                DialogHelper.showThmDialog(childFragmentManager)
            }

            noticeView.setOnClickListener {
                // Tapping the notice goes through thm's click, so the same login check applies.
                thm.performClick()
            }
            banner.setMargins(
                top = getStatusBarHeight() + dp2px(10)
            )
            banner.setBannerRound2(dp2px(12).toFloat())
            banner.addBannerLifecycleObserver(this@HomeFragment)
            val adapter = HomeBannerAdapter(null)
            banner.setAdapter(adapter)
            // The item is looked up by position in the adapter. A null id is reported as an empty
            // string.
            banner.setOnBannerListener { data, position ->
                adapter.getData(position).run {
                    if (!url.isNullOrEmpty()) {
                        BriveLixX5WebActivity.openWebPage(banner.context, url)
                    }
                    dispatch(AnalyticsEvent.BannerClick(id?.toString() ?: ""))
                }
            }
            banner.addOnPageChangeListener(BannerPageListener(this, adapter))
            banner.setIndicator(CircleIndicator(banner.context))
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
        object : BaseQuickAdapter<TenantInfo, BaseViewHolder>(R.layout.item_home_tenant) {
            override fun convert(helper: BaseViewHolder, item: TenantInfo) {
                // The item is stored on the view so the click handler reads it back from the tag.
                // A view without a TenantInfo tag is ignored.
                helper.itemView.tag = item
                helper.setText(R.id.name, item.tenantName ?: "")
                // Selection is computed at bind time against the current tenant. A
                // TenantChangeEvent resets the list so the highlight moves.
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
            setItemClick { _, view, _ ->
                val info = view.tag as? TenantInfo ?: return@setItemClick
                // Tapping the tenant already in use does nothing.
                if (TenantConfigManager.getCurrentTenant()?.tenantId == info.tenantId) return@setItemClick
                showSwitchTenantDialog(info)
            }
        }
    }
    private val tenantListAdapter by tenantListAdapterLazy

    private val productAdapterLazy = lazy {
        HomeProductAdapter(lifecycleScope).apply {
            setItemClick { _, _, position ->
                val item = getItem(position)
                BriveLixX5WebActivity.openWebPage(
                    requireContext(),
                    UrlConfig.productDetailUrl() + (item.id ?: "")
                )
                dispatch(AnalyticsEvent.ProductClick(item.id?.toString() ?: ""))
            }
        }
    }
    val productAdapter by productAdapterLazy

    override fun lazyLoad() {
        super.lazyLoad()
        vm.loadHomeData(true)
    }

    override fun initView() {
        dispatch(AnalyticsEvent.PageHomeEnter)
        binding.loginTip.setScaleClickListener(hasIntercept = true) {
        }
        // The first callback reloads page one and the banners. The second passes false to continue
        // the list.
        binding.refresh.OooOooo(object : OooOo_2 {
            override fun OooO00o(refreshLayout: o0ooOOo_2) {
                vm.loadHomeData(true)
                vm.loadBanners()
            }

            override fun OooO0O0(refreshLayout: o0ooOOo_2) {
                vm.loadHomeData(false)
            }
        })
    }

    override fun observeLiveData() {
        FlowBus.observe<UserStatusEvent>(this) {
            refreshLoginTip()
        }
        FlowBus.observe<TenantChangeEvent>(this) {
            refreshTenantList()
        }
        FlowBus.observe<BindStoreEvent>(this) {
            vm.loadHomeData(true)
        }
        FlowBus.observe<HomeRefreshEvent>(this) {
            vm.loadHomeData(true)
        }
        // Each error and success handler dismisses the loading dialog that the matching loading
        // handler opened.
        collectState(vm.tenantInfoState, ::showLoadingState, ::onErrorToast, ::onScanTenantInfo)
        collectState(vm.switchTenantState, ::onLoadingStart, ::onSwitchError, ::onSwitchSuccess)
        collectState(vm.homeStatusState, ::onHomeLoading, ::onLoadErrorState, ::onLoadStatus)
        collectFlow(vm.bannerState, ::updateBanners)
        collectFlow(vm.pickUpOrderState, ::updatePickUpList)
        collectFlow(vm.productState, ::updateProductPair)
        collectState(vm.actionState, ::showLoadingState, ::onPickUpError, ::onRefreshNeeded)
        collectFlow(vm.liveBannerState, ::showLiveDialog)
    }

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
        // Posted so padding and height are applied after the toolbar is attached. The height is
        // 52dp plus the status bar height.
        binding.toolbar.post {
            binding.toolbar.setPadding(0, statusBarHeight, 0, 0)
            val lp = binding.toolbar.layoutParams
            lp.height = dp2px(52) + statusBarHeight
            binding.toolbar.layoutParams = lp
        }
    }

    fun initProductList() {
        binding.rvList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvList.itemAnimator = null
        binding.rvList.adapter = productAdapter
        productAdapter.setEmptyView(R.layout.view_home_product_empty)
    }

    fun refreshLoginTip() {
        binding.loginTip.setVisible(!UserManager.isLogin())
    }

    fun refreshTenantList() {
        val tenantList = TenantConfigManager.getValidTenants()
        // The switcher appears only with two or more valid tenants. When hidden, the adapter keeps
        // its previous list.
        val shouldShow = tenantList.size > 1
        headerBinding.tenantList.setVisible(shouldShow)
        if (shouldShow) {
            tenantListAdapter.setList(tenantList)
        }
    }

    fun showSwitchTenantDialog(targetTenant: TenantInfo) {
        val currentTenant = TenantConfigManager.getCurrentTenant()
        CommDialog().apply {
            title = "您正在访问新的品牌"
            onShow = {
                // setOnShow runs once the dialog's view exists, so the cast binding is available
                // here.
                with(this.binding as DialogCommBinding) {
                    content.visible()
                    content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    // The text is cleared first because the lines below append.
                    content.text = ""
                    if (currentTenant != null) {
                        val currentName = currentTenant.tenantName
                        if (currentName != null) {
                            content.appendText("当前登录状态仅适用于：$currentName\n")
                        }
                    }
                    // The target name is shown even when the current tenant or its name is null.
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
        vm.switchTenant(targetTenant)
    }

    /**
     * A null result from the scan lookup only shows a toast. No dialog opens.
     */
    private fun onScanTenantInfo(info: TenantInfo?) {
        dismissLoadingDialog()
        if (info != null) {
            showSwitchTenantDialog(info)
        } else {
            "扫码获取租户信息失败，请重试".showToast()
        }
    }

    private fun onSwitchSuccess(it: TenantInfo?) {
        dismissLoadingDialog()
        "切换成功".showToast()
    }

    private fun onSwitchError(it: UiState.ErrorState) {
        dismissLoadingDialog()
        it.message.showToast()
    }

    private fun showLoadingState() {
        showLoadingDialog()
    }

    fun jump2ScanQrCode() {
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
        showLoadingDialog()
    }

    private fun onPickUpError(it: UiState.ErrorState) {
        dismissLoadingDialog()
        it.message.showToast()
    }

    private fun onRefreshNeeded(it: Any?) {
        dismissLoadingDialog()
        vm.loadHomeData(true)
    }

    private fun onErrorToast(it: UiState.ErrorState) {
        dismissLoadingDialog()
        it.message.showToast()
    }

    private fun onHomeLoading() {
        // The full-page loading view appears only when the home has no data yet. Otherwise the
        // existing content stays on screen.
        if (vm.isHomeEmpty()) {
            loadService.showLoading()
        }
    }

    private fun onLoadErrorState(it: UiState.ErrorState) {
        it.message.showToast()
        // The error page replaces content only when there is nothing to show. Otherwise the
        // refresh layout's OooOOOO and OooOO0 are called and the content is kept.
        if (vm.isHomeEmpty()) {
            loadService.showError()
        } else {
            binding.refresh.OooOOOO()
            binding.refresh.OooOO0()
        }
    }

    private fun onLoadStatus(it: HomeStatus?) {
        when (it) {
            HomeStatus.NORMAL -> {
                binding.refresh.OooOOOO()
                binding.refresh.OooOO0()
                loadService.showSuccess()
            }
            // BIND_STORE shows PulseEmptyCallback, whose scan button starts the QR flow.
            HomeStatus.BIND_STORE -> loadService.showCallback(PulseEmptyCallback::class.java)
            null -> {}
        }
    }

    private fun updateBanners(list: List<BannerResp>) {
        if (list.isEmpty()) {
            headerBinding.bg.gone()
            binding.toolbarTitle.alpha = 1f
            headerBinding.banner.invisible()
            headerBinding.banner.layoutHeight(dp2px(50))
            headerBinding.banner.setDatas(null)
            binding.collapsingToolbar.setScrimsShown(true)
            // With no banners, the title stays fully visible and the scrim stays shown. The offset
            // listener is removed so scrolling cannot hide them again.
            binding.appBarLayout.removeOnOffsetChangedListener(offsetChangedListener)
        } else {
            headerBinding.bg.visible()
            // The background starts with the first banner's image. BannerPageListener then swaps
            // it as pages change.
            headerBinding.bg.loadBlurImage(list[0].picUrl)
            binding.toolbarTitle.alpha = 0f
            headerBinding.banner.visible()
            // Banner height is (screen width - 24dp) * 0.56125355. For example, 1080px wide at
            // density 3 gives (1080 - 72) * 0.56125355 ≈ 565px.
            val width = (requireContext().resources.displayMetrics.widthPixels - dp2px(24)) * 0.56125355f
            headerBinding.banner.layoutHeight(width.toInt())
            // At most the first ten banners are shown.
            headerBinding.banner.setDatas(list.take(10))
            binding.collapsingToolbar.setScrimsShown(false)
            // The listener is only attached while banners exist. The title and scrim then follow
            // collapse progress.
            binding.appBarLayout.addOnOffsetChangedListener(offsetChangedListener)
        }
        // 每次 banner 数据更新时，同步租户列表
        refreshTenantList()
    }

    private fun updatePickUpList(list: List<WaitPickUpOrderResp>) {
        if (list.isEmpty()) {
            headerBinding.awaitPickUpLayout.gone()
        } else {
            headerBinding.awaitPickUpLayout.visible()
            // A null product name is shown as "未知商品".
            headerBinding.noticeView.setTextList(list.map { it.spuName ?: "未知商品" })
            headerBinding.noticeView.setTextStyle(14f, ContextCompat.getColor(requireContext(), R.color.comm_red))
            // Scrolling starts after the new text list has been laid out.
            headerBinding.noticeView.post {
                startTextScroll()
            }
        }
    }

    private fun updateProductPair(pair: Pair<Boolean, List<ProductResp>>) {
        val (isRefresh, list) = pair
        if (isRefresh) {
            // The full-page empty state is used only when this refresh is empty and nothing else
            // on the home has data.
            if (list.isEmpty() && vm.isHomeEmpty()) {
                loadService.showEmpty()
            } else {
                productAdapter.setList(list)
                // A refresh shorter than 20 items calls OooOoo0(true). The empty-page check above
                // only applies when the whole home is empty; otherwise an empty list falls through
                // to the adapter's empty view.
                if (list.size < 20) binding.refresh.OooOoo0(true)
            }
        } else {
            // A shorter page also calls OooOoo0(true) before the items are appended.
            if (list.size < 20) binding.refresh.OooOoo0(true)
            productAdapter.addData(list)
        }
    }

    private fun startTextScroll() {
        headerBinding.noticeView.start()
    }

    private fun showLiveDialog(it: BannerResp?) {
        // With no live banner, the status bar detail is cleared and no dialog opens.
        if (it == null) {
            (activity as? MainActivity)?.refreshLiveFloat(null, false, true)
            return
        }
        // Only one live dialog is shown at a time. A new banner is ignored while one is open.
        if (liveDialog?.isDialogShowing() == true) return
        liveDialog = LiveDialog.newInstance(it).also { dialog ->
            dialog?.showCoverDialog(childFragmentManager)
        }
        (activity as? MainActivity)?.refreshLiveFloat(it, false, true)
    }

    override fun onPause() {
        super.onPause()
        headerBinding.noticeView.onPause()
        // Only the pulse callback currently on screen is paused. The same check guards resume.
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
        // Banners are reloaded on every resume.
        vm.loadBanners()
    }

    private fun createLoadService(): LoadService<*> {
        return LoadSir.Builder()
            .addCallback(LoadingCallback())
            .addCallback(EmptyCallback())
            .addCallback(emptyCallback)
            .addCallback(ErrorCallback())
            .build()
            .register(binding.stateLayout) {
                // Retry from the error page reloads the home from the start.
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

    // 轮播切换时更新背景图
    class BannerPageListener(
        private val headerBinding: HeaderHomeBinding,
        private val adapter: HomeBannerAdapter
    ) : OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            // The blurred background follows the selected banner page.
            headerBinding.bg.loadBlurImage(adapter.getData(position).picUrl)
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }
}
