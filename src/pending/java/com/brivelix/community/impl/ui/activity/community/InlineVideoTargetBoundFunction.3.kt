package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.adapter.community.CommunityFeedAdapter
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The signature uses $ to name the nested CommunityVideoTargetBinding class; it is escaped so
 * Kotlin does not read a string template.
 */
internal class InlineVideoTargetBoundFunction(
    receiver: Any
) : FunctionReferenceImpl(
    1,
    receiver,
    CommunityTopicActivity::class.java,
    "onInlineVideoTargetBound",
    "onInlineVideoTargetBound(Lcom/brivelix/community/impl/adapter/community/CommunityFeedAdapter\$CommunityVideoTargetBinding;)V",
    0
), Function1<CommunityFeedAdapter.CommunityVideoTargetBinding, Unit> {
    override fun invoke(p1: CommunityFeedAdapter.CommunityVideoTargetBinding) {
        (receiver as CommunityTopicActivity).onInlineVideoTargetBound(p1)
    }
}
