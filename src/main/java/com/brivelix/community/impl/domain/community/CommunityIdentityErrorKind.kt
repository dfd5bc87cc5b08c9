/*
 * Sorts identity failures by cause: a business rule, transport, a timeout or parsing.
 */
package com.brivelix.community.impl.domain.community

enum class CommunityIdentityErrorKind {
    BUSINESS,
    TRANSPORT,
    TIMEOUT,
    PARSE,
}
