/*
 * Calls the fragment's updateTenant once, without suspending or any coroutine.
 */
package com.brivelix.content.detail.impl.shortvideo.ui

private fun runUpdateTenant(fragment: ShortVideoFeedFragment) {
    fragment.updateTenant()
}
