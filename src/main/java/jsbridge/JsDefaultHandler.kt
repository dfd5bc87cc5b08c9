package jsbridge

import com.meldatra.libbase.hybrid.jsbride.JsCallback
import com.meldatra.libbase.network.base.BaseResponse

/**
 * The object a web view registers without a namespace: it answers every call from the page that
 * names no method of a registered object.
 */
class JsDefaultHandler {

    fun handle(method: String, callback: JsCallback?): String {
        val reply = BaseResponse.toJson(msg = "unknown bridge method: $method")
        callback?.onFailure(reply)
        return reply
    }
}
