/*
 * Starts the app-wide config fetches when this ViewModel is created and offers checks for login
 * and onboarding.
 */
package com.brivelix.wuyouzd.vm

import com.brivelix.wuyouzd.comm.ConfigManager
import com.brivelix.wuyouzd.comm.OneKeyLoginHelper
import com.brivelix.wuyouzd.comm.TenantConfigManager
import com.brivelix.wuyouzd.comm.UserManager
import com.meldatra.libbase.viewmodel.BaseViewModel

/**
 * 主页面ViewModel
 */
class MainVM : BaseViewModel() {

    init {
        ConfigManager.fetchCenterPubAppConfig()
        ConfigManager.fetchAppSwitch()
        // 检查登录状态
        checkLoggedIn()
        ConfigManager.fetchAdRiskControl()
    }

    companion object {}

    /**
     * 检查登录状态，若已登录再拉取租户配置
     */
    fun checkLoggedIn() {
        // Tenant config is refreshed only for a logged-in user.
        if (UserManager.isLogin()) {
            TenantConfigManager.refreshTenants()
        }
    }

    /**
     * 用户未绑定手机号时触发一键登录 token 预取
     */
    fun checkOnboarding() {
        // Pre-login for one-key login runs only for users without a bound mobile. It is not called
        // from init, so the caller decides when to run it.
        if (!UserManager.hasMobile()) {
            OneKeyLoginHelper.preLogin()
        }
    }
}
