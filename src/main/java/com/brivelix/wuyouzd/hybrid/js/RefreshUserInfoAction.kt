/*
 * A function object that, when invoked, asks the bridge to load user info.
 */
package com.brivelix.wuyouzd.hybrid.js

internal class RefreshUserInfoAction(
    private val bridge: BriveLixJsBridge
) : () -> Unit {

    fun refreshUserInfo() {
        bridge.loadUserInfo()
    }

    override fun invoke() {
        refreshUserInfo()
    }
}
