package com.brivelix.web.bridge

import android.app.Activity
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/** The page a bridge call comes from. */
class WebBridgeContext(val activity: Activity)

/** Hands on the result of a call that answered later (its handler returned null). */
fun interface WebBridgeCallback {
    fun complete(result: WebBridgeResult)
}

/** The answer to a bridge call: code 0 with data, or an error code with a message. */
class WebBridgeResult private constructor(val code: Int, val message: String, val data: Any?) {

    val isSuccess: Boolean get() = code == CODE_SUCCESS

    fun toJson(): JSONObject = JSONObject()
        .put("code", code)
        .put("msg", message)
        .put("data", data ?: JSONObject.NULL)

    companion object {
        const val CODE_SUCCESS = 0
        const val CODE_FAILURE = -1

        fun success(data: Any?, message: String = "ok") = WebBridgeResult(CODE_SUCCESS, message, data)

        fun error(code: Int = CODE_FAILURE, message: String) = WebBridgeResult(code, message, null)
    }
}

/** Handles one bridge method: returns its result, or null when it answers later through the callback. */
typealias WebBridgeHandler = (context: WebBridgeContext, arguments: String?, callback: WebBridgeCallback) -> WebBridgeResult?

/** The methods a page may call, by name. */
class WebBridgeRegistry {

    private class Entry(val version: String?, val handler: WebBridgeHandler)

    private val methods = LinkedHashMap<String, Entry>()

    /** Registers [name]; [version] is the bridge version that first offered it. */
    fun register(name: String, version: String? = null, handler: WebBridgeHandler) {
        methods[name] = Entry(version, handler)
    }

    fun names(): Set<String> = methods.keys

    /** Runs [name]; an unknown method or a handler that throws answers with an error. */
    fun dispatch(context: WebBridgeContext, name: String, arguments: String?, callback: WebBridgeCallback): WebBridgeResult? {
        val entry = methods[name] ?: return WebBridgeResult.error(CODE_UNKNOWN_METHOD, "unknown method: $name")
        return try {
            entry.handler(context, arguments, callback)
        } catch (error: Exception) {
            WebBridgeResult.error(message = error.message ?: error::class.java.simpleName)
        }
    }

    private companion object {
        const val CODE_UNKNOWN_METHOD = 4004
    }
}

/** Something that adds methods to the bridge of every web page. */
fun interface WebBridgeProvider {
    fun register(registry: WebBridgeRegistry)
}

/** The providers the host registered; each web page builds its registry from them and the common methods. */
object WebBridgeProviderStore {

    private val providers = CopyOnWriteArrayList<WebBridgeProvider>()

    fun register(provider: WebBridgeProvider) {
        providers += provider
    }

    fun createRegistry(): WebBridgeRegistry = WebBridgeRegistry().also { registry ->
        WebCommonBridgeProvider().register(registry)
        providers.forEach { it.register(registry) }
    }
}
