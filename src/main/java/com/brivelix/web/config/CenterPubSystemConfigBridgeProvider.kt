/*
 * Registers the getCenterPubSystemConfigs bridge method, which reads one central configuration
 * value by key through a Retrofit call routed by the central base-URL interceptor. The handler
 * checks the argument and returns null at once, so the page first gets a pending answer. It then
 * fetches in the lifecycle scope of the page's activity and completes the callback with the
 * decoded data, or with the server's code and message.
 */
package com.brivelix.web.config

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.brivelix.architecture.network.ApiFactory
import com.brivelix.architecture.network.annotation.Interceptors
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.common.network.interceptor.routing.CentralBaseUrlInterceptor
import com.brivelix.web.bridge.WebBridgeProvider
import com.brivelix.web.bridge.WebBridgeRegistry
import com.brivelix.web.bridge.WebBridgeResult
import com.google.gson.JsonElement
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.json.JSONTokener
import retrofit2.http.GET
import retrofit2.http.Query

@Interceptors(CentralBaseUrlInterceptor::class)
interface CenterPubSystemConfigApi {
    @GET("/app-api/system/config/get")
    suspend fun systemConfig(@Query("configKey") configKey: String): ApiResponse<JsonElement>
}

/** getCenterPubSystemConfigs: the central system configuration of one key. */
class CenterPubSystemConfigBridgeProvider : WebBridgeProvider {

    override fun register(registry: WebBridgeRegistry) {
        registry.register(name = "getCenterPubSystemConfigs") { context, arguments, callback ->
            val key = runCatching { JSONObject(arguments.orEmpty()).optString("configKey").trim() }.getOrDefault("")
            if (key.isEmpty()) return@register WebBridgeResult.error(CODE_INVALID_ARGUMENT, "invalid configKey")
            val owner = context.activity as? LifecycleOwner
                ?: return@register WebBridgeResult.error(message = "page unavailable")
            owner.lifecycleScope.launch {
                val result = try {
                    val response = ApiFactory.create(CenterPubSystemConfigApi::class).systemConfig(key)
                    // Code 0 means success. The Gson tree is parsed again as org.json text, so an
                    // object, array or plain value reaches the page unchanged, and absent data
                    // becomes a null payload.
                    if (response.code == 0) {
                        WebBridgeResult.success(response.data?.let { JSONTokener(it.toString()).nextValue() })
                    } else {
                        WebBridgeResult.error(response.code, response.getMsg())
                    }
                } catch (cause: CancellationException) {
                    throw cause
                } catch (cause: Exception) {
                    WebBridgeResult.error(message = cause.message ?: "request failed")
                }
                callback.complete(result)
            }
            null
        }
    }

    private companion object {
        const val CODE_INVALID_ARGUMENT = 4001
    }
}
