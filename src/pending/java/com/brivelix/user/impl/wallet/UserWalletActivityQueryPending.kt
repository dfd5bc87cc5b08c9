/*
 * Loads or resumes the pending payment for a context and drops any result once the activity has
 * moved to another context. With retry it first fetches a snapshot, applies it, and stops if
 * ensureAgreement returns false. The finally block then picks the next screen: a full refresh
 * after a context change, or a reset when nothing is pending. Otherwise it re-renders the current
 * state.
 */
package com.brivelix.user.impl.wallet

import java.util.concurrent.CancellationException

private suspend fun UserWalletActivity.queryPending(
    retry: Boolean,
    context: UserWalletRepository.Context
) {
    try {
        if (retry) {
            val snapshot = repository.snapshot(context = context, reset = false)
            // After each suspending call this check discards results that arrive once the context
            // has changed.
            if (this.context() != context) return
            applySnapshot(snapshot)
            if (!ensureAgreement(context = context, snapshot = snapshot)) return
        }

        // A retry resumes the pending payment; otherwise it is only re-fetched.
        val payment = if (retry) {
            repository.resume(context = context) { this.context() == context }
        } else {
            repository.refreshPending(context = context)
        }
        if (this.context() != context) return

        pending = payment
        // This early return still passes through finally, which clears the snapshot, options and
        // selection.
        if (payment == null) return

        showPending(context = context, payment = payment)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        if (this.context() == context) {
            // After a failure, pending falls back to the repository's value for this context.
            pending = repository.pending(context = context)
            showFailure(error = e)
        }
    } finally {
        busy = false
        if (this.context() != context) {
            refresh()
        } else if (pending == null) {
            snapshot = null
            options = emptyList()
            selectedIndex = -1
            refresh()
        } else {
            render()
        }
    }
}
