/*
 * Exposes eight named, versioned native calls to web pages through a registry: opening a browser,
 * starting the dialer, a location lookup handed to the injected location bridge, a device and app
 * info snapshot, and a key-value store with a persistent SharedPreferences mode and an in-memory
 * mode. Each handler parses optional JSON arguments with parseJsonArgs, validates them, and
 * answers with a WebBridgeResult, using code 4001 for bad arguments. Activity launches run on the
 * main thread: openBrowser posts the launch and answers later through the callback, while
 * callPhone blocks its caller for up to two seconds waiting for the posted launch. The memory
 * store and main-thread handler live in the companion object, so every instance of this class
 * shares them.
 */
package com.brivelix.web.bridge

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.brivelix.common.browser.CommonBrowser
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONObject

class WebCommonBridgeProvider(
    private val locationBridge: WebLocationBridge = WebLocationBridge()
) : WebBridgeProvider {
    /**
     * Binds each method name to a version and a handler lambda; the four storage methods share one
     * version string. Only openBrowser and getLocationInfo receive the callback; the other
     * handlers ignore it and return their result directly.
     */
    override fun register(registry: WebBridgeRegistry) {
        registry.register(
            name = METHOD_OPEN_BROWSER,
            version = VERSION_OPEN_BROWSER
        ) { context, args, callback ->
            openBrowser(context, args, callback)
        }
        registry.register(name = METHOD_CALL_PHONE, version = VERSION_CALL_PHONE) { context, args, _ ->
            callPhone(context, args)
        }
        registry.register(name = METHOD_GET_LOCATION_INFO, version = VERSION_GET_LOCATION_INFO) { context, _, callback ->
            locationBridge.getLocationInfo(context, callback)
        }
        registry.register(name = METHOD_GET_APP_CONTEXT, version = VERSION_GET_APP_CONTEXT) { context, _, _ ->
            getAppContext(context)
        }
        registry.register(name = METHOD_GET_STORAGE, version = VERSION_STORAGE) { context, args, _ ->
            getStorage(context, args)
        }
        registry.register(name = METHOD_SET_STORAGE, version = VERSION_STORAGE) { context, args, _ ->
            setStorage(context, args)
        }
        registry.register(name = METHOD_REMOVE_STORAGE, version = VERSION_STORAGE) { context, args, _ ->
            removeStorage(context, args)
        }
        registry.register(name = METHOD_CLEAR_STORAGE, version = VERSION_STORAGE) { context, args, _ ->
            clearStorage(context, args)
        }
    }

    private fun openBrowser(
        context: WebBridgeContext,
        args: String?,
        callback: WebBridgeCallback
    ): WebBridgeResult? {
        // Argument errors are reported synchronously, before any thread switch.
        val request = parseOpenBrowserRequest(args) ?: return WebBridgeResult.error(
            code = CODE_INVALID_ARGUMENT,
            message = "invalid url"
        )
        // On a thread with no looper, myLooper() is null, so the comparison is false and the
        // launch is posted.
        val isMainThread = Looper.myLooper() == Looper.getMainLooper()
        if (isMainThread) {
            return startBrowserActivity(context.activity, request)
        }
        // Returning null means the result will arrive through callback.complete. Handler.post
        // returns false when the main looper is quitting, and the error is then returned at once.
        return if (mainHandler.post {
                callback.complete(startBrowserActivity(context.activity, request))
            }
        ) {
            null
        } else {
            WebBridgeResult.error(message = "web container unavailable")
        }
    }

    /**
     * A missing url gives null from opt, and a non-string url such as a number also becomes null
     * through the safe cast before reaching CommonBrowser.parseUrl.
     */
    private fun parseOpenBrowserRequest(args: String?): OpenBrowserRequest? {
        val json = parseJsonArgs(args) ?: return null
        val webUri = CommonBrowser.parseUrl(json.opt(KEY_URL) as? String) ?: return null
        return OpenBrowserRequest(webUri)
    }

    /**
     * Maps each outcome of CommonBrowser.open to a result; because the when is used as an
     * expression, a new Result value fails to compile until it is handled here.
     */
    private fun startBrowserActivity(activity: Activity, request: OpenBrowserRequest): WebBridgeResult {
        return when (CommonBrowser.open(activity, request.url.toString())) {
            CommonBrowser.Result.OPENED -> WebBridgeResult.success(true, "ok")
            CommonBrowser.Result.INVALID_URL -> WebBridgeResult.error(CODE_INVALID_ARGUMENT, "invalid url")
            CommonBrowser.Result.UNAVAILABLE -> WebBridgeResult.error(message = "browser unavailable")
            CommonBrowser.Result.HOST_UNAVAILABLE -> WebBridgeResult.error(message = "web container unavailable")
        }
    }

    private fun callPhone(context: WebBridgeContext, args: String?): WebBridgeResult {
        val json = parseJsonArgs(args) ?: return WebBridgeResult.error(
            code = CODE_INVALID_ARGUMENT,
            message = "invalid arguments"
        )
        // Keys are tried in order phoneNumber, phone, tel, and the first non-blank trimmed value
        // wins; for {"phone":" ","tel":"555 0100"} the phone key is skipped and the dialed number
        // becomes 5550100.
        val rawPhoneNumber = json.firstNotBlankString(KEY_PHONE_NUMBER, KEY_PHONE, KEY_TEL)
        val phoneNumber = rawPhoneNumber.removePhoneWhitespace()
        if (phoneNumber.isBlank()) {
            return WebBridgeResult.error(CODE_INVALID_ARGUMENT, "invalid phoneNumber")
        }
        // ACTION_DIAL only opens the dialer with the number filled in and places no call;
        // Uri.fromParts encodes the number as the scheme-specific part, so characters such as '#'
        // are not read as a fragment.
        val dialIntent = Intent(Intent.ACTION_DIAL, Uri.fromParts(SCHEME_TEL, phoneNumber, null))
        val isMainThread = Looper.myLooper() == Looper.getMainLooper()
        return if (isMainThread) {
            startDialActivity(context.activity, dialIntent)
        } else {
            // Unlike openBrowser, this path blocks the calling thread until the main thread runs
            // the launch or the timeout passes.
            runOnMainThread { startDialActivity(context.activity, dialIntent) }
        }
    }

    private fun startDialActivity(activity: Activity, dialIntent: Intent): WebBridgeResult {
        // A finishing or destroyed activity cannot start another activity, so this is reported
        // before trying.
        if (activity.isFinishing || activity.isDestroyed) {
            return WebBridgeResult.error(message = "web container unavailable")
        }
        return try {
            activity.startActivity(dialIntent)
            WebBridgeResult.success(true, "ok")
        } catch (_: ActivityNotFoundException) {
            WebBridgeResult.error(message = "dial app unavailable")
        } catch (_: SecurityException) {
            WebBridgeResult.error(message = "dial app unavailable")
        }
    }

    /**
     * Reads the application context so the snapshot does not depend on the activity's own
     * resources; screen sizes are raw pixels from displayMetrics. When package info cannot be
     * read, appVersion and appBuild become empty strings.
     */
    private fun getAppContext(context: WebBridgeContext): WebBridgeResult {
        val appContext = context.activity.applicationContext
        val metrics = appContext.resources.displayMetrics
        val packageInfo = readPackageInfo(appContext)
        val result = JSONObject()
            .put(KEY_NETWORK_TYPE, resolveNetworkType(appContext))
            .put(KEY_OS, OS_ANDROID)
            .put(KEY_OS_VERSION, Build.VERSION.RELEASE.orEmpty())
            .put(KEY_DEVICE_BRAND, Build.BRAND.orEmpty())
            .put(KEY_DEVICE_MODEL, Build.MODEL.orEmpty())
            .put(KEY_SCREEN_WIDTH, metrics.widthPixels)
            .put(KEY_SCREEN_HEIGHT, metrics.heightPixels)
            .put(KEY_APP_VERSION, packageInfo?.versionName.orEmpty())
            .put(KEY_APP_BUILD, packageInfo?.readAppBuild().orEmpty())
            .put(KEY_PACKAGE_NAME, appContext.packageName)
        return WebBridgeResult.success(result, "ok")
    }

    /**
     * A blank mode defaults to local storage. A missing key returns an empty string, which the
     * page cannot tell apart from a stored empty string.
     */
    private fun getStorage(context: WebBridgeContext, args: String?): WebBridgeResult {
        val json = parseJsonArgs(args) ?: return WebBridgeResult.error(
            code = CODE_INVALID_ARGUMENT,
            message = "invalid arguments"
        )
        // optString coerces non-string values, so {"key":12} reads key "12".
        val key = json.optString(KEY_STORAGE_KEY, "").trim()
        if (key.isBlank()) {
            return WebBridgeResult.error(CODE_INVALID_ARGUMENT, "invalid key")
        }
        val mode = parseSingleStorageMode(json.optString(KEY_STORAGE_MODE, "")) ?: return WebBridgeResult.error(
            code = CODE_INVALID_ARGUMENT,
            message = "invalid mode"
        )
        val value = when (mode) {
            StorageMode.LOCAL -> localStorage(context.activity).getString(key, null)
            StorageMode.MEMORY -> memoryStorage[key]
        }
        // JSONObject.put with a null value removes the entry, so a missing value is replaced by an
        // empty string to keep the field present.
        return WebBridgeResult.success(JSONObject().put(KEY_STORAGE_VALUE, value ?: ""), "ok")
    }

    private fun setStorage(context: WebBridgeContext, args: String?): WebBridgeResult {
        val json = parseJsonArgs(args) ?: return WebBridgeResult.error(
            code = CODE_INVALID_ARGUMENT,
            message = "invalid arguments"
        )
        val key = json.optString(KEY_STORAGE_KEY, "").trim()
        if (key.isBlank()) {
            return WebBridgeResult.error(CODE_INVALID_ARGUMENT, "invalid key")
        }
        // Both an absent value and an explicit JSON null are rejected.
        if (!json.has(KEY_STORAGE_VALUE) || json.isNull(KEY_STORAGE_VALUE)) {
            return WebBridgeResult.error(CODE_INVALID_ARGUMENT, "missing value")
        }
        val mode = parseSingleStorageMode(json.optString(KEY_STORAGE_MODE, "")) ?: return WebBridgeResult.error(
            code = CODE_INVALID_ARGUMENT,
            message = "invalid mode"
        )
        // Non-string values are stored as their JSON text: 5 becomes "5", true becomes "true", and
        // {"a":1} becomes "{\"a\":1}", and getStorage later returns them as those strings.
        val value = json.get(KEY_STORAGE_VALUE).toString()
        when (mode) {
            // apply() writes to disk in the background, but later reads in this process already
            // see the new value.
            StorageMode.LOCAL -> localStorage(context.activity).edit().putString(key, value).apply()
            StorageMode.MEMORY -> memoryStorage[key] = value
        }
        return WebBridgeResult.success(true, "ok")
    }

    private fun removeStorage(context: WebBridgeContext, args: String?): WebBridgeResult {
        val json = parseJsonArgs(args) ?: return WebBridgeResult.error(
            code = CODE_INVALID_ARGUMENT,
            message = "invalid arguments"
        )
        val key = json.optString(KEY_STORAGE_KEY, "").trim()
        if (key.isBlank()) {
            return WebBridgeResult.error(CODE_INVALID_ARGUMENT, "invalid key")
        }
        // A blank mode removes the key from both stores, unlike get and set, which default to
        // local only.
        val modes = parseStorageModes(json.optString(KEY_STORAGE_MODE, ""), allStorageModes) ?: return WebBridgeResult.error(
            code = CODE_INVALID_ARGUMENT,
            message = "invalid mode"
        )
        if (StorageMode.LOCAL in modes) {
            localStorage(context.activity).edit().remove(key).apply()
        }
        if (StorageMode.MEMORY in modes) {
            memoryStorage.remove(key)
        }
        return WebBridgeResult.success(true, "ok")
    }

    /**
     * With empty arguments the mode is blank, so both stores are wiped; clear() empties only this
     * bridge's preferences file.
     */
    private fun clearStorage(context: WebBridgeContext, args: String?): WebBridgeResult {
        val json = parseJsonArgs(args) ?: return WebBridgeResult.error(
            code = CODE_INVALID_ARGUMENT,
            message = "invalid arguments"
        )
        val modes = parseStorageModes(json.optString(KEY_STORAGE_MODE, ""), allStorageModes) ?: return WebBridgeResult.error(
            code = CODE_INVALID_ARGUMENT,
            message = "invalid mode"
        )
        if (StorageMode.LOCAL in modes) {
            localStorage(context.activity).edit().clear().apply()
        }
        if (StorageMode.MEMORY in modes) {
            memoryStorage.clear()
        }
        return WebBridgeResult.success(true, "ok")
    }

    /**
     * Blank or null arguments become an empty object so methods with only optional fields still
     * work; anything not starting with '{', such as "[1]", and malformed JSON both yield null.
     */
    private fun parseJsonArgs(args: String?): JSONObject? {
        val raw = args?.trim().orEmpty()
        if (raw.isEmpty()) return JSONObject()
        if (!raw.startsWith("{")) return null
        return runCatching { JSONObject(raw) }.getOrNull()
    }

    private fun JSONObject.firstNotBlankString(vararg keys: String): String {
        for (key in keys) {
            val value = optString(key, "").trim()
            if (value.isNotBlank()) return value
        }
        return ""
    }

    /**
     * Removes spaces, tabs and line breaks anywhere in the number; other separators such as '-'
     * are kept.
     */
    private fun String.removePhoneWhitespace(): String {
        return replace(PHONE_WHITESPACE_REGEX, "")
    }

    /**
     * Posts the action, waits on a one-count latch and reads the result through an AtomicReference
     * so it is visible across threads. If the wait times out, the caller gets an error but the
     * posted action still runs later and may open the dialer. If the action throws, the latch is
     * never released and the caller waits the full timeout.
     */
    private fun runOnMainThread(action: () -> WebBridgeResult): WebBridgeResult {
        val resultRef = AtomicReference<WebBridgeResult?>()
        val latch = CountDownLatch(1)
        val posted = mainHandler.post {
            resultRef.set(action())
            latch.countDown()
        }
        if (!posted) {
            return WebBridgeResult.error(message = "web container unavailable")
        }
        return try {
            if (latch.await(MAIN_THREAD_WAIT_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                resultRef.get() ?: WebBridgeResult.error(message = "dial app unavailable")
            } else {
                WebBridgeResult.error(message = "dial app unavailable")
            }
        } catch (_: InterruptedException) {
            // Restores the interrupt flag cleared by await so code further up the stack can still
            // see it.
            Thread.currentThread().interrupt()
            WebBridgeResult.error(message = "dial app unavailable")
        }
    }

    /**
     * Passes LOCAL as the default so a blank mode reads local storage; every successful parse is a
     * one-element set, so the result is null only for an unknown mode.
     */
    private fun parseSingleStorageMode(rawMode: String): StorageMode? {
        return parseStorageModes(rawMode, setOf(StorageMode.LOCAL))?.singleOrNull()
    }

    /**
     * Matching is trimmed and case-insensitive: " Memory " gives MEMORY, a blank string gives
     * defaultModes, and any other word such as "both" gives null.
     */
    private fun parseStorageModes(
        rawMode: String,
        defaultModes: Set<StorageMode>
    ): Set<StorageMode>? {
        val mode = rawMode.trim()
        return when {
            mode.isBlank() -> defaultModes
            mode.equals(MODE_LOCAL, ignoreCase = true) -> setOf(StorageMode.LOCAL)
            mode.equals(MODE_MEMORY, ignoreCase = true) -> setOf(StorageMode.MEMORY)
            else -> null
        }
    }

    /**
     * Always opens the file through the application context so the data is not tied to one
     * activity; MODE_PRIVATE keeps it readable only by this app.
     */
    private fun localStorage(context: Context): SharedPreferences {
        return context.applicationContext.getSharedPreferences(STORAGE_FILE_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Checks run in order, so a network reporting both wifi and cellular transports is reported as
     * wifi. The return inside runCatching leaves the whole function with none when capabilities
     * are null, and any exception, such as a missing network-state permission, yields unknown.
     */
    private fun resolveNetworkType(context: Context): String {
        val connectivityManager = context.getSystemService(ConnectivityManager::class.java) ?: return NETWORK_TYPE_UNKNOWN
        return runCatching {
            val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return NETWORK_TYPE_NONE
            when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NETWORK_TYPE_WIFI
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NETWORK_TYPE_CELLULAR
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NETWORK_TYPE_ETHERNET
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) -> NETWORK_TYPE_OTHER
                else -> NETWORK_TYPE_NONE
            }
        }.getOrDefault(NETWORK_TYPE_UNKNOWN)
    }

    /**
     * API 33 and later use the PackageInfoFlags overload; on any failure the caller gets null and
     * fills empty version fields.
     */
    private fun readPackageInfo(context: Context): PackageInfo? {
        return runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.PackageInfoFlags.of(0)
                )
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(context.packageName, 0)
            }
        }.getOrNull()
    }

    /**
     * On API 28 and later longVersionCode is used, which also carries the upper 32 bits of the
     * version code.
     */
    private fun PackageInfo.readAppBuild(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            longVersionCode.toString()
        } else {
            @Suppress("DEPRECATION")
            versionCode.toString()
        }
    }

    /**
     * Holds the URL already accepted by CommonBrowser.parseUrl, so the launch step gets a parsed
     * Uri.
     */
    private data class OpenBrowserRequest(val url: Uri)

    /**
     * LOCAL is backed by SharedPreferences and persists across restarts; MEMORY is the shared map
     * below and is lost when the process ends.
     */
    private enum class StorageMode {
        LOCAL,
        MEMORY
    }

    /**
     * Companion members are shared by every instance of this class, so two providers see the same
     * memory store.
     */
    private companion object {
        private const val METHOD_OPEN_BROWSER = "openBrowser"
        private const val METHOD_CALL_PHONE = "callPhone"
        private const val METHOD_GET_LOCATION_INFO = "getLocationInfo"
        private const val METHOD_GET_APP_CONTEXT = "getAppContext"
        private const val METHOD_GET_STORAGE = "getStorage"
        private const val METHOD_SET_STORAGE = "setStorage"
        private const val METHOD_REMOVE_STORAGE = "removeStorage"
        private const val METHOD_CLEAR_STORAGE = "clearStorage"
        private const val VERSION_OPEN_BROWSER = "1.2.0"
        private const val VERSION_CALL_PHONE = "1.3.2"
        private const val VERSION_GET_LOCATION_INFO = "1.0.0"
        private const val VERSION_GET_APP_CONTEXT = "1.0.0"
        private const val VERSION_STORAGE = "1.3.0"
        private const val CODE_INVALID_ARGUMENT = 4001
        private const val KEY_URL = "url"
        private const val KEY_PHONE_NUMBER = "phoneNumber"
        private const val KEY_PHONE = "phone"
        private const val KEY_TEL = "tel"
        private const val KEY_NETWORK_TYPE = "networkType"
        private const val KEY_OS = "os"
        private const val KEY_OS_VERSION = "osVersion"
        private const val KEY_DEVICE_BRAND = "deviceBrand"
        private const val KEY_DEVICE_MODEL = "deviceModel"
        private const val KEY_SCREEN_WIDTH = "screenWidth"
        private const val KEY_SCREEN_HEIGHT = "screenHeight"
        private const val KEY_APP_VERSION = "appVersion"
        private const val KEY_APP_BUILD = "appBuild"
        private const val KEY_PACKAGE_NAME = "packageName"
        private const val KEY_STORAGE_KEY = "key"
        private const val KEY_STORAGE_MODE = "mode"
        private const val KEY_STORAGE_VALUE = "value"
        private const val MODE_LOCAL = "local"
        private const val MODE_MEMORY = "memory"
        private const val STORAGE_FILE_NAME = "brivelix_web_bridge_storage"
        private const val SCHEME_TEL = "tel"
        private const val OS_ANDROID = "Android"
        private const val NETWORK_TYPE_WIFI = "wifi"
        private const val NETWORK_TYPE_CELLULAR = "cellular"
        private const val NETWORK_TYPE_ETHERNET = "ethernet"
        private const val NETWORK_TYPE_OTHER = "other"
        private const val NETWORK_TYPE_NONE = "none"
        private const val NETWORK_TYPE_UNKNOWN = "unknown"
        /**
         * Upper bound in milliseconds that callPhone waits off the main thread for the dial
         * launch.
         */
        private const val MAIN_THREAD_WAIT_TIMEOUT_MS = 2_000L
        private val mainHandler = Handler(Looper.getMainLooper())
        private val PHONE_WHITESPACE_REGEX = "\\s+".toRegex()
        /**
         * Concurrent map because handlers may run on threads other than the main thread.
         */
        private val memoryStorage = ConcurrentHashMap<String, String>()
        private val allStorageModes = setOf(StorageMode.LOCAL, StorageMode.MEMORY)
    }
}
