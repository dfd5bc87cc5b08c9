package com.brivelix.wuyouzd.hybrid.view

import android.webkit.JavascriptInterface
import com.meldatra.libbase.hybrid.jsbride.JsCallback
import jsbridge.JsDefaultHandler
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.ConcurrentHashMap

/**
 * The native end of the page's bridge script, registered as "_dsbridge". The page calls
 * `_dsbridge.call("bs.pay", '{"data":"…","_dscbstub":"cb1"}')`: the call goes to the
 * JavascriptInterface method of that name on the object added under the namespace ("bs"), with
 * the data and, when the page gave a callback, a JsCallback whose reply runs `window.cb1(value)`.
 * The synchronous answer is `{"code":0,"data":<return value>}`.
 */
class JsNamespaceDispatcher(private val evaluate: (String) -> Unit) {

    private val objects = ConcurrentHashMap<String, Any>()

    fun add(obj: Any, namespace: String?) {
        objects[namespace ?: ""] = obj
    }

    @JavascriptInterface
    fun call(method: String, args: String?): String {
        val dot = method.lastIndexOf('.')
        val target = objects[if (dot < 0) "" else method.substring(0, dot)]
        val name = method.substring(dot + 1)
        val json = try {
            JSONObject(args ?: "{}")
        } catch (e: JSONException) {
            JSONObject()
        }
        val data = json.opt("data")?.takeIf { it != JSONObject.NULL }?.toString()
        val callback = Reply(json.optString("_dscbstub").takeIf { it.isNotEmpty() })
        val found = target?.javaClass?.methods?.firstOrNull {
            it.name == name && it.isAnnotationPresent(JavascriptInterface::class.java)
        } ?: return (objects[""] as? JsDefaultHandler ?: JsDefaultHandler()).handle(method, callback)
        return try {
            val result = if (found.parameterTypes.size == 2) found.invoke(target, data, callback) else found.invoke(target, data)
            JSONObject().put("code", 0).put("data", result).toString()
        } catch (e: InvocationTargetException) {
            JSONObject().put("code", -1).put("data", e.targetException.toString()).toString()
        } catch (e: IllegalArgumentException) {
            JSONObject().put("code", -1).put("data", e.toString()).toString()
        }
    }

    private inner class Reply(private val name: String?) : JsCallback {
        override fun onSuccess(value: Any?) = reply(value)

        override fun onFailure(throwable: Any?) = reply(throwable)

        private fun reply(value: Any?) {
            name ?: return
            val literal = JSONArray(listOf(value)).toString().removeSurrounding("[", "]")
            evaluate("window.$name && window.$name($literal)")
        }
    }
}
