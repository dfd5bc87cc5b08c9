/*
 * Draws the entry from current data first, so it still appears when the refresh is skipped because
 * the owner is not yet resumed.
 */
package com.brivelix.user.impl.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * 渲染客服入口；宿主已处于 RESUMED 状态时再刷新客服数据。
 */
internal fun UserAccountFragment.renderCustomerServiceOnResume(owner: LifecycleOwner) {
    renderCustomerService()
    if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
        refreshCustomerService()
    }
}
