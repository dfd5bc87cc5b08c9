/*
 * Wraps the getDp extension so Float and Int inputs both yield an Int.
 */
package com.brivelix.community.impl.support

object ConvertUtils {
    fun dp2px(value: Float): Int {
        return value.getDp().toInt()
    }

    fun dp2px(value: Int): Int {
        return value.getDp()
    }
}
