package com.brivelix.user.impl.model.domain

import com.brivelix.opsrouter.api.OpsRouteRequest

/** A content card of the history and favourite lists; [target] opens it, null when it has no id. */
data class UserMineContent(
    val title: String,
    val desc: String,
    val badge: String,
    val coverUrl: String?,
    val target: OpsRouteRequest?,
)
