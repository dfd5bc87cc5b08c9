/*
 * Works out whether the running build is a review version for its distribution channel and
 * publishes the answer as a StateFlow that stays null until it is known. initialize must run
 * first. It records the version code and channel, and sets false at once for channels outside the
 * review set. Otherwise it builds a cache key and launches refresh in the given scope. refresh
 * runs on the IO dispatcher under a mutex: it reads the cached flag, fetches the remote login
 * config within a timeout, publishes the best available value and saves only a fresh result.
 */
package com.brivelix.common.config

import com.brivelix.architecture.network.ApiFactory
import com.brivelix.common.api.LoginConfigApi
import com.brivelix.common.storage.LocalStore
import com.brivelix.common.storage.LocalStoreSpace
import com.brivelix.quill.Quill
import com.brivelix.quill.QuillLevel
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object LoginConfigManager {
    private const val TAG = "LoginConfigManager"
    private const val REQUEST_TIMEOUT_MILLIS = 10_000L

    private val initialized = AtomicBoolean(false)
    private val operationMutex = Mutex()
    /**
     * null means undecided; awaitReviewMode suspends until a non-null value is set here.
     */
    private val mutableReviewMode = MutableStateFlow<Boolean?>(null)
    /**
     * Stays empty for non-review channels, where refresh returns before reading or writing the
     * cache.
     */
    private var cacheKey = ""
    private var currentVersionCode = 0L
    private var currentChannel = "official"

    val reviewMode: StateFlow<Boolean?> = mutableReviewMode.asStateFlow()

    fun initialize(
        scope: CoroutineScope,
        packageName: String,
        versionCode: Long,
        environment: String,
        channel: String = "official",
    ) {
        // Only the first call takes effect, and later calls with different arguments are ignored.
        if (!initialized.compareAndSet(false, true)) return
        currentVersionCode = versionCode
        currentChannel = channel
        if (channel !in REVIEW_CHANNELS) {
            mutableReviewMode.value = false
            return
        }
        // Package, version, environment and channel are all in the key, so a flag cached by
        // another build or environment is not read back.
        cacheKey = "channel-v2|$packageName|$versionCode|$environment|$channel"
        scope.launch {
            refresh()
        }
    }

    suspend fun awaitReviewMode(): Boolean = reviewMode.filterNotNull().first()

    suspend fun refresh(): Unit = withContext(Dispatchers.IO) {
        // Throws IllegalStateException when called before initialize.
        check(initialized.get()) { "Login config manager is not initialized." }
        if (currentChannel !in REVIEW_CHANNELS) {
            mutableReviewMode.value = false
            return@withContext
        }
        // Serialises overlapping refreshes so one cannot publish or save between another's read
        // and write.
        operationMutex.withLock {
            val cachedReviewMode = try {
                store().readBoolean(cacheKey)
            } catch (cause: CancellationException) {
                // Rethrown so the generic Exception handler below does not swallow coroutine
                // cancellation.
                throw cause
            } catch (cause: Exception) {
                val writers = Quill.selectWriters(QuillLevel.WARN, TAG)
                if (writers.isNotEmpty()) {
                    Quill.publish(writers, QuillLevel.WARN, TAG, cause, "Read login config cache failed.")
                }
                null
            }
            val latestReviewMode = try {
                withTimeout(REQUEST_TIMEOUT_MILLIS) {
                    val response = ApiFactory.create(LoginConfigApi::class).loginConfig()
                    // A nonzero code or missing data throws IllegalStateException, which the
                    // generic handler below turns into null.
                    check(response.code == 0) { "Login config returned business error: ${response.code}." }
                    val data = checkNotNull(response.data) { "Login config returned empty data." }
                    isReviewVersion(currentVersionCode, data.reviewVersionFor(currentChannel))
                }
            } catch (timeout: TimeoutCancellationException) {
                val writers = Quill.selectWriters(QuillLevel.WARN, TAG)
                if (writers.isNotEmpty()) {
                    Quill.publish(writers, QuillLevel.WARN, TAG, null, "Fetch login config timed out.")
                }
                null
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Exception) {
                val writers = Quill.selectWriters(QuillLevel.WARN, TAG)
                if (writers.isNotEmpty()) {
                    Quill.publish(writers, QuillLevel.WARN, TAG, cause, "Fetch login config failed.")
                }
                null
            }
            // Prefer the fresh result, then the current value, then the cached one.
            mutableReviewMode.value = latestReviewMode ?: mutableReviewMode.value ?: cachedReviewMode ?: false
            // Fallback values are never written, so a failed fetch leaves the cached flag
            // unchanged.
            latestReviewMode?.let { value ->
                try {
                    store().writeBoolean(cacheKey, value)
                } catch (cause: CancellationException) {
                    throw cause
                } catch (cause: Exception) {
                    val writers = Quill.selectWriters(QuillLevel.WARN, TAG)
                    if (writers.isNotEmpty()) {
                        Quill.publish(writers, QuillLevel.WARN, TAG, cause, "Save login config cache failed.")
                    }
                }
            }
        }
    }

    /**
     * Example: current 120 and configured 120 gives true; configured 0, null or 121 gives false.
     */
    internal fun isReviewVersion(currentVersion: Long, configuredVersion: Long?): Boolean {
        return configuredVersion != null && configuredVersion > 0L && currentVersion == configuredVersion
    }

    /**
     * Only these channels run the remote check; any other channel is always reported as
     * non-review.
     */
    private val REVIEW_CHANNELS = setOf(
        "official",
        "honor",
        "huawei",
        "xiaomi",
        "oppo",
        "vivo",
        "baidu",
        "yyb",
        "lenovo"
    )

    private fun store(): LocalStoreSpace = LocalStore.space("auth.login.config")
}
