/*
 * Holds the signed-in user's token and profile in one in-memory UserBean. The bean is loaded from
 * the JSON stored under "USER_V2_center-pub" when the object is first accessed and rewritten there
 * whole on each saving update. The methods that touch the bean directly are synchronized on the
 * object, while getUserBean and the login-kind checks read the volatile reference without the
 * lock. onLogin sets the token unsaved and then saves with the profile, giving one write; logout
 * clears memory, storage, cookies and analytics sign-in state. Login-state changes are posted as
 * UserStatusEvent on EventStreams.
 */
package com.brivelix.wuyouzd.comm

import analytics.event.AnalyticsEvent
import analytics.event.EventBus
import analytics.event.UserStatusEvent
import android.app.Activity
import android.content.Context
import android.content.Intent
import config.AppConfig as AppContextHolder
import app.cookie.BriveLixCookieManager as AppCookieManager
import app.log.XLogger
import app.util.JsonConfig
import com.brivelix.wuyouzd.App
import com.brivelix.wuyouzd.bean.response.TokenResp
import com.brivelix.wuyouzd.bean.response.UserBean
import com.brivelix.wuyouzd.bean.response.UserInfoBean
import com.brivelix.wuyouzd.ui.activity.login.LoginActivity
import com.brivelix.wuyouzd.vm.AppVM
import com.meldatra.libbase.eventbus.EventStreams
import com.meldatra.libbase.extensions.InstanceHolder
import kotlinx.serialization.SerializationException

/**
 * 用户数据管理类
 *
 */
object UserManager {

    /**
     * Volatile so that the reference swapped in loadUser is seen by the unsynchronized readers
     * getUserBean and hasThirdPartyLogin.
     */
    @Volatile
    private var userBean: UserBean = UserBean()

    init {
        XLogger.debug("center_pub_user_manager", "loadUserDataFromSP")
        loadUser()
    }


    /**
     * Resolved once on first access and then reused, unlike getAppVM, which asks the provider on
     * every call.
     */
    val appVmLazy by lazy { getAppVM() }

    @JvmStatic
    fun getAppVM(): AppVM {
        // The cast throws if the registered application is not an App.
        return (AppContextHolder.application as App).getAppViewModelProvider().get(AppVM::class.java)
    }

    /**
     * 获取是否登陆状态
     */
    @Synchronized
    fun isLogin(): Boolean = userBean.isLogin()

    /**
     * Returns false after launching LoginActivity, so callers should stop their action; it returns
     * true when already logged in.
     */
    fun requireLogin(context: Context): Boolean {
        if (!isLogin()) {
            var intent = Intent(context, LoginActivity::class.java)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK on
            // Android.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            return false
        }
        return true
    }

    /**
     * 清除用户数据
     */
    @Synchronized
    fun clearUser() {
        userBean.clean()
        InstanceHolder.getInstance().remove("USER_V2_center-pub")
        // Posted after memory and storage are cleared, so listeners that query state already see
        // the logged-out user.
        EventStreams.post(UserStatusEvent(false))
        XLogger.info("center_pub_user_manager", "user data cleared from SP")
    }

    /**
     * 保存用户信息，将整个 userBean 序列化保存
     */
    @Synchronized
    fun saveUser() {
        val data: String? = try {
            JsonConfig.json.encodeToString(UserBean.serializer(), userBean)
        } catch (e: SerializationException) {
            XLogger.error("SerializationUtils", "Failed to serialize ${userBean::class.simpleName}; error: ${e.message}")
            null
        }
        // putString's boolean result decides which log is written. A null from failed encoding is
        // still passed on.
        if (!InstanceHolder.getInstance()
                .putString("USER_V2_center-pub", data)
        ) {
            XLogger.error("center_pub_user_manager", "user data re-save fail...")
        } else {
            XLogger.debug("center_pub_user_manager", "user data re-saved to SP")
        }
    }

    /**
     * 更新用户Token
     */
    @Synchronized
    fun updateToken(tokenBean: TokenResp?, isSave: Boolean = true) {
        // A null token leaves the current token untouched and only logs an error.
        if (tokenBean != null) {
            userBean.token = tokenBean
            if (isSave) {
                val data: String? = try {
                    JsonConfig.json.encodeToString(UserBean.serializer(), userBean)
                } catch (e: SerializationException) {
                    XLogger.error("SerializationUtils", "Failed to serialize ${userBean::class.simpleName}; error: ${e.message}")
                    null
                }
                if (!InstanceHolder.getInstance()
                        .putString("USER_V2_center-pub", data)
                ) {
                    XLogger.error("center_pub_user_manager", "user token update fail...")
                } else {
                    XLogger.debug("center_pub_user_manager", "user token updated to SP")
                }
            }
        } else {
            XLogger.error("center_pub_user_manager", "user token update fail...")
        }
    }

    /**
     * 更新用户信息
     */
    @Synchronized
    fun updateUserInfo(userInfoBean: UserInfoBean?, isSave: Boolean = true) {
        if (userInfoBean != null) {
            // Tags the logger with the user id before the profile is stored.
            XLogger.set(userInfoBean.id.toString())
            userBean.userInfo = userInfoBean
            if (isSave) {
                val data: String? = try {
                    JsonConfig.json.encodeToString(UserBean.serializer(), userBean)
                } catch (e: SerializationException) {
                    XLogger.error("SerializationUtils", "Failed to serialize ${userBean::class.simpleName}; error: ${e.message}")
                    null
                }
                if (!InstanceHolder.getInstance()
                        .putString("USER_V2_center-pub", data)
                ) {
                    XLogger.error("center_pub_user_manager", "user info update fail...")
                } else {
                    XLogger.debug("center_pub_user_manager", "user info updated to SP,userInfo: $userInfoBean")
                }
            }
        } else {
            XLogger.error("center_pub_user_manager", "user info update fail...")
        }
    }

    /**
     * 获取 UserBean
     */
    fun getUserBean() = userBean

    /**
     * 从SP加载用户信息
     */
    @Synchronized
    fun loadUser() {
        val data: String? = InstanceHolder.getInstance().getString("USER_V2_center-pub", null)
        if (data != null) {
            val loaded: UserBean? = try {
                JsonConfig.json.decodeFromString(UserBean.serializer(), data)
            } catch (e: SerializationException) {
                XLogger.error("SerializationUtils", "Failed to deserialize ${UserBean::class.simpleName}; error: ${e.message}")
                null
            }
            // Corrupt stored JSON falls back to an empty bean rather than failing.
            userBean = loaded ?: UserBean()
            // With no userInfo, the null id becomes the string "null" for the logger.
            XLogger.set(userBean.userInfo?.id.toString())
            XLogger.info("center_pub_user_manager", "user data loaded from SP : $userBean")
        } else {
            userBean = UserBean()
            XLogger.warn("center_pub_user_manager", "no user data found in SP, userInfo is null")
        }
    }

    /**
     * 登录成功调用，保存用户信息
     */
    fun onLogin(tokenBean: TokenResp?, userInfoBean: UserInfoBean?) {
        XLogger.info("center_pub_user_manager", "center pub user login")
        // The token is not saved here because updateUserInfo saves the whole bean next. If
        // userInfoBean is null, nothing is written and the new token lives only in memory.
        updateToken(tokenBean, false)
        updateUserInfo(userInfoBean, true)
        PushManager.noOp()
        EventStreams.post(UserStatusEvent(true))
        AnalyticsTracker.onUserSignIn(userInfoBean)
        // A null tokenBean sends the userId text "null".
        EventBus.dispatch(AnalyticsEvent.Login(tokenBean?.userId.toString()))
        TenantConfigManager.refreshTenants()
    }

    /**
     * 登出
     */
    fun logout() {
        XLogger.info("center_pub_user_manager", "user logout")
        clearUser()
        AppCookieManager.clearAllCookies()
        AnalyticsTracker.onUserSignOff()
    }

    /**
     * 是否存在手机号
     *
     */
    fun hasMobile(): Boolean {
        // The Elvis operator binds tighter than ">", so a null mobile gives 0 > 0, which is false,
        // and "138..." gives true.
        return getUserBean().userInfo?.mobile?.length ?: 0 > 0
    }

    fun hasThirdPartyLogin(): Boolean {
        // True if either openid or unionid is non-empty; null values count as length 0.
        return userBean.token?.openid?.length ?: 0 > 0
                || (userBean.token?.unionid?.length ?: 0 > 0)
    }

    /**
     * 没有手机号且配置要求绑定手机号时返回 true
     */
    fun needMobileBinding(): Boolean {
        // For example, with no mobile and forced binding on, this returns true; with a mobile
        // present it returns false whatever the config says.
        return !hasMobile() && ConfigManager.isForceBindMobile()
    }

}
