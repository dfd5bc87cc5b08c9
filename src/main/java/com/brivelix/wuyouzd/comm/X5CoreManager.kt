/*
 * Sets up the TBS web engine once in the main process and then runs QbSdk.preInit, whose core-init
 * callback makes a reflective change to an object inside the engine. initX5Core first turns off
 * the listed TBS privacy access items. On SDK levels above 33 it only pre-inits. Otherwise it
 * registers a TbsListener, then either pre-inits at once when the core can already load, or
 * downloads a core file through Downloader and installs it; after an install with code 200, the
 * listener pre-inits. The initialized flag makes later calls on the lower SDK levels return early.
 */
package com.brivelix.wuyouzd.comm

import android.content.Context
import android.os.Build
import config.AppConfig as AppContextHolder
import app.log.XLogger
import app.util.DeviceUtils
import app.util.FieldFinder
import app.util.FileUtils
import app.util.OaidChecker
import app.util.PathUtils
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsListener
import com.tencent.smtt.sdk.TbsPrivacyAccess
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

object X5CoreManager {

    /**
     * Set only at the end of initX5Core's full path, so a non-main process, the SDK level above
     * 33, or an empty core link leaves it false and a later call tries again. Volatile makes the
     * write visible across threads.
     */
    @Volatile
    private var initialized = false

    /**
     * 禁用TBS隐私访问
     */
    private fun disableTbsPrivacyAccess() {
        // Each call switches one TBS privacy access item off. This runs before any other QbSdk
        // call in initX5Core, including on the SDK branch above 33.
        TbsPrivacyAccess.DeviceId.setEnabled(false)
        TbsPrivacyAccess.Imsi.setEnabled(false)
        TbsPrivacyAccess.AndroidId.setEnabled(false)
        TbsPrivacyAccess.MacAddress.setEnabled(false)
        TbsPrivacyAccess.AndroidVersion.setEnabled(false)
        TbsPrivacyAccess.DeviceModel.setEnabled(false)
        TbsPrivacyAccess.AppList.setEnabled(false)
    }

    /**
     * 通过反射劫持InstallReceiverFactory$a类
     */
    private fun hookInstallReceiver() {
        // Each step uses the object returned by the step before it, found by name through
        // reflection. A missing class or method, a null result or a failed cast throws and ends in
        // the catch below, which only logs.
        try {
            // 1. 获取com.tencent.smtt.sdk.u的实例
            val engineWrapperClass = Class.forName("com.tencent.smtt.sdk.u")
            val engineWrapperInstanceMethod = engineWrapperClass.getMethod("a")
            val engineWrapperInstance = engineWrapperInstanceMethod.invoke(null)

            // 2. 检查TBS引擎是否可用
            val isTbsEngineEnabledMethod = engineWrapperInstance.javaClass.getMethod("b")
            val isTbsEngineEnabled = isTbsEngineEnabledMethod.invoke(engineWrapperInstance) as Boolean
            if (!isTbsEngineEnabled) {
                XLogger.warn("X5Manager", "TBS engine is not enabled, skipping InstallReceiver hook")
                return
            }

            // 3. 调用c()获取内部对象
            val customLoaderInstanceMethod = engineWrapperInstance.javaClass.getMethod("c")
            val customLoaderInstance = customLoaderInstanceMethod.invoke(engineWrapperInstance)

            // 4. 获取TBS的ClassLoader
            val customClassLoaderField = customLoaderInstance.javaClass.getMethod("b")
            val customClassLoader = customClassLoaderField.invoke(customLoaderInstance)
            val classLoaderGetter = customClassLoader.javaClass.getMethod("getClassLoader")
            // The next two classes are loaded through this ClassLoader rather than the app's own.
            val tbsClassLoader = classLoaderGetter.invoke(customClassLoader) as ClassLoader

            XLogger.info("X5Manager", "get TBS ClassLoader: $tbsClassLoader")

            // 5. 加载InstallReceiverFactory类
            tbsClassLoader.loadClass("com.tencent.tbs.common.ugInterface.InstallReceiverFactory")
            XLogger.info("X5Manager", "load success InstallReceiverFactory class")

            // 6. 加载InstallReceiverFactory$a类
            val installReceiverFactoryA = tbsClassLoader.loadClass("com.tencent.tbs.common.ugInterface.InstallReceiverFactory\$a")
            XLogger.info("X5Manager", "load success InstallReceiverFactory\$a class")

            // 7. 获取InstallReceiverFactory$a的实例
            val instanceMethod = installReceiverFactoryA.getDeclaredMethod("a")
            // invoke with a null receiver works only for a static method; a null result is logged
            // below instead of throwing.
            val instanceA = instanceMethod.invoke(null)
            if (instanceA != null) {
                // 8. 将字段d设为true
                val dField = FieldFinder.findField(instanceA, "d")
                if (dField != null) {
                    dField.isAccessible = true
                    dField.set(instanceA, true)
                    XLogger.info("X5Manager","successfully hooked InstallReceiverFactory\$a class")
                } else {
                    XLogger.warn("X5Manager", "InstallReceiverFactory\$a class does not have field 'd'")
                }
            } else {
                XLogger.warn("X5Manager", "InstallReceiverFactory\$a class does not have instance")
            }

        } catch (e: Exception) {
            XLogger.error("X5Manager","fail hook InstallReceiverFactory\$a: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * 初始化X5内核
     */
    fun initX5Core(context: Context) {
        // Despite its name, processName holds the context from AppConfig, and that is what
        // isMainProcess receives.
        val processName = AppContextHolder.context
        if (!OaidChecker.isMainProcess(processName)) {
            XLogger.warn("X5Manager", "X5 core initialization skipped in non-main process")
            return
        }
        // 禁用隐私访问
        disableTbsPrivacyAccess()
        // An SDK level above 33 means API 34 or later. That branch skips the listener and the
        // download, only pre-inits, and never sets initialized, so every call on such devices
        // pre-inits again.
        if (Build.VERSION.SDK_INT > 33) {
            XLogger.info("X5Manager", "X5 core initialization is not supported on Android 14 and above")
            preInitX5(context)
            return
        }
        
        if (initialized) {
            XLogger.info("X5Manager", "X5 core already initialized, skipping initialization")
            return
        }
        // Core files go in a tbs folder under the app's files directory, giving a path such as
        // filesDir/tbs/ followed by the core file name.
        val x5CoreDir = FileUtils.getFilesDirectory(context).absolutePath + "/tbs"


        // Registered before canLoadX5 and before the download starts, so it is in place by the
        // time installLocalTbsCore is called below.
        QbSdk.setTbsListener(object : TbsListener {
            override fun onDownloadFinish(stateCode: Int) {
                XLogger.info("X5Manager", "X5 core download finished with state code: " + stateCode)
            }

            override fun onInstallFinish(stateCode: Int) {
                XLogger.info("X5Manager", "X5 core install finished with state code: " + stateCode)
                // Only code 200 leads to pre-init; any other install code is just logged.
                if (stateCode == 200) {
                    preInitX5(context)
                }
            }

            override fun onDownloadProgress(stateCode: Int) {
                // 下载进度回调
            }
        })

        // 检查X5内核是否可加载
        if (QbSdk.canLoadX5(context)) {
            XLogger.info("X5Manager", "skip X5 core install...because x5 core already exists and can load")
            preInitX5(context)
        } else {
            // A null config or a null or empty link returns before initialized is set, so a later
            // call can try again.
            val x5CoreLink = ConfigManager.getAppConfig()?.x5CoreLink
            if (x5CoreLink.isNullOrEmpty()) {
                XLogger.warn("X5Manager", "X5 core link is empty, cannot download X5 core")
                return
            }

            XLogger.info("X5Manager", "Initializing X5 core...")
            // The work runs on an IO coroutine, and initX5Core sets initialized right after
            // launching it, before the download has finished.
            GlobalScope.launch(Dispatchers.IO) { 
                File(x5CoreDir).delete()
                // The file name depends on whether DeviceUtils.isArm64 reports a 64-bit device.
                val fileName = if (DeviceUtils.isArm64()) "tbs_core_046514_64.tbs"else "tbs_core_046514_32.tbs"
                val x5CorePath = "$x5CoreDir/$fileName"
                XLogger.info("X5Manager","X5 core path: $x5CorePath,file exist: "+File(x5CorePath).exists())
                // Downloader.download starts its own coroutine, so this block only queues the
                // transfer. The callbacks below run on Downloader's IO scope.
                Downloader.download(
                    ConfigManager.getAppConfig()!!.x5CoreLink!!,
                    x5CorePath,
                    object : Downloader.DownloadListener {
                        override fun onDownloadProgress(download: Downloader.DownloadTask, bytesRead: Long, totalBytes: Long) {

                        }

                        override fun onDownloadCompleted(download: Downloader.DownloadTask) {
                            XLogger.info("X5Manager", "X5 core downloaded successfully to: ${download.path}")
                            // Installation is attempted only when the finished task's path is the
                            // same path requested here.
                            if (PathUtils.isSamePath(download.path, x5CorePath)) {
                                QbSdk.installLocalTbsCore(context, 46514, x5CorePath)
                            }
                        }

                        // Nothing is retried here, and initialized is already true, so a later
                        // initX5Core call in this process returns early without downloading again.
                        override fun onDownloadError(download: Downloader.DownloadTask,error: Downloader.DownloadError, e: Throwable?) {
                            XLogger.error("X5Manager", "X5 core download error: ${error.name}, ${e?.message}")
                        }

                    }
                )
            }
        }
        initialized = true


    }

    fun preInitX5(context: Context) {
        // onCoreInitFinished is the only caller of hookInstallReceiver, so the reflective change
        // runs only after pre-init reports that core initialization has finished.
        QbSdk.preInit(context, true, object : QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {
                XLogger.info("X5Manager", "X5 core initialization finished")
                // 在X5初始化完成时进行hook
                hookInstallReceiver()
            }

            // isX5Core is only logged; nothing else in this file reads it.
            override fun onViewInitFinished(isX5Core: Boolean) {
                XLogger.info("X5Manager", "X5 web view initialization finished, isX5Core: $isX5Core")
            }
        })
    }
    
}
