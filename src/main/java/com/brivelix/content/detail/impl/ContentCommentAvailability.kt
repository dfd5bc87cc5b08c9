/*
 * Exposes one shared read-only flag, set to false, for callers checking comment support.
 */
package com.brivelix.content.detail.impl

object ContentCommentAvailability {
    // 评论能力开关，当前关闭。
    val enabled = false
}
