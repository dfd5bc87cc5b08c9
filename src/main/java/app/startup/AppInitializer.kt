/*
 * Runs the app's startup work in three stages that the caller triggers in order. criticalInit
 * registers UI defaults, the Umeng pre-init and the click filter on the calling thread. asyncInit
 * returns early unless the stored privacy flag is true; otherwise it starts the Yue SDK and queues
 * seven named SDK tasks on a shared pool. startDelayedInit queues push, one-key login and location
 * setup on the same pool, so when called after asyncInit it waits behind those tasks. runInitTask
 * and runDelayedInit log any Exception and carry on, so one SDK failing does not stop the rest.
 */
package app.startup

import app.AppInfo
import com.brivelix.wuyouzd.App
import com.brivelix.wuyouzd.comm.AnalyticsTracker
import com.brivelix.wuyouzd.comm.BuglyManager
import com.brivelix.wuyouzd.comm.LbsLocationManager
import com.brivelix.wuyouzd.comm.OneKeyLoginHelper
import com.brivelix.wuyouzd.comm.PushManager
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.comm.WechatManager
import com.brivelix.wuyouzd.comm.X5CoreManager
import com.brivelix.wuyouzd.ui.view.BriveLixRefreshHeader
import com.brivelix.wuyouzd.vm.AppVM
import com.brivelix.yuehome.init.YueSdkInitializer
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.kingja.loadsir.core.LoadSir
import loadstate.EmptyCallback
import loadstate.ErrorCallback
import loadstate.LoadingCallback
import com.meldatra.libbase.extensions.InstanceHolder
import com.meldatra.libbase.extensions.setClickInterceptor
import config.AppConfig as AppContextHolder
import dns.HttpDnsResolver
import app.log.XLogger
import app.util.DeviceUtils
import app.util.OaidChecker
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * App 初始化管理类
 *
 * 提供三个时机点：
 * 1. criticalInit()  - 同步执行：刷新头、Umeng 预初始化、视图过滤等
 * 2. asyncInit()     - 隐私确认后：异步初始化 OkHttpDns、OAID、Bugly、Umeng、微信、X5 等 SDK
 * 3. startDelayedInit()  - 在线程池中执行其余服务的初始化
 */
object AppInitializer {

    /**
     * Numbers the pool's threads, so the first one is named startup-1.
     */
    private val threadCounter = AtomicInteger(0)

    /**
     * With an unbounded LinkedBlockingQueue, threads beyond the core size are created only when
     * the queue is full. That never happens, so at most 2 tasks run at once and the rest of the
     * seven asyncInit tasks wait in line.
     */
    private val executor = ThreadPoolExecutor(
        2, 4, 60L, TimeUnit.SECONDS, LinkedBlockingQueue(),
        { newStartupThread(it) }
    )

    /**
     * 延迟获取 AppVM
     */
    val appVm by lazy {
        (AppContextHolder.application as App)
            .getAppViewModelProvider()
            .get(AppVM::class.java)
    }

    /**
     * 创建启动线程
     */
    private fun newStartupThread(r: Runnable): Thread =
        Thread(r, "startup-${threadCounter.incrementAndGet()}")

    // ========== 关键路径 ==========

    /**
     * 同步执行的关键初始化
     */
    fun criticalInit() {
        val start = System.currentTimeMillis()
        XLogger.debug("InitService", "criticalInit start")
        XLogger.info("InitService", AppInfo.getAppInfo())
        registerRefreshHeader()
        registerLoadStates()
        AnalyticsTracker.preInitUmeng(AppContextHolder.application)
        initViewFilter()
        // The elapsed time covers the whole synchronous sequence above, which runs on the caller's
        // thread.
        XLogger.debug("InitService", "criticalInit completed in ${System.currentTimeMillis() - start}ms")
    }

    // ========== 异步任务（隐私确认后） ==========

    /**
     * 在线程池中并行初始化各 SDK
     * 未同意隐私协议时跳过
     */
    fun asyncInit() {
        XLogger.debug("InitService", "asyncInit start")
        // 检查隐私状态，未同意时不初始化
        if (!InstanceHolder.getInstance().getBoolean("sp_privacy", false)) {
            XLogger.debug("InitService", "Privacy not agreed, skip asyncInit")
            return
        }
        // Runs on the calling thread before any pooled task is queued.
        YueSdkInitializer.ensureAfterUserAgreementInitializationStarted(AppContextHolder.application)

        // XLog is listed first but two workers run at once, so OkHttpDns can start before
        // XLogger.init has finished.
        val tasks = listOf(
            "XLog" to { XLogger.init(AppContextHolder.application, true) },
            "OkHttpDns" to { initOkHttpDns() },
            "OAID" to { initOaid() },
            "Bugly" to { initBugly() },
            "Umeng" to { initUmeng() },
            "Wechat" to { initWechat() },
            "X5Browser" to { initX5Browser() }
        )

        // Tasks enter the FIFO queue in list order and are started in that order, two at a time.
        tasks.forEach { (name, task) ->
            executor.execute { runInitTask(task, name) }
        }
    }

    // ========== 延迟任务 ==========

    /**
     * 在线程池中执行延迟初始化任务
     */
    fun startDelayedInit() {
        XLogger.debug("InitService", "delayedInit start")
        // No privacy check is made here, unlike asyncInit.
        executor.execute { runDelayedInit() }
    }

    // ========== 内部方法 ==========

    /** 执行单个初始化任务，统一处理异常和日志 */
    private fun runInitTask(task: () -> Unit, name: String) {
        val start = System.currentTimeMillis()
        try {
            // Duration is logged only on success; an Error, as opposed to an Exception, is not
            // caught and escapes to the pool thread.
            task()
            XLogger.debug("InitService", "$name init completed in ${System.currentTimeMillis() - start}ms")
        } catch (e: Exception) {
            XLogger.error("InitService", "$name init failed: ${e.message}")
            e.printStackTrace()
        }
    }

    /** 执行延迟初始化任务 */
    private fun runDelayedInit() {
        try {
            // If initAppServices throws, LbsLocationManager.agreePrivacy() is skipped for this
            // run.
            initAppServices()
            LbsLocationManager.agreePrivacy()
            XLogger.debug("InitService", "delayedInit completed")
        } catch (e: Exception) {
            XLogger.error("InitService", "delayedInit failed: ${e.message}")
            e.printStackTrace()
        }
    }

    // ========== 具体初始化任务 ==========

    fun registerRefreshHeader() {
        // Sets the default header creator, so it must run before refresh layouts are built, which
        // is why criticalInit calls it.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> BriveLixRefreshHeader(context) }
    }

    /** The page states that LoadSir.getDefault() registers on every page. */
    fun registerLoadStates() {
        LoadSir.beginBuilder()
            .addCallback(LoadingCallback())
            .addCallback(EmptyCallback())
            .addCallback(ErrorCallback())
            .commit()
    }

    private fun initOkHttpDns() {
        HttpDnsResolver.enableLogger()
    }

    private fun initOaid() {
        // DeviceUtils.initOaid() runs only on devices where OaidChecker reports OAID support;
        // elsewhere this task does nothing.
        if (OaidChecker.isOaidSupported(AppContextHolder.application)) {
            DeviceUtils.initOaid()
        }
    }

    private fun initUmeng() {
        AnalyticsTracker.initUmeng(AppContextHolder.application)
    }

    private fun initBugly() {
        BuglyManager.init(AppContextHolder.application)
    }

    private fun initWechat() {
        WechatManager.init()
    }

    private fun initX5Browser() {
        X5CoreManager.initX5Core(AppContextHolder.application)
    }

    fun initAppServices() {
        // PushManager is initialised before OneKeyLoginHelper; an exception from either ends
        // runDelayedInit's try block.
        PushManager.init(AppContextHolder.application)
        OneKeyLoginHelper.init(AppContextHolder.application)
    }

    fun initViewFilter() {
        // The interceptor receives the negation of UserManager.requireLogin for the clicked view's
        // context, so that check runs on every intercepted click.
        setClickInterceptor { v ->
            v.context.let { !UserManager.requireLogin(it) }
        }
    }
}
