/*
 * Lists the visibility states a community detail item can be in.
 */
package com.brivelix.community.impl.domain.community

enum class CommunityDetailVisibility {
    PUBLISHED,
    AUDITING,
    REJECTED,
    OFF_SHELF,
    INACCESSIBLE,
}
