/*
 * Keeps the tenant session's access token fresh. shouldRefreshToken checks how near the stored
 * token is to expiry and then calls refreshToken. refreshToken exchanges the token pair at the
 * tenant endpoint, under one lock. The lastRefreshTime stamp lets callers that arrive just after a
 * success reuse that result. A rejected refresh goes to showMessage, which logs the user out and
 * shows a blocking dialog, or only a toast if nobody is logged in.
 */
package app.auth

import androidx.fragment.app.FragmentActivity
import app.activity.ActivityStack
import api.ThirdServiceHolder
import app.log.XLogger
import com.brivelix.wuyouzd.bean.response.TokenResp
import com.brivelix.wuyouzd.comm.TenantConfigManager
import com.brivelix.wuyouzd.comm.UserManager2
import com.brivelix.wuyouzd.ui.dialog.CommDialog
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.network.base.BaseResponse
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * Token管理器：负责token过期检测和重新登录处理
 */

object TenantTokenManager {

    /**
     * Set only after a refresh that returned token data, so while it is 0 the 2 s shortcut in
     * refreshToken never applies.
     */
    private var lastRefreshTime = 0L // 上次刷新时间戳
    private val refreshLock: Lock = ReentrantLock() // 刷新锁，防止并发刷新

    /*
     * 显示消息并退出登录
     * @param message 提示消息
     */
    private fun showMessage(message:String){
        // After this logout, any thread waiting on refreshLock returns false at the login check in
        // refreshToken.
        if (UserManager2.isLogin()){
            UserManager2.logout()
        }else {
            message.showToast()
            return
        }
        val topActiveActivity = ActivityStack.getTopActiveActivity()
        if (topActiveActivity is FragmentActivity) {
            CommDialog().apply {
                isCancelable = false
                title = "系统提示"
                content = message
                rightButtonText = "确定"
                onRightClick = {
                    navigateToLogin()
                }
            }.show2(topActiveActivity.supportFragmentManager)
        }else message.showToast()
    }


    private fun navigateToLogin() {

    }

    /**
     * 检查token是否即将过期并刷新
     * @return 是否刷新了token
     */
    fun shouldRefreshToken(): Boolean {
        if(UserManager2.isLogin()){
            val userToken = UserManager2.user.token
            // A missing token or expiresTime counts as 0 and is treated as expired. An expiry 10 h
            // away gives 36,000,000 < 86,400,000, which triggers a refresh.
            val isTokenExpired = (userToken?.expiresTime ?: 0L) - System.currentTimeMillis() < 86_400_000L
            if (isTokenExpired) {
                return refreshToken()
            }
        }
        return false
    }

    /**
     * 刷新租户token
     * @return 刷新是否成功
     */
    fun refreshToken(): Boolean {
        refreshLock.lock()
        try {
            if (!UserManager2.isLogin()) return false
            // A thread that waited on the lock while another refreshed successfully gets true here
            // without a second request.
            if (System.currentTimeMillis() - lastRefreshTime < 2000) return true
            val token = UserManager2.user.token ?: return false

            val call = ThirdServiceHolder.service.refreshToken(TenantConfigManager.getCurrentTenantId(), token.accessToken, token.refreshToken)
            val response: BaseResponse<TokenResp>? = call.execute().body()
            if (response != null && response.success) {
                XLogger.info("TenantTokenRefresh","get new token success")
                // A successful response with null data falls through to return false without
                // logging out.
                response.data?.let {
                    lastRefreshTime = System.currentTimeMillis()
                    UserManager2.updateToken(it)
                    return true
                }
            } else {
                showMessage("账号已过期或已登录到其他设备")
                XLogger.info("TenantTokenRefresh","get new token error," + response?.code)
            }
        } finally {
            refreshLock.unlock()
        }
        return false
    }
}
