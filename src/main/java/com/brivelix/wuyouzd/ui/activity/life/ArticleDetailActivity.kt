/*
 * Shows one article in an embedded WebView and drives it from the view model's UiState flow.
 * initData sets up the WebView and asks the view model to load the article. The collector started
 * in initView maps the loading, error and success states onto a LoadSir status wrapper around the
 * WebView. After each page finishes loading, a script binds image clicks to ImageClickBridge,
 * which opens an image preview. The chrome client, onBackPressed and onDestroy share customView,
 * customViewCallback and fullscreenContainer; a non-null customView means video fullscreen is
 * active.
 */
package com.brivelix.wuyouzd.ui.activity.life

import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStateAtLeast
import app.log.XLogger
import app.model2.UiState
import util.NetworkUtil as NetworkUtils
import com.brivelix.wuyouzd.bean.response.ArticleResp
import com.brivelix.wuyouzd.databinding.ActArticleDetailBinding
import com.brivelix.wuyouzd.ui.activity.others.ImagePreviewActivity
import com.brivelix.wuyouzd.vm.ArticleDetailVM
import com.kingja.loadsir.core.LoadSir
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.meldatra.libbase.R
import com.meldatra.libbase.extensions.showEmpty
import com.meldatra.libbase.extensions.showError
import com.meldatra.libbase.extensions.showLoading
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.view.base.BaseVMActivity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class ArticleDetailActivity :
    BaseVMActivity<ArticleDetailVM, ActArticleDetailBinding>(ActivityBindingInflater) {

    /**
     * Passed to the base class constructor so the base class can create the binding; it only calls
     * the generated inflate(inflater).
     */
    private object ActivityBindingInflater : (LayoutInflater) -> ActArticleDetailBinding {
        override fun invoke(inflater: LayoutInflater): ActArticleDetailBinding {
            return ActArticleDetailBinding.inflate(inflater)
        }
    }

    // 全屏相关变量
    private var customView: View? = null
    /**
     * Kept so that leaving fullscreen can tell the page through onCustomViewHidden that its custom
     * view is gone.
     */
    private var customViewCallback: IX5WebChromeClient.CustomViewCallback? = null
    /**
     * Black overlay that holds the custom view; onHideCustomView removes this same instance from
     * the content root.
     */
    private var fullscreenContainer: FrameLayout? = null

    /**
     * Falls back to 0 when the intent has no "articleId" extra; lazy, so the intent is read on
     * first use rather than at construction.
     */
    private val articleId: Long by lazy { intent.getLongExtra("articleId", 0) }
    /**
     * The WebView is registered on first access, which happens inside the first state callback.
     * Retrying from the status view reloads the same articleId.
     */
    private val loadService by lazy {
        LoadSir.getDefault().register(binding.webView) {
            viewModel.loadArticle(articleId)
        }
    }

    override fun initView() {
        // Every emitted state is dispatched here. A success whose data is not an ArticleResp
        // reaches onSuccess as null and shows the empty state.
        viewModel.uiState.observerLoadStatus(
            onLoading = {
                loadService.showLoading()
            },
            onError = {
                loadService.showError()
                showToast(it.message)
            },
            onSuccess = {
                if (it?.content != null){
                    loadService.showSuccess()
                    // The page is built by viewModel.html, not from it.content; the null
                    // check only decides between this and the empty state.
                    binding.webView.loadDataWithBaseURL("", viewModel.html, "text/html", "UTF-8", "")
                }else{
                    // Reached both when the response is null and when its content is null.
                    XLogger.error("BaiSuiX5WebActivity", "articleDetail resp content is null")
                    loadService.showEmpty()
                }
            }
        )
    }

    override fun getNavigationBarColor(): Int {
        return R.color.white
    }

    override fun getStatusBarColor(): Int {
        return R.color.white
    }

    override fun initListener() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        binding.toolbar.setActionBarDividerVisible(true)
        binding.toolbar.showBackAndTitle("详情") {
            finish()
        }
        // Must run before loadArticle so that the settings, the bridge and both clients are in
        // place before a success state loads HTML.
        setupWebView()
        viewModel.loadArticle(articleId)
    }

    private fun setupWebView() {
        val settings = binding.webView.settings

        // 基础设置
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // 有网络时不使用缓存，无网络时优先使用缓存
        settings.cacheMode = if (NetworkUtils.isNetworkConnected(this))
            WebSettings.LOAD_NO_CACHE else WebSettings.LOAD_CACHE_ELSE_NETWORK

        // 支持数据库
        settings.databaseEnabled = true
        settings.setSupportZoom(false)
        settings.setAllowUniversalAccessFromFileURLs(false)
        settings.allowFileAccess = false
        settings.allowContentAccess = true
        settings.savePassword = false
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.mediaPlaybackRequiresUserGesture = false

        // 添加 JavaScript 接口
        binding.webView.addJavascriptInterface(ImageClickBridge(), "ImageHandler")

        // 设置 WebViewClient
        binding.webView.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Runs on every page finish, so handlers are bound again for each loaded page. img
                // elements added to the page after this point get no handler.
                injectImageClickScript()
            }
        })

        // 设置全屏支持
        binding.webView.setWebChromeClient(object : WebChromeClient() {
            override fun onShowCustomView(view: View?, callback: IX5WebChromeClient.CustomViewCallback?) {
                XLogger.debug("BaiSuiX5WebActivity", "onShowCustomView: entering fullscreen")
                // Only one custom view is shown at a time; a second request is declined at once by
                // reporting it hidden.
                if (customView != null) {
                    callback?.onCustomViewHidden()
                    return
                }

                customView = view
                customViewCallback = callback

                fullscreenContainer = FrameLayout(this@ArticleDetailActivity).apply {
                    setBackgroundColor(Color.BLACK)
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
                fullscreenContainer?.addView(customView, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ))

                // The container is added as the last child of the content root, so it draws over
                // both the toolbar and the WebView.
                val decor = window.decorView.findViewById<ViewGroup>(android.R.id.content)
                decor?.addView(fullscreenContainer)

                // Hides the status and navigation bars; with sticky immersive mode a swipe shows
                // them only briefly.
                window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                )

                binding.toolbar.visibility = View.GONE
            }

            override fun onHideCustomView() {
                XLogger.debug("BaiSuiX5WebActivity", "onHideCustomView: exiting fullscreen")
                // Makes repeat calls no-ops once fullscreen has ended, for example from
                // onBackPressed and then onDestroy.
                if (customView == null) return

                binding.toolbar.visibility = View.VISIBLE
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE

                val decor = window.decorView.findViewById<ViewGroup>(android.R.id.content)
                decor?.removeView(fullscreenContainer)

                customView = null
                customViewCallback?.onCustomViewHidden()
                customViewCallback = null
                fullscreenContainer = null
            }
        })

        // 设置 WebView 层级类型为硬件加速层
        binding.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // 仅在可调试包中开启 WebView 调试
        WebView.setWebContentsDebuggingEnabled(
            (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        )
    }

    private fun injectImageClickScript() {
        // 为页面中的图片绑定点击事件，点击时交给 ImageHandler 处理
        val script = """
            (function() {
                var images = document.getElementsByTagName('img');
                for(var i = 0; i < images.length; i++) {
                    images[i].onclick = function(e) {
                        e.preventDefault();
                        var src = this.src || this.getAttribute('data-src');
                        if(src && ImageHandler) {
                            ImageHandler.onImageClick(src);
                        }
                    };
                }
            })();
        """.trimIndent()

        // The result is whatever the script returns; the wrapping function returns nothing, so the
        // log shows an empty or null-like value.
        binding.webView.evaluateJavascript(script) { result ->
            XLogger.debug("BaiSuiX5WebActivity", "Image click script injected: $result")
        }
    }

    // 处理返回键 - 全屏时退出全屏
    override fun onBackPressed() {
        // While fullscreen, Back only leaves fullscreen; a second press then closes the activity.
        if (customView != null) {
            binding.webView.webChromeClient?.onHideCustomView()
        } else {
            super.onBackPressed()
        }
    }

    // 清理资源
    override fun onDestroy() {
        // 如果处于全屏状态，先退出全屏
        if (customView != null) {
            // Removes the overlay and notifies the page before the activity is torn down.
            binding.webView.webChromeClient?.onHideCustomView()
        }
        super.onDestroy()
    }

    // JavaScript 接口类 - 处理图片点击事件
    inner class ImageClickBridge {
        @JavascriptInterface
        fun onImageClick(imageUrl: String) {
            // JavaScript interface methods are not called on the main thread, so starting the
            // preview activity is posted to it.
            runOnUiThread {
                XLogger.debug("BaiSuiX5WebActivity", "Image clicked: $imageUrl")
                // 打开图片预览
                ImagePreviewActivity.start(this@ArticleDetailActivity, imageUrl)
            }
        }
    }

    /**
     * Adapts the three optional callbacks to a FlowCollector; a null callback means that state is
     * ignored.
     */
    private class LoadStatusFlowCollector(
        private val onLoading: (() -> Unit)?,
        private val onError: ((UiState.ErrorState) -> Unit)?,
        private val onSuccess: ((ArticleResp?) -> Unit)?,
    ) : FlowCollector<UiState> {

        override suspend fun emit(value: UiState) {
            when (value) {
                is UiState.LoadingState -> onLoading?.invoke()
                is UiState.ErrorState -> onError?.invoke(value)
                is UiState.SuccessState -> {
                    // Uses a safe cast, so data of any other type becomes null instead of
                    // throwing.
                    val data = value.data as? ArticleResp
                    onSuccess?.invoke(data)
                }
            }
        }
    }

    // 在生命周期至少为 CREATED 时收集加载状态并分发给对应回调
    private fun SharedFlow<UiState>.observerLoadStatus(
        onLoading: (() -> Unit)? = null,
        onError: ((UiState.ErrorState) -> Unit)? = null,
        onSuccess: ((ArticleResp?) -> Unit)? = null,
    ) {
        lifecycleScope.launch {
            // CREATED is the lowest live state, so collection continues while the activity is
            // stopped. It ends when lifecycleScope is cancelled on destroy.
            lifecycle.whenStateAtLeast(Lifecycle.State.CREATED) {
                this@observerLoadStatus.collect(
                    LoadStatusFlowCollector(
                        onLoading = onLoading,
                        onError = onError,
                        onSuccess = onSuccess
                    )
                )
            }
        }
    }
}
