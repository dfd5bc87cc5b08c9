/*
 * Confirms an agreement version for a context and shows the success toast or the failure only if
 * the activity still uses that context afterwards.
 */
package com.brivelix.user.impl.wallet

import com.brivelix.common.ui.toast.CommonToast
import com.brivelix.user.impl.R

import java.util.concurrent.CancellationException

private suspend fun UserWalletActivity.confirmAgreement(
    context: UserWalletRepository.Context,
    version: String
) {
    try {
        // The lambda reports whether the activity's context still matches the one being confirmed.
        repository.confirmAgreement(
            context = context,
            version = version
        ) { this.context() == context }
        if (this.context() == context) {
            CommonToast.show(this, R.string.user_wallet_agreement_complete)
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so it stops the coroutine and is not shown as a failure.
        throw e
    } catch (e: Exception) {
        if (this.context() == context) {
            showFailure(error = e)
        }
    } finally {
        // Runs on success, failure and cancellation alike, so busy never stays set.
        busy = false
        refresh()
    }
}
