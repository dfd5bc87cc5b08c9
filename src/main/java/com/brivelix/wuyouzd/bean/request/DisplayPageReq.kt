/*
 * Request extending PagerReq that picks a display page using the home or life constant.
 */
package com.brivelix.wuyouzd.bean.request

data class DisplayPageReq(val displayPage: Int) : PagerReq() {

    companion object {
        const val DISPLAY_PAGE_HOME = 1//首页
        const val DISPLAY_PAGE_LIFE = 2//生活页
    }
}
