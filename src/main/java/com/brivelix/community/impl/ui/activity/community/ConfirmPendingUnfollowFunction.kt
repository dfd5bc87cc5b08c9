/*
 * A zero-argument function that only calls confirmPendingUnfollow on its fragment.
 */
package com.brivelix.community.impl.ui.activity.community


internal class ConfirmPendingUnfollowFunction(private val receiver: CommunityHomeFragment) : () -> Unit {

    override fun invoke() {
        receiver.confirmPendingUnfollow()
    }
}
