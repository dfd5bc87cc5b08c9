/*
 * Routes each one-off effect from the view model to a fragment action: customer service, dialing a
 * number, or a toast.
 */
package com.brivelix.user.impl.ui.fragment

import com.brivelix.architecture.ui.message.UiMessageTone
import com.brivelix.common.ui.toast.CommonToast
import com.brivelix.user.impl.model.ui.UserMineEffect

internal suspend fun UserAccountFragment.collectEffects() {
    // Suspends until the calling coroutine is cancelled; a ShowWechatMessage prefers its own text
    // over its resource ID and uses the WARNING tone only when flagged.
    viewModel.effects.collect { effect ->
        when (effect) {
            is UserMineEffect.OpenCustomerService -> openCustomerService(effect)
            is UserMineEffect.DialComplaintHotline -> dialPhone(effect.phone)
            is UserMineEffect.ShowMessage -> CommonToast.show(requireContext(), effect.message)
            is UserMineEffect.ShowWechatMessage -> CommonToast.show(
                requireContext(),
                effect.message ?: getString(effect.messageResId),
                if (effect.warning) UiMessageTone.WARNING else UiMessageTone.INFO,
            )
        }
    }
}
