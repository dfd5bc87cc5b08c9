/*
 * Handles a JS request to share a link to WeChat. The string argument is decoded into a ShareLink,
 * a target URL is chosen, and ShareLinkSender sends it on the main dispatcher. No JsCallback is
 * involved, so an empty URL only shows a toast.
 */
package com.brivelix.wuyouzd.hybrid.js

import com.brivelix.wuyouzd.bean.js.ShareLink
import com.brivelix.wuyouzd.bean.js.ShareLinkType
import com.brivelix.wuyouzd.bean.response.AppConfigRps
import com.brivelix.wuyouzd.comm.ConfigManager
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.view.base.BaseActivity
import app.util.JsonConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import app.log.XLogger

class ShareLinkToWechat(private val arg: Any?, private val bridge: BriveLixJsBridge) {
    suspend operator fun invoke(activity: BaseActivity<*>) {
        XLogger.debug("BriveLixJsBridge", "shareLinkToWechat: $arg")
        val text = arg as? String
        val link: ShareLink? = if (text != null) {
            try {
                JsonConfig.json.decodeFromString(ShareLink.serializer(), text)
            } catch (e: SerializationException) {
                XLogger.error(
                    "SerializationUtils",
                    "Failed to deserialize ${ShareLink::class.simpleName}; error: ${e.message}"
                )
                null
            }
        } else {
            null
        }
        // A LOAD_URL link shares its own link field. Any other type, or a null link after failed
        // decoding, shares the configured share link with queryParams appended, e.g. base plus
        // ?id=7 gives base?id=7.
        val url: String? = if (link?.type == ShareLinkType.LOAD_URL) {
            link?.link
        } else {
            // A missing configured share link yields null; missing queryParams append nothing.
            val config: AppConfigRps? = ConfigManager.getAppConfig()
            config?.shareLink?.let { "$it${link?.queryParams.orEmpty()}" }
        }
        if (url.isNullOrEmpty()) {
            XLogger.error("BriveLixJsBridge", "shareLinkToWechat:url is null or empty")
            showToast("分享链接不能为空")
            return
        }
        // Only a non-empty url reaches this point, which lets it be passed to ShareLinkSender as a
        // non-null String.
        withContext(Dispatchers.Main) {
            ShareLinkSender(bridge, link, url).send()
        }
    }
}
