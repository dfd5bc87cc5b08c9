/*
 * Runs app startup initialization in three stages that share one supervised coroutine scope and a
 * lock guarding the stage jobs. initialize runs the blocking task list synchronously on the
 * calling thread and stops at the first failure. It then starts a background warmup stage and, if
 * the user agreement is already accepted, the after-agreement stage. The warmup is reached through
 * a gate that waits at most two seconds, so prepareBeforeEnterMain never holds entry longer than
 * that even while warmup keeps running. Each stage job is created at most once and never cleared,
 * so later callers share the same job.
 */
package com.brivelix.yuehome.init

import android.app.Application
import android.content.Context
import com.brivelix.architecture.network.ApiFactory
import com.brivelix.aster.runtime.Aster
import com.brivelix.auth.impl.login.AuthLoginManager
import com.brivelix.auth.impl.session.CenterSessionManager
import com.brivelix.auth.impl.session.TenantSessionManager
import com.brivelix.common.appupdate.AppUpdateManager
import com.brivelix.common.config.AppConfigManager
import com.brivelix.common.config.LoginConfigManager
import com.brivelix.common.media.SharedTtsdkManager
import com.brivelix.common.network.cookie.RequestRoutingCookieStore
import com.brivelix.common.network.routing.ServerAddress
import com.brivelix.common.storage.LocalStore
import com.brivelix.common.wechat.CommonWechat
import com.brivelix.drama.api.DramaCapability
import com.brivelix.drama.api.DramaSdkConfig
import com.brivelix.habitat.runtime.HabitatFactory
import com.brivelix.kit.activity.ActivityLifecycleTracker
import com.brivelix.quill.LogcatQuillWriter
import com.brivelix.quill.Quill
import com.brivelix.quill.QuillLevel
import com.brivelix.tenant.impl.manager.TenantContextManager
import com.brivelix.user.api.capability.UserCapability
import com.brivelix.yuehome.appupdate.YueAppUpdateRequestParamsProvider
import com.brivelix.yuehome.channel.YueAppChannel
import com.brivelix.yuehome.database.AppDataBase
import com.brivelix.yuehome.network.HomeNetworkRefreshTrigger
import com.brivelix.yuehome.network.YueCenterTokenNetworkFactory
import com.brivelix.yuehome.network.YueNetworkComponentManager
import com.brivelix.yuehome.network.YueTenantAuthorizationNetworkFactory
import com.brivelix.yuehome.network.YueTenantRefreshNetworkFactory
import com.brivelix.yuehome.tracker.YueTrackerInitializer
import com.brivelix.yuehome.web.BrivelixWebInitializer
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 应用启动阶段的 SDK 初始化入口。
 */
object YueSdkInitializer {

    private const val TAG = "YueSdkInitializer"

    /**
     * Forwards the base context to the web initializer; it is not part of the staged tasks and is
     * not guarded by alwaysStarted.
     */
    fun attachBaseContext(base: Context) {
        BrivelixWebInitializer.attachBaseContext(base)
    }

    fun initialize(application: Application) {
        // Only the first call passes. The flag stays set even if a blocking task throws below, so
        // a later call will not retry the stage.
        if (!alwaysStarted.compareAndSet(false, true)) {
            Quill.internal()
                .info(TAG)
                .msg("Always initialization already started.")
                .emit()
            return
        }
        val context = SdkInitContext(application = application)
        // Runs on the calling thread. With failFast, the first failing task's exception propagates
        // out of initialize, so neither the warmup gate nor the after-agreement stage is started.
        runTasks(stage = "always_blocking", tasks = alwaysBlockingTasks, context = context, failFast = true)
        // Started only after the blocking tasks, because warmup reads the channel and warms the
        // session managers that the app_channel and network tasks set up.
        startBeforeMainWarmupGate(application)
        startAfterUserAgreementInitializationIfAccepted(application)
    }

    /**
     * 进入主页面前的预初始化入口。
     *
     * 等待进入主页面前的预热完成后再放行主页面。
     */
    suspend fun prepareBeforeEnterMain(application: Application) {
        // The gate's Boolean result is ignored: both completion and the two-second timeout let the
        // caller continue.
        awaitBeforeMainWarmup(application)
    }

    /**
     * 用户协议确认后的厂商 SDK 初始化入口。
     */
    fun ensureAfterUserAgreementInitializationStarted(application: Application) {
        // Marks the agreement accepted before starting, so this method and
        // awaitAfterUserAgreementInitialization both record acceptance as a side effect.
        AgreementManager.accept()
        startAfterUserAgreementInitialization(application)
    }

    /**
     * 等待用户协议后厂商 SDK 初始化完成。
     */
    suspend fun awaitAfterUserAgreementInitialization(application: Application) {
        ensureAfterUserAgreementInitializationStarted(application)
        // Reads the job under the lock. It is non-null here because the call above created it if
        // missing, and join returns at once when the stage has already finished.
        synchronized(jobLock) { afterUserAgreementJob }?.join()
    }

    private suspend fun awaitBeforeMainWarmup(application: Application) {
        getOrStartBeforeMainWarmupGate(application).await()
    }

    private fun startAfterUserAgreementInitializationIfAccepted(application: Application) {
        // Runs on the IO dispatcher. It checks the in-memory flag first and falls back to
        // isAcceptedSnapshot only when that flag is false. If neither reports acceptance, nothing
        // starts here and the stage waits for ensureAfterUserAgreementInitializationStarted.
        applicationScope.launch(Dispatchers.IO) {
            val startAfterUserAgreement = if (AgreementManager.isAccepted) {
                true
            } else {
                AgreementManager.isAcceptedSnapshot()
            }
            if (!startAfterUserAgreement) {
                return@launch
            }
            startAfterUserAgreementInitialization(application)
            // Bug reporting is set up on the main thread only after the warmup gate opens, by
            // completion or timeout. isAccepted is read again because acceptance may have come
            // from the snapshot alone; in that case preparation receives the flag as a lambda
            // instead of being triggered now.
            withContext(Dispatchers.Main.immediate) {
                awaitBeforeMainWarmup(application)
                if (AgreementManager.isAccepted) {
                    BugReportManager.onPrivacyAccepted()
                } else {
                    BugReportManager.prepareWhenPrivacyAccepted(
                        context = application,
                        isAccepted = { AgreementManager.isAccepted },
                    )
                }
            }
        }
    }

    private fun startAfterUserAgreementInitialization(application: Application) {
        // Called on every invocation, outside the lock and before the once-only check.
        SharedTtsdkManager.onPrivacyAccepted()
        // Only the caller that finds no job gets a non-null jobToStart. The job is created lazily
        // so it is stored in afterUserAgreementJob under the lock before any task runs, and it is
        // started after the lock is released.
        val jobToStart = synchronized(jobLock) {
            if (afterUserAgreementJob != null) {
                null
            } else {
                applicationScope.launch(Dispatchers.Main, start = CoroutineStart.LAZY) {
                    // Runs without failFast, so a failing task is logged and the remaining tasks
                    // still run.
                    runTasks(
                        stage = "after_user_agreement",
                        tasks = afterUserAgreementTasks,
                        context = SdkInitContext(application = application),
                    )
                }.also {
                    afterUserAgreementJob = it
                }
            }
        }
        jobToStart?.start()
    }

    private fun startBeforeMainWarmupGate(application: Application) {
        synchronized(jobLock) {
            // Returns from the method, leaving an existing gate in place.
            if (beforeMainWarmupGateJob != null) {
                return
            }
            beforeMainWarmupGateJob = createBeforeMainWarmupGateJob(application)
        }
    }

    private fun getOrStartBeforeMainWarmupGate(application: Application): Deferred<Boolean> {
        return synchronized(jobLock) {
            // Creates the gate on demand, so prepareBeforeEnterMain works even if initialize has
            // not started it.
            beforeMainWarmupGateJob
                ?: createBeforeMainWarmupGateJob(application).also {
                    beforeMainWarmupGateJob = it
                }
        }
    }

    private fun createBeforeMainWarmupGateJob(application: Application): Deferred<Boolean> {
        return applicationScope.async(Dispatchers.Default) {
            // A timeout cancels only this await, not the warmup Deferred, which keeps running in
            // applicationScope. Example: a warmup taking 3 seconds makes the gate complete with
            // false at 2 seconds while the warmup finishes a second later; a warmup taking 0.5
            // seconds gives true at 0.5 seconds.
            withTimeoutOrNull(BEFORE_MAIN_WARMUP_TIMEOUT) {
                getOrStartBeforeMainWarmup(application).await()
                true
            } ?: false
        }
    }

    /**
     * The first call starts the warmup on the IO dispatcher; later calls return the same Deferred,
     * even after it has completed. Being internal, it can also be called from outside this object.
     */
    internal fun getOrStartBeforeMainWarmup(application: Application): Deferred<Unit> {
        return synchronized(jobLock) {
            beforeMainWarmupJob ?: applicationScope.async(Dispatchers.IO) {
                // This stage has no failFast, so the Deferred completes normally even when tasks
                // fail; failures are only logged.
                runAsyncTasks(
                    stage = "before_main_warmup",
                    tasks = beforeMainWarmupTasks,
                    context = SdkInitContext(application = application),
                )
            }.also {
                beforeMainWarmupJob = it
            }
        }
    }

    private fun installNetwork(application: Application) {
        val appContext = application
        RequestRoutingCookieStore.initialize(appContext)
        AppUpdateManager.installRequestParamsProvider(YueAppUpdateRequestParamsProvider(appContext))
        // One component manager is shared by both session managers' network factories and by
        // ApiFactory, which receives it after both session managers are initialized.
        val componentManager = YueNetworkComponentManager()
        CenterSessionManager.initialize(
            appContext = appContext,
            networkFactory = YueCenterTokenNetworkFactory(componentManager),
        )
        TenantSessionManager.initialize(
            authorizationNetworkFactory = YueTenantAuthorizationNetworkFactory(componentManager),
            refreshNetworkFactory = YueTenantRefreshNetworkFactory(componentManager),
        )
        ApiFactory.install(componentManager)
    }

    private fun installLogcatWriter() {
        // With a WARN minimum, this writer does not send the info logs of successful tasks to
        // logcat, while task failures logged at error level do reach it.
        Quill.addWriter(LogcatQuillWriter(minLevel = QuillLevel.WARN, defaultTag = "YueHome"))
    }

    private fun runTasks(
        stage: String,
        tasks: List<InitTask>,
        context: SdkInitContext,
        failFast: Boolean = false,
    ) {
        // Tasks run in list order on the caller's thread or coroutine. Each failure is logged with
        // its stage and name; with failFast it is rethrown after logging, which skips all later
        // tasks.
        tasks.forEach { task ->
            val result = runCatching { task.action(context) }
            result.onSuccess {
                Quill.internal()
                    .info(TAG)
                    .msg {
                        "App init task succeeded. stage=$stage name=${task.name}"
                    }
                    .emit()
            }
            result.onFailure { error ->
                Quill.internal()
                    .error(TAG)
                    .error(error)
                    .msg {
                        "App init task failed. stage=$stage name=${task.name}"
                    }
                    .emit()
                if (failFast) {
                    throw error
                }
            }
        }
    }

    private suspend fun runAsyncTasks(
        stage: String,
        tasks: List<AsyncInitTask>,
        context: SdkInitContext,
    ) {
        // Same loop as runTasks, but suspending and with no failFast option, so every task is
        // attempted regardless of earlier failures.
        tasks.forEach { task ->
            val result = runCatching { task.action(context) }
            result.onSuccess {
                Quill.internal()
                    .info(TAG)
                    .msg {
                        "App init task succeeded. stage=$stage name=${task.name}"
                    }
                    .emit()
            }
            result.onFailure { error ->
                Quill.internal()
                    .error(TAG)
                    .error(error)
                    .msg {
                        "App init task failed. stage=$stage name=${task.name}"
                    }
                    .emit()
            }
        }
    }

    /**
     * A new context is built for each stage run; it only carries the Application to the task
     * actions.
     */
    private class SdkInitContext(
        val application: Application,
    )

    private class InitTask(
        val name: String,
        val action: (SdkInitContext) -> Unit,
    )

    private class AsyncInitTask(
        val name: String,
        val action: suspend (SdkInitContext) -> Unit,
    )

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others. The scope is
     * never cancelled here, so stage jobs and observers started in it live as long as the process.
     */
    private val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val jobLock = Any()
    private val alwaysStarted = AtomicBoolean(false)

    @Volatile
    private var afterUserAgreementJob: Job? = null

    @Volatile
    private var beforeMainWarmupGateJob: Deferred<Boolean>? = null

    @Volatile
    private var beforeMainWarmupJob: Deferred<Unit>? = null

    /**
     * Order matters. The logcat writer comes first so later failures reach logcat. app_channel
     * runs before the warmup reads YueAppChannel.current, and network runs last so both session
     * managers exist before warmup calls their warmup methods.
     */
    private val alwaysBlockingTasks = listOf(
        InitTask("logcat_writer") {
            installLogcatWriter()
        },
        InitTask("app_channel") { context ->
            YueAppChannel.initialize(context.application)
        },
        InitTask("auth_agreement_urls") {
            AuthLoginManager.configureAgreementUrls(
                userAgreementUrl = "https://www.agreements.example/protocol/user_agreement.html",
                privacyPolicyUrl = "https://www.agreements.example/protocol/privacy.html",
            )
        },
        InitTask("activity_lifecycle_tracker") { context ->
            ActivityLifecycleTracker.install(context.application)
        },
        InitTask("aster") { context ->
            Aster.initialize(context.application)
        },
        InitTask("home_network_refresh_trigger") { context ->
            HomeNetworkRefreshTrigger.install(context.application)
        },
        InitTask("local_store") { context ->
            LocalStore.initialize(context = context.application)
        },
        InitTask("app_database") { context ->
            AppDataBase.initialize(context.application)
        },
        InitTask("habitat") { context ->
            HabitatFactory.initialize(context.application)
        },
        InitTask("network") { context ->
            installNetwork(context.application)
        },
    )

    private val beforeMainWarmupTasks = listOf(
        AsyncInitTask("auth_tenant_context_warmup") {
            // The three warmups share one task, so an exception from an earlier one skips the rest
            // of this task but not login_config or app_config.
            CenterSessionManager.warmup()
            TenantContextManager.warmup()
            TenantSessionManager.warmup()
        },
        AsyncInitTask("login_config") { context ->
            LoginConfigManager.initialize(
                scope = applicationScope,
                packageName = context.application.packageName,
                versionCode = 122L,
                environment = ServerAddress.resolve("https://api.service.example"),
                channel = YueAppChannel.current,
            )
        },
        AsyncInitTask("app_config") {
            AppConfigManager.initialize(scope = applicationScope)
        },
    )

    /**
     * These tasks run on the main dispatcher in list order, so the web config observer is
     * registered after the web initializer.
     */
    private val afterUserAgreementTasks = listOf(
        InitTask("drama_config") { context ->
            val settingFile = "SDK_Setting_YOUR_APP_ID.json".ifBlank { return@InitTask }
            // ifBlank leaves the task early when the setting file name is blank, and configure is
            // skipped when no DramaCapability resolves. personalAdsEnabled is a lambda, so the
            // user setting is read on each call rather than once here; it yields false when no
            // UserCapability resolves.
            Aster.resolve(DramaCapability::class.java)?.configure(
                DramaSdkConfig(
                    configAsset = settingFile,
                    adAppId = "YOUR_APP_ID",
                    rewardAdId = "YOUR_POS_ID",
                    debug = false,
                    personalAdsEnabled = {
                        Aster.resolve(UserCapability::class.java)?.isPersonalAdEnabled(context.application) ?: false
                    },
                    prepareAds = { true },
                ),
            )
        },
        InitTask("wechat") { context ->
            CommonWechat.initialize(context.application, appId = "YOUR_WECHAT_APP_ID")
        },
        InitTask("web") { context ->
            BrivelixWebInitializer.initialize(context.application)
        },
        InitTask("web_app_config_observer") { context ->
            BrivelixWebInitializer.observeAppConfig(context.application, applicationScope)
        },
        InitTask("tracker") { context ->
            YueTrackerInitializer.initialize(context.application, applicationScope)
        },
        InitTask("bugly") { context ->
            BuglyInitializer.initialize(context.application)
        },
    )

    /**
     * Limits only how long the gate waits, not how long the warmup itself may run.
     */
    internal val BEFORE_MAIN_WARMUP_TIMEOUT = 2.seconds
}
