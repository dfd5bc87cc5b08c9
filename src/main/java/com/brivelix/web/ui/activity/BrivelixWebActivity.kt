/*
 * Hosts one web page. onCreate resolves the URL from the intent, sets up the title bar, the
 * WebView and its clients, and can sync cookies. It then loads the start URL and records its
 * origin as the only origin allowed to use the bridge. Page calls to brivelix.call run on the
 * WebView's JavaScript thread and go through a registry built from the registered providers. They
 * answer either at once or later through deliver, which posts the script callback to the main
 * thread. Links, permission requests and downloads go to the policies and handlers held in global
 * stores.
 */
package com.brivelix.web.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.brivelix.common.network.header.LastActiveMainTabHeader
import com.brivelix.web.R
import com.brivelix.web.auth.WebAuthMode
import com.brivelix.web.bridge.WebBridgeCallback
import com.brivelix.web.bridge.WebBridgeContext
import com.brivelix.web.bridge.WebBridgeProviderStore
import com.brivelix.web.bridge.WebBridgeRegistry
import com.brivelix.web.bridge.WebBridgeResult
import com.brivelix.web.cookie.WebCookieProviderStore
import com.brivelix.web.download.WebDownloadHandlerStore
import com.brivelix.web.permission.WebPermissionHandlerStore
import com.brivelix.web.scheme.WebExternalSchemePolicyStore
import com.brivelix.web.url.WebUrlResolverStore
import org.json.JSONObject

/**
 * The modules' web page container: a title bar and a WebView whose page reaches the app through
 * the bridge object "brivelix" (call(method, arguments, callbackId)).
 */
class BrivelixWebActivity : AppCompatActivity() {

    private lateinit var webView: WebView
    private lateinit var registry: WebBridgeRegistry
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The origin of the start URL, set once in onCreate before loading and read from the bridge
     * thread.
     */
    @Volatile private var trustedOrigin: String? = null
    /**
     * The origin of the page now loading, updated on each page start; the bridge compares it with
     * trustedOrigin.
     */
    @Volatile private var currentOrigin: String? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_activity_brivelix)
        // A missing or blank URL ends the activity before anything is set up; the resolver may
        // turn a path into a full URL.
        val url = intent.getStringExtra(EXTRA_URL)?.takeIf { it.isNotBlank() }?.let(WebUrlResolverStore::resolve)
        if (url == null) {
            finish()
            return
        }
        // An unknown or absent mode name falls back to NONE instead of throwing.
        val authMode = intent.getStringExtra(EXTRA_AUTH_MODE)?.let { runCatching { WebAuthMode.valueOf(it) }.getOrNull() } ?: WebAuthMode.NONE
        requireViewById<View>(R.id.web_toolbar).visibility = if (intent.getBooleanExtra(EXTRA_SHOW_TOOLBAR, true)) View.VISIBLE else View.GONE
        requireViewById<TextView>(R.id.web_title).text = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        requireViewById<View>(R.id.web_back).setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        webView = requireViewById(R.id.web_view)
        registry = WebBridgeProviderStore.createRegistry()
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.addJavascriptInterface(Bridge(), BRIDGE_NAME)
        webView.webViewClient = object : WebViewClient() {
            // Records the origin as soon as navigation begins, so a page on another host is
            // refused the bridge from its start.
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                currentOrigin = url?.let(::originOf)
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val uri = request.url
                // With no policy installed, or when the policy says no, the WebView loads the link
                // itself.
                if (WebExternalSchemePolicyStore.policy?.shouldOpenExternally(uri) != true) return false
                // If no app can open the link, the failure is swallowed, but the link still counts
                // as handled and the WebView stays on the current page.
                runCatching { startActivity(Intent(Intent.ACTION_VIEW, uri)) }
                return true
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                // A title given in the intent wins; otherwise the page's own title fills the bar.
                if (intent.getStringExtra(EXTRA_TITLE).isNullOrBlank()) requireViewById<TextView>(R.id.web_title).text = title
            }

            override fun onPermissionRequest(request: PermissionRequest) {
                // Without a handler, every camera or microphone request is denied.
                WebPermissionHandlerStore.handler?.onPermissionRequest(this@BrivelixWebActivity, request) ?: request.deny()
            }
        }
        webView.setDownloadListener { downloadUrl, userAgent, contentDisposition, mimeType, _ ->
            WebDownloadHandlerStore.handler?.onDownload(this, downloadUrl, userAgent, contentDisposition, mimeType)
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back walks the WebView history first and closes the activity only when no
                // history remains.
                if (webView.canGoBack()) webView.goBack() else finish()
            }
        })
        // Cookies are written before loadUrl so the first request already carries them; any auth
        // mode other than NONE forces the sync.
        if (intent.getBooleanExtra(EXTRA_SYNC_COOKIE, false) || authMode != WebAuthMode.NONE) {
            syncCookies(url, authMode)
        }
        val startUrl = LastActiveMainTabHeader.appendToWebUrl(url)
        // Taken from the URL actually loaded, after appendToWebUrl; navigating to another host
        // makes currentOrigin differ and shuts the bridge.
        trustedOrigin = originOf(startUrl)
        webView.loadUrl(startUrl)
    }

    private fun originOf(url: String): String? {
        val uri = Uri.parse(url)
        val scheme = uri.scheme ?: return null
        val host = uri.host ?: return null
        return "${scheme.lowercase()}://${host.lowercase()}:${uri.port}"
    }

    private fun syncCookies(url: String, authMode: WebAuthMode) {
        // Without a provider there are no cookies, but cookies are still enabled and flushed.
        val cookies = WebCookieProviderStore.provider?.cookies(url, authMode).orEmpty()
        val manager = CookieManager.getInstance()
        manager.setAcceptCookie(true)
        cookies.forEach { manager.setCookie(url, it) }
        manager.flush()
    }

    override fun onDestroy() {
        // webView may never be assigned, because onCreate returns early when the URL is missing.
        if (::webView.isInitialized) {
            webView.removeJavascriptInterface(BRIDGE_NAME)
            webView.destroy()
        }
        super.onDestroy()
    }

    private inner class Bridge {
        /** Answers at once, or with {"pending":true} and later through window.brivelixBridgeCallback(callbackId, result). */
        @JavascriptInterface
        fun call(method: String, arguments: String?, callbackId: String?): String {
            val origin = currentOrigin
            // Calls from a page whose origin is unknown or differs from the start URL's get an
            // empty JSON object and never reach the registry.
            if (origin == null || origin != trustedOrigin) return JSONObject().toString()
            val callback = WebBridgeCallback { result -> deliver(callbackId, result) }
            val result = registry.dispatch(WebBridgeContext(this@BrivelixWebActivity), method, arguments, callback)
            // A null from dispatch is what selects the pending answer.
            return (result ?: WebBridgeResult.success(JSONObject().put("pending", true))).toJson().toString()
        }
    }

    private fun deliver(callbackId: String?, result: WebBridgeResult) {
        // Without a callback id the page cannot receive a late result, so the result is dropped.
        if (callbackId.isNullOrBlank()) return
        // Callbacks may complete on any thread, but evaluateJavascript runs on the main thread; a
        // result that arrives after destroy is discarded.
        mainHandler.post {
            if (isDestroyed || !::webView.isInitialized) return@post
            // The id is quoted as a JavaScript string, and the script does nothing when the page
            // defines no brivelixBridgeCallback.
            webView.evaluateJavascript("window.brivelixBridgeCallback && window.brivelixBridgeCallback(${JSONObject.quote(callbackId)}, ${result.toJson()})", null)
        }
    }

    companion object {
        private const val BRIDGE_NAME = "brivelix"
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
        private const val EXTRA_SHOW_TOOLBAR = "web_show_toolbar"
        private const val EXTRA_SHOW_SHARE = "web_show_share"
        private const val EXTRA_AUTH_MODE = "web_auth_mode"
        private const val EXTRA_SYNC_COOKIE = "web_sync_cookie"

        /**
         * The auth mode travels in the intent by its enum name, which onCreate parses back.
         */
        fun enter(
            context: Context,
            url: String,
            title: String? = null,
            showToolbar: Boolean = true,
            showShare: Boolean = false,
            authMode: WebAuthMode = WebAuthMode.NONE,
            syncCookie: Boolean = false,
        ) {
            val intent = Intent(context, BrivelixWebActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_SHOW_TOOLBAR, showToolbar)
                .putExtra(EXTRA_SHOW_SHARE, showShare)
                .putExtra(EXTRA_AUTH_MODE, authMode.name)
                .putExtra(EXTRA_SYNC_COOKIE, syncCookie)
            // A context that is not an activity, such as the application, needs a new task to
            // start an activity.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
