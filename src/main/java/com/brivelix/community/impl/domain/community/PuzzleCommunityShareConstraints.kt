/*
 * Fixed scene and channel name for puzzle result shares; drafts reject other channels.
 */
package com.brivelix.community.impl.domain.community

object PuzzleCommunityShareConstraints {
    const val SOURCE_SCENE = "puzzle_result_share"
    const val CHANNEL_NAME = "益智交流"
}
