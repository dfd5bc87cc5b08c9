/*
 * Runs a suspend block with the bridge's current activity as its receiver.
 */
package com.brivelix.wuyouzd.hybrid.js

import com.meldatra.libbase.view.base.BaseActivity

internal class ActivityBlockRunner(
    private val block: suspend BaseActivity<*>.() -> Unit,
    private val bridge: BriveLixJsBridge
) {
    suspend operator fun invoke() {
        // The !! throws NullPointerException when the bridge returns no activity, so the block
        // never runs.
        val activity = bridge.getSafeActivity()!!
        block(activity)
    }

}
