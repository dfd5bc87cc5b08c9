/*
 * Shows a web page in a WebView, taking the URL from intent extras and optionally adding a tenant
 * id and syncing cookies before the first load. start builds the intent, and initData then picks
 * the toolbar mode, configures the WebView and loads the URL. Page navigation goes through
 * WebViewClient2 into handleUri, which keeps http and https links in the WebView and sends other
 * schemes to outside apps. Downloads and microphone requests from the page go through
 * PermissionRequester before FileDownloader runs or the WebView request is granted. onDestroy
 * detaches and destroys the WebView.
 */
package com.brivelix.wuyouzd.hybrid.view

import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.PermissionRequest
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

import com.brivelix.wuyouzd.comm.FileDownloader
import com.brivelix.wuyouzd.comm.TenantConfigManager
import com.brivelix.wuyouzd.databinding.ActBrivelixWebBinding
import com.brivelix.wuyouzd.hybrid.js.BriveLixJsBridge
import com.meldatra.libbase.R
import com.meldatra.libbase.eventbus.EventStreams
import com.meldatra.libbase.extensions.setGone
import com.meldatra.libbase.extensions.setVisible
import com.meldatra.libbase.extensions.showToast as showShortToast
import com.meldatra.libbase.view.base.BaseActivity

import app.PermissionRequester
import app.activity.ActivityStack
import app.cookie.BriveLixCookieManager
import app.log.XLogger
import model.EventKeyModel
import util.NetworkUtil

import jsbridge.JsBridge
import jsbridge.JsDefaultHandler

import permission.PermissionConstants

open class BriveLixWebActivity : BaseActivity<ActBrivelixWebBinding>(ActBrivelixWebBinding::inflate) {

    /**
     * Lazy delegates read the extras on first access, so they work only once the activity has its
     * intent, which is why initData is the earliest place they are read.
     */
    private val urlDelegate by lazy { intent.getStringExtra("url") }
    private val syncCookieDelegate by lazy { intent.getBooleanExtra("syncCookie", false) }
    /**
     * Defaults to true, so an intent built without this extra still shows the toolbar.
     */
    private val actionbarDelegate by lazy {
        intent.getBooleanExtra("isActionbarEnable", true)
    }
    private val titleDelegate by lazy { intent.getStringExtra("title") }

    companion object {
        fun start(
            context: Context,
            url: String,
            title: String?,
            isActionbarEnabled: Boolean,
            syncCookie: Boolean
        ) {
            var url = url
            if (syncCookie) {
                if (url.contains("?")) {
                    url += "&tenantid=" + TenantConfigManager.getCurrentTenantId()
                } else {
                    url += "?tenantid=" + TenantConfigManager.getCurrentTenantId()
                }
            }

            // Called before the new instance is started, so the call acts only on instances that
            // already exist.
            ActivityStack.finishAllOf(BriveLixWebActivity::class.java)
            val intent = Intent(context, BriveLixWebActivity::class.java).apply {
                // Android rejects startActivity from a non-Activity context unless
                // FLAG_ACTIVITY_NEW_TASK is set.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                putExtra("url", url)
                putExtra("title", title)
                putExtra("isActionbarEnable", isActionbarEnabled)
                putExtra("syncCookie", syncCookie)
            }
            context.startActivity(intent)
        }
    }
    override fun initListener() {


    }

    override fun initView() {}

    override fun observeLiveData() {
        // The stream key is the simple class name of EventKeyModel, and the same key is removed on
        // destroy.
        val key = EventKeyModel::class.java.simpleName
        // The collection runs in lifecycleScope, so it is cancelled when the activity is
        // destroyed. Each received value is ignored.
        lifecycleScope.launch {
            EventStreams.getEventFlow(key)
                .collect {
                    // 暂不处理收到的事件
                    lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED) //处于CREATED状态开始接受消息
                }
        }

        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                EventStreams.remove(key)
            }
        })
    }

    override fun getNavigationBarColor(): Int {
        return R.color.white
    }

    /**
     * WebView configuration comes before loadUrl so the clients, bridges and download listener
     * exist for the first page. Cookies are synced before the load so the first request can carry
     * them. A missing url extra means nothing is loaded.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if (isActionbarEnabled) {
            setupToolbar()
        } else {
            hideToolbar()
        }

        configureWebView()

        if (isSyncCookieEnabled) {
            BriveLixCookieManager.syncCookies(url2, false)
        }
        url2?.let {
            binding.webView.loadUrl(it)
        }
    }

    override fun getStatusBarColor(): Int {
        return R.color.white
    }

    /**
     * The never flag is ignored, so the same toast is shown whether or not the user chose not to
     * be asked again.
     */
    private fun showStoragePermissionToast(never: Boolean) {
        showShortToast("需要存储权限才能下载文件")
    }

    private fun startDownloadAfterPermission(
        activity: BriveLixWebActivity,
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimeType: String,
    ) {
        activity.downloadFile(url, userAgent, contentDisposition, mimeType)
    }

    /**
     * Called by the WebView download listener. The file is fetched only after storage permission
     * is granted, and a denial only shows a toast.
     */
    fun requestDownloadPermission(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimeType: String,
    ) {
        XLogger.info(
            "BriveLixWebActivity",
            "Download request: url=" + url + ", mimeType=" + mimeType + ", contentDisposition=" + contentDisposition
        )
        PermissionRequester.request(
            this@BriveLixWebActivity,
            listOf(PermissionConstants.storagePermissions()),
            "为了更好的为您提供服务，请先同意储存权限以便保存图片。",
            onGranted = {
                startDownloadAfterPermission(
                    this@BriveLixWebActivity,
                    url,
                    userAgent,
                    contentDisposition,
                    mimeType
                )
            },
            onDenied = { never -> showStoragePermissionToast(never) })
    }

    /**
     * The return value follows shouldOverrideUrlLoading: true means the URL was handled here, and
     * false lets the WebView load it itself. http and https URLs are reloaded in the same WebView.
     * Any other scheme, such as tel:123, becomes an ACTION_VIEW intent and returns true only if
     * some activity resolves it.
     */
    fun handleUri(webView: WebView?, uri: Uri): Boolean {
        Log.i("BriveLixWebActivity", uri.toString())
        val str = uri.toString()
        if (str.startsWith("http://") || str.startsWith("https://")
        ) {
            webView?.loadUrl(str)
            return true
        }
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
                // 对于微信客服的特殊处理
                if (str.startsWith("weixin://biz/ww/kefu")) {
                    finish()
                }
                return true
            } else {
                XLogger.error("BriveLixWebActivity", "No activity found to handle URI: $uri")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    val pageTitle: String?
        get() = titleDelegate
    val isActionbarEnabled: Boolean
        get() = actionbarDelegate

    val url2: String?
        get() = urlDelegate

    open fun hideToolbar() {
        binding.toolbar.setGone()
    }

    /**
     * Can be overridden by subclasses. It must run before any page loads.
     */
    open fun configureWebView() {
        binding.progress.setColor(resources.getColor(com.brivelix.wuyouzd.R.color.comm_red))

        binding.webView.settings.apply {
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            javaScriptEnabled = true
            domStorageEnabled = true
            // The network check runs once here. Online, the cache is bypassed; offline, cached
            // content is used even if it is stale.
            cacheMode =
                if (NetworkUtil.isNetworkConnected(this@BriveLixWebActivity)) WebSettings.LOAD_NO_CACHE else WebSettings.LOAD_CACHE_ELSE_NETWORK
            databaseEnabled = true
            setSupportZoom(false)
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            allowFileAccess = false
            allowContentAccess = true
            savePassword = false
            javaScriptCanOpenWindowsAutomatically = true
            mediaPlaybackRequiresUserGesture = false
            // Compatibility mode lets an https page load some http sub-resources.
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            allowContentAccess = true
            allowFileAccess = false
        }

        binding.webView.addJsInterface(BriveLixJsBridge(this), "bs")
        binding.webView.addJsInterface(JsDefaultHandler(), null)
        binding.webView.addJsInterface(JsBridge(), "echo")

        binding.webView.webViewClient = WebViewClient2()
        binding.webView.webChromeClient = ChromeClient()
        // contentLength is dropped; the rest goes to the permission request.
        binding.webView.setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
            requestDownloadPermission(url, userAgent, contentDisposition, mimeType)
        }
    }

    inner class ChromeClient : WebChromeClient() {
        /**
         * A null request or resource list is denied at once. If audio capture is among the
         * resources, the runtime microphone permission is asked first, and granting it grants
         * every requested resource. Any other request is shown to the user in a dialog naming its
         * origin.
         */
        override fun onPermissionRequest(request: PermissionRequest?) {

            // 获取请求的权限资源列表
            val resources = request?.resources?.joinToString()
            XLogger.info("BriveLixWebActivity", "腾讯 WebView 权限请求: $resources")

            val requestedResources = request?.resources
            if (request == null || requestedResources == null) {
                XLogger.warn("BriveLixWebActivity", "腾讯内核权限请求为空，拒绝")
                request?.deny()
                return
            }

            // 检查是否请求麦克风权限
            val hasAudio = requestedResources.any {
                it == PermissionRequest.RESOURCE_AUDIO_CAPTURE
            }

            if (hasAudio) {
                val activity = this@BriveLixWebActivity
                PermissionRequester.request(
                    activity,
                    listOf(PermissionConstants.audioPermissions()),
                    "语音输入功能需要麦克风权限，请允许使用麦克风。",
                    onGranted = {
                        grantPermission(request)
                    }, onDenied = { never -> denyPermission(request, never) })
            } else {
                // 非麦克风权限，询问用户
                XLogger.info("BriveLixWebActivity", "腾讯内核请求其他权限: ${requestedResources.joinToString()}")
                AlertDialog.Builder(this@BriveLixWebActivity)
                    .setMessage("${request.origin} requests: ${requestedResources.joinToString()}")
                    .setPositiveButton(android.R.string.ok) { _, _ -> request.grant(request.resources) }
                    .setNegativeButton(android.R.string.cancel) { _, _ -> request.deny() }
                    .setOnCancelListener { request.deny() }
                    .show()
            }
        }

        private fun grantPermission(request: PermissionRequest) {
            XLogger.info("BriveLixWebActivity", "腾讯内核麦克风权限已授予，允许 WebView 访问")
            request.grant(request.resources)
        }

        private fun denyPermission(
            request: PermissionRequest,
            never: Boolean,
        ) {
            XLogger.warn("BriveLixWebActivity", "腾讯内核麦克风权限被拒绝")
            request.deny()
            showShortToast("需要麦克风权限才能使用语音输入")
        }

        /**
         * Maps JS console levels to logger levels. A null message falls into the else branch and
         * logs null fields. The super result is returned, so default console handling still
         * applies.
         */
        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            when (consoleMessage?.messageLevel()) {
                ConsoleMessage.MessageLevel.ERROR -> {
                    XLogger.error(
                        "BriveLixWebActivity",
                        "js error: " + consoleMessage.message() + " -- " + consoleMessage.sourceId() + " -- " + consoleMessage.lineNumber()
                    )

                }

                ConsoleMessage.MessageLevel.WARNING -> {
                    XLogger.warn(
                        "BriveLixWebActivity",
                        "js warning: " + consoleMessage.message() + " -- " + consoleMessage.sourceId() + " -- " + consoleMessage.lineNumber()
                    )
                }

                else -> {
                    XLogger.debug(
                        "BriveLixWebActivity",
                        "js log: " + consoleMessage?.message() + " -- " + consoleMessage?.sourceId() + " -- " + consoleMessage?.lineNumber() + " -- " + consoleMessage?.messageLevel()
                    )
                }
            }
            return super.onConsoleMessage(consoleMessage)
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Feeds the custom progress bar; onPageFinished hides it only when offline.
            binding.progress.setWebProgress(newProgress)
        }

        /**
         * The page title replaces the toolbar title only when the toolbar is shown and no title
         * extra was given.
         */
        override fun onReceivedTitle(view: WebView, title: String) {
            if (!isActionbarEnabled) {
                return
            }

            if (TextUtils.isEmpty(pageTitle)) {
                binding.toolbar.setActionBarTitle(title)
            }
        }
    }

    val isSyncCookieEnabled: Boolean
        get() = syncCookieDelegate


    /**
     * Both overloads send non-empty URLs to handleUri. The String overload is the one older
     * Android versions call, and the request overload is the one newer versions call.
     */
    inner class WebViewClient2 : WebViewClient() {


        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return if (!url.isNullOrEmpty()) {
                handleUri(view, Uri.parse(url))
            } else {
                // A null or empty URL falls back to default handling, which lets the WebView load
                // it.
                super.shouldOverrideUrlLoading(view, url)
            }
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?,
        ): Boolean {
            return if (request?.url != null) {
                handleUri(view, request.url)
            } else {
                super.shouldOverrideUrlLoading(view, request)
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // When offline, the progress bar may never reach completion, so it is hidden here.
            if (!NetworkUtil.isNetworkConnected(this@BriveLixWebActivity)) {
                binding.progress.hide()
            }
        }
    }

    /**
     * Public entry used after storage permission is granted. It passes this activity as the
     * context to FileDownloader.
     */
    fun downloadFile(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimeType: String,
    ) {
        FileDownloader.downloadFile(this, url, userAgent, contentDisposition, mimeType)
    }

    /**
     * The back arrow goes through onBackPressed, which walks WebView history first, while the
     * close icon finishes the screen at once.
     */
    open fun setupToolbar() {
        binding.toolbar.setVisible()
        binding.toolbar.showBackAndTitle(
            if (TextUtils.isEmpty(pageTitle)) getString(R.string.browser_title_default) else pageTitle,
        ) {
            onBackPressed()
        }
        binding.toolbar.showCloseButton(R.drawable.ic_close_black) { finish() }
    }

    /**
     * Steps back through the WebView history until there is none left, and only then leaves the
     * activity.
     */
    override fun onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The WebView is removed from its container and stopped before destroy(). Teardown happens
     * before super.onDestroy() so the binding is still in use while the WebView is released.
     */
    override fun onDestroy() {
        binding.containerLayout.removeView(binding.webView)
        binding.webView.stopLoading()
        binding.webView.removeAllViews()
        binding.webView.destroy()
        super.onDestroy()
    }
}
