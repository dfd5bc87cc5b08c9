/*
 * Builds navigation routes from raw ids and returns null instead of a route whenever the id is
 * null, zero or negative.
 */
package com.brivelix.community.impl.domain.community

object CommunityRoute {
    fun detail(
        noteId: Long?,
        source: CommunityDetailSource,
    ): CommunityDetailRoute? = noteId?.takeIf { it > 0L }?.let { CommunityDetailRoute(it, source) }

    fun profile(userId: Long?): CommunityProfileRoute? = userId?.takeIf { it > 0L }?.let(::CommunityProfileRoute)

    /**
     * Needs both a positive activity id and a non-blank landing URL; if either fails, the result
     * is null before buildCommunityHostVoteUrl runs.
     */
    fun hostVote(
        landingPageUrl: String?,
        activityId: Long?,
    ): CommunityHostVoteRoute? = activityId
        ?.takeIf { it > 0L }
        ?.let { id -> landingPageUrl?.takeIf(String::isNotBlank)?.let { buildCommunityHostVoteUrl(it, id) } }
        ?.let(::CommunityHostVoteRoute)
}
