/*
 * Implements a collector whose emit ignores the config value. Every emission, including a repeated
 * one, causes one hotline re-render.
 */
package com.brivelix.user.impl.ui.fragment

import com.brivelix.common.model.domain.config.AppConfig

import kotlinx.coroutines.flow.FlowCollector

/**
 * 使用最新 App 配置重新渲染投诉热线。
 */
internal class UserMineConfigCollector(
    private val fragment: UserMineFragment
) : FlowCollector<AppConfig> {
    override suspend fun emit(value: AppConfig) {
        fragment.renderComplaintHotline()
    }
}
