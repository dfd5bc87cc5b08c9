/*
 * Maps the tab name passed across the web bridge to one of the four bottom-bar tabs, ignoring
 * case.
 */
package com.brivelix.yuehome.web

import java.util.Locale

/**
 * 主底栏 Tab，桥传入的值按英文大写匹配。
 */
enum class BrivelixMainTab {
    /** 首页 */
    HOME,

    /** 生活服务 */
    LIFE,

    /** 商城 */
    STORE,

    /** 我的 */
    MINE;

    companion object {
        /** 解析桥传入的 Tab 值，无法识别时返回 null。 */
        fun fromBridgeValue(value: String): BrivelixMainTab? {
            // Trimming and root-locale uppercasing make " home " match HOME; any other text gives
            // null.
            return when (value.trim().uppercase(Locale.ROOT)) {
                "HOME" -> HOME
                "LIFE" -> LIFE
                "STORE" -> STORE
                "MINE" -> MINE
                else -> null
            }
        }
    }
}
