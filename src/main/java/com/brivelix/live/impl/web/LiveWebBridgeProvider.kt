/*
 * Registers two bridge handlers that web pages call to create a live-stream reservation and to
 * change a reservation's status. Each handler parses its JSON arguments at once and returns an
 * error result straight away when a required key is missing. Otherwise it builds the request and
 * hands a suspend network call to answerLater. answerLater launches that call in the hosting
 * activity's lifecycle scope and completes the callback later. The handler passes on answerLater's
 * return value, which is null once the call is launched.
 */
package com.brivelix.live.impl.web

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.brivelix.architecture.network.ApiFactory
import com.brivelix.live.impl.api.LiveReservationApi
import com.brivelix.live.impl.model.transmit.req.LiveBookCreateReq
import com.brivelix.live.impl.model.transmit.req.LiveBookStatusReq
import com.brivelix.web.bridge.WebBridgeCallback
import com.brivelix.web.bridge.WebBridgeContext
import com.brivelix.web.bridge.WebBridgeProvider
import com.brivelix.web.bridge.WebBridgeRegistry
import com.brivelix.web.bridge.WebBridgeResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Live-stream reservations for web pages: createLiveBook {liveId, liveName?, liveStartTime?}
 * answers the reservation id, updateLiveBookStatus {id, status} answers whether it changed.
 */
class LiveWebBridgeProvider : WebBridgeProvider {
    override fun register(registry: WebBridgeRegistry) {
        registry.register(name = "createLiveBook") { context, arguments, callback ->
            val json = JSONObject(arguments ?: "{}")
            // optString gives an empty string for a missing key, so {} and {"liveId":" "} both get
            // this error.
            val liveId = json.optString("liveId").takeIf { it.isNotBlank() }
                ?: return@register WebBridgeResult.error(message = "liveId is required")
            // Optional fields become null when blank or not positive; optLong gives 0 for a
            // missing or non-numeric liveStartTime, so that field is dropped.
            val request = LiveBookCreateReq(
                liveId = liveId,
                liveName = json.optString("liveName").takeIf { it.isNotBlank() },
                liveStartTime = json.optLong("liveStartTime").takeIf { it > 0L },
            )
            answerLater(context, callback) {
                val response = ApiFactory.create(LiveReservationApi::class).createLiveBook(request)
                // A non-zero code is a server-side failure; it goes back with the server's message
                // or the fixed fallback text.
                if (response.code == 0) {
                    // A success without data still answers an object, with id set to JSON null.
                    WebBridgeResult.success(JSONObject().put("id", response.data?.id ?: JSONObject.NULL))
                } else {
                    WebBridgeResult.error(response.code, response.message ?: "预约失败")
                }
            }
        }
        registry.register(name = "updateLiveBookStatus") { context, arguments, callback ->
            val json = JSONObject(arguments ?: "{}")
            // optLong gives 0 when id is absent or not a number, so only a positive id goes on.
            val id = json.optLong("id").takeIf { it > 0L }
                ?: return@register WebBridgeResult.error(message = "id is required")
            // optInt gives 0 when status is missing, which the request type reads as cancelled.
            val request = LiveBookStatusReq(id = id, status = json.optInt("status"))
            answerLater(context, callback) {
                val response = ApiFactory.create(LiveReservationApi::class).updateLiveBookStatus(request)
                if (response.code == 0) {
                    // Any data other than true, including null, answers false.
                    WebBridgeResult.success(response.data == true)
                } else {
                    WebBridgeResult.error(response.code, response.message ?: "操作失败")
                }
            }
        }
    }

    /** Runs the call in the page's lifecycle and completes the callback with its result. */
    private fun answerLater(
        context: WebBridgeContext,
        callback: WebBridgeCallback,
        call: suspend () -> WebBridgeResult,
    ): WebBridgeResult? {
        // Without an activity that is a LifecycleOwner there is no scope to run in, so the error
        // is returned at once and the callback is never called.
        val owner = context.activity as? LifecycleOwner
            ?: return WebBridgeResult.error(message = "page unavailable")
        owner.lifecycleScope.launch {
            val result = try {
                call()
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                WebBridgeResult.error(message = error.message ?: "network error")
            }
            callback.complete(result)
        }
        return null
    }
}
