/*
 * Summarizes a confirm response: record-id match, status, and whether confirm and expire times are
 * present.
 */
package com.brivelix.community.impl.domain.community

data class CommunityConfirmOutcome(
    val recordIdMatches: Boolean,
    val status: Int?,
    val hasConfirmTime: Boolean,
    val hasExpireTime: Boolean,
)
