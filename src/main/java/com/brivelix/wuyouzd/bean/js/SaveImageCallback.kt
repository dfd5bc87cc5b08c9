/*
 * Serializable result reporting whether saving an image succeeded, as a single required boolean
 * flag.
 */
package com.brivelix.wuyouzd.bean.js

import kotlinx.serialization.Serializable

@Serializable
data class SaveImageCallback(
    val success: Boolean
)
