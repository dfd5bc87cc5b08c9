package com.brivelix.community.impl.ui.activity.community

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * This is a bound reference to onVideoSoundClick with arity 0. The name and signature strings must
 * match that method.
 */
internal class VideoSoundClickFunction(receiver: CommunityHomeFragment) : FunctionReferenceImpl(
    0,
    receiver,
    CommunityHomeFragment::class.java,
    "onVideoSoundClick",
    "onVideoSoundClick()V",
    0,
),
    () -> Unit {

    override fun invoke() {
        (this.receiver as CommunityHomeFragment).onVideoSoundClick()
    }
}
