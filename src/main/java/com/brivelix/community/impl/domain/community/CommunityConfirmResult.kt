/*
 * Pairs an optional confirm outcome with an optional ignored identity error; both default to null.
 */
package com.brivelix.community.impl.domain.community

data class CommunityConfirmResult(
    val outcome: CommunityConfirmOutcome? = null,
    val ignoredError: CommunityIdentityError? = null,
)
