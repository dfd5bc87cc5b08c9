/*
 * Carries the numeric user id that identifies a central request's caller.
 */
package com.brivelix.auth.api.network

data class CentralRequestIdentity(
    val userId: Long,
)
