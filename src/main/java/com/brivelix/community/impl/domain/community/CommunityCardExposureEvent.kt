/*
 * Reports one closed card exposure, with its visible duration in milliseconds.
 */
package com.brivelix.community.impl.domain.community

data class CommunityCardExposureEvent(
    val contentId: Long,
    val authorId: Long?,
    val pageSource: String,
    val exposeDurationMs: Long
)
