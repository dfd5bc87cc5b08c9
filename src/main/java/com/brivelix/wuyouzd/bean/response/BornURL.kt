/*
 * Holds one URL string decoded from a serialized response.
 */
package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

/**
 * Decoding fails if url is missing, since it has no default.
 */
@Serializable
data class BornURL(
    val url: String
)
