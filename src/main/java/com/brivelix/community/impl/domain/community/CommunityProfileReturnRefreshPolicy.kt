/*
 * A one-shot flag: after marking, the next consume returns true, and later consumes return false
 * until it is marked again.
 */
package com.brivelix.community.impl.domain.community

internal class CommunityProfileReturnRefreshPolicy {
    private var refreshOnResume = false

    fun markExternalProfileDataMayChange() {
        refreshOnResume = true
    }

    fun consumeRefreshOnResume(): Boolean {
        val shouldRefresh = refreshOnResume
        refreshOnResume = false
        return shouldRefresh
    }
}
