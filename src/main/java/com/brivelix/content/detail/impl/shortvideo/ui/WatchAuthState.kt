/*
 * Feeds login states to AuthStateCollector, returning at once when no login flow exists.
 */
package com.brivelix.content.detail.impl.shortvideo.ui

internal suspend fun ShortVideoFeedFragment.watchAuthState() {
    val flow = authCapability()?.loginState() ?: return
    flow.collect(AuthStateCollector(this))
}
