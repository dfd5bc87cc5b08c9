/*
 * Serializable response record holding a user id with that user's current and total point counts,
 * each nullable.
 */
package com.brivelix.wuyouzd.bean.response

import kotlinx.serialization.Serializable

@Serializable
data class PagePointInfo(
    val userId: Long?,
    val points: Int?,
    val pointsTotal: Int?
)
