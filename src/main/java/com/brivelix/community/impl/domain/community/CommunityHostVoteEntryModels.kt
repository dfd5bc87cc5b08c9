/*
 * Builds the host-vote H5 address from a landing page URL and an activity id. It returns null for
 * a non-positive id, or for a blank or unparseable address. Otherwise it splits off the fragment
 * and the query, drops any existing activityId and source parameters, and appends fresh ones
 * before putting the fragment back.
 */
package com.brivelix.community.impl.domain.community

import java.net.URI
import java.net.URISyntaxException

internal const val COMMUNITY_HOST_VOTE_SOURCE = "host_profile"

/**
 * 校验 H5 完整地址，并补齐 activityId 与 source。
 */
internal fun buildCommunityHostVoteUrl(
    landingPageUrl: String,
    activityId: Long
): String? {
    if (activityId <= 0L) return null
    val validLandingPageUrl = landingPageUrl.trim().takeIf { it.isNotBlank() } ?: return null
    try {
        // The parsed URI is discarded; the constructor serves only as a syntax check.
        URI(validLandingPageUrl)
    } catch (e: URISyntaxException) {
        return null
    }

    // The fragment is cut off first, so a '?' that appears after '#' is kept as part of the
    // fragment rather than read as the query.
    val fragmentIndex = validLandingPageUrl.indexOf('#')
    val beforeFragment = if (fragmentIndex >= 0) {
        validLandingPageUrl.substring(0, fragmentIndex)
    } else {
        validLandingPageUrl
    }
    val fragment = if (fragmentIndex >= 0) {
        validLandingPageUrl.substring(fragmentIndex)
    } else {
        ""
    }
    val queryIndex = beforeFragment.indexOf('?')
    val basePart = if (queryIndex >= 0) {
        beforeFragment.substring(0, queryIndex)
    } else {
        beforeFragment
    }
    val queryPart = if (queryIndex >= 0) {
        beforeFragment.substring(queryIndex + 1)
    } else {
        ""
    }
    val params = queryPart
        .split('&')
        .filter { it.isNotBlank() }
        .filterNot { parameter ->
            val key = parameter.substringBefore('=')
            key == "activityId" || key == "source"
        }
        .toMutableList()
    params += "activityId=$activityId"
    params += "source=$COMMUNITY_HOST_VOTE_SOURCE"
    return "$basePart?${params.joinToString("&")}$fragment"
}
