package com.brivelix.user.impl.model.domain

/** What the profile page shows: the user's profile and the live room (tenant) they are in. */
data class UserMineOverview(
    val profile: UserMineProfile,
    val liveRoom: UserMineLiveRoom,
)

/** The current live room: its name, the user's role and membership there; blank when none. */
data class UserMineLiveRoom(
    val name: String,
    val roleText: String = "",
    val memberText: String = "",
)
