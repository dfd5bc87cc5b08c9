/*
 * Registers three handlers that turn a web page's JSON arguments into WeChat calls on the gateway
 * and map each outcome to a bridge result. Every handler parses its arguments with json() and
 * answers invalid(), with code 4001, when parsing fails or a required field is blank. The share
 * and customer-service handlers answer at once. The mini program handler answers only after the
 * gateway launch succeeds, and then when a reply carrying its own transaction appears on
 * gateway.miniProgramResults or the wait times out.
 */
package com.brivelix.yuehome.web

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.brivelix.common.wechat.CommonWechat
import com.brivelix.web.bridge.WebBridgeProvider
import com.brivelix.web.bridge.WebBridgeRegistry
import com.brivelix.web.bridge.WebBridgeResult
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

/**
 * WeChat from a web page: shareLinkToWechat {url, title, description, timeline},
 * launchMiniProgram {miniProgramId, path} (answers with the mini program's reply),
 * openWechatCustomerService {corpId, url}.
 */
internal class BrivelixWechatWebBridgeProvider(
    private val gateway: WechatBridgeGateway = CommonWechatBridgeGateway,
) : WebBridgeProvider {

    override fun register(registry: WebBridgeRegistry) {
        registry.register(name = "shareLinkToWechat") { _, arguments, _ ->
            val json = arguments.json() ?: return@register invalid()
            // optString gives an empty string for a missing key, so a missing or whitespace-only
            // url is rejected here; a blank title or description is sent as null.
            val url = json.optString("url").trim().ifEmpty { return@register invalid() }
            val shared = gateway.shareWebpage(
                CommonWechat.WebpageShareRequest(
                    url = url,
                    title = json.optString("title").ifBlank { null },
                    description = json.optString("description").ifBlank { null },
                    toTimeline = json.optBoolean("timeline", false),
                ),
            )
            if (shared) WebBridgeResult.success(true) else WebBridgeResult.error(message = "wechat unavailable")
        }
        registry.register(name = "launchMiniProgram") { context, arguments, callback ->
            val json = arguments.json() ?: return@register invalid()
            val miniProgramId = json.optString("miniProgramId").trim().ifEmpty { return@register invalid() }
            // The reply is awaited in the page's lifecycle scope, so a page that is not a
            // LifecycleOwner is refused before anything is launched.
            val owner = context.activity as? LifecycleOwner ?: return@register WebBridgeResult.error(message = "page unavailable")
            // A fresh random id per call lets the wait below pick out this launch's reply from
            // replies to other launches.
            val transaction = "web_" + UUID.randomUUID()
            val launched = gateway.launchMiniProgram(
                CommonWechat.MiniProgramRequest(miniProgramId, json.optString("path").ifBlank { null }, transaction = transaction),
            )
            if (launched != CommonWechat.LaunchMiniProgramResult.SUCCESS) {
                return@register WebBridgeResult.error(message = "wechat ${launched.name.lowercase()}")
            }
            // If the page's lifecycle scope is cancelled before a reply or the timeout,
            // callback.complete is not reached.
            owner.lifecycleScope.launch {
                val result = withTimeoutOrNull(MINI_PROGRAM_TIMEOUT_MILLIS) {
                    gateway.miniProgramResults.first { it.transaction == transaction }
                }
                callback.complete(
                    if (result == null) {
                        WebBridgeResult.error(message = "no answer")
                    } else {
                        WebBridgeResult.success(JSONObject().put("errCode", result.errCode).put("extMsg", result.extMsg ?: ""))
                    },
                )
            }
            // Null here leaves the answer to the later callback.complete.
            null
        }
        registry.register(name = "openWechatCustomerService") { _, arguments, _ ->
            val json = arguments.json() ?: return@register invalid()
            val corpId = json.optString("corpId").trim()
            val url = json.optString("url").trim()
            if (corpId.isEmpty() || url.isEmpty()) return@register invalid()
            val opened = gateway.openCustomerServiceChat(corpId, url)
            if (opened == CommonWechat.CustomerServiceLaunchResult.SUCCESS) {
                WebBridgeResult.success(true)
            } else {
                WebBridgeResult.error(message = "wechat ${opened.name.lowercase()}")
            }
        }
    }

    /**
     * Null or blank arguments parse as an empty object, which then fails the required-field
     * checks; malformed JSON gives null.
     */
    private fun String?.json(): JSONObject? = runCatching { JSONObject(this.orEmpty().ifBlank { "{}" }) }.getOrNull()

    private fun invalid() = WebBridgeResult.error(CODE_INVALID_ARGUMENT, "invalid arguments")

    private companion object {
        const val CODE_INVALID_ARGUMENT = 4001
        // 10 × 60 × 1000 = 600,000 ms, a ten-minute wait for the mini program's reply.
        const val MINI_PROGRAM_TIMEOUT_MILLIS = 10 * 60 * 1000L
    }
}
