/*
 * Supplies the given activity's own view model store whenever invoked, each call reading it
 * afresh.
 */
package com.brivelix.user.impl.wallet

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class UserWalletActivityViewModelStoreProducer(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
