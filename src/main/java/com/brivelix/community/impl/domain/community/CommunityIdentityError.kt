/*
 * Pairs an identity failure's kind with an optional numeric code and diagnostic text.
 */
package com.brivelix.community.impl.domain.community

data class CommunityIdentityError(
    val kind: CommunityIdentityErrorKind,
    val code: Int? = null,
    val diagnosticMessage: String? = null,
)
