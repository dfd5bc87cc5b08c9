package com.brivelix.wuyouzd.bean.js

import kotlinx.serialization.Serializable

/** A shared link to load as given (other links are paths on the configured share link). */
@Serializable
enum class ShareLinkType {
    LOAD_URL,
}
