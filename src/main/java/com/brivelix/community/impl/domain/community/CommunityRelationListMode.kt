/*
 * Chooses which relation list to show: following or fans.
 */
package com.brivelix.community.impl.domain.community

enum class CommunityRelationListMode {
    FOLLOWING,
    FANS,
}
