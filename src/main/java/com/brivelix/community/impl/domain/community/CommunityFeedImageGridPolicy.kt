/*
 * Turns an image count into a layout spec. Counts are clamped to 0..9, and zero hides the block.
 * One to three images sit in a single row that keeps the legacy layout, and four or more use a
 * three-column grid.
 */
package com.brivelix.community.impl.domain.community

object CommunityFeedImageGridPolicy {
    private const val GRID_COLUMNS = 3
    private const val MAX_DISPLAY_COUNT = 9

    fun resolve(imageCount: Int): CommunityFeedImageGridSpec {
        val count = imageCount.coerceIn(0, MAX_DISPLAY_COUNT)
        return when {
            count == 0 -> CommunityFeedImageGridSpec(
                displayCount = 0,
                columns = 0,
                rows = 0,
                isVisible = false,
                isGrid = false,
                keepLegacyLayout = false
            )
            count <= 3 -> CommunityFeedImageGridSpec(
                displayCount = count,
                columns = count,
                rows = 1,
                isVisible = true,
                isGrid = false,
                keepLegacyLayout = true
            )
            else -> {
                val columns = GRID_COLUMNS
                CommunityFeedImageGridSpec(
                    displayCount = count,
                    columns = columns,
                    rows = (count + columns - 1) / columns,
                    isVisible = true,
                    isGrid = true,
                    keepLegacyLayout = false
                )
            }
        }
    }

    /**
     * Only the list size is read, so the element type does not matter.
     */
    fun resolve(images: List<*>): CommunityFeedImageGridSpec {
        return resolve(images.size)
    }
}
