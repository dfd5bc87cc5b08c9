/*
 * A share failure with a user message, a log scene and an optional server code.
 */
package com.brivelix.community.impl.domain.community

data class PuzzleCommunityShareError(
    val message: String,
    val logScene: String,
    val code: Int? = null,
)
