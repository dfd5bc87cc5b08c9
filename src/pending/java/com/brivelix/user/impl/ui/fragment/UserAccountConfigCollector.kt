/*
 * Implements a flow collector that calls the fragment's hotline rendering on each emission. The
 * emitted config is not passed on.
 */
package com.brivelix.user.impl.ui.fragment

import com.brivelix.common.model.domain.config.AppConfig

import kotlinx.coroutines.flow.FlowCollector

/**
 * 使用最新共享配置刷新投诉热线。
 */
internal class UserAccountConfigCollector(
    private val fragment: UserAccountFragment
) : FlowCollector<AppConfig> {
    /**
     * 收到配置流事件时刷新投诉热线展示。
     */
    override suspend fun emit(value: AppConfig) {
        fragment.renderComplaintHotline()
    }
}
