/*
 * Starts the drama content SDK once per process and creates its page widgets. configure must run
 * first to record the SDK identity. ensureStarted then runs ad preparation, shared media setup, a
 * one-time DJXSdk.init and DJXSdk.start on the main dispatcher, and concurrent callers share one
 * in-flight attempt. createWidget returns null until a start has succeeded, then builds a draw
 * feed, drama home or story home widget.
 */
package com.brivelix.drama.impl.sdk

import android.content.Context
import com.brivelix.common.media.SharedTtsdkManager
import com.brivelix.drama.api.DramaSdkConfig
import com.brivelix.quill.Quill
import com.brivelix.quill.QuillLevel
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.DJXSdkConfig
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams
import com.bytedance.sdk.nov.api.NovSdk
import com.bytedance.sdk.nov.api.params.NovReaderConfig
import com.bytedance.sdk.nov.api.params.NovWidgetHomeParams
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

internal object DramaSdkRuntime {
    private const val TAG = "DramaSdkRuntime"
    /**
     * A start that runs past 30 seconds counts as a failure, so started stays false and the next
     * call launches a fresh attempt.
     */
    private const val START_TIMEOUT_MILLIS = 30_000L

    /**
     * SupervisorJob keeps one failed startup from cancelling the scope, so later attempts can
     * still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * While this is null, ensureStarted returns false and createWidget returns null.
     */
    private var configuration: DramaSdkConfig? = null
    /**
     * Holds the latest attempt, which is reused only while it is still active. A finished one is
     * replaced by the next call.
     */
    private var startup: Deferred<Boolean>? = null
    /**
     * Once true, ensureStarted returns true without launching anything.
     */
    private var started = false
    /**
     * Keeps DJXSdk.init from running a second time when a retry follows a failed start.
     */
    private var contentInitialized = false

    fun configure(config: DramaSdkConfig) {
        // A later call may replace other fields, but a different adAppId or configAsset makes
        // require throw IllegalArgumentException.
        configuration?.let { current ->
            require(current.adAppId == config.adAppId && current.configAsset == config.configAsset) {
                "Drama SDK identity cannot change within one process."
            }
        }
        configuration = config
    }

    suspend fun ensureStarted(context: Context): Boolean = withContext(Dispatchers.Main.immediate) {
        val config = configuration ?: return@withContext false
        if (started) return@withContext true
        // Reuse a startup still in flight; otherwise launch a new attempt.
        val job = startup?.takeIf { it.isActive } ?: scope.async {
            try {
                val success = withTimeoutOrNull(START_TIMEOUT_MILLIS) {
                    start(context.applicationContext, config)
                } ?: false
                // A timeout yields null, which becomes false here.
                started = success
                success
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                // Publishing is skipped when no writer accepts ERROR for this tag.
                val writers = Quill.selectWriters(QuillLevel.ERROR, TAG)
                if (writers.isNotEmpty()) {
                    Quill.publish(writers, QuillLevel.ERROR, TAG, error, "Entertainment SDK startup failed.")
                }
                false
            }
        }.also { startup = it }
        // If the caller is cancelled, only its await stops. The job in scope keeps running and can
        // still set started.
        job.await()
    }

    // pageIndex: 0 = draw feed, 1 = drama home, 2 = story home.
    fun createWidget(pageIndex: Int): IDJXWidget? {
        if (!started) return null
        val config = configuration ?: return null
        return try {
            // The story home comes from NovSdk and needs no detail config. The return inside try
            // keeps its exceptions within the catch below.
            if (pageIndex == 2) {
                return NovSdk.factory()?.createStoryHome(NovWidgetHomeParams(NovReaderConfig()))
            }
            // Both drama widgets share this unlock setup, which uses the configured reward ad id.
            val detailConfig = DJXDramaDetailConfig.obtain(
                DJXDramaUnlockAdMode.MODE_SPECIFIC,
                20,
                DramaUnlockListener(config.rewardAdId),
            )
            // Any other index, such as 3 or -1, gives null.
            when (pageIndex) {
                0 -> DJXSdk.factory()?.createDraw(
                    DJXWidgetDrawParams.obtain()
                        .drawContentType(1)
                        .drawChannelType(1)
                        .hideClose(true, null)
                        .hideChannelName(true)
                        .detailConfig(detailConfig),
                )
                1 -> DJXSdk.factory()?.createDramaHome(
                    DJXWidgetDramaHomeParams.obtain(detailConfig)
                        .showBackBtn(false)
                        .showPageTitle(false),
                )
                else -> null
            }
        } catch (error: Exception) {
            val writers = Quill.selectWriters(QuillLevel.ERROR, TAG)
            if (writers.isNotEmpty()) {
                Quill.publish(writers, QuillLevel.ERROR, TAG, error, "Entertainment widget creation failed.")
            }
            null
        }
    }

    private suspend fun start(context: Context, config: DramaSdkConfig): Boolean {
        // Ads must be ready and the shared media SDK initialized before the content SDK starts.
        // Either failure ends the attempt with false.
        if (!config.prepareAds()) return false
        if (!SharedTtsdkManager.ensureInit(context)) return false
        if (!contentInitialized) {
            DJXSdk.init(
                context,
                config.configAsset,
                DJXSdkConfig.Builder()
                    .debug(config.debug)
                    .newUser(true)
                    .build()
                    .also { sdkConfig ->
                        sdkConfig.setPrivacyController(DramaPrivacyController())
                        sdkConfig.setRouter(DramaRouter())
                    },
            )
            contentInitialized = true
        }
        // Skips starting again when an earlier start already succeeded.
        if (DJXSdk.isStartSuccess()) return true
        val result = CompletableDeferred<Boolean>()
        // Turns the callback into a suspension. If the callback never fires, the 30-second timeout
        // cancels the await.
        DJXSdk.start { success, _, _ -> result.complete(success) }
        return result.await()
    }
}
