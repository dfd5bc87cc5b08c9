/*
 * Sends a webpage share to WeChat through WechatManager, using the bridge's activity as context. A
 * default title, description, empty image URL and scene 0 are used wherever the ShareLink or that
 * field is null.
 */
package com.brivelix.wuyouzd.hybrid.js

import com.brivelix.wuyouzd.bean.js.ShareLink
import com.brivelix.wuyouzd.comm.WechatManager

class ShareLinkSender(private val bridge: BriveLixJsBridge, private val link: ShareLink?, private val url: String) {
    /**
     * 分享链接到微信
     */
    fun send() {
        val activity = bridge.activity
        WechatManager.shareWebpage(
            context = activity,
            title = link?.title ?: "精选推荐",
            description = link?.description ?: "银发生活，快乐100",
            url = url,
            imageUrl = link?.imageUrl ?: "",
            scene = link?.scene ?: 0,
        )
    }
}
