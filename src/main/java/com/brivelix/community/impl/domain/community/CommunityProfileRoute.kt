/*
 * Holds the single user id that identifies the profile for this route.
 */
package com.brivelix.community.impl.domain.community

data class CommunityProfileRoute(
    val userId: Long,
)
