/*
 * Starts the video-on-demand SDK once per process and holds back its app-log reporting until
 * privacy consent is given. ensureInit uses double-checked locking on the volatile initialized
 * flag. It then calls init, which creates a cache directory, sizes the cache from the volume's
 * total capacity and starts the environment with app-log auto-start turned off.
 * AppLogWrapper.start runs once both a successful init and onPrivacyAccepted have happened, in
 * either order. Both paths reach it through startAppLogIfAllowed under the object's lock.
 */
package com.brivelix.common.media

import android.content.Context
import android.os.StatFs
import com.brivelix.quill.Quill
import com.brivelix.quill.QuillLevel
import com.brivelix.quill.QuillWriter
import com.pandora.common.applog.AppLogWrapper
import com.pandora.common.env.Env
import com.pandora.common.env.config.Config
import com.pandora.common.env.config.VodConfig
import com.pandora.vod.VodSDK
import java.io.File

object SharedTtsdkManager {
    private const val TAG = "ContentDetailTtsdk"
    private const val APP_ID = "YOUR_APP_ID"
    private const val APP_REGION = "China"
    private const val APP_NAME = "国夏亲选"
    private const val APP_CHANNEL = "default"
    private const val APP_VERSION = "1.0"
    private const val SHOPPING_APP_ID = "YOUR_SHOPPING_APP_ID"
    private const val LICENSE_URI = "assets:///ttslicense/YOUR_LICENSE.lic"
    private const val SHOPPING_LICENSE_URI = "assets:///ttslicense/YOUR_SHOPPING_LICENSE.lic"
    private const val CACHE_DIR_NAME = "vod-cache"

    @Volatile
    private var initialized = false

    @Volatile
    private var consentGranted = false
    /**
     * Not volatile because it is only read and written inside startAppLogIfAllowed, and every
     * caller of that method holds the object's lock.
     */
    private var appLogStarted = false

    fun onPrivacyAccepted() {
        synchronized(this) {
            consentGranted = true
            startAppLogIfAllowed()
        }
    }

    private fun startAppLogIfAllowed() {
        // Needs both a finished init and consent, and the appLogStarted check stops the second of
        // the two callers from starting the log again.
        if (!initialized || !consentGranted || appLogStarted) return
        AppLogWrapper.start()
        appLogStarted = true
    }

    fun ensureInit(context: Context): Boolean {
        // This is the fast path without a lock; the second check inside the lock stops two threads
        // that both saw false from initializing twice.
        if (initialized) return true

        synchronized(this) {
            if (initialized) return true
            // The application context is used so the long-lived SDK configuration is not tied to a
            // short-lived component's context.
            return init(context.applicationContext)
        }
    }

    private fun init(context: Context): Boolean {
        return try {
            VodSDK.openAllVodLog()
            // The package name decides which app ID and license pair is passed to the builder
            // below.
            val isShoppingApp = context.packageName == "com.njxh.huikangsh"

            val cachePath = initCache(context)
            // toInt loses nothing here because the largest tier, 512 MiB (536,870,912 bytes), is
            // below Int.MAX_VALUE.
            val cacheSize = calculateCacheSize(cachePath).toInt()
            val cfg = VodConfig.Builder(context)
                    .setCacheDirPath(cachePath)
                    .setMaxCacheSize(cacheSize)
                    .build()
            // Auto-start is off so reporting waits for onPrivacyAccepted, which calls
            // startAppLogIfAllowed.
            val configBuilder = Config.Builder()
                    .setApplicationContext(context)
                    .setAutoStartAppLog(false)
                    .setAppID(if (isShoppingApp) SHOPPING_APP_ID else APP_ID)
                    .setLicenseUri(if (isShoppingApp) SHOPPING_LICENSE_URI else LICENSE_URI)
                    .setAppRegion(APP_REGION)
                    .setAppName(APP_NAME)
                    .setAppChannel(APP_CHANNEL)
                    .setAppVersion(APP_VERSION)
                    .setVodConfig(cfg)
            Env.start(configBuilder.build())
            // Set before startAppLogIfAllowed, because that method returns early while initialized
            // is false.
            initialized = true
            startAppLogIfAllowed()
            val infoWriters: List<QuillWriter> = Quill.selectWriters(QuillLevel.INFO, TAG)
            if (infoWriters.isNotEmpty()) {
                Quill.publish(infoWriters, QuillLevel.INFO, TAG, null, "TTSDK initialized.")
            }
            true
        } catch (e: Exception) {
            // A failed start leaves the flag false, so the next ensureInit call runs the whole
            // init again.
            initialized = false
            val errorWriters: List<QuillWriter> = Quill.selectWriters(QuillLevel.ERROR, TAG)
            if (errorWriters.isNotEmpty()) {
                Quill.publish(errorWriters, QuillLevel.ERROR, TAG, e, "TTSDK initialize failed.")
            }
            false
        }
    }

    /**
     * 创建一个位于手机内存下‘vod-cache’的目录
     */
    private fun initCache(context: Context): String {
        val videoCacheDir = File(context.cacheDir, CACHE_DIR_NAME)
        if (!videoCacheDir.exists()) {
            videoCacheDir.mkdirs()
        }
        return videoCacheDir.absolutePath
    }

    /**
     * 计算ttsdk可用cache的大小
     */
    private fun calculateCacheSize(cacheDir: String): Long {
        return try {
            val stat = StatFs(cacheDir)
            // Uses the total block count, not the free blocks, so the tier follows the volume's
            // capacity rather than its free space.
            val blockCount = stat.blockCountLong
            val blockSize = stat.blockSizeLong
            //获取到内存大小
            val storageBytes = blockCount * blockSize
            //返回100M/200M/300M/512M的大小
            when {
                // For example, a 20 GiB volume fails the 16 GiB test and passes the 32 GiB test,
                // which gives a 200 MiB cache.
                storageBytes < 1024L * 1024 * 1024 * 16 -> 1024L * 1024 * 100
                storageBytes < 1024L * 1024 * 1024 * 32 -> 1024L * 1024 * 200
                storageBytes < 1024L * 1024 * 1024 * 64 -> 1024L * 1024 * 300
                else -> 1024L * 1024 * 512
            }
        } catch (e: Exception) {
            val errorWriters: List<QuillWriter> = Quill.selectWriters(QuillLevel.ERROR, TAG)
            if (errorWriters.isNotEmpty()) {
                Quill.publish(errorWriters, QuillLevel.ERROR, TAG, e, "Calculate TTSDK cache size failed.")
            }
            // Falls back to the smallest tier, 100 MiB, when StatFs cannot read the path.
            1024L * 1024 * 100
        }
    }
}
