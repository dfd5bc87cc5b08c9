/*
 * Counts rebind attempts for each user and request pair under a lock. A new attempt is refused
 * once the maximum is reached, and count only reads the current tally.
 */
package com.brivelix.community.impl.domain.community

internal class CommunityRebindAttemptCounter(
    private val maximumAttempts: Int = MAX_ATTEMPTS
) {
    private val attempts = mutableMapOf<String, Int>()

    fun begin(userId: Long, requestId: String): Int? {
        synchronized(this) {
            val key = "$userId:$requestId"
            val attempt = (attempts[key] ?: 0) + 1
            // With the default maximum of 3, the fourth call returns null and the stored count
            // stays at 3.
            if (attempt > maximumAttempts) return null
            attempts[key] = attempt
            return attempt
        }
    }

    @Synchronized
    fun count(userId: Long, requestId: String): Int {
        return attempts["$userId:$requestId"] ?: 0
    }

    companion object {
        const val MAX_ATTEMPTS = 3
    }
}
