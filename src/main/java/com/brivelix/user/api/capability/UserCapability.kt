/*
 * Defines the user capability contract: suspend calls that load or refresh the current
 * UserInfoBean and fetch URL config, plus synchronous Context-based checks.
 */
package com.brivelix.user.api.capability

import android.content.Context
import com.brivelix.aster.runtime.Capability
import com.brivelix.user.api.model.CommonSystemUrlConfig
import com.brivelix.user.api.model.UserInfoBean

/**
 * Extends Capability; suspend members must run inside a coroutine, while openReservation and
 * isPersonalAdEnabled return a Boolean directly and need a Context.
 */
interface UserCapability : Capability {

    /**
     * 加载当前用户信息。
     */
    suspend fun loadCurrentUserInfo(): UserInfoBean

    /**
     * 刷新当前用户信息。
     */
    suspend fun refreshCurrentUserInfo(): UserInfoBean

    /**
     * 使用微信 code 刷新用户信息。
     */
    suspend fun refreshUserInfoWithWechatCode(code: String): UserInfoBean

    /**
     * 打开预约。
     */
    fun openReservation(context: Context): Boolean

    /**
     * 判断是否启用个人广告。
     */
    fun isPersonalAdEnabled(context: Context): Boolean

    /**
     * 加载通用系统 URL 配置。
     */
    suspend fun loadCommonSystemUrlConfig(): CommonSystemUrlConfig
}
