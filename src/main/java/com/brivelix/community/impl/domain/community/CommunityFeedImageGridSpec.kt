/*
 * Immutable layout result that the grid policy builds for one image block.
 */
package com.brivelix.community.impl.domain.community

data class CommunityFeedImageGridSpec(
    val displayCount: Int,
    val columns: Int,
    val rows: Int,
    val isVisible: Boolean,
    val isGrid: Boolean,
    val keepLegacyLayout: Boolean
)
