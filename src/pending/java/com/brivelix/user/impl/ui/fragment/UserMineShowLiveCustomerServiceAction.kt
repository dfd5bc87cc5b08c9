/*
 * Binds a fragment and an effect into a no-argument function that shows live customer service.
 */
package com.brivelix.user.impl.ui.fragment

import com.brivelix.user.impl.model.ui.UserMineEffect

internal class UserMineShowLiveCustomerServiceAction(
    private val fragment: UserMineFragment,
    private val effect: UserMineEffect
) : () -> Unit {
    override fun invoke() {
        // The cast throws ClassCastException for any other UserMineEffect subtype.
        fragment.showLiveCustomerService(effect as UserMineEffect.ShowLiveCustomerService)
    }
}
