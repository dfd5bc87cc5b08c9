/*
 * One-shot latch that lets through only the first self-profile entry per instance.
 */
package com.brivelix.community.impl.domain.community

internal class CommunityProfileGrowthEntryGate {
    private var consumed = false

    fun consumeProfileEntry(isSelfProfile: Boolean): Boolean {
        // Other users' profiles never set the latch, so a later self entry still passes.
        if (!isSelfProfile || consumed) {
            return false
        }
        consumed = true
        return true
    }

    fun hasConsumed(): Boolean {
        return consumed
    }
}
