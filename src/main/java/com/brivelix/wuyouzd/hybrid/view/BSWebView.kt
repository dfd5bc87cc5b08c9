package com.brivelix.wuyouzd.hybrid.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.smtt.sdk.WebView

/**
 * The X5 (TBS) web view of BriveLixX5WebActivity and the article page; like DSWebView, its page
 * reaches the objects added with addJsInterface through the "_dsbridge" interface.
 */
class BSWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    private val dispatcher = JsNamespaceDispatcher { script -> post { evaluateJavascript(script, null) } }

    init {
        addJavascriptInterface(dispatcher, "_dsbridge")
    }

    fun addJsInterface(obj: Any, namespace: String?) = dispatcher.add(obj, namespace)
}
