/*
 * Serializable request pairing an ImageType with optional image text, which decodes as null if
 * absent.
 */
package com.brivelix.wuyouzd.bean.js

import image.ImageType
import kotlinx.serialization.Serializable

@Serializable
data class SaveImageParams(
    val type: ImageType,
    val image: String? = null,
)
