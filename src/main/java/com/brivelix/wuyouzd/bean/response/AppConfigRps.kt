/*
 * Serializable app configuration with tab visibility flags, a share link and customer service
 * settings.
 */
package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

/**
 * Each property defaults to null, so an absent key decodes as null instead of failing.
 */
@Serializable
data class AppConfigRps(

    /**
     * X5内核链接
     */
    var x5CoreLink: String? = null,

    /** 是否展示短剧Tab */
    var showDramaTab: Boolean? = null,
    /** 是否展示AI Tab */
    var showAiTab: Boolean? = null,
    /**
     * 短剧显示限制(ICP备案)
     */
    var showDramaLimitIcp: Boolean? = null,
    /**
     * 是否展示短故事Tab
     */
    var showShortStoryTab: Boolean? = null,
    /** 分享链接 */
    var shareLink: String? = null,

    /** 客服配置 */
    var csConfig: CustomerServiceConfig? = null,
)
