package com.brivelix.community.impl.ui.activity.community

import android.view.LayoutInflater
import com.brivelix.community.impl.databinding.CommunityActivityCommunityTopicBinding
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 and the signature string name the single-argument inflate overload; keep them in step
 * with the call in invoke.
 */
internal object BindingInflateFunction : FunctionReferenceImpl(
    1,
    CommunityActivityCommunityTopicBinding::class.java,
    "inflate",
    "inflate(Landroid/view/LayoutInflater;)Lcom/brivelix/community/impl/databinding/CommunityActivityCommunityTopicBinding;",
    0
), Function1<LayoutInflater, CommunityActivityCommunityTopicBinding> {
    override fun invoke(p1: LayoutInflater): CommunityActivityCommunityTopicBinding =
        CommunityActivityCommunityTopicBinding.inflate(p1)
}
