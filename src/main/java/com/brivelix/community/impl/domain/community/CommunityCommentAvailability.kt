/*
 * The comment feature flag is fixed at compile time, so isEnabled always returns true.
 */
package com.brivelix.community.impl.domain.community

object CommunityCommentAvailability {
    private const val enabled = true

    fun isEnabled(): Boolean = enabled
}
