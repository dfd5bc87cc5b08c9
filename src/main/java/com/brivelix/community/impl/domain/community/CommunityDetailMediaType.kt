/*
 * Marks whether a detail media item is an image or a video.
 */
package com.brivelix.community.impl.domain.community

enum class CommunityDetailMediaType {
    IMAGE,
    VIDEO
}
