/*
 * Detail entry points, each carrying a fixed lowercase string value.
 */
package com.brivelix.community.impl.domain.community

enum class CommunityDetailSource(val value: String) {
    HOME_FEED("home_feed"),
    MESSAGE("message"),
    PROFILE_PUBLISHED("profile_published"),
    PROFILE_LIKED("profile_liked"),
}
