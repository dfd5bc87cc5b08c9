package com.brivelix.community.impl.ui.activity.community

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * This is a bound reference to confirmPendingUnfollow with arity 0. The name and signature strings
 * must match that method.
 */
internal class ConfirmPendingUnfollowFunction(receiver: CommunityHomeFragment) : FunctionReferenceImpl(
    0,
    receiver,
    CommunityHomeFragment::class.java,
    "confirmPendingUnfollow",
    "confirmPendingUnfollow()V",
    0,
),
    () -> Unit {

    override fun invoke() {
        (this.receiver as CommunityHomeFragment).confirmPendingUnfollow()
    }
}
