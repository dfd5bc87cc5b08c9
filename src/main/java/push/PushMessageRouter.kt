/*
 * Routes a push payload by first storing it as DeepLinkManager's pending deep link. When at most
 * one activity is tracked, it starts SplashActivity as a new task with clear-top. Otherwise the
 * running UI handles the link immediately through DeepLinkManager.
 */
package push

import app.activity.ActivityStack
import android.app.Activity
import android.content.Context
import android.content.Intent
import com.brivelix.wuyouzd.comm.DeepLinkManager
import com.brivelix.wuyouzd.ui.activity.splash.SplashActivity
import app.log.XLogger

object PushMessageRouter {
    fun handlePush(extra: String, context: Context) {
        try {
            // The payload is set before either branch, so both paths see it in DeepLinkManager.
            DeepLinkManager.pendingDeepLink = extra
            if (ActivityStack.size() <= 1) {
                val intent = Intent(context, SplashActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            } else {
                DeepLinkManager.handleDeepLink(context)
            }
        } catch (e: Exception) {
            // Any exception from routing is logged with the raw payload and not rethrown.
            XLogger.error("PushMessageParser", "Invalid push message: " + extra + ",error: " + e.message)
        }
    }
}
