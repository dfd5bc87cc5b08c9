/*
 * Marks a daily-limit notice as shown by writing true under the given key in the short-video
 * reward store.
 */
package com.brivelix.content.detail.impl.shortvideo.reward

import com.brivelix.common.storage.LocalStore
import com.brivelix.common.storage.LocalStoreSpace

internal suspend fun writeDailyLimitNotice(noticeKey: String): LocalStoreSpace {
    return LocalStore.space("content.short_video.reward").writeBoolean(noticeKey, true)
}
