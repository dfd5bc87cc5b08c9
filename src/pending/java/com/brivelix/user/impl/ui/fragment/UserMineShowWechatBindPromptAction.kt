/*
 * Binds a fragment and an effect into a no-argument function that opens the bind prompt dialog.
 */
package com.brivelix.user.impl.ui.fragment

import com.brivelix.user.impl.model.ui.UserMineEffect

internal class UserMineShowWechatBindPromptAction(
    private val fragment: UserMineFragment,
    private val effect: UserMineEffect
) : () -> Unit {
    override fun invoke() {
        // This throws ClassCastException unless effect is ShowWechatBindPrompt, and only its
        // centerUserId is used.
        fragment.showWechatBindPromptDialog((effect as UserMineEffect.ShowWechatBindPrompt).centerUserId)
    }
}
