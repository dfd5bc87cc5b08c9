/*
 * Suspends while collecting the shared config flow through one collector for the fragment. It
 * returns only when the flow completes or the coroutine is cancelled.
 */
package com.brivelix.user.impl.ui.fragment

import com.brivelix.common.config.AppConfigManager

/**
 * 观察账户页所需的共享配置变化。
 */
internal class UserAccountConfigWatcher(
    private val fragment: UserAccountFragment
) {
    /**
     * 持续收集共享配置状态。
     */
    suspend fun watch() {
        AppConfigManager.configFlow.collect(UserAccountConfigCollector(fragment = fragment))
    }
}
