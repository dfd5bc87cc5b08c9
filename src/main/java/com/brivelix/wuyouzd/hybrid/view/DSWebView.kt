package com.brivelix.wuyouzd.hybrid.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.meldatra.libbase.hybrid.jsbride.JsCallback
import org.json.JSONObject

/**
 * A WebView that lets the page call native objects by "namespace.method": a page calls
 * window._dsbridge.call(name, JSON with "data" and an optional "_dscbstub" callback name), and an
 * asynchronous method answers through that callback.
 */
@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
class DSWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    private val objects = HashMap<String, Any>()

    init {
        settings.javaScriptEnabled = true
        super.addJavascriptInterface(Dispatcher(), "_dsbridge")
    }

    /** Registers obj's @JavascriptInterface methods under namespace ("" or null for none). */
    fun addJsInterface(obj: Any, namespace: String?) {
        objects[namespace ?: ""] = obj
    }

    private inner class Dispatcher {
        @JavascriptInterface
        fun call(name: String, argJson: String?): String {
            val dot = name.lastIndexOf('.')
            val target = objects[if (dot < 0) "" else name.substring(0, dot)] ?: return error("no namespace: $name")
            val methodName = name.substring(dot + 1)
            val args = argJson?.let { JSONObject(it) } ?: JSONObject()
            val data = args.opt("data")
            val callbackName = args.optString("_dscbstub", "")
            val async = target.javaClass.methods.firstOrNull {
                it.name == methodName && it.parameterTypes.size == 2 && it.parameterTypes[1] == JsCallback::class.java
            }
            if (async != null) {
                async.invoke(target, data, object : JsCallback {
                    override fun onSuccess(value: Any?) = answer(callbackName, value)
                    override fun onFailure(throwable: Any?) = answer(callbackName, throwable?.toString())
                })
                return JSONObject().put("code", 0).toString()
            }
            val sync = target.javaClass.methods.firstOrNull { it.name == methodName && it.parameterTypes.size == 1 }
                ?: return error("no method: $name")
            return JSONObject().put("code", 0).put("data", sync.invoke(target, data)).toString()
        }

        private fun error(message: String) = JSONObject().put("code", -1).put("msg", message).toString()
    }

    private fun answer(callbackName: String, value: Any?) {
        if (callbackName.isEmpty()) return
        val json = JSONObject().put("code", 0).put("data", value).toString()
        post { evaluateJavascript("try{$callbackName($json);}catch(e){}", null) }
    }
}
