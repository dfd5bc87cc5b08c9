/*
 * Names the screen or list where a follow change started.
 */
package com.brivelix.community.impl.bean.event

enum class CommunityFollowChangeSource {
    UNKNOWN,
    HOME_RECOMMENDED,
    HOME_FEED,
    DETAIL,
    PROFILE,
    FOLLOWING_LIST,
    FANS_LIST
}
