/*
 * Shows one course: its header, a video contents list with an introduction tab, and an ExoPlayer
 * that switches between an inline and a fullscreen layout. initData builds the player and tabs and
 * asks CourseDetailVM for the course. initView collects the view model's UiState flow; a success
 * fills the header and list, then selects an item through the adapter's click listener, which
 * loads the video and seeks to saved progress. The player listener reports views, progress and
 * completion, then moves the adapter on. The layout, insets, back and rotation code all share the
 * isFullscreen flag, and saved state waits in restoreState until the next selection.
 */
package com.brivelix.wuyouzd.ui.activity.life

import analytics.event.AnalyticsEvent
import analytics.event.EventBus
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStateAtLeast
import androidx.lifecycle.withStateAtLeast
import androidx.media3.common.AudioAttributes
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.media3.ui.R
import com.brivelix.wuyouzd.adapter.CourseContentsAdapter
import com.brivelix.wuyouzd.bean.other.CourseRestoreObj
import com.brivelix.wuyouzd.bean.response.CourseResp
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.databinding.ActCourseDetailBinding
import com.brivelix.wuyouzd.vm.CourseDetailVM
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.meldatra.libbase.extensions.isAdapterEmpty
import com.meldatra.libbase.extensions.loadImage
import com.meldatra.libbase.extensions.setGone
import com.meldatra.libbase.extensions.setScaleClickListener
import com.meldatra.libbase.extensions.setVisible
import com.meldatra.libbase.extensions.showError
import com.meldatra.libbase.extensions.showLoading
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.view.base.BaseVMActivity
import com.meldatra.libbase.view.widget.layoutmanager.SpaceItemDecoration
import app.log.XLogger
import app.model2.UiState
import util.dp2px
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CourseDetailActivity : BaseVMActivity<CourseDetailVM, ActCourseDetailBinding>(ActCourseDetailBinding::inflate) {
    /**
     * Created in initData and set to null in onDestroy, so every use goes through ?. and does
     * nothing after release.
     */
    private var player: ExoPlayer? = null
    /**
     * True while the player fills the screen. enterFullscreen and exitFullscreen do not change it,
     * so each caller sets it first; applyWindowInsets and onControllerVisibilityChanged read it.
     */
    private var isFullscreen = false
    /**
     * Set from the decoded video size and from saved state. When true, fullscreen keeps portrait
     * orientation, and rotating back to portrait does not leave fullscreen.
     */
    private var isVideoPortrait: Boolean = false
    /**
     * Cached player button whose icon setFullscreenLayout swaps between enter and exit.
     */
    private var fullscreenButton: ImageView? = null
    /**
     * Shorter side of the display in pixels, computed on first use, so the inline player height is
     * the same whether the screen starts in portrait or landscape.
     */
    private val screenSize: Int by lazy { computeScreenMinSize() }
    /**
     * Holds the saved item, play flag and position from onRestoreInstanceState until an item is
     * selected, and that selection clears it.
     */
    private var restoreState: CourseRestoreObj? = null
    /**
     * Guards the view report so it is sent once per media item; onMediaItemTransition resets it.
     */
    private var viewReported = false
    private val contentsAdapter: CourseContentsAdapter = CourseContentsAdapter()

    override fun initListener() {
        binding.courseTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                 //选中时改变标题颜色
                 (tab?.customView as? AppCompatTextView)?.run{
                     typeface = Typeface.DEFAULT_BOLD
                     setTextColor(Color.parseColor("#DD3315"))
                 }
                 //切换 TabLayout 下的内容显示
                 val position = tab?.position ?: 0
                 // Tab 0 shows the contents list and tab 1 the introduction; a null tab falls back
                 // to 0.
                 binding.contentsList.setVisible(position == 0)
                 binding.introductionLayout.setVisible(position == 1)

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                 //未选中时改变标题颜色
                 (tab?.customView as? AppCompatTextView)?.run{
                     typeface = Typeface.DEFAULT
                     setTextColor(Color.parseColor("#797979"))
                 }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
        // This back button sits in the fullscreen title bar, so it leaves fullscreen instead of
        // closing the screen.
        binding.playerTitle.backBtn.setScaleClickListener {
            onBackClick(it)
        }
        // The fullscreen title bar follows the controller: it shows only while fullscreen and
        // while the controls are visible.
        binding.coursePlayer.setControllerVisibilityListener(
            PlayerView.ControllerVisibilityListener { visibility ->
                onControllerVisibilityChanged(visibility)
            })


        // 专门用于处理系统返回按钮的逻辑。
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {

            override fun handleOnBackPressed() {
                // In fullscreen, back returns to the inline player; otherwise it closes the
                // screen.
                if (isFullscreen) {
                    isFullscreen = false
                    exitFullscreen()
                } else {
                    finish()
                }

            }
        })

        // User taps and the automatic selection in showCourse both go through this listener.
        contentsAdapter.setOnItemClickListener { adapter, view, position ->
            onContentItemClick(adapter, view, position)
        }
    }

    override fun initView() {
        val flow = viewModel.eventFlow
        lifecycleScope.launch {
            // Collects UI states from CREATED onward; each state maps to the loading page, the
            // error page or the course content.
            lifecycle.whenStateAtLeast(Lifecycle.State.CREATED){
                flow.collect{
                    when(it){
                        is UiState.LoadingState -> showLoading()
                        is UiState.ErrorState -> showLoadError(it)
                        is UiState.SuccessState -> showCourse(it.data as? CourseResp)
                    }
                }
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Toolbar back closes the screen directly, without the fullscreen check that the system
        // back callback makes.
        binding.toolbar.showBackAndTitle("课程详情") {
            finishActivity()
        }

        binding.contentsList.run {
            adapter = contentsAdapter
            addItemDecoration(
                SpaceItemDecoration(0, 0, 0, 8.dp2px())
            )
        }

        // The player takes audio focus and pauses when audio becomes noisy. Because playWhenReady
        // is true, each prepared item starts on its own unless a restored paused state clears it.
        player = ExoPlayer.Builder(this) // <-- Context
            .setAudioAttributes(AudioAttributes.DEFAULT, /* handleAudioFocus= */ true)
            .setHandleAudioBecomingNoisy(true)
            .build().apply {
                playWhenReady = true
                addListener(playerListener)
            }

        binding.coursePlayer.player = player
        // Runs after the player exists; if the activity starts in landscape, it goes straight to
        // fullscreen.
        applyInitialLayout()
        setupPlayerControls() // 设置播放器控件

        binding.courseTab.addTab(binding.courseTab.newTab().apply {
            buildTabView(this , "目录", true)
        })

        binding.courseTab.addTab(binding.courseTab.newTab().apply {
            buildTabView(this, "简介", false)
        })

        binding.courseTab.getTabAt(0)?.select()

        // A missing extra yields course id 0, which is still passed to the view model.
        val courseId = intent.getLongExtra("courseId", 0)
        viewModel.courseId = courseId
        viewModel.loadCourseDetail()

        // The listener runs on every insets pass; requestApplyInsets forces a first pass so the
        // padding is set at once.
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView, ::applyWindowInsets)
        ViewCompat.requestApplyInsets(window.decorView)
    }

    /**
     * preInit uses this colour for both status bar scrims.
     */
    override fun getStatusBarColor(): Int = com.brivelix.wuyouzd.R.color.black

    private fun onControllerVisibilityChanged(visibility: Int) {
        binding.playerTitle.root.setVisible(isFullscreen && visibility == View.VISIBLE)
    }

    private fun onBackClick(v: View) {
        isFullscreen = false
        exitFullscreen()
    }

    private fun onFullscreenToggle(isFullscreen: Boolean) {
        // The player button's own state can lag behind rotation, so each tap toggles this
        // screen's flag.
        toggleFullscreen()
    }

    private fun applyWindowInsets(
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // Edge-to-edge drawing puts content behind the bars, so inline mode pads the root by the
        // bar heights, and fullscreen uses zero so the player covers the screen. Example: top 80
        // px and bottom 48 px give inline padding of 80 and 48. The insets are returned
        // unconsumed.
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        binding.root.setPadding(0, if (isFullscreen) 0 else systemBars.top, 0, if (isFullscreen) 0 else systemBars.bottom)
        return insets
    }

    override fun preInit() {
        super.preInit()
        // The dark-mode check always returns false, so the light scrim is chosen; both scrims are
        // the same black status bar colour.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(lightScrim = ContextCompat.getColor(this, getStatusBarColor()), darkScrim = ContextCompat.getColor(this, getStatusBarColor())) { _ ->
                false
            },
        )
    }

    /**
     * Left empty, so this screen adds no immersion setup; enableEdgeToEdge, hideSystemBars and
     * showSystemBars handle the bars.
     */
    override fun initImmersionBar() {
    }

    // 创建 Tab 的自定义标题视图
    private fun buildTabView(tab: TabLayout.Tab, name: String, isFirst: Boolean) {
        // Each tab gets a fixed 40x24 dp text view at 18sp. The first tab has no margins; later
        // tabs get 18 dp at the start and 4 dp at the end.
        AppCompatTextView(this).also { tabView ->
            val layoutParams = FrameLayout.LayoutParams(40.dp2px(), 24.dp2px())
            layoutParams.apply {
                gravity = Gravity.CENTER_VERTICAL
                marginStart = if(isFirst) 0 else 18.dp2px()
                marginEnd = if(isFirst) 0 else 4.dp2px()
            }
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            tabView.gravity = Gravity.CENTER_VERTICAL
            tabView.layoutParams = layoutParams
            tabView.text = name
            tab.customView = tabView
        }
    }

    // 监听正在播放视频的播放情况回调
    private val playerListener = object : Player.Listener {
        // Only READY and ENDED are handled; every state change is logged.
        override fun onPlaybackStateChanged(playbackState: Int) {
            when(playbackState) {
                Player.STATE_READY -> {
                    // Reports one view per media item; later returns to STATE_READY after
                    // buffering and seeks do not report again.
                    if (!viewReported) {
                        viewReported = true
                        // Runs on the IO dispatcher with the selected item's course id, or 0 if no
                        // item is selected.
                        lifecycleScope.launch(Dispatchers.IO) {
                            val dt = contentsAdapter.selectedItem
                            viewModel.reportViewCount(dt?.courseId ?: 0)
                        }
                    }
                    // Each time playback becomes ready, including after buffering or a seek, the
                    // adapter's progress display is refreshed.
                    reportProgress(player?.currentPosition)
                }

                Player.STATE_ENDED -> {
                    // The item is read before advanceToNext and before the IO coroutine starts, so
                    // the record and the event refer to the video that just ended.
                    val dt = contentsAdapter.selectedItem
                    lifecycleScope.launch(Dispatchers.IO) {
                        // Records the full duration as the position, so the finished item is
                        // stored at its end; with no selected item it sends id 0 and duration 0.
                        viewModel.recordProgress(dt?.id?:0, dt?.duration?:0)
                        dt?.let {
                            val userId = UserManager.getUserBean().userId?.toString()
                            val courseId = dt.courseId?.toString()?:""
                            val courseName = binding.courseNameText.text?.toString()?:""
                            val videoName = dt.videoName?:""
                            EventBus.dispatch(AnalyticsEvent.CoursePlayFinish(userId , courseId, courseName, videoName))
                        }
                    }
                    // 播放结束，进行视频列表跳转
                    contentsAdapter.advanceToNext()
                }
            }
            XLogger.debug(TAG, "ExoPlayer listener called: onPlaybackStateChanged#$playbackState")
        }

        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            // A new media item re-arms the one-time view report.
            viewReported = false
        }

        override fun onPlayerError(error: PlaybackException) {
            XLogger.debug(TAG, "ExoPlayer listener called: onPlayerError#${error.message}")
            // The toast is posted on the main dispatcher.
            lifecycleScope.launch(Dispatchers.Main) {
                showToast(error.message)
            }
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            // Example: 720x1280 is portrait and locks portrait. 1920x1080 forces landscape only
            // when already fullscreen, so inline playback keeps the current orientation.
            isVideoPortrait = videoSize.width < videoSize.height
            if(isVideoPortrait) requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
            else if(isFullscreen) requestedOrientation = SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    // 更新列表中的视频播放进度
    private fun reportProgress(position: Long?) {
        lifecycleScope.launch(Dispatchers.Main) {
            // Uses the player's duration, or 0 when there is no player.
            contentsAdapter.updateProgress(player?.duration ?: 0, position ?: 10)
        }
    }

    // 进入全屏模式
    private fun enterFullscreen() {
        // 播放器容器 根据视频方向来 切换屏幕方向
        requestedOrientation = if(isVideoPortrait) SCREEN_ORIENTATION_PORTRAIT else SCREEN_ORIENTATION_LANDSCAPE
        // 播放器容器
        setFullscreenLayout(isFullscreen = true)
        binding.toolbar.setGone() //隐藏 TitleBar
        // The list area stays hidden until exitFullscreen makes it visible again.
        binding.refreshLayout.setGone() //隐藏 课程列表
        binding.playerTitle.root.setVisible() //显示 横屏标题
    }
    // 进入竖屏模式
    private fun exitFullscreen() {
        // 切换为竖屏
        requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        // 播放器容器
        setFullscreenLayout(isFullscreen = false)
        binding.toolbar.visibility = View.VISIBLE // 显示 TitleBar
        binding.refreshLayout.visibility = View.VISIBLE //显示 课程列表
        binding.playerTitle.root.setGone() //隐藏 横屏标题
    }

    // 修改播放器视图为 横屏或竖屏
    private fun setFullscreenLayout(isFullscreen: Boolean) {
        // Fullscreen gives the container MATCH_PARENT height and hides the bars. Inline mode shows
        // the bars and uses screenSize * 0.5653333; for example, 1080 px gives 610 px. The
        // parameter shadows the field, so this reads the requested mode, not the flag. Reassigning
        // the params applies the new height.
        binding.playerContainer.layoutParams.apply {
            height = if (isFullscreen) {
                hideSystemBars()
                MATCH_PARENT
            } else {
                showSystemBars()
                (screenSize * 0.5653333f).toInt()
            }
            binding.playerContainer.setBackgroundColor(if (isFullscreen) Color.BLACK else Color.TRANSPARENT)
            fullscreenButton?.setImageResource(if (isFullscreen) R.drawable.exo_styled_controls_fullscreen_exit else R.drawable.exo_styled_controls_fullscreen_enter)
        }.also { binding.playerContainer.layoutParams = it }
    }

    /**
     * 隐藏状态栏和导航栏（进入横屏播放模式）
     */
    private fun hideSystemBars() {
        // The bars come back for a moment on a swipe and then hide again, and content is laid out
        // behind them.
        val decorView = window.decorView
        // 使用 WindowInsetsControllerCompat 控制系统栏的显示和隐藏
        WindowCompat.getInsetsController(window , decorView).apply {
            // False asks for light status bar icons, which suit the black fullscreen background.
            isAppearanceLightStatusBars = false
            hide(WindowInsetsCompat.Type.systemBars())
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
        // 允许内容延伸到系统栏区域
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    /**
     * 显示状态栏和导航栏（恢复竖屏模式）
     */
    private fun showSystemBars() {
        val decorView = window.decorView
        // 使用 WindowInsetsControllerCompat 控制系统栏的显示和隐藏
        WindowCompat.getInsetsController(window, decorView).apply {
            // Dark status bar icons again for the inline layout.
            isAppearanceLightStatusBars = true
            show(WindowInsetsCompat.Type.systemBars())
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_DEFAULT
        }
    }

    // 根据设备方向转换播放器容器视图
    private fun applyInitialLayout() {
        // Starting in landscape opens fullscreen; in portrait, only the inline height is set,
        // using the same formula as setFullscreenLayout.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullscreen = true
            enterFullscreen()
        } else {
            val height = (screenSize * 0.5653333f).toInt()
            binding.playerContainer.layoutParams.apply {
                this.height = height
            }.also { binding.playerContainer.layoutParams = it }
        }
    }

    /**
     * Buttons are looked up inside the PlayerView controller layout, and ?. skips any id that the
     * layout lacks.
     */
    private fun setupPlayerControls(){
        // 启用播放控制器
        binding.coursePlayer.useController = true

        // 自动显示控制器
        binding.coursePlayer.controllerAutoShow = true

        // 隐藏不需要的按钮
        binding.coursePlayer.findViewById<View>(R.id.exo_settings)?.setGone()
        binding.coursePlayer.findViewById<View>(R.id.exo_prev)?.setGone() // 上一个按钮
        binding.coursePlayer.findViewById<View>(R.id.exo_next)?.setGone() // 下一个按钮
        binding.coursePlayer.findViewById<View>(R.id.exo_rew_with_amount)?.setGone()
        binding.coursePlayer.findViewById<View>(R.id.exo_ffwd_with_amount)?.setGone()

        // 找到全屏和退出全屏按钮
        fullscreenButton = binding.coursePlayer.findViewById(R.id.exo_fullscreen)

        // 设置全屏按钮的点击监听
        binding.coursePlayer.setFullscreenButtonClickListener { isFullscreen ->
            onFullscreenToggle(isFullscreen)
        }
    }

    private fun toggleFullscreen() {
        // Flips the shared flag before entering or leaving fullscreen, because both paths read it.
        isFullscreen = !isFullscreen
        if (isFullscreen) {
            enterFullscreen()
        } else {
            exitFullscreen()
        }
    }

    /**
     * Example: a 1080x2400 display gives 1080.
     */
    private fun computeScreenMinSize(): Int = minOf(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)

    // 屏幕旋转
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        XLogger.debug(TAG, "屏幕方向变化: ${newConfig.orientation}")
        // 检查屏幕方向
        when (newConfig.orientation) {
            // A landscape change while already fullscreen changes nothing.
            Configuration.ORIENTATION_LANDSCAPE -> {
                // 当前是横屏
                if (!isFullscreen) { // 仅当之前不是全屏时才切换
                    isFullscreen = true
                    enterFullscreen()
                }
            }
            // Portrait with a portrait video keeps fullscreen, because onVideoSizeChanged and
            // enterFullscreen request portrait for such videos.
            Configuration.ORIENTATION_PORTRAIT -> {
                // 当前是竖屏
                if (isFullscreen && !isVideoPortrait) { // 仅当之前是全屏且视频不是竖屏时才切换
                    isFullscreen = false
                    exitFullscreen()
                }
            }
        }
    }

    // 销毁
    override fun onDestroy() {
        fullscreenButton = null
        try {
            // The view is detached and the listener removed before release. Failures are logged,
            // and the finally block drops the reference either way.
            binding.coursePlayer.player = null
            player?.removeListener(playerListener)
            player?.release()
        }catch (e: Exception){
            XLogger.debug(TAG, "onDestroy#release player error: ${e.message}")
        }finally {
            player = null
        }
        super.onDestroy()
    }

    /**
     * 暂停
     */
    override fun onPause() {
        super.onPause()
        // Only forwards the lifecycle to the player view; the player itself is not paused here.
        binding.coursePlayer.onPause()
    }

    /**
     * 恢复可见
     */
    override fun onResume() {
        super.onResume()
        // Same forwarding as onPause; playback is not resumed here.
        binding.coursePlayer.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match those read in onRestoreInstanceState. isPlaying is false while
        // paused or buffering, and a list with no selection saves item id 0.
        outState.putBoolean("isFullscreen", isFullscreen)
        outState.putBoolean("isVideoPortrait", isVideoPortrait)
        outState.putLong("currentPosition", player?.currentPosition ?: 0)
        outState.putBoolean("isPlaying", player?.isPlaying==true)
        outState.putLong("playingItemId" , contentsAdapter.selectedItem?.id ?:0)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Runs after initData, so it overrides the layout that applyInitialLayout chose. A missing
        // item id reads as -1.
        val isFullscreen = savedInstanceState.getBoolean("isFullscreen", false)
        val isVideoPortrait = savedInstanceState.getBoolean("isVideoPortrait", false)
        val currentPosition = savedInstanceState.getLong("currentPosition", 0)
        val isPlaying = savedInstanceState.getBoolean("isPlaying", false)
        val playingItemId = savedInstanceState.getLong("playingItemId", -1)

        // Kept until showCourse selects an item; onContentItemClick then applies its play flag and
        // position.
        restoreState = CourseRestoreObj(playingItemId, isPlaying, currentPosition)
        this.isFullscreen = isFullscreen
        this.isVideoPortrait = isVideoPortrait

        // Sets the layout to match the restored flag, because the two helpers do not change it.
        if (isFullscreen) enterFullscreen() else exitFullscreen()

        // 重新应用系统栏和布局设置
        ViewCompat.requestApplyInsets(window.decorView)

        XLogger.debug(TAG, "恢复状态: 全屏=$isFullscreen, 位置=$currentPosition, 播放=$isPlaying")
    }

    /**
     * Lazy, so binding.refreshLayout is registered with LoadSir only on first use.
     */
    private val loadService: LoadService<*> by lazy { createLoadService() }
    private fun createLoadService(): LoadService<*> {
        // Wraps refreshLayout in LoadSir pages; the retry view reloads the course.
        return LoadSir.getDefault().register(binding.refreshLayout) {
            onRetryClick(it)
        }
    }

    private fun onRetryClick(v: View) {
         viewModel.loadCourseDetail()
    }
    private fun finishActivity() {
        finish()
    }

    private fun showLoading(){
        // The loading page covers the screen only when there is no content yet, so a reload keeps
        // the current list visible.
        if(contentsAdapter.isAdapterEmpty()){
            loadService.showLoading()
        }
    }

    private fun showLoadError(it: UiState.ErrorState){
        // The error page is always shown; the refresh and load-more animations are ended only when
        // the list has data.
        loadService.showError()
        if(!contentsAdapter.isAdapterEmpty()){
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
        }
        showToast(it.message)
    }

    private fun showCourse(resp: CourseResp?) {
        // Success always ends the refresh animation; a null body leaves the previous content in
        // place.
        loadService.showSuccess()
        binding.refreshLayout.finishRefresh()
        resp?.let {
            binding.courseNameText.text = it.name
            binding.convertImage.loadImage(it.cover)
            binding.playCountText.text = it.viewCountText
            binding.introductionText.text = it.remark
            contentsAdapter.setList(it.videoList)
            // 默认播放第一个视频，恢复状态时播放之前正在播放的视频
            if (contentsAdapter.data.isNotEmpty()) {
                // Example: restoring item id 42 found at index 3 plays index 3. If no item
                // matches, found is -1, restoreState is dropped so no saved position is applied,
                // and index 0 plays.
                val index = if (restoreState?.courseId != null) {
                    val found = contentsAdapter.data.indexOfFirst { item -> item.id == restoreState?.courseId }
                    if (found < 0) restoreState = null
                    found.coerceAtLeast(0)
                } else {
                    0
                }
                // Calls the registered click listener so automatic selection takes the same path
                // as a tap. The new View is passed only to fill the argument, and the handler
                // ignores it; with no listener set, nothing starts.
                contentsAdapter.getOnItemClickListener()?.onItemClick(contentsAdapter, View(this), index)
            }
        }
    }

    // 选中一个视频进行播放
    private fun onContentItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        lifecycleScope.launch {
            // Waits until RESUMED, so a selection made while the screen is in the background runs
            // only once the screen returns.
            lifecycle.withStateAtLeast(Lifecycle.State.RESUMED) {
                // 记录播放相关信息
                val dt = contentsAdapter.selectedItem
                // Selecting the current item again does nothing; this return also skips clearing
                // restoreState at the end.
                if(contentsAdapter.isSelected(position)) return@withStateAtLeast
                // 上报之前播放的视频进度
                if (player?.isPlaying == true) {
                    val duration = player?.duration ?: 0
                    val position = player?.currentPosition ?: 0
                    viewModel.recordProgress(dt?.id?:0, position)
                    contentsAdapter.updateProgress(duration, position)
                }
                // 开始播放选中的视频内容
                contentsAdapter.setSelectedPosition(position)
                contentsAdapter.selectedItem.let {dt ->
                    if(dt == null || dt.videoUrl.isNullOrEmpty()) {
                        showToast("网络地址错误，请刷新后重试！")
                    } else {
                        val item = MediaItem.Builder().setUri(dt.videoUrl).build()
                        // A restored state applies its saved play flag, so a video that was paused
                        // before recreation loads paused.
                        restoreState?.let { player?.playWhenReady = it.isPlaying }
                        player?.setMediaItem(item)
                        player?.prepare()
                        binding.playerTitle.videoTitle.text = dt.videoName?:""

                        // 触发点击事件 进行上报
                        val userId = UserManager.getUserBean().userId?.toString()
                        val courseId = dt.courseId?.toString() ?: ""
                        val courseName = binding.courseNameText.text?.toString()?:""
                        val videoName = dt.videoName ?: ""
                        EventBus.dispatch(AnalyticsEvent.CoursePlayClick(userId , courseId, courseName, videoName))

                        // 设置播放进度
                        val toRestore = restoreState != null
                        // Example: item progress "120000" with duration 300000 seeks to 120000.
                        // Progress that equals the duration, is zero or cannot be parsed starts
                        // from the beginning.
                        val progress = if (toRestore) restoreState?.playingPosition
                        else dt.progress?.toLongOrNull()
                        if ((progress ?: 0) > 0 && progress != dt.duration) {
                            player?.seekTo(progress ?: 0)
                        }
                    }
                }
                // Cleared after one use, so later selections use each item's own progress.
                if(restoreState != null) restoreState = null
            }
        }
    }

    companion object {
        /**
         * Tag for the XLogger debug lines in this screen.
         */
        private const val TAG = "CourseDetailActivity"
    }

}
