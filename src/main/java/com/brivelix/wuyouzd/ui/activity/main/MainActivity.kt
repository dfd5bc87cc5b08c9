/*
 * The main screen hosts a bottom tab bar of radio buttons and a ViewPager2 that cannot be swiped,
 * whose pages are fragments built by reflection from each MainTab entry in list order. initData
 * builds the bar and the pager, then posts three staggered main-thread tasks: the notification
 * permission check, drag registration for the live floating window, and app-wide delayed
 * initialization. Checking a radio button drives everything else: the page switch, tab styling,
 * status bar color, a sticky TabEvent and the floating window's visibility. The floating window
 * shows a cached banner, which a UserStatusEvent clears. Two stored preference keys gate the
 * notification request and a tip shown at most once per day.
 */
package com.brivelix.wuyouzd.ui.activity.main

import analytics.event.UserStatusEvent
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import com.brivelix.wuyouzd.bean.response.BannerResp
import com.brivelix.wuyouzd.comm.StartupMonitor
import com.brivelix.wuyouzd.databinding.ActMainBinding
import com.brivelix.wuyouzd.hybrid.view.BriveLixX5WebActivity
import com.brivelix.wuyouzd.vm.MainVM
import com.gyf.immersionbar.ImmersionBar
import com.meldatra.libbase.eventbus.EventStreams
import com.meldatra.libbase.extensions.InstanceHolder
import com.meldatra.libbase.extensions.addScaleTouchListener
import com.meldatra.libbase.extensions.loadImage
import com.meldatra.libbase.extensions.setCompoundDrawablesWithSize
import com.meldatra.libbase.extensions.setGone
import com.meldatra.libbase.extensions.setScaleClickListener
import com.meldatra.libbase.extensions.setVisible
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.view.base.BaseVMActivity
import com.meldatra.libbase.view.base.CommPagerAdapter
import app.activity.ActivityStack
import app.log.XLogger
import app.startup.AppInitializer
import app.util.DensityUtil
import util.DateUtil
import util.ViewDragUtil
import api.UrlConfig
import wrapper.MainTab
import event.TabEvent
import app.PermissionHelper
import permission.PermissionList
import app.PermissionRequester
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : BaseVMActivity<MainVM, ActMainBinding>(ActMainBinding::inflate) {

    // ==================== Tab 配置 ====================

    val tabs: List<MainTab> = MainTab.entries.toList()

    // ==================== 成员变量 ====================

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always show the toast, because the elapsed time since 0 is far above 2000 ms.
     */
    private var lastBackPressTime = 0L
    /**
     * Banner cache for the floating window. Only refreshLiveFloat with updateBanner = true
     * replaces it, and the window can be visible only while it is non-null.
     */
    private var currentBanner: BannerResp? = null

    // ==================== 生命周期 ====================

    override fun initData(savedInstanceState: Bundle?) {
        StartupMonitor.startPhase("MainActivity")
        StartupMonitor.logMilestone("MainActivity Started")

        ActivityStack.finishOthers(this)

        // 清理重建残留 Fragment，防止与 ViewPager2 新建的实例冲突
        if (savedInstanceState != null) {
            val existingFragments = supportFragmentManager.fragments
            if (existingFragments.isNotEmpty()) {
                supportFragmentManager.beginTransaction().apply {
                    existingFragments.forEach { remove(it) }
                    // This commits synchronously, so the stale fragments are gone before
                    // setupViewPager creates the adapter's new instances.
                    commitNowAllowingStateLoss()
                }
            }
        }

        StartupMonitor.startPhase("UI-Init")
        populateTabs()
        setupViewPager()
        StartupMonitor.endPhase("UI-Init")

        // The delays of 100, 200 and 300 ms are counted from this point, so the three tasks run in
        // that order on the main thread. onDestroy drops any of them still pending.
        handler.postDelayed({ runNotificationCheck() }, DELAY_CHECK_NOTIFICATION)
        handler.postDelayed({ registerDragAction() }, DELAY_REGISTER_DRAG)
        handler.postDelayed({ runDelayedInit() }, DELAY_DELAYED_INIT)

        StartupMonitor.endPhase("MainActivity")
        StartupMonitor.logMilestone("MainActivity Ready")

        // The help robot view is hidden every time initData runs, and nothing in this class shows
        // it again.
        binding.helpRobot.setGone()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including a return from another activity, not only at first
        // launch.
        viewModel.checkOnboarding()
    }

    // ==================== 初始化 ====================

    override fun initView() {}

    override fun observeLiveData() {
        // Because sticky is fixed at false, the plain event flow is collected and the ON_DESTROY
        // cleanup takes the remove branch. Both calls use the same key, the event's simple class
        // name.
        val sticky = false
        val key = UserStatusEvent::class.java.simpleName
        lifecycleScope.launch {
            val flow = if (sticky) EventStreams.getStickyEventFlow(key) else EventStreams.getEventFlow(key)
            // The collector lives in lifecycleScope. Each UserStatusEvent clears the cached banner
            // and hides the floating window, since the banner is null and show is false.
            flow.collect { event ->
                // 至少处于 CREATED 状态时才处理事件
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED) && event is UserStatusEvent) {
                    withContext(Dispatchers.Main) {
                        refreshLiveFloat(null, show = false, updateBanner = true)
                    }
                }
            }
        }
        // The stream registered under the key is removed when the activity is destroyed, pairing
        // with the collector above.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                if (sticky) {
                    EventStreams.removeSticky(key)
                } else {
                    EventStreams.remove(key)
                }
            }
        })
    }

    override fun initListener() {
        // An id that matches no tab is ignored. The tab's dark flag sets the bar style, and its
        // inverse sets whether the status bar font is dark.
        binding.radioGroup.setOnCheckedChangeListener { _, checkId ->
            tabs.find { it.tabId == checkId }?.let { tab ->
                applyTabStyle(tab)
                setStatusBarColor(tab.tabBg, !tab.dark)

                // The index in tabs is also the adapter position, because the adapter's fragments
                // are built from the same list in the same order. Passing false switches the page
                // without animation.
                val position = tabs.indexOf(tab)
                binding.viewpager.setCurrentItem(position, false)
                // The tab now shown reloads its data (the home tab collects TabEvent while resumed).
                EventStreams.post(TabEvent(tab.name), sticky = true)

                // 首页以外的 Tab 显示缓存的浮窗，不更新 Banner
                val showFloat = tab != MainTab.HOME
                // With updateBanner false, the null banner is ignored and the cache stays intact.
                // The home tab hides the window, and any other tab shows it if a banner is cached.
                refreshLiveFloat(null, show = showFloat, updateBanner = false)
            }
        }
    }

    // ==================== Tab 操作 ====================

    private fun populateTabs() {
        binding.radioGroup.apply {
            tabs.forEachIndexed { index, tab ->
                val radio = RadioButton(this@MainActivity).apply {
                    addScaleTouchListener(0.7f, 150L)
                    id = tab.tabId
                    // Zero width with weight 1 splits the bar equally, so with 4 tabs each button
                    // gets a quarter of the width.
                    layoutParams = RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply { weight = 1f }
                    setPadding(0, DensityUtil.dp2px(5), 0, 0)
                    text = tab.title
                    setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 13f)
                    // The checked state is listed first because a ColorStateList uses the first
                    // matching state. The empty array matches every other state.
                    setTextColor(
                        ColorStateList(
                            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                            intArrayOf(
                                resources.getColor(tab.tabCheckTextColor),
                                resources.getColor(tab.tabTextColor)
                            )
                        )
                    )
                    gravity = Gravity.CENTER
                    setCompoundDrawablesWithSize(
                        topId = tab.tabIcon,
                        topSize = Size(DensityUtil.dp2px(33), DensityUtil.dp2px(32))
                    )
                    compoundDrawablePadding = DensityUtil.dp2px(3)
                    // Clearing the button drawable and background leaves only the text and the top
                    // icon, with no radio circle.
                    buttonDrawable = null
                    background = null
                    // applyTabStyle reads this tag to choose each button's own icon, whichever tab
                    // is selected.
                    tag = tab
                    isChecked = index == 0
                }
                addView(radio)
            }
        }
    }

    private fun setupViewPager() {
        binding.viewpager.apply {
            // Keeping every page off-screen means tab switches never recreate a fragment.
            offscreenPageLimit = tabs.size
            // Swiping is disabled, so only the tab bar changes the page.
            isUserInputEnabled = false
            // Turning off the pager's own state saving goes together with the fragment cleanup in
            // initData and the bundle edit in onSaveInstanceState, so a recreated activity starts
            // from fresh fragments.
            isSaveEnabled = false
            // Each fragmentCls must have a no-argument constructor, because newInstance is called
            // through reflection.
            adapter = CommPagerAdapter(
                this@MainActivity,
                tabs.map { it.fragmentCls.getDeclaredConstructor().newInstance() as androidx.fragment.app.Fragment })
        }
    }

    /**
     * The selected tab's dark flag themes the whole bar: every unchecked label switches between
     * the dark and normal text colors, and every button switches between its own dark and normal
     * icons.
     */
    private fun applyTabStyle(tab: MainTab) {
        binding.divider.setVisible(!tab.dark)
        binding.radioGroup.setBackgroundResource(tab.tabBg)
        val radioGroup = binding.radioGroup
        (0 until radioGroup.childCount).map { radioGroup.getChildAt(it) }.forEach { view ->
            if (view is RadioButton) {
                view.setTextColor(
                    ColorStateList(
                        arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                        intArrayOf(
                            resources.getColor(tab.tabCheckTextColor),
                            resources.getColor(if (tab.dark) tab.tabTextDarkColor else tab.tabTextColor)
                        )
                    )
                )
                // This is each button's own tab, not the selected tab passed in.
                val t = view.tag as MainTab
                view.setCompoundDrawablesWithSize(
                    topId = if (tab.dark) t.tabIconDark else t.tabIcon
                )
            }
        }
    }

    // ==================== 状态栏 ====================

    private fun setStatusBarColor(bgColor: Int, darkFont: Boolean) {
        // The tab's tabBg is used here as the navigation bar color.
        ImmersionBar.with(this).fitsSystemWindows(true).navigationBarColor(bgColor).statusBarDarkFont(darkFont).init()
    }

    // ==================== 浮窗 ====================

    /**
     * 刷新直播浮窗
     * @param banner 新的 Banner（仅 updateBanner 为 true 时使用）
     * @param show 是否显示浮窗
     * @param updateBanner 是否用 banner 替换缓存的 Banner
     */
    fun refreshLiveFloat(banner: BannerResp?, show: Boolean, updateBanner: Boolean) {
        // 只有需要更新 Banner 时才替换缓存并重新绑定
        if (updateBanner) {
            // A null banner clears the cache and also removes the click action below, so the
            // window cannot become visible again until a non-null banner arrives.
            currentBanner = banner
            if (banner != null) {
                binding.liveFloatCoverImage.loadImage(banner.getCoverUrl(), radius = 8)
                binding.liveFloatWindow.setOnClickListener {
                    // The captured banner's url is appended to the base URL. A null url opens the
                    // base URL alone.
                    BriveLixX5WebActivity.openWebPage(this, UrlConfig.getCustomBaseUrl() + (banner.url ?: ""))
                }
            } else {
                binding.liveFloatWindow.setOnClickListener(null)
            }
        }

        // 每次都根据 show 状态决定是否显示缓存的浮窗
        binding.liveFloatWindow.setVisible(currentBanner != null && show)
    }

    // ==================== 权限 ====================

    private fun checkNotificationPermission() {
        // This flag is set only after a denial with never-ask-again. From then on, until the
        // permission is granted, only the in-app tip appears and the system request is skipped.
        if (!InstanceHolder.getInstance().getBoolean(SP_NOTIFICATION_DO_NOT_ASK_AGAIN, false)) {
            // The system request is made only while permission is missing.
            if (!PermissionList.notification().isGranted(this)) {
                PermissionHelper.request(
                    activity = this,
                    permissions = listOf(PermissionList.notification()),
                    reason = "为了不错过重要消息通知，请先同意通知权限。",
                    alwaysAsk = false,
                    requestCode = PermissionHelper.PermissionRequestCode.MainPostNotification,
                    onGranted = { onNotificationPermissionGranted() },
                    onDenied = { isNeverAskAgain -> onNotificationPermissionDenied(isNeverAskAgain) }
                )
            }
        } else if (PermissionList.notification().isGranted(this)) {
            // Permission was granted after a never-ask-again denial, for example from system
            // settings, so the flag is cleared and the normal request path applies next time.
            InstanceHolder.getInstance().putBoolean(SP_NOTIFICATION_DO_NOT_ASK_AGAIN, false)
        } else {
            showNotificationTip()
        }
    }

    private fun onNotificationPermissionGranted() {
        XLogger.debug(TAG, "Notification permission granted")
    }

    private fun onNotificationPermissionDenied(isNeverAskAgain: Boolean) {
        XLogger.debug(TAG, "Notification permission denied")
        if (isNeverAskAgain) {
            // Only a never-ask-again denial sets the flag, but every denial shows the tip.
            InstanceHolder.getInstance().putBoolean(SP_NOTIFICATION_DO_NOT_ASK_AGAIN, true)
        }
        showNotificationTip()
    }

    // ==================== 通知提示 ====================

    private fun showNotificationTip() {
        // If the tip was dismissed earlier today, it stays hidden and no click handlers are bound.
        if (DateUtil.isToday(
                InstanceHolder.getInstance().getLong(SP_NOTIFICATION_TIP_LAST_SHOWTIME, 0L)
            )
        ) {
            binding.notificationTip.setGone()
            return
        }
        binding.notificationTip.setVisible()
        binding.notificationOpen.setScaleClickListener { requestNotificationPermission() }
        binding.notificationTipClose.setScaleClickListener { dismissNotificationTip() }
    }

    private fun requestNotificationPermission() {
        // A full grant hides the tip and clears the flag. On a denial the tip stays on screen.
        PermissionRequester.request(this, PermissionList.notification()) { _, deniedList ->
            if (deniedList.isEmpty()) {
                binding.notificationTip.setGone()
                InstanceHolder.getInstance().putBoolean(SP_NOTIFICATION_DO_NOT_ASK_AGAIN, false)
            }
        }
    }

    private fun dismissNotificationTip() {
        binding.notificationTip.setGone()
        // Recording the dismissal time keeps showNotificationTip from showing the tip again until
        // DateUtil.isToday no longer matches this time.
        InstanceHolder.getInstance()
            .putLong(SP_NOTIFICATION_TIP_LAST_SHOWTIME, System.currentTimeMillis())
    }

    // ==================== 初始化任务 ====================

    private fun runNotificationCheck() {
        checkNotificationPermission()
        XLogger.debug(TAG, "Notification permission check completed")
    }

    private fun registerDragAction() {
        ViewDragUtil.register(binding.liveFloatWindow)
        XLogger.debug(TAG, "Drag action registered")
    }

    private fun runDelayedInit() {
        StartupMonitor.startPhase("DelayedInit")
        AppInitializer.startDelayedInit()
        StartupMonitor.endPhase("DelayedInit")
        XLogger.debug(TAG, "DelayedInit triggered")

        StartupMonitor.logMilestone("App Fully Loaded")
        // The report is printed last so that it includes the DelayedInit phase and the final
        // milestone.
        StartupMonitor.printReport()
    }

    // ==================== 系统回调 ====================

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onBackPressed() {
        // Within 2000 ms of the toast the second press exits. For example, a press at 0 ms shows
        // the toast, a press at 1500 ms exits, and a press at 2500 ms would show the toast again
        // and reset the time.
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            super.onBackPressed()
        } else {
            showToast("再按一次退出")
            lastBackPressTime = System.currentTimeMillis()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Removing the saved fragment state stops the fragment manager from restoring old pages
        // after recreation.
        outState.remove("android:support:fragments")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending post, so none of the three delayed tasks can run
        // after destroy.
        handler.removeCallbacksAndMessages(null)
        XLogger.debug(TAG, "MainActivity destroyed, resources cleaned")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A missing tab extra ("tab" from the web page, "home_tab_name" from the route /app/main)
        // or an unknown tab name is ignored. Checking a tab fires the change listener, which
        // switches the page.
        val tabName = intent.getStringExtra("tab") ?: intent.getStringExtra("home_tab_name") ?: return
        // RadioGroup.check does nothing when the id is already checked, so reopening on the
        // current tab fires no listener and posts no TabEvent.
        tabs.find { it.name == tabName }?.let { binding.radioGroup.check(it.tabId) }
    }

    companion object {
        private const val TAG = "MainActivity"
        /**
         * The first key stores the never-ask-again flag and the second stores the time the tip was
         * last dismissed, both in InstanceHolder.
         */
        private const val SP_NOTIFICATION_DO_NOT_ASK_AGAIN = "sp_notification_do_not_ask_again"
        private const val SP_NOTIFICATION_TIP_LAST_SHOWTIME = "sp_notification_tip_last_showtime"

        // 初始化延迟常量
        private const val DELAY_CHECK_NOTIFICATION = 100L  // 通知权限检查延迟
        private const val DELAY_REGISTER_DRAG = 200L       // 拖动事件注册延迟
        private const val DELAY_DELAYED_INIT = 300L        // 延迟初始化延迟
    }
}
