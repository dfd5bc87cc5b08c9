package com.brivelix.community.impl.ui.activity.community

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 0 and the ()V signature match onVideoSoundClick, which takes no arguments.
 */
internal class VideoSoundClickFunction(
    receiver: Any
) : FunctionReferenceImpl(
    0,
    receiver,
    CommunityTopicActivity::class.java,
    "onVideoSoundClick",
    "onVideoSoundClick()V",
    0
), Function0<Unit> {
    override fun invoke() {
        (receiver as CommunityTopicActivity).onVideoSoundClick()
    }
}
