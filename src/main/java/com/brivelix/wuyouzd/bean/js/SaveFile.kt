/*
 * Serializable wrapper holding a single nullable URL for a file save.
 */
package com.brivelix.wuyouzd.bean.js

import kotlinx.serialization.Serializable

@Serializable
data class SaveFile(
    val url: String?
)
