/*
 * Host kind that picks the center-limit ratio for playability checks.
 */
package com.brivelix.community.impl.domain.community

enum class CommunityFeedAutoplayHostKind {
    LANDSCAPE,
    PORTRAIT,
}
