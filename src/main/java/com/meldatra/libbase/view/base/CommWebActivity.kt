/*
 * Shows a URL in a WebView under an optional toolbar. Launcher.start packs the url, title and
 * toolbar flag into intent extras, and initData reads them back, sets up the toolbar and WebView
 * settings, and loads the page. Link clicks go through ViewClient into dispatchUrl, which keeps
 * http and https links in the WebView and hands every other scheme to an external app through
 * ACTION_VIEW. ChromeClient copies the page's own title into the toolbar only when the toolbar is
 * shown and no title extra was given. Back steps through WebView history before leaving, and
 * onDestroy takes the WebView down before the activity goes.
 */
package com.meldatra.libbase.view.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.log.XLogger
import event.MessageEvent
import util.CacheUtil
import com.meldatra.libbase.R
import com.meldatra.libbase.databinding.ActBaseWebBinding
import com.meldatra.libbase.eventbus.ObserveLifecycleObserver as EventBusObserver
import com.meldatra.libbase.eventbus.EventStreams
import com.meldatra.libbase.extensions.setGone
import com.meldatra.libbase.extensions.setVisible
import kotlinx.coroutines.launch

open class CommWebActivity : BaseActivity<ActBaseWebBinding>(ActBaseWebBinding::inflate) {


    companion object Launcher{
        /**
         * The extra keys must match the ones initData reads. A non-Activity context such as an
         * application context cannot start an activity without FLAG_ACTIVITY_NEW_TASK. The intent
         * always targets CommWebActivity itself, even when called from a subclass.
         */
        fun start(context: Context,
                  url: String,
                  title: String? = null,
                  isActionbarEnable:Boolean = true){
            val intent = Intent(context,CommWebActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.apply {
                putExtra("url",url)
                putExtra("title",title)
                putExtra("isActionbarEnable",isActionbarEnable)
            }
            context.startActivity(intent)
        }

    }

    private val tag = CommWebActivity::class.java.simpleName

    private var url: String? = null
    /**
     * Starts as false, while initData falls back to true when the extra is absent, so
     * isActionbarEnabled reports false until initData has run.
     */
    private var actionbarEnabled: Boolean = false

    private var title:String? = null

    /**
     * Exposes only the title passed in the intent, not the page's title; ChromeClient uses its
     * emptiness to decide whether page titles may replace it.
     */
    val  pageTitle: String?
        get()=  title

    override fun initView() {
        val eventKey = MessageEvent::class.java.simpleName
        // Collected MessageEvent values are ignored, and collection stops when lifecycleScope is
        // cancelled at destroy.
        lifecycleScope.launch {
            EventStreams.getEventFlow(eventKey).collect {
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                    // events are received but not handled here
                }
            }
        }
        lifecycle.addObserver(EventBusObserver(false, eventKey))
    }


    /**
     * The toolbar is set up and settings are applied before loadUrl, so the first load already
     * uses the JavaScript and cache settings; a missing url leaves the WebView blank.
     */
    override fun initData(savedInstanceState: Bundle?) {
        url = intent.getStringExtra("url")
        title = intent.getStringExtra("title")
        actionbarEnabled = intent.getBooleanExtra("isActionbarEnable", true)
        if (actionbarEnabled) {
            showToolBar()
        } else {
            hideToolBar()
        }

        configWebSettings()

        url?.let{ binding.webView.loadUrl(it) }

    }

    override fun initListener() {


    }

    open fun showToolBar(){
        binding.toolbar.setVisible()
        binding.toolbar.apply {
            // A null or empty title falls back to the default string resource.
            showBackAndTitle(if (TextUtils.isEmpty(title)) getString(R.string.browser_title_default) else title){
                // The back arrow goes through onBackPressed, so it steps back in web history
                // first, while the close button finishes the screen at once.
                onBackPressed()
            }
            showCloseButton(R.drawable.ic_close_black){
                finish()
            }
        }
    }

    open fun hideToolBar(){ binding.toolbar.setGone() }

    open fun configWebSettings() {
        binding.webView.apply {
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // When the cache is bypassed nothing is read from cache; otherwise any cached copy is
            // used whatever its age, and the network is used only when none exists.
            settings.cacheMode = if (CacheUtil.shouldBypassCache(this@CommWebActivity)) WebSettings.LOAD_NO_CACHE else WebSettings.LOAD_CACHE_ELSE_NETWORK
            settings.databaseEnabled = true
            settings.setSupportZoom(false)
            settings.allowFileAccessFromFileURLs = false
            settings.allowUniversalAccessFromFileURLs = false
            settings.allowFileAccess = false
            settings.allowContentAccess = true
            settings.savePassword = false
            settings.javaScriptCanOpenWindowsAutomatically = true

            webViewClient = ViewClient()
            webChromeClient = ChromeClient()

            setLayerType(View.LAYER_TYPE_HARDWARE,null)

            // This is a static switch for every WebView in the process, on only when the app is
            // built debuggable.
            WebView.setWebContentsDebuggingEnabled(
                (this@CommWebActivity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            )
        }
    }


    private inner class ViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            XLogger.info(tag, url + "----" + view?.progress)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Log.i(tag,"shouldOverrideUrlLoading_1")
            // An empty URL falls to the default handling instead of dispatchUrl.
            return if (url.isNullOrEmpty()){
                super.shouldOverrideUrlLoading(view, url)
            }else{
                this@CommWebActivity.dispatchUrl(view, Uri.parse(url))
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            Log.i(tag,"shouldOverrideUrlLoading_2")
            return if (request == null || request.url == null){
                super.shouldOverrideUrlLoading(view, request)
            }else {
                this@CommWebActivity.dispatchUrl(view, request.url)
            }
        }
    }

    private inner class ChromeClient : WebChromeClient() {
        override fun onProgressChanged(webView: WebView, i: Int) {

        }

        override fun onReceivedTitle(webView: WebView, title: String) {

            // With the toolbar hidden there is nowhere to show the title.
            if (!this@CommWebActivity.isActionbarEnabled()){
                return
            }

            // Example: started with title "Help", the toolbar keeps "Help"; started with no title,
            // each received page title replaces the last.
            if (TextUtils.isEmpty(this@CommWebActivity.pageTitle)) {
                this@CommWebActivity.binding.toolbar.setActionBarTitle(title)
            }
        }
    }

    /**
     * Returns true when a web link was loaded here or an external app was started. False tells the
     * WebView the URL was not handled.
     */
    private fun dispatchUrl(webView: WebView?, uri: Uri): Boolean {

        Log.i(tag, uri.toString())
        var processed = false
        val uriString = uri.toString()
        // web links stay in the WebView, other schemes go to an external app
        if (uriString.startsWith("http://") || uriString.startsWith("https://")) {
            // Loading here and returning true stops the WebView from also handling the original
            // navigation.
            webView?.loadUrl(uriString)
            return true
        }
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // With no matching app, processed stays false and the WebView tries the URL itself, so
            // a scheme such as mailto then gets the WebView's own handling.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
                processed = true
            } else {
                XLogger.error(tag, "No activity found to handle URI: $uri")
            }
        } catch (ex: Exception) {
            // Any failure while starting the app is only printed, and the method reports false.
            ex.printStackTrace()
        }
        return processed
    }


    override fun onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Order matters: the WebView is detached, stopped and cleared before destroy, and it must
        // not be touched after destroy.
        binding.contentLayout.removeView(binding!!.webView)
        binding!!.webView.stopLoading();
        binding!!.webView.removeAllViews();
        binding!!.webView.destroy();
        super.onDestroy()


    }

    fun isActionbarEnabled(): Boolean {
        return actionbarEnabled
    }
}
