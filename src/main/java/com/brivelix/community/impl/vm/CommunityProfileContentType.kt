/*
 * Names the two profile content lists that tag loading, error and page states.
 */
package com.brivelix.community.impl.vm

enum class CommunityProfileContentType {
    PUBLISH,
    LIKED,
}
