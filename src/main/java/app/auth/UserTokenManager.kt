/*
 * Runs the same refresh flow for the central platform account held by UserManager.
 * shouldRefreshToken triggers refreshToken when the stored token expires within a day.
 * refreshToken sends the token pair through AltServiceHolder while holding a lock. Every failure
 * path, including a missing token or a success without data, ends in showMessage. showMessage logs
 * out and shows a non-cancelable dialog whose button opens LoginActivity from the top activity.
 */
package app.auth

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.activity.ActivityStack
import api.AltServiceHolder
import app.log.XLogger
import com.brivelix.wuyouzd.bean.response.TokenResp
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.ui.activity.login.LoginActivity
import com.brivelix.wuyouzd.ui.dialog.CommDialog
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.network.base.BaseResponse
import java.util.concurrent.locks.ReentrantLock

/**
 * Token管理器：负责token过期检测和重新登录处理
 */

object UserTokenManager {

    private var lastRefreshTime = 0L
    private val refreshLock = ReentrantLock()

    /*
     * 显示消息并跳转登录页面
     * @param message 提示消息
     * @param isForce 为true时即使未登录也弹出对话框
     */
    private fun showMessage(message:String,isForce:Boolean = false){
        // isForce lets refreshToken log out and show the dialog even when UserManager reports no
        // login, as when the stored token is null.
        if (!UserManager.isLogin() && !isForce){
            message.showToast()
            return
        }
        UserManager.logout()
        val topActiveActivity = ActivityStack.getTopActiveActivity()
        if (topActiveActivity is FragmentActivity) {
            CommDialog().apply {
                isCancelable = false
                title = "系统提示"
                content = message
                rightButtonText = "确定"
                // Since the dialog is not cancelable, this button is its only exit, and it starts
                // the login screen from the activity that hosts the dialog.
                onRightClick = {
                    navigateToLogin(topActiveActivity)
                }
            }.show2(topActiveActivity.supportFragmentManager)
        }else message.showToast()
    }


    /**
     * 导航到登录页面
     * @param activity 当前页面
     */
    private fun navigateToLogin(activity:Activity) {
        val intent = Intent(activity, LoginActivity::class.java)
        if (activity == null){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        activity.startActivity(intent)
    }

    /**
     * 检查token是否即将过期并刷新
     * @return 是否刷新了token
     */
    fun shouldRefreshToken(): Boolean {
        val isLogin = UserManager.isLogin()
        if (isLogin){
            val userToken = UserManager.getUserBean().token
            // A missing token or expiresTime counts as 0, so it is refreshed. An expiry 30 h away
            // gives 108,000,000 ≥ 86,400,000, so no refresh happens.
            val isTokenExpired = (userToken?.expiresTime ?: 0L) - System.currentTimeMillis() < 86_400_000L
            if (isTokenExpired) {
                return refreshToken()
            }
        }
        return false
    }

    /**
     * 刷新中心平台token
     * @return 刷新是否成功
     */
    fun refreshToken(): Boolean {
        // The refresh request itself passes ApiInterceptor, which must not start another refresh.
        if (refreshLock.isHeldByCurrentThread) return false
        refreshLock.lock()
        try {
            // There is no login check here. Callers within 2 s of the last successful refresh get
            // true without a request.
            if (System.currentTimeMillis() - lastRefreshTime < 2000) return true
            val token = UserManager.getUserBean().token
            if (token == null) {
                showMessage("授权账号已失效，请先重新登录", true)
                XLogger.info("CenterPubTokenRefresh", "get new token error,token is null")
                return false
            }

            val call = AltServiceHolder.service.refreshToken(token.accessToken, token.refreshToken)
            val response: BaseResponse<TokenResp>? = call.execute().body()
            if (response != null && response.success) {
                XLogger.info("CenterPubTokenRefresh","get new token success")
                response.data?.let {
                    // The timestamp moves only on this path, so a failed refresh never opens the 2
                    // s window.
                    lastRefreshTime = System.currentTimeMillis()
                    UserManager.updateToken(it)
                    return true
                }
                // 未返回新token
                showMessage("授权账号已失效，请先重新登录", true)
                XLogger.info("CenterPubTokenRefresh", "get new token error,token is null")
            } else {
                // Not forced, so if the user is already logged out only a toast appears.
                showMessage("授权账号已失效，请先重新登录")
                XLogger.info("CenterPubTokenRefresh","get new token error," + response?.code)
            }
        } finally {
            refreshLock.unlock()
        }
        return false
    }
}
