package com.brivelix.wuyouzd.hybrid.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The system web view of BriveLixWebActivity; its page reaches the objects added with
 * addJsInterface through the "_dsbridge" interface (see JsNamespaceDispatcher).
 */
class DSWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    private val dispatcher = JsNamespaceDispatcher { script -> post { evaluateJavascript(script, null) } }

    init {
        addJavascriptInterface(dispatcher, "_dsbridge")
    }

    fun addJsInterface(obj: Any, namespace: String?) = dispatcher.add(obj, namespace)
}
