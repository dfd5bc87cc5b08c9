/*
 * Zips the app's log files, uploads the archive under a per-device object path and reports the
 * outcome through a callback as a success flag and a message. The work runs on Dispatchers.IO
 * inside AppVM's viewModelScope, so the callback on the zip-failure and exception paths is invoked
 * from that background coroutine, not the main thread.
 */
package com.brivelix.wuyouzd.comm

import androidx.lifecycle.viewModelScope
import com.brivelix.wuyouzd.App
import com.brivelix.wuyouzd.vm.AppVM
import config.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.log.XLogger
import app.util.DeviceUtils
import java.io.File

object LogReporter {
    private val appViewModelLazy = lazy { createAppVM() }
    val appVM: AppVM get() = appViewModelLazy.value
    private fun createAppVM(): AppVM = (AppConfig.application as App).getAppViewModelProvider()[AppVM::class.java]


    /**
     * 手动上报日志
     */
    fun uploadLog(callback: (Boolean, String) -> Unit) {
        appVM.viewModelScope.launch(Dispatchers.IO) {
            try { // 1. 生成日志压缩包
                val logFile: File? =
                    XLogger.zipLogs(AppConfig.application)
                // A null archive ends the coroutine before any device id lookup or upload.
                if (logFile == null) {
                    callback.invoke(false, "Failed to generate log file")
                    return@launch
                }

                // 2. 获取设备ID
                val userId = DeviceUtils.getPreferredDeviceId()
                val fileName = logFile.name
                // For example, device id abc and archive logs.zip give the object name
                // "user/log/abc/logs.zip".
                val objectName = "user/log/$userId/$fileName"
                // 3. 上传日志文件
                OssUploader.uploadFileCoroutine(
                    AppConfig.application, logFile, objectName, success = { objectKey ->
                        // 删除临时文件
                        logFile.delete()
                        XLogger.info("LogReport", "Log report upload successful")
                        callback.invoke(true, "上报成功")
                    }, fail = { errorMsg ->
                        // 删除临时文件
                        logFile.delete()
                        XLogger.error("LogReport", "Log report upload failed: $errorMsg")
                        callback.invoke(false, "上报失败: $errorMsg")
                    })
            } catch (e: Throwable) {
                // Catching Throwable turns any error from zipping, the id lookup or the upload
                // call into a false callback instead of an uncaught coroutine failure.
                XLogger.error("LogReport", "manualLogReport exception: $e")
                callback.invoke(false, "上报失败: ${e.message}")
            }
        }
    }

}
