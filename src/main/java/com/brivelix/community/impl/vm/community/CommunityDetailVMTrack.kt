/*
 * Wraps a CommunityTrack as a plain function type, so that each event passed to it is forwarded
 * unchanged to track.
 */
package com.brivelix.community.impl.vm.community

import com.brivelix.community.impl.domain.community.CommunityTrack
import com.brivelix.community.impl.domain.community.CommunityTrackEvent

private class CommunityDetailVMTrack(
    private val receiver: CommunityTrack,
) : (CommunityTrackEvent) -> Unit {
    override fun invoke(event: CommunityTrackEvent) {
        receiver.track(event)
    }
}
