/*
 * Writes the login state into the Tencent SDK cookie store for a URL, or wipes that store.
 * syncCookies builds one string of name=value pairs, splits it back into single cookies and sets
 * each one. It then flushes and reads the result back only to log it with the token masked.
 */
package app.cookie

import android.net.Uri

import app.log.XLogger

import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.comm.UserManager2
import com.tencent.smtt.sdk.CookieManager

abstract class BriveLixCookieManager{
    companion object{

         /**
          * Removes every cookie without a callback, then flushes so the removal reaches storage.
          */
         fun clearAllCookies(){
             val cookieManager: CookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookies(null)
            cookieManager.flush()
            XLogger.info("BriveLixCookieManager","clean cookie")
        }

         /**
          * Returns early when url is null or empty, or when parsing throws. The token comes from
          * UserManager for merchants and from UserManager2 otherwise, but centerPubUid always
          * comes from UserManager.
          */
         fun syncCookies(url: String?, isMerchant: Boolean) {
            if (url.isNullOrEmpty()) return

            // 安全地解析 URL
            try {
                Uri.parse(url)
            } catch (e: Exception) {
                XLogger.error("BriveLixCookieManager", "Invalid URL: $url")
                return
            }

            // For a merchant with token abc and user id 7 this builds
            // hostEnv=0;accessToken=abc;centerPubUid=7; and the split below gives three cookies,
            // with the trailing empty piece dropped.
            val cookies = StringBuffer()
            cookies.append("hostEnv=0;")

            val token: String? = if (isMerchant) {
                UserManager.getUserBean().token?.accessToken
            } else {
                UserManager2.user.token?.accessToken
            }

            // A missing token only logs an error; hostEnv and the user id are still set.
            if (!token.isNullOrEmpty()) {
                cookies.append("accessToken=$token;")
            } else {
                XLogger.error("BriveLixCookieManager", "Access token is null or empty in URL: $url")
            }

            if (UserManager.isLogin()) {
                val userId = UserManager.getUserBean().userInfo?.id.toString()
                cookies.append("centerPubUid=$userId;")
            }

            // 获取 Cookie 管理器
            val cookieManager: CookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            cookieManager.removeSessionCookies(null)

            // 设置 Cookie
            val cookieArray = cookies.toString().split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (cookie in cookieArray) {
                // 日志中隐藏令牌
                val loggedCookie = cookie.replace(Regex("accessToken=[^;]*"), "accessToken=***")
                XLogger.info("BriveLixCookieManager", "Setting cookie: $loggedCookie for URL: $url")
                cookieManager.setCookie(url, cookie)
            }
            cookieManager.flush()

            // 验证 Cookie 是否设置成功
            val cookieString = cookieManager.getCookie(url)
            val loggedCookieString = cookieString?.replace(Regex("accessToken=[^;]*"), "accessToken=***")
            XLogger.info("BriveLixCookieManager", "$url ->$loggedCookieString")
        }
    }
}
