package com.brivelix.community.impl.vm

/**
 * Key shared by the loading, error and page classes for which list they concern.
 */
internal enum class CommunityProfileContentType {
    PUBLISH,
    LIKED,
}
