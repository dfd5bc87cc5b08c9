/*
 * Keeps the last Wi-Fi state and calls onChanged only when update gets a different value;
 * construction never calls it.
 */
package com.brivelix.community.impl.domain.community

class CommunityWifiStateNotifier(
    initialState: Boolean,
    private val onChanged: (Boolean) -> Unit,
) {

    var currentState: Boolean = initialState
        private set

    fun update(newState: Boolean) {
        if (newState == currentState) return
        currentState = newState
        onChanged(newState)
    }
}
