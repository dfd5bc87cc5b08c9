/*
 * Runs WeChat account binding from a view model. bindWechat finds a usable top activity and asks
 * the user to confirm in a dialog. Confirming shows a progress dialog, subscribes to WeChat auth
 * events and then sends the auth request. The first BIND-scene code that arrives is posted to the
 * server, and the progress dialog is closed in that request's success or error callback.
 * fetchTenants is a separate lookup that hands the tenant list to a caller's callback.
 */
package com.brivelix.wuyouzd.vm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import analytics.event.WechatScene as AuthAction
import analytics.event.WechatAuthEvent
import api.ServiceHolder
import app.activity.ActivityStack
import app.log.XLogger
import com.brivelix.wuyouzd.bean.request.WechatLoginReq
import com.brivelix.wuyouzd.bean.response.BindWechatResp
import com.brivelix.wuyouzd.bean.response.TenantInfoResp
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.comm.WechatManager
import com.brivelix.wuyouzd.ui.dialog.CommDialog
import com.meldatra.libbase.eventbus.EventStreams
import com.meldatra.libbase.extensions.isActivityInvalid
import com.meldatra.libbase.extensions.postAction
import com.meldatra.libbase.extensions.request
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.network.base.ApiException
import com.meldatra.libbase.view.base.BaseActivity
import com.meldatra.libbase.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CenterPubVM : BaseViewModel() {

    /**
     * retryTimes counts the retries that are left. With the default of 1 there are at most two
     * attempts, one second apart: 1 schedules a call with 0, and 0 shows the toast and gives up.
     */
    fun bindWechat(retryTimes: Int = 1) {
        val activity = ActivityStack.getTopActivity() as? BaseActivity<*>
        if (activity.isActivityInvalid() || activity == null) {
            if (retryTimes > 0) {
                XLogger.warn(TAG, "bindWechat: activity is null or destroyed, retrying...")
                postAction(1000) {
                    bindWechat(retryTimes - 1)
                }
            } else {
                XLogger.error(TAG, "bindWechat: activity is null or destroyed, giving up")
                showToast("当前暂无可用界面")
            }
            return
        }
        val dialog = CommDialog().apply {
            title = "提示"
            content = "当前授权账户暂未绑定微信，是否前往绑定？"
            leftButtonText = "取消"
            rightButtonText = "绑定"
            onRightClick = {
                observeBindEvents(activity)
            }
        }
        dialog.show2(activity.supportFragmentManager)
    }


    /**
     * The progress dialog shown here is dismissed only by bindWechatByCode's callbacks, so it
     * stays open until a BIND answer is received and handled.
     */
    fun observeBindEvents(activity: BaseActivity<*>) {
        activity.showPbDialog()
        // These fixed settings choose the non-sticky flow and the matching remove path below.
        // Events that arrive while the activity is below CREATED are ignored.
        val sticky = false
        val minState = Lifecycle.State.CREATED
        val dispatcher = Dispatchers.Main
        val key = WechatAuthEvent::class.java.simpleName
        // One-shot subscription: handles the first matching event, then cancels itself
        activity.lifecycleScope.launch {
            val flow = if (sticky) EventStreams.getStickyEventFlow(key) else EventStreams.getEventFlow(key)
            flow.collect { event ->
                // Auth answers of other scenes are skipped and leave this subscription waiting.
                if (activity.lifecycle.currentState.isAtLeast(minState) && event is WechatAuthEvent && event.scene == AuthAction.BIND) {
                    // bindWechatByCode only starts the request, so this returns before the server
                    // has answered.
                    withContext(dispatcher) {
                        if (event.scene == AuthAction.BIND) {
                            bindWechatByCode(event.code, activity)
                        }
                    }
                    // The event key is cleared and the launched coroutine is cancelled, so only
                    // the first BIND answer triggers a bind call.
                    if (sticky) {
                        EventStreams.removeSticky(key)
                    } else {
                        EventStreams.remove(key)
                    }
                    cancel()
                }
            }
        }
        // Auth is requested only after the collector has been launched, so its answer has a
        // subscriber waiting.
        WechatManager.sendAuth(AuthAction.BIND)
    }

    private fun bindWechatByCode(code: String, activity: BaseActivity<*>) {
        request(
            block = {
                ServiceHolder.service.bindMobileToWechat(WechatLoginReq(code))
            }, error = { error: ApiException ->
                XLogger.error(TAG, "绑定微信失败: ${error.msg}")
                activity.dismissPbDialog()
                showToast(error.msg)
            }, success = { resp: BindWechatResp? ->
                activity.dismissPbDialog()
                if (resp != null) {
                    // If the stored token is null, nothing is updated, yet the success toast is
                    // still shown.
                    UserManager.getUserBean().token?.apply {
                        this.updateFrom(resp)
                        UserManager.updateToken(this)
                    }
                    showToast("绑定微信成功")
                } else {
                    XLogger.error(TAG, "绑定微信失败,返回数据为空")
                    showToast("绑定微信失败,返回数据为空")
                }
            }
        )

    }

    /**
     * The tenants string is passed to the service unchanged. The callback runs only for a non-null
     * list: an API error is only logged, and a null body logs and shows a toast.
     */
    fun fetchTenants(tenants: String, callback: (List<TenantInfoResp>) -> Unit) {
        request(
            block = {
                ServiceHolder.service.getTenantsById(tenants)
            }, error = { error: ApiException ->
                XLogger.error(TAG, "获取租户信息失败: ${error.msg}")
            }, success = { resp: List<TenantInfoResp>? ->
                if (resp != null) {
                    XLogger.debug(TAG, "获取租户信息成功: $resp")
                    callback.invoke(resp)
                } else {
                    val errorMsg = "获取租户信息失败,返回数据为空"
                    XLogger.error(TAG, errorMsg)
                    showToast(errorMsg)
                }
            }
        )
    }

    companion object {
        private const val TAG = "CenterPubVM"
    }

}
