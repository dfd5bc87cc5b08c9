/*
 * Failure callback for a user-info update. It logs the ApiException, hides the bridge's loading
 * indicator and shows the exception's msg in a toast.
 */
package com.brivelix.wuyouzd.hybrid.js

import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.network.base.ApiException
import app.log.XLogger

internal class UpdateUserInfoErrorHandler(
    private val bridge: BriveLixJsBridge
) : (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
        XLogger.error("BriveLixJsBridge", "update user info error : $it")
        bridge.hideLoading()
        showToast("刷新用户信息失败: ${it.msg}")
    }
}
