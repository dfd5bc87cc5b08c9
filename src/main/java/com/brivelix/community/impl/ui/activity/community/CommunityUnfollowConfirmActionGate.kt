/*
 * Lets only the first confirm through, refuses cancel while submitting, and reopens both on reset.
 */
package com.brivelix.community.impl.ui.activity.community

internal class CommunityUnfollowConfirmActionGate(
    initialSubmitting: Boolean = false,
) {
    var submitting: Boolean = initialSubmitting
        private set

    val cancelAllowed: Boolean
        get() = !submitting

    fun tryCancel(): Boolean {
        return cancelAllowed
    }

    /**
     * Example: the first call flips false to true and returns true, and any further call returns
     * false until reset().
     */
    fun tryConfirm(): Boolean {
        if (submitting) {
            return false
        }
        submitting = true
        return true
    }

    fun markSubmitting() {
        submitting = true
    }

    fun reset() {
        submitting = false
    }
}
