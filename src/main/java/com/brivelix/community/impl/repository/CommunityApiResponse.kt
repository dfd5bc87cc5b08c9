/*
 * Holds a response's nullable status code, non-null message, and payload of type T.
 */
package com.brivelix.community.impl.repository

data class CommunityApiResponse<T>(
    val code: Int?,
    val msg: String,
    val data: T,
)
