/*
 * Adapts the view model's cancel-unfollow confirmation call into a plain () -> Unit callback.
 */
package com.brivelix.community.impl.ui.activity.community

import com.brivelix.community.impl.vm.community.CommunityDetailVM

internal class CancelUnfollowAuthorConfirm(
    private val viewModel: CommunityDetailVM
) : () -> Unit {
    override fun invoke() {
        viewModel.cancelUnfollowAuthorConfirm()
    }
}
