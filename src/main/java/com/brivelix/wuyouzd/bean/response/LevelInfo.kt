/*
 * Holds one level record decoded by kotlinx.serialization; every field accepts null.
 */
package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

@Serializable
data class LevelInfo(
    val id: Long?,
    val name: String?,
    val level: Int?,
    val icon: String?
)
