/*
 * Suspends in collect with one collector for the fragment. The watch ends only when the flow
 * completes or the caller's coroutine is cancelled.
 */
package com.brivelix.user.impl.ui.fragment

import com.brivelix.common.config.AppConfigManager

/**
 * 观察个人中心所需的共享配置变化。
 *
 * 这里持续收集 `AppConfigManager` 的配置状态，供投诉热线显示刷新。
 */
internal class UserMineConfigWatcher(
    private val fragment: UserMineFragment
) {
    suspend fun watch() {
        // 每次配置更新都会刷新投诉热线展示。
        AppConfigManager.configFlow.collect(UserMineConfigCollector(fragment = fragment))
    }
}
