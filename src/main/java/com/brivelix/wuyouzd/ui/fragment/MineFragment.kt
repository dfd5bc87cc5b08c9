/*
 * Fills and drives a profile page: it wires each entry to a web page, an activity or a code
 * dialog, and draws the user, store, order-count, coupon and tenant-list areas from UserManager,
 * UserManager2, TenantConfigManager and the view model. Data comes in two ways: view-model flows
 * and UiState streams collected while the view is at least CREATED, and bus events. Each way ends
 * in one of the four update methods, and refreshAllData runs all four. A tenant switch goes from a
 * list tap or a scanned tenant to showSwitchTenantDialog and then to viewModel.switchTenant, and
 * its outcome comes back on authState. Pull-to-refresh only asks loadMineData, and the uiState
 * observer stops the animation.
 */
package com.brivelix.wuyouzd.ui.fragment

import app.ads.AmpsAdManager
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.adapter.MineTenantListAdapter
import com.brivelix.wuyouzd.bean.response.TenantInfo
import com.brivelix.wuyouzd.comm.TenantConfigManager
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.comm.UserManager2
import com.brivelix.wuyouzd.databinding.FragmentMineBinding
import com.brivelix.wuyouzd.hybrid.view.BriveLixX5WebActivity
import com.brivelix.wuyouzd.ui.activity.home.QRCodeScanActivity
import com.brivelix.wuyouzd.ui.activity.mine.CustomerServiceActivity
import com.brivelix.wuyouzd.ui.activity.mine.FeedbackActivity
import com.brivelix.wuyouzd.ui.activity.mine.ProfileActivity
import com.brivelix.wuyouzd.ui.activity.mine.SystemSettingActivity
import com.brivelix.wuyouzd.ui.activity.mine.TenantProfileActivity
import com.brivelix.wuyouzd.ui.activity.point.PointRecordActivity
import com.brivelix.wuyouzd.ui.activity.point.UserSignActivity
import com.brivelix.wuyouzd.ui.activity.store.StoreBDActivity
import com.brivelix.wuyouzd.ui.dialog.CommDialog
import com.brivelix.wuyouzd.ui.view.BriveLixRefreshHeaderTopMargin
import com.brivelix.wuyouzd.vm.MineVM
import com.meldatra.libbase.R as LibR
import com.meldatra.libbase.eventbus.FlowEventBus
import com.meldatra.libbase.extensions.appendColoredText
import com.meldatra.libbase.extensions.appendText
import com.meldatra.libbase.extensions.copyToClipboard
import com.meldatra.libbase.extensions.millis2String2 as formatDate
import com.meldatra.libbase.extensions.loadImageSized
import com.meldatra.libbase.extensions.setItemClickListener as onItemSingleClick
import com.meldatra.libbase.extensions.setScaleClickListener
import com.meldatra.libbase.extensions.setGone
import com.meldatra.libbase.extensions.setVisible
import com.meldatra.libbase.extensions.setVisible as setVisibleOrGone
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.extensions.startForResult
import com.meldatra.libbase.extensions.getStatusBarHeight
import com.meldatra.libbase.extensions.millis2String2 as toDateString
import com.meldatra.libbase.extensions.setMargins
import com.meldatra.libbase.view.base.BaseFragment
import com.meldatra.libbase.view.widget.layoutmanager.SpaceItemDecoration
import api.UrlConfig
import util.dp
import util.toPx
import analytics.event.AnalyticsEvent
import analytics.event.BindStoreEvent
import analytics.event.EventBus
import event.MineRefreshEvent
import event.TenantSwitchEvent as TenantChangedEvent
import analytics.event.UserStatusEvent
import app.flow.collectValue
import app.PermissionHelper
import app.QrCodeHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import androidx.lifecycle.repeatOnLifecycle
import app.model2.UiState
import permission.PermissionList as Permissions
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.meldatra.libbase.eventbus.EventStreams
import event.BindTenantEvent
import event.BindUserEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The base class gets the inflate reference, and the binding and viewModel used throughout come
 * from it.
 */
class MineFragment : BaseFragment<MineVM, FragmentMineBinding>(FragmentMineBinding::inflate) {

    /**
     * Gives back the same inflate reference that is passed to the base constructor; the getter
     * builds a new function reference on each read.
     */
    val inflateBinding: (LayoutInflater, ViewGroup?, Boolean) -> FragmentMineBinding
        get() = FragmentMineBinding::inflate

    /**
     * These observers use the fragment's own lifecycle, not viewLifecycleOwner, so they last while
     * the fragment instance lives, across view recreation, and act only while it is at least
     * STARTED.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeEvent<BindTenantEvent> {
            refreshPage()
        }
        // BindStoreEvent is also observed in initListener on the view lifecycle, so one such event
        // both reloads here and redraws the order badges there.
        observeEvent<BindStoreEvent> {
            viewModel.loadMineData()
            updateViews()
        }
        observeEvent<BindUserEvent> {
            refreshPage()
        }
    }

    /**
     * Collects the event stream keyed by the class name of [T] and hands every matching event
     * to [onReceived] on [dispatcher] while [lifecycleOwner] is at least in [minState].
     */
    private inline fun <reified T> observeEvent(
        lifecycleOwner: LifecycleOwner = this,
        minState: Lifecycle.State = Lifecycle.State.STARTED,
        dispatcher: CoroutineDispatcher = Dispatchers.Main.immediate,
        sticky: Boolean = false,
        crossinline onReceived: suspend (T) -> Unit
    ) {
        // The stream is looked up by T's fully qualified class name, and each value is also
        // checked with is T, so only values of T's type on that stream reach onReceived.
        val key = T::class.java.name
        // Runs in lifecycleOwner's lifecycleScope, so collection is cancelled when that owner is
        // destroyed.
        lifecycleOwner.lifecycleScope.launch {
            // sticky picks the sticky stream; every call in onCreate keeps the default false and
            // so uses the plain one.
            val flow = if (sticky) {
                EventStreams.getStickyEventFlow(key!!)
            } else {
                EventStreams.getEventFlow(key!!)
            }
            flow.collect { value ->
                if (lifecycleOwner.lifecycle.currentState.isAtLeast(minState) && value is T) {
                    // withContext suspends the collector until the handler returns, so a slow
                    // handler holds back the next event.
                    withContext(dispatcher) {
                        onReceived(value)
                    }
                }
            }
        }
    }

    private fun refreshPage() {
    }

    private fun updateViews() {
    }


    /**
     * Built on first use, which happens only in refreshTenantList after the login check; the click
     * handlers set here live as long as the fragment.
     */
    val tenantListAdapter: MineTenantListAdapter by lazy {
        val adapter =
            MineTenantListAdapter().apply {
                onItemSingleClick { _, _, pos ->
                    val tenant = getItem(pos)
                    // Tapping the tenant that is current now does nothing, which covers a list
                    // that was set before the current tenant changed; any other tenant opens the
                    // switch confirmation.
                    if (TenantConfigManager.getCurrentTenantId() == tenant.tenantId) return@onItemSingleClick
                    showSwitchTenantDialog(tenant)
                }
                // Both copy icons are child-click targets; the listener copies the view's tag, so
                // a view whose tag is null gives neither a copy nor a toast.
                addChildClickViewIds(R.id.store_id_copy, R.id.user_id_copy)
                setOnItemChildClickListener { _, view, _ ->
                    view.tag?.let { requireContext().copyToClipboard(it.toString()); showToast("复制成功") }
                }
            }
        adapter
    }

    /**
     * The native ad is requested from lazyLoad, not from initView or initData.
     */
    override fun lazyLoad() {
        super.lazyLoad()
        loadNativeAd()
    }

    /**
     * Logs the page view, then binds each entry; userIdCopy and systemSetting use the default
     * hasIntercept, and every other entry passes true.
     */
    override fun initView() {
        EventBus.dispatch(AnalyticsEvent.MinePageView)
        // Refresh only asks the view model; finishRefresh is called solely from the uiState
        // observer in initListener, on success or error.
        binding.refreshLayout.setOnRefreshListener {
            viewModel.loadMineData()
        }
        // Both scan buttons go through the same camera permission request before the scanner
        // opens.
        binding.scanQrcode.setScaleClickListener(hasIntercept = true) { launchScanQrCode() }
        binding.scanQrcode2.setScaleClickListener(hasIntercept = true) { launchScanQrCode() }
        binding.editProfile.setScaleClickListener(hasIntercept = true) { openProfile() }
        binding.userIdCopy.setScaleClickListener { copyUserId() }
        binding.discountCouponLayout.setScaleClickListener(hasIntercept = true) { openDiscountCoupon() }
        binding.integralLayout.setScaleClickListener(hasIntercept = true) { openIntegral() }
        binding.integralMallLayout.setScaleClickListener(hasIntercept = true) { openExchangeMall() }
        binding.pickupCode.setScaleClickListener(hasIntercept = true) { showPickupCodeDialog() }
        binding.durationCode.setScaleClickListener(hasIntercept = true) { showDurationCodeDialog() }
        binding.welfareCode.setScaleClickListener(hasIntercept = true) { showWelfareCodeDialog() }
        binding.allOrders.setScaleClickListener(hasIntercept = true) { openAllOrders() }
        binding.dfhLayout.setScaleClickListener(hasIntercept = true) { openPendingShipOrders() }
        binding.bhzLayout.setScaleClickListener(hasIntercept = true) { openInDeliveryOrders() }
        binding.pszLayout.setScaleClickListener(hasIntercept = true) { openDeliveringOrders() }
        binding.dthLayout.setScaleClickListener(hasIntercept = true) { openPendingPickupOrders() }
        binding.shopManagerBd.setScaleClickListener(hasIntercept = true) { openStoreBind() }
        binding.shopManagerEnter.setScaleClickListener(hasIntercept = true) { openShopManager() }
        binding.shopApply.setScaleClickListener(hasIntercept = true) { openShopApply() }
        binding.systemSetting.setScaleClickListener { openSystemSetting() }
        binding.feedback.setScaleClickListener(hasIntercept = true) { openFeedback() }
        binding.customerService.setScaleClickListener(hasIntercept = true) { openCustomerService() }
        binding.bossManager.setScaleClickListener(hasIntercept = true) { openBossManager() }
        binding.subsidiaryManager.setScaleClickListener(hasIntercept = true) { openSubsidiaryManager() }
        binding.signIn.setScaleClickListener(hasIntercept = true) { openSignIn() }
        binding.centerPubIntegralValue.setScaleClickListener(hasIntercept = true) { openPointRecord() }
        binding.login.setScaleClickListener(hasIntercept = true) { }
        binding.avatar.setScaleClickListener(hasIntercept = true) { }
        binding.tenantAccount.setScaleClickListener(hasIntercept = true) { openTenantProfile() }
    }

    override fun initListener() {
        // These bus observers are tied to viewLifecycleOwner with a CREATED minimum on
        // Dispatchers.Main, so they stop when the view is destroyed; every handler here ignores
        // the event's payload and redraws from current state.
        FlowEventBus.observe<UserStatusEvent>(
            viewLifecycleOwner, isSticky = false, minActiveState = Lifecycle.State.CREATED, dispatcher = Dispatchers.Main
        ) {
            updateUserInfoUI()
        }
        FlowEventBus.observe<MineRefreshEvent>(
            viewLifecycleOwner, isSticky = false, minActiveState = Lifecycle.State.CREATED, dispatcher = Dispatchers.Main
        ) {
            refreshAllData()
        }
        FlowEventBus.observe<BindStoreEvent>(
            viewLifecycleOwner, isSticky = false, minActiveState = Lifecycle.State.CREATED, dispatcher = Dispatchers.Main
        ) {
            updateOrderCounts()
        }
        // Loading shows the progress dialog and both outcomes dismiss it; on success, data that
        // comes through as null gives the failure toast, otherwise the switch dialog opens for
        // that tenant.
        observeUiState<TenantInfo>(
            viewModel.tenantInfoState, Lifecycle.State.CREATED,
            onLoading = { showPbDialog() },
            onError = {
                dismissLoadingDialog()
                showToast(it.message)
            },
            onSuccess = { info ->
                dismissLoadingDialog()
                if (info != null) {
                    showSwitchTenantDialog(info)
                } else {
                    showToast("扫码获取租户信息失败，请重试")
                }
            }
        )
        // Success only dismisses and toasts; the page is redrawn by the other observers and
        // events, not here.
        observeUiState<Any>(
            viewModel.authState, Lifecycle.State.CREATED,
            onLoading = { showPbDialog() },
            onError = {
                dismissLoadingDialog()
                showToast(it.message)
            },
            onSuccess = {
                dismissLoadingDialog()
                showToast("切换成功")
            }
        )
        // A successful scan result reloads the page data through loadMineData after the dialog
        // closes.
        observeUiState<Any>(
            viewModel.scanState, Lifecycle.State.CREATED,
            onLoading = { showPbDialog() },
            onError = {
                dismissLoadingDialog()
                showToast(it.message)
            },
            onSuccess = {
                dismissLoadingDialog()
                viewModel.loadMineData()
            }
        )
        // A tenant change redraws the tenant list, so the current tenant is taken out of the list
        // and the hint is recomputed.
        FlowEventBus.observe<TenantChangedEvent>(
            viewLifecycleOwner, isSticky = false, minActiveState = Lifecycle.State.CREATED, dispatcher = Dispatchers.Main
        ) {
            refreshTenantList()
        }
        // Loading does nothing here; both outcomes end the pull-to-refresh animation and an error
        // also toasts its message.
        observeUiState<Any>(
            viewModel.uiState, Lifecycle.State.CREATED,
            onLoading = { },
            onError = {
                binding.refreshLayout.finishRefresh()
                showToast(it.message)
            },
            onSuccess = {
                binding.refreshLayout.finishRefresh()
            }
        )
        // Every emitted value is ignored: each handler re-reads its data itself, from the managers
        // or through collectValue on the same flow.
        observeFlow(viewModel.userFlow, Lifecycle.State.CREATED) {
            updateUserInfoUI()
        }
        // New store info redraws the tenant list from TenantConfigManager.
        observeFlow(viewModel.storeInfoFlow, Lifecycle.State.CREATED) {
            refreshTenantList()
        }
        observeFlow(viewModel.intCountFlow, Lifecycle.State.CREATED) {
            updateCouponCount()
        }
        // orderCountFlow emissions lead to updateOrderCounts, which reads the count back through
        // collectValue.
        observeFlow(viewModel.orderCountFlow, Lifecycle.State.CREATED) {
            updateOrderCounts()
        }
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // The profile header is pushed down by the status-bar height plus 10.dp, so it starts
        // below the status bar.
        binding.userProfileLayout.setMargins(topMargin = getStatusBarHeight() + 10.dp)
        binding.refreshLayout.setRefreshHeader(BriveLixRefreshHeaderTopMargin(requireContext()))
        binding.refreshLayout.setEnableLoadMore(false)
        // Draws the page right away from what the managers and flows hold now, before any reload
        // started by onResume finishes.
        refreshAllData()
    }

    fun loadNativeAd() {
        // adLoad hands over the ad view to place in the container, and adRemove clears and hides
        // it.
        AmpsAdManager.showNativeAd(
            requireContext(),
            adLoad = { view ->
                showNativeAd(view)
            },
            adRemove = {
                hideNativeAd()
            }
        )
    }

    private fun showNativeAd(adView: View) {
        binding.nativeAd.setVisible()
        // Clearing before addView replaces any earlier ad instead of stacking it, and it lets the
        // same view be added again, since addView throws for a child that still has a parent.
        binding.nativeAd.removeAllViews()
        binding.nativeAd.addView(adView)
    }

    private fun hideNativeAd() {
        binding.nativeAd.removeAllViews()
        binding.nativeAd.setGone()
    }

    /**
     * Runs the four redraw methods in a row; none of them calls loadMineData, so this only redraws
     * from current state.
     */
    fun refreshAllData() {
        updateUserInfoUI()
        updateOrderCounts()
        updateCouponCount()
        refreshTenantList()
    }

    fun refreshTenantList() {
        // Logged out: the list is hidden and the empty view shown before the adapter is ever
        // attached.
        if (!UserManager.isLogin()) {
            binding.tenantList.setGone()
            binding.tenantListEmptyView.setVisible()
            return
        }
        // The setup runs only while no adapter is attached, so the layout manager and the 12.dp
        // spacing decoration are added once per view; running it again would stack another
        // decoration and widen the gaps.
        if (binding.tenantList.adapter == null) {
            binding.tenantList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            binding.tenantList.addItemDecoration(
                SpaceItemDecoration(
                    RecyclerView.HORIZONTAL, 12.dp, 0f.toPx(), 0f.toPx()
                )
            )
            binding.tenantList.adapter = tenantListAdapter
        }
        val allTenants = TenantConfigManager.getValidTenants()
        val currentTenantId = TenantConfigManager.getCurrentTenantId()

        // 过滤出非当前品牌的门店
        val otherTenants = allTenants.filter { it.tenantId != currentTenantId }

        // 更新下方提示文本
        binding.tenantListHint.text = when {
            // Example: three valid tenants with one current leave two others and the swipe hint;
            // two valid give one other and a blank hint; only the current one gives the empty list
            // and the bind hint.
            otherTenants.isEmpty() -> "绑定后观看直播/购物"
            otherTenants.size == 1 -> ""
            else -> "左右滑动切换"
        }

        // Visibility follows allTenants, not otherTenants: when the only valid tenant is the
        // current one, the list stays visible with no items and the empty view stays hidden.
        // scrollToPosition(0) makes each new list start at its first item.
        if (allTenants.isNotEmpty()) {
            binding.tenantList.setVisible()
            tenantListAdapter.setList(otherTenants)
            binding.tenantList.scrollToPosition(0)
            binding.tenantListEmptyView.setGone()
        } else {
            binding.tenantList.setGone()
            binding.tenantListEmptyView.setVisible()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, for example after the profile, bind or scanner
        // screens, redrawing the tenant list at once and asking for fresh data.
        refreshTenantList()
        viewModel.loadMineData()
    }

    private fun updateUserInfoUI() {
        // The personal block depends on UserManager alone; the store block and tenantAccount need
        // both UserManager and UserManager2 to report login.
        val isLoginState = UserManager.isLogin()
        binding.userProfile.setVisibleOrGone(isLoginState)
        binding.editProfile.setVisibleOrGone(isLoginState)

        binding.login.setVisibleOrGone(!isLoginState)
        binding.tenantAccount.setVisibleOrGone(isLoginState && UserManager2.isLogin())
        // joinDays stays "---" when registerTimeOpt is null, is not a number, or formats to null;
        // levelName is the fallback when memberDisplayName is null.
        var joinDays = "---"
        val levelName = ""
        var validUntil: String? = null
        // 更新用户信息
        if (isLoginState) {
            val userInfo = UserManager.getUserBean().userInfo
            binding.avatar.loadImageSized(userInfo?.avatar, placeholder = R.drawable.ic_avatar_default)
            binding.nickname.text = userInfo?.nickname ?: ""
            binding.userId.text = "APP ID: ${userInfo?.id}"
            binding.centerPubGrowthValue.apply {
                // The text is reset before the two colored appends, so each call starts from empty
                // instead of adding to the last value.
                text = ""
                appendColoredText(
                    "成长值", resources.getColor(
                        LibR.color.text_color
                    )
                )
                appendColoredText(
                    (userInfo?.growthValue ?: 0).toString(), Color.parseColor("#14B33E")
                )
            }
            binding.centerPubIntegralValue.apply {
                text = ""
                appendColoredText(
                    "悦豆", resources.getColor(
                        LibR.color.text_color
                    )
                )
                appendColoredText(
                    (userInfo?.points ?: 0).toString(), Color.parseColor("#FF5500")
                )
            }
            // registerTimeOpt is a string of milliseconds; toDateString and formatDate are both
            // aliases of millis2String2, used here with its default pattern and below with
            // "yyyy-MM-dd".
            userInfo?.registerTimeOpt?.toLongOrNull()?.toDateString()?.let {
                joinDays = it
            }
            binding.registerTime.text = joinDays
        } else {
            binding.avatar.setImageResource(R.drawable.ic_avatar_default)
            binding.userId.text = "用户编号: ---"
            binding.nickname.text = "去登录/注册"
            binding.registerTime.text = "---"
        }

        // 门店信息区域
        if (isLoginState && UserManager2.isLogin()) {
            binding.qrcodeLayout.setVisible()
            binding.couponLayout.setVisible()
            binding.orderLayout.setVisible()
            binding.shopApply.setVisible()
            // Store-side values come from UserManager2; integralValue shows its points, while the
            // personal block above shows UserManager's points.
            val userInfo = UserManager2.user.userInfo
            val role = userInfo?.storeRole

            binding.integralValue.text = "${userInfo?.points ?: 0}"
            // A null role hides the manager area, as do null isBoss and null isCompanyManager for
            // their entries.
            binding.shopManagerLayout.setVisibleOrGone(role?.hasManagePermission() ?: false)
            binding.bossManager.setVisibleOrGone(userInfo?.isBoss ?: false)
            binding.subsidiaryManager.setVisibleOrGone(userInfo?.isCompanyManager ?: false)
            binding.memberDName.text = userInfo?.memberDisplayName ?: levelName
            // validUntil stays null when expireTime is null; the label then reads the prefix
            // followed by null, which is why the next line hides it whenever validUntil is null or
            // blank.
            userInfo?.expireTime?.let {
                validUntil = it.formatDate("yyyy-MM-dd")
            }
            binding.memberDTime.text = "有效期至$validUntil"
            binding.memberDTime.setVisibleOrGone(!validUntil.isNullOrBlank())
            // The member card shows only when isActive equals 1L; null or any other value hides
            // it.
            binding.memberDisplayLayout.setVisibleOrGone(userInfo?.isActive == 1L)
        } else {
            binding.qrcodeLayout.setGone()
            binding.couponLayout.setGone()
            binding.orderLayout.setGone()
            binding.shopApply.setGone()

            binding.integralValue.text = "0"
            binding.shopManagerLayout.setGone()
            binding.bossManager.setGone()
            binding.subsidiaryManager.setGone()
            binding.memberDisplayLayout.setGone()
        }
    }

    /**
     * Each badge shows its count and is visible only when the count is above zero; a null count
     * object counts as 0 and hides every badge, for example waitShipmentCount 3 shows "3" and 0
     * hides dfhCount.
     */
    fun updateOrderCounts() {
        if (UserManager2.isLogin()) {
            val orderCount = viewModel.orderCountFlow.collectValue()
            binding.dfhCount.text = "${orderCount?.waitShipmentCount ?: 0}"
            binding.dfhCount.setVisibleOrGone((orderCount?.waitShipmentCount ?: 0) > 0)
            binding.bhzCount.text = "${orderCount?.stockCount ?: 0}"
            binding.bhzCount.setVisibleOrGone((orderCount?.stockCount ?: 0) > 0)
            binding.pszCount.text = "${orderCount?.deliveryingCount ?: 0}"
            binding.pszCount.setVisibleOrGone((orderCount?.deliveryingCount ?: 0) > 0)
            binding.dthCount.text = "${orderCount?.waitDeliveryCount ?: 0}"
            binding.dthCount.setVisibleOrGone((orderCount?.waitDeliveryCount ?: 0) > 0)
        } else {
            // Logged out, the badges are only hidden; their old text stays until the next
            // logged-in redraw.
            binding.dfhCount.setGone()
            binding.bhzCount.setGone()
            binding.pszCount.setGone()
            binding.dthCount.setGone()
        }
    }

    fun updateCouponCount() {
        if (UserManager2.isLogin()) {
            // A null value counts as zero; for example 5 shows "5张", and being logged out always
            // shows "0张".
            val couponCount = viewModel.intCountFlow.collectValue() ?: 0
            binding.discountCouponValue.text = "${couponCount}张"
        } else {
            binding.discountCouponValue.text = "0张"
        }
    }

    private fun openProfile() {
        startActivity(Intent(activity, ProfileActivity::class.java))
        // Logs the profile click with UserManager2's userId, or an empty string when it is null.
        EventBus.dispatch(AnalyticsEvent.MineProfile(UserManager2.user.userId?.toString() ?: ""))
    }

    // 福利码
    private fun showWelfareCodeDialog() {
        QrCodeHelper.showWelfareCodeDialog(childFragmentManager)
        EventBus.dispatch(AnalyticsEvent.MineWelfareCode)
    }

    // 时长码
    private fun showDurationCodeDialog() {
        // A null storeId and a storeId of 0 both count as not bound: the toast is shown and
        // neither the dialog nor the analytics event follows.
        if ((UserManager2.user.userInfo?.storeId ?: 0L) == 0L) {
            showToast("您还未绑定门店，无法生成时长码")
            return
        }
        QrCodeHelper.showDurationCodeDialog(childFragmentManager)
        EventBus.dispatch(AnalyticsEvent.MineDurationCode)
    }

    private fun showPickupCodeDialog() {
        QrCodeHelper.showPickupCodeDialog(childFragmentManager)
        EventBus.dispatch(AnalyticsEvent.MinePickupCode)
    }

    private fun openShopApply() {
        // Opens the store application page in the in-app web activity, then logs the click.
        BriveLixX5WebActivity.openWebPage(requireContext(), UrlConfig.getApplyStoreUrl())
        EventBus.dispatch(AnalyticsEvent.MineStoreApply)
    }

    private fun openFeedback() {
        startActivity(Intent(activity, FeedbackActivity::class.java))
        EventBus.dispatch(AnalyticsEvent.MineFeedback)
    }

    private fun openCustomerService() {
        startActivity(Intent(activity, CustomerServiceActivity::class.java))
    }

    // 积分
    private fun openIntegral() {
        // The title argument labels the web page; openShopApply and the manager entries leave it
        // out.
        BriveLixX5WebActivity.openWebPage(requireContext(), UrlConfig.getPointRecordUrl(), "积分")
    }

    // 优惠券
    private fun openDiscountCoupon() {
        BriveLixX5WebActivity.openWebPage(requireContext(), UrlConfig.DISCOUNT_COUPON, "优惠券")
    }

    // 兑换商城
    private fun openExchangeMall() {
        BriveLixX5WebActivity.openWebPage(requireContext(), UrlConfig.EXCHANGE_MALL, "兑换商城")
    }

    private fun openTenantProfile() {
        startActivity(Intent(activity, TenantProfileActivity::class.java))
    }

    private fun showSwitchTenantDialog(tenantInfo: TenantInfo) {
        // The current tenant is read when the dialog is built, so its name reflects the moment of
        // the tap.
        val curr = TenantConfigManager.getCurrentTenant()
        val commDialog = CommDialog()
        commDialog.title = "您正在访问新的品牌"
        // The content text is set in onShow through the dialog's binding, so it is filled at show
        // time, not while the dialog is being configured.
        commDialog.onShow = {
            commDialog.binding.content.run {
                setVisible()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                text = ""
                // The line naming the current tenant is left out when there is no current tenant
                // or its name is null; the target tenant's line is always added in red.
                curr?.tenantName?.let { appendText("当前登录状态仅适用于：$it\n") }
                appendColoredText("您即将进入：${tenantInfo.tenantName}\n", resources.getColor(R.color.comm_red))
            }
        }
        commDialog.leftButtonText = "取消"
        commDialog.rightButtonText = "切换品牌"
        // Only the confirm button starts the switch; cancel just closes, and the switch result
        // comes back through authState.
        commDialog.onRightClick = {
            viewModel.switchTenant(tenantInfo)
        }
        commDialog.show2(childFragmentManager)
    }

    /**
     * 复制用户ID
     */
    private fun copyUserId() {
        // Copies UserManager's userId, while the line shown on the page reads userInfo.id.
        requireContext().copyToClipboard(UserManager.getUserBean().userId.toString())
        showToast("用户编号已复制到剪切板")
    }

    private fun showCameraPermissionTip(grant: Boolean) {
        showToast("请先同意相机权限")
    }

    private fun launchScanQrCode() {
        // Asks for the camera permission with an explanation; granted opens the scanner, and
        // denied shows the permission toast whatever the flag passed in.
        PermissionHelper.request(
            requireActivity(),
            listOf(Permissions.camera()),
            "为了更好的为您提供服务，请先同意相机权限以便使用扫码功能。",
            onGranted = { openQrCodeScan() },
            onDenied = { showCameraPermissionTip(it) }
        )
    }

    private fun openQrCodeScan() {
        // The fragment's context must be a ComponentActivity or this cast throws; the scanner's
        // result goes straight to handleScanResult.
        val activity = context as ComponentActivity
        val intent = Intent(activity, QRCodeScanActivity::class.java)
        activity.startForResult(intent) { result ->
            viewModel.handleScanResult(result)
        }
    }

    /**
     * 积分记录
     */
    private fun openPointRecord() {
        startActivity(Intent(activity, PointRecordActivity::class.java))
        // Logs the point-record click with UserManager's userId as a string, or null when it is
        // missing.
        EventBus.dispatch(AnalyticsEvent.MinePointEntryClick(UserManager.getUserBean().userId?.toString()))
    }

    /**
     * 公司管理
     */
    private fun openBossManager() {
        // Opens the company management page with no title argument.
        BriveLixX5WebActivity.openWebPage(requireContext(), UrlConfig.getBossUrl())
    }

    /**
     * 门店
     */
    private fun openShopManager() {
        BriveLixX5WebActivity.openWebPage(requireContext(), UrlConfig.getStoreManageUrl())
    }

    /**
     * 子公司管理
     */
    private fun openSubsidiaryManager() {
        BriveLixX5WebActivity.openWebPage(requireContext(), UrlConfig.getSubsidiaryManagementUrl())
    }

    /**
     * 打开全部订单
     */
    private fun openAllOrders() {
        // Each order entry opens its own order URL, then logs MineOrder with the label of that
        // tab.
        BriveLixX5WebActivity.openWebPage(requireContext(), UrlConfig.getOrderListUrl())
        EventBus.dispatch(AnalyticsEvent.MineOrder("全部"))
    }

    /**
     * 打开配送中订单
     */
    private fun openDeliveringOrders() {
        BriveLixX5WebActivity.openWebPage(requireContext(), UrlConfig.getOrderStatus20Url())
        EventBus.dispatch(AnalyticsEvent.MineOrder("配送中"))
    }

    /**
     * 打开待发货订单
     */
    private fun openPendingShipOrders() {
        BriveLixX5WebActivity.openWebPage(requireContext(), UrlConfig.getOrderStatus10Url())
        EventBus.dispatch(AnalyticsEvent.MineOrder("待发货"))
    }

    private fun openInDeliveryOrders() {
        // Opens the URL from getOrderStatus11Url and logs it under its own label, like the other
        // order entries.
        BriveLixX5WebActivity.openWebPage(requireContext(), UrlConfig.getOrderStatus11Url())
        EventBus.dispatch(AnalyticsEvent.MineOrder("备货中"))
    }

    /**
     * 打开待提货订单
     */
    private fun openPendingPickupOrders() {
        BriveLixX5WebActivity.openWebPage(requireContext(), UrlConfig.getOrderStatus23Url())
        EventBus.dispatch(AnalyticsEvent.MineOrder("待提货"))
    }

    /**
     * 打开绑定门店
     */
    private fun openStoreBind() {
        // Opens the store binding screen; the BindStoreEvent observers are what redraw this page
        // afterward.
        startActivity(Intent(activity, StoreBDActivity::class.java))
    }

    private fun openSignIn() {
        startActivity(Intent(activity, UserSignActivity::class.java))
        // Logs HomeSignEntryClick with UserManager's userId, the same event name used for sign-in
        // from elsewhere.
        EventBus.dispatch(AnalyticsEvent.HomeSignEntryClick(UserManager.getUserBean().userId?.toString()))
    }

    private fun openSystemSetting() {
        startActivity(Intent(activity, SystemSettingActivity::class.java))
    }

    /** Collects the flow while the view is at least in [state]; each value goes to [onCollect]. */
    private fun <T> observeFlow(flow: Flow<T>, state: Lifecycle.State, onCollect: (T) -> Unit) {
        // Launched on the view's lifecycleScope, so it must be called while a view exists;
        // repeatOnLifecycle restarts collection each time the view reaches state and cancels it
        // below that, so with CREATED it runs from view creation to destruction.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(state) { flow.collect { onCollect(it) } }
        }
    }

    /** A UiState flow: loading, error and success each reach their handler; success hands on its data. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> observeUiState(
        flow: Flow<UiState>, state: Lifecycle.State, onLoading: () -> Unit,
        onError: (UiState.ErrorState) -> Unit, onSuccess: (T?) -> Unit
    ) = observeFlow(flow, state) {
        // Because T is not reified, as? T does no runtime check: null data gives null and any
        // other data is passed on unchanged, so a type mismatch only shows where the handler uses
        // the value.
        when (it) {
            is UiState.LoadingState -> onLoading()
            is UiState.ErrorState -> onError(it)
            is UiState.SuccessState -> onSuccess(it.data as? T)
        }
    }
}
