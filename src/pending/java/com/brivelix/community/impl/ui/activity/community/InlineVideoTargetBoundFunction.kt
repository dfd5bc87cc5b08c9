package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.adapter.community.CommunityFeedAdapter
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The backslash escapes the dollar sign in the Kotlin string, so the descriptor names the nested
 * CommunityFeedAdapter$CommunityVideoTargetBinding class.
 */
internal class InlineVideoTargetBoundFunction(receiver: CommunityHomeFragment) : FunctionReferenceImpl(
    1,
    receiver,
    CommunityHomeFragment::class.java,
    "onInlineVideoTargetBound",
    "onInlineVideoTargetBound(Lcom/brivelix/community/impl/adapter/community/CommunityFeedAdapter\$CommunityVideoTargetBinding;)V",
    0,
),
    (CommunityFeedAdapter.CommunityVideoTargetBinding) -> Unit {

    override fun invoke(binding: CommunityFeedAdapter.CommunityVideoTargetBinding) {
        (this.receiver as CommunityHomeFragment).onInlineVideoTargetBound(binding)
    }
}
