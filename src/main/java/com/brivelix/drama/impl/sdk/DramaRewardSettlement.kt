package com.brivelix.drama.impl.sdk

internal class DramaRewardSettlement {
    /**
     * Null until settled, then the first rewardValid, even when false.
     */
    var result: Boolean? = null
        private set

    // Only the first call records a result; later calls return false.
    fun settle(rewardValid: Boolean): Boolean {
        // Locking makes check-then-set atomic, so only one concurrent caller sees true.
        return synchronized(this) {
            if (result != null) {
                false
            } else {
                result = rewardValid
                true
            }
        }
    }
}
