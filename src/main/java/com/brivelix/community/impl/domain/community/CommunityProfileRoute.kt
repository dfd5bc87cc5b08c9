package com.brivelix.community.impl.domain.community

internal data class CommunityProfileRoute(
    val userId: Long,
)
