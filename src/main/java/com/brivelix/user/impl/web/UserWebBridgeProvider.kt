/*
 * Adds the refreshUserInfo bridge method to web pages. It returns null so the page is answered
 * later through the callback. The user capability reloads the profile inside the page's lifecycle
 * scope, and the profile is turned into JSON with Gson. A missing capability, or a page that is
 * not a LifecycleOwner, is answered at once with an error.
 */
package com.brivelix.user.impl.web

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.brivelix.aster.runtime.Aster
import com.brivelix.user.api.capability.UserCapability
import com.brivelix.web.bridge.WebBridgeProvider
import com.brivelix.web.bridge.WebBridgeRegistry
import com.brivelix.web.bridge.WebBridgeResult
import com.google.gson.Gson
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import org.json.JSONObject

/** refreshUserInfo: a page that changed the profile has the app reload it, and gets it back. */
class UserWebBridgeProvider : WebBridgeProvider {

    override fun register(registry: WebBridgeRegistry) {
        registry.register(name = "refreshUserInfo") { context, _, callback ->
            val capability = runCatching { Aster.resolve(UserCapability::class.java) }.getOrNull()
                ?: return@register WebBridgeResult.error(message = "user service unavailable")
            val owner = context.activity as? LifecycleOwner ?: return@register WebBridgeResult.error(message = "page unavailable")
            owner.lifecycleScope.launch {
                // A profile that does not serialise to a JSON object makes JSONObject throw, and
                // that is answered as an error.
                val result = try {
                    WebBridgeResult.success(JSONObject(Gson().toJson(capability.refreshCurrentUserInfo())))
                } catch (cause: CancellationException) {
                    throw cause
                } catch (cause: Exception) {
                    WebBridgeResult.error(message = cause.message ?: "refresh failed")
                }
                // If the page is destroyed first, the coroutine is cancelled and this is never
                // reached.
                callback.complete(result)
            }
            // Null tells the registry the answer comes later through the callback.
            null
        }
    }
}
