/*
 * Shows one URL in an X5 web view. initView sets up the toolbar, the web settings, the bridge
 * objects and the clients; initData then syncs cookies for the URL and loads it. Progress and
 * title reach the progress bar and toolbar through onPageProgress and onPageTitle. They arrive
 * from whichever client is reporting: X5ChromeClient, or the system client passed to
 * WebViewPermissionFix. Non-web links leave the page through handleUri, back walks the page
 * history first, and onDestroy detaches and destroys the web view.
 */
package com.brivelix.wuyouzd.hybrid.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.webkit.PermissionRequest
import app.cookie.BriveLixCookieManager
import app.log.XLogger
import com.brivelix.wuyouzd.databinding.ActBrivelixWebX5Binding
import com.brivelix.wuyouzd.hybrid.js.BriveLixJsBridge
import com.meldatra.libbase.R
import com.meldatra.libbase.extensions.setGone
import com.meldatra.libbase.view.base.BaseActivity
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import jsbridge.JsBridge
import jsbridge.JsDefaultHandler

/**
 * The in-app web page on the X5 (TBS) kernel, with the "bs" and "echo" bridges of
 * BriveLixWebActivity and the user's cookies. Extras: url, title, isActionbarEnable.
 */
class BriveLixX5WebActivity : BaseActivity<ActBrivelixWebX5Binding>(ActBrivelixWebX5Binding::inflate) {

    companion object {
        /**
         * A non-Activity context, such as the application context, cannot start an activity
         * without FLAG_ACTIVITY_NEW_TASK. showTitleBar is stored under the isActionbarEnable key
         * that the activity reads back.
         */
        fun openWebPage(context: Context, url: String, title: String? = null, showTitleBar: Boolean = true) {
            val intent = Intent(context, BriveLixX5WebActivity::class.java).apply {
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                putExtra("url", url)
                putExtra("title", title)
                putExtra("isActionbarEnable", showTitleBar)
            }
            context.startActivity(intent)
        }

        /**
         * A null context or a null or empty URL is dropped silently. Otherwise the page opens with
         * no title and the title bar shown.
         */
        fun start(context: Context?, url: String?) {
            if (context != null && !url.isNullOrEmpty()) {
                openWebPage(context, url)
            }
        }
    }

    /**
     * Read once, on first use. A null or empty title makes the toolbar show the default title and
     * later take the page's own title (see onPageTitle).
     */
    private val pageTitle by lazy { intent.getStringExtra("title") }
    /**
     * Defaults to true when the intent has no such extra.
     */
    private val isActionbarEnabled by lazy { intent.getBooleanExtra("isActionbarEnable", true) }

    override fun initView() {
        if (isActionbarEnabled) {
            // The back arrow goes through onBackPressed, so it steps through the web history
            // first. The close button finishes at once.
            binding.toolbar.showBackAndTitle(
                if (TextUtils.isEmpty(pageTitle)) getString(R.string.browser_title_default) else pageTitle
            ) { onBackPressed() }
            binding.toolbar.showCloseButton(R.drawable.ic_close_black) { finish() }
        } else {
            binding.toolbar.setGone()
        }
        // The colour comes from this app's R, while the string and drawables above come from the
        // library's R imported as R.
        binding.progress.setColor(resources.getColor(com.brivelix.wuyouzd.R.color.comm_red))
        binding.webX5View.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            setSupportZoom(false)
            allowFileAccess = false
            javaScriptCanOpenWindowsAutomatically = true
            mediaPlaybackRequiresUserGesture = false
        }
        // Named objects serve the bs and echo namespaces. The null namespace holds the
        // JsDefaultHandler that the dispatcher falls back to for unknown methods. A later add
        // under the same namespace replaces the earlier object.
        binding.webX5View.addJsInterface(BriveLixJsBridge(this), "bs")
        binding.webX5View.addJsInterface(JsDefaultHandler(), null)
        binding.webX5View.addJsInterface(JsBridge(), "echo")
        binding.webX5View.webViewClient = X5ViewClient()
        binding.webX5View.webChromeClient = X5ChromeClient()
        // Without the X5 core the system web view underneath takes the page's callbacks.
        WebViewPermissionFix.applyPermissionFix(binding.webX5View, SystemChromeClient())
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Without a url extra the activity stays on a blank page.
        val url = intent.getStringExtra("url") ?: return
        BriveLixCookieManager.syncCookies(url, false)
        binding.webX5View.loadUrl(url)
    }

    override fun initListener() {
    }

    private fun onPageProgress(newProgress: Int) {
        binding.progress.setWebProgress(newProgress)
    }

    private fun onPageTitle(title: String?) {
        // The page's title replaces the shown title only when the title bar is on and no title
        // came with the intent.
        if (isActionbarEnabled && TextUtils.isEmpty(pageTitle)) {
            binding.toolbar.setActionBarTitle(title)
        }
    }

    /**
     * Web links stay in the page; other schemes go to the app that handles them.
     */
    private fun handleUri(uri: Uri): Boolean {
        val str = uri.toString()
        // Returning false lets the web view load http and https itself. Anything else, such as
        // tel:123 or an app's own scheme, is offered to an external app.
        if (str.startsWith("http://") || str.startsWith("https://")) {
            return false
        }
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // resolveActivity avoids starting an intent no app can handle. The catch logs anything
            // startActivity still throws.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            } else {
                XLogger.error("BriveLixX5WebActivity", "No activity found to handle URI: $uri")
            }
        } catch (e: Exception) {
            XLogger.error("BriveLixX5WebActivity", "open $uri failed: ${e.message}")
        }
        // The result is true even when no app opened the link, so a non-web URL is never loaded
        // into the page.
        return true
    }

    private inner class X5ViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // A null or empty URL is left to the web view's default handling.
            return !url.isNullOrEmpty() && handleUri(Uri.parse(url))
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // The bar is hidden once the page finishes, whatever progress was last reported.
            binding.progress.hide()
        }
    }

    private inner class X5ChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) = onPageProgress(newProgress)

        override fun onReceivedTitle(view: WebView?, title: String?) = onPageTitle(title)
    }

    /**
     * Forwards progress and title like X5ChromeClient does, and also answers permission requests,
     * which the X5 client here does not override.
     */
    private inner class SystemChromeClient : android.webkit.WebChromeClient() {
        override fun onProgressChanged(view: android.webkit.WebView?, newProgress: Int) = onPageProgress(newProgress)

        override fun onReceivedTitle(view: android.webkit.WebView?, title: String?) = onPageTitle(title)

        override fun onPermissionRequest(request: PermissionRequest) {
            // OK grants every requested resource. Cancel, or dismissing the dialog with back or an
            // outside tap, denies, so a user-closed dialog always answers the request.
            AlertDialog.Builder(this@BriveLixX5WebActivity)
                .setMessage("${request.origin} requests: ${request.resources.joinToString()}")
                .setPositiveButton(android.R.string.ok) { _, _ -> request.grant(request.resources) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> request.deny() }
                .setOnCancelListener { request.deny() }
                .show()
        }
    }

    override fun onBackPressed() {
        // Only at the first page of the history does back fall through to the activity and close
        // it.
        if (binding.webX5View.canGoBack()) {
            binding.webX5View.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The web view is removed from its container and stopped before destroy. All of this runs
        // before super.onDestroy, while binding is still in use.
        binding.containerLayout.removeView(binding.webX5View)
        binding.webX5View.stopLoading()
        binding.webX5View.destroy()
        super.onDestroy()
    }
}
