/*
 * One-off effects the reward controller emits, such as RETRY_LATER after failures.
 */
package com.brivelix.content.detail.impl.shortvideo.reward

enum class ShortVideoRewardEffect {
    RETRY_LATER,
    STORAGE_UNAVAILABLE,
    DURATION_NOT_READY,
    INVALID_REQUEST
}
