package com.brivelix.community.impl.vm.community

import com.brivelix.community.impl.domain.community.CommunityTrack
import com.brivelix.community.impl.domain.community.CommunityTrackEvent

/** 把 [CommunityTrack.track] 绑定为埋点事件回调。 */
internal fun CommunityIdentityRebindVM.trackHandler(track: CommunityTrack): (CommunityTrackEvent) -> Unit =
    track::track
