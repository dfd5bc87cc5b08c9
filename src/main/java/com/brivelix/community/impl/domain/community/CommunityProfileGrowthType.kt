/*
 * Growth bubble kinds, each paired with a fixed lowercase string value.
 */
package com.brivelix.community.impl.domain.community

enum class CommunityProfileGrowthType(val trackValue: String) {
    LIKES("likes"),
    FOLLOWERS("followers")
}
