/*
 * Returns the owner activity's default ViewModel factory, reading it again on each invoke call.
 */
package com.brivelix.user.impl.wallet

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

private class UserWalletActivityViewModelFactory(
    private val owner: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return owner.defaultViewModelProviderFactory
    }
}
