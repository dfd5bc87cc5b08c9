/*
 * Wraps the fragment's wallet opening as a no-argument callback.
 */
package com.brivelix.content.detail.impl.shortvideo.ui

internal class OpenWalletAction(private val receiver: ShortVideoFeedFragment) : () -> Unit {
    override fun invoke() {
        receiver.openWallet()
    }
}
