/*
 * Launches five fragment collectors as separate coroutines in this scope, so none blocks the
 * others and cancelling the scope stops all.
 */
package com.brivelix.content.detail.impl.shortvideo.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.launchFeedTasks(fragment: ShortVideoFeedFragment) {
    launch { fragment.collectState() }
    launch { fragment.collectEffects() }
    launch { fragment.collectMedia() }
    launch { fragment.collectProgress() }
    launch { fragment.watchAuthState() }
}
