package com.brivelix.web.init

import android.app.Application
import android.content.Context
import android.os.Build
import android.webkit.WebView
import com.brivelix.quill.Quill
import com.tencent.smtt.sdk.QbSdk
import java.io.File
import kotlin.concurrent.thread
import okhttp3.OkHttpClient
import okhttp3.Request

/** Sets up the web kernels: the system WebView's data directory and the X5 kernel. */
object BrivelixWebKernelInitializer {

    private const val TAG = "BrivelixWebKernel"

    /** Where an X5 kernel module is downloaded from. */
    data class X5CoreConfig(val downloadUrl: String)

    /** A process other than the main one keeps its WebView data apart, as WebView requires. */
    fun configureDataDirectorySuffix(base: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        val processName = Application.getProcessName() ?: return
        if (processName != base.packageName) {
            runCatching { WebView.setDataDirectorySuffix(processName.substringAfterLast(':')) }
        }
    }

    /** Starts loading the X5 kernel in the background; pages use the system WebView until it is ready. */
    fun preInitX5(application: Application) {
        QbSdk.initX5Environment(application, object : QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {}

            override fun onViewInitFinished(isX5: Boolean) {
                Quill.info(TAG) { "X5 view init finished, x5=$isX5." }
            }
        })
    }

    /** Downloads the kernel module named by [config] and installs it. */
    fun installLocalX5Core(application: Application, config: X5CoreConfig) {
        thread(name = "x5-core-install") {
            runCatching {
                val file = File(application.filesDir, "x5/core.apk").apply { parentFile?.mkdirs() }
                OkHttpClient().newCall(Request.Builder().url(config.downloadUrl).build()).execute().use { response ->
                    check(response.isSuccessful) { "X5 core download answered ${response.code}." }
                    file.outputStream().use { out -> response.body!!.byteStream().copyTo(out) }
                }
                QbSdk.installLocalTbsCore(application, 0, file.absolutePath)
            }.onFailure { Quill.warn(TAG, it) { "Install X5 core failed." } }
        }
    }
}
