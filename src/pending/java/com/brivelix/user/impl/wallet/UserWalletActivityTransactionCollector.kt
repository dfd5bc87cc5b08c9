/*
 * Clears the outstanding authorization transaction and marks authorization as returned, not
 * departed, when a mini program result carries that transaction. It then refreshes the activity.
 */
package com.brivelix.user.impl.wallet

import com.brivelix.common.wechat.CommonWechat

import kotlinx.coroutines.flow.FlowCollector

private class UserWalletActivityTransactionCollector(
    private val activity: UserWalletActivity
) : FlowCollector<CommonWechat.MiniProgramResult> {
    override suspend fun emit(value: CommonWechat.MiniProgramResult) {
        // With no transaction outstanding, every result is ignored.
        if (activity.authorizationTransaction == null) return
        if (value.transaction != activity.authorizationTransaction) return

        activity.authorizationTransaction = null
        activity.authorizationDeparted = false
        activity.authorizationReturned = true
        activity.refresh()
    }
}
