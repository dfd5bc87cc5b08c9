package com.brivelix.community.impl.ui.activity.community

import android.view.View
import kotlin.jvm.internal.FunctionReferenceImpl

internal class PositionForTargetFunction(
    receiver: Any
) : FunctionReferenceImpl(
    1,
    receiver,
    CommunityTopicActivity::class.java,
    "positionForInlineVideoTarget",
    "positionForInlineVideoTarget(Lcom/brivelix/community/impl/ui/activity/community/CommunityInlineVideoTargetRegistry\$Entry;)I",
    0
), Function1<CommunityInlineVideoTargetRegistry.Entry<View>, Int> {
    override fun invoke(p1: CommunityInlineVideoTargetRegistry.Entry<View>): Int =
        (receiver as CommunityTopicActivity).positionForInlineVideoTarget(p1)
}
