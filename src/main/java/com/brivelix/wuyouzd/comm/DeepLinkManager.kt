/*
 * Turns a stored JSON deep-link payload into a web page opened in the in-app browser activity. A
 * caller sets pendingDeepLink and then calls handleDeepLink with a Context. The payload's type
 * field picks the scene, and each scene checks its id and the account state. Once the try block
 * has started, the payload is cleared whatever the outcome.
 */
package com.brivelix.wuyouzd.comm

import android.content.Context
import api.UrlConfig
import app.log.XLogger
import com.brivelix.wuyouzd.hybrid.view.BriveLixX5WebActivity
import org.json.JSONObject as JsonObject

object DeepLinkManager {

    /**
     * Holds the raw JSON text until handleDeepLink consumes it. A non-empty payload is set to null
     * in the finally block, so it is handled at most once, while an empty string returns before
     * the try and stays as it is.
     */
    var pendingDeepLink: String? = null
    
    
    fun handleDeepLink(context: Context) {
        if (pendingDeepLink.isNullOrEmpty()) return
        try {
            val deepLink = pendingDeepLink!!
            val jsonObject = JsonObject(deepLink)
            // Indexing a JSONObject calls get, which throws JSONException for a missing key; that
            // exception is caught below and only logged.
            val sence = jsonObject["type"].toString()
            when (sence) {
                "live" -> {
                    val activityId = jsonObject["activityId"].toString()
                    // A JSON null value becomes the text "null" through toString, so both it and
                    // an empty id stop here; this return still runs the finally block and clears
                    // the payload.
                    if (activityId.isEmpty() || activityId == "null") return
                    if (!UserManager2.hasStore()) return
                    // The id is appended directly to the base URL, so an id of 123 gives the base
                    // URL followed by 123.
                    val url = UrlConfig.getLiveActivityUrl() + activityId
                    BriveLixX5WebActivity.Companion.openWebPage(context, url)
                }

                "productDetail" -> {
                    val pid = jsonObject["pid"].toString()
                    if (pid.isEmpty() || pid == "null") return
                    if (!UserManager2.hasStore()) return
                    val url = UrlConfig.getProductDetailsUrl() + pid
                    BriveLixX5WebActivity.Companion.openWebPage(context, url)
                }

                "coupons" -> {
                    // Coupons need only a login, not a store, and carry no id.
                    if (!UserManager2.isLogin()) return
                    val url = UrlConfig.getWelfareListUrl()
                    BriveLixX5WebActivity.Companion.openWebPage(context, url)
                }

                else -> {
                    XLogger.error(
                        "DeepLinkManager",
                        "Unsupported deep link scene: $sence"
                    )
                    return
                }
            }
        } catch (e: Exception) {
            XLogger.error("DeepLinkManager", "Invalid deep link URL: ${pendingDeepLink},error: ${e.message}")
        } finally {
            pendingDeepLink = null
        }

    }
}
