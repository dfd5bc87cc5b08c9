/*
 * Suspends while collecting the shared latest-update flow, handing each value to a collector that
 * holds the same view binding. It ends only when the flow completes or the calling coroutine is
 * cancelled.
 */
package com.brivelix.user.impl.ui.fragment

import com.brivelix.common.appupdate.AppUpdateManager
import com.brivelix.user.impl.databinding.FragmentUserAccountBinding

/**
 * 观察统一 App 升级状态。
 *
 * 这个类只负责订阅 common 中的最新升级状态，不调用业务接口。
 */
internal class UserAccountUpdateInfoWatcher(
    private val binding: FragmentUserAccountBinding
) {
    /**
     * 持续观察升级状态并交给收集器处理。
     */
    suspend fun watch() {
        AppUpdateManager.latestUpdateInfo.collect(UserAccountUpdateInfoCollector(binding = binding))
    }
}
