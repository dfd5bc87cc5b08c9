/*
 * Receives callbacks from the WeChat SDK: handleIntent in onCreate and onNewIntent dispatches to
 * onReq or onResp, and each path finishes the activity. onReq takes the message extension from a
 * request that opened the app from WeChat, keeps it as the pending deep link, and saves a new
 * tenant when a base64 "extra" JSON names a tenantId different from the current one. It then
 * handles the deep link in place when more than one activity is open and no tenant was switched;
 * otherwise it relaunches the splash screen. onResp turns login and mini-program results into
 * event posts or a toast, then hands the response to CommonWechat.
 */
package com.brivelix.wuyouzd.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import analytics.event.WechatAuthEvent
import analytics.event.WechatScene
import app.activity.ActivityStack
import app.log.XLogger
import app.util.JsonConfig
import com.brivelix.common.wechat.CommonWechat
import com.brivelix.wuyouzd.bean.event.WechatMpEvent
import com.brivelix.wuyouzd.bean.other.QrCodeEnvExtra
import com.brivelix.wuyouzd.bean.response.TenantInfo
import com.brivelix.wuyouzd.comm.DeepLinkManager
import com.brivelix.wuyouzd.comm.TenantConfigManager
import com.brivelix.wuyouzd.comm.WechatManager
import com.brivelix.wuyouzd.ui.activity.splash.SplashActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.meldatra.libbase.eventbus.EventStreams
import com.meldatra.libbase.extensions.toByteArray as base64Decode
import com.meldatra.libbase.extensions.showToast
import kotlinx.serialization.SerializationException
import org.json.JSONObject as OperatorResult
import config.AppConfig

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // WechatManager is initialised before its api is used, because this activity can be the
        // first screen started.
        WechatManager.init()
        WechatManager.api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later reads see the newest callback.
        setIntent(intent)
        WechatManager.api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        // 微信通用链接吊起应用后，会调用此方法，在此处理DeepLink
        val ext = (req as? ShowMessageFromWX.Req)?.message?.messageExt
        // Stored even when null or unparseable, so the later deep-link handling sees the raw
        // extension either way.
        DeepLinkManager.pendingDeepLink = ext

        var switchTenant = false
        if (!ext.isNullOrEmpty()) {
            try {
                val json = OperatorResult(ext)
                if (json.has("extra")) {
                    // The "extra" value is base64 text holding JSON; if decoding yields nothing,
                    // the empty string fails deserialization, which is logged and leaves extra
                    // null.
                    val extraJson = json.get("extra").toString().base64Decode()?.decodeToString() ?: ""
                    val extra: QrCodeEnvExtra? = try {
                        JsonConfig.json.decodeFromString(QrCodeEnvExtra.serializer(), extraJson)
                    } catch (e: SerializationException) {
                        XLogger.error("SerializationUtils", "Failed to deserialize ${QrCodeEnvExtra::class.simpleName}; error: ${e.message}")
                        null
                    }
                    val currentTenant = TenantConfigManager.getCurrentTenant()
                    // Switches only when both tenant ids are known and differ; a missing id on
                    // either side keeps the current tenant.
                    if (extra?.tenantId != null && currentTenant?.tenantId != null && extra.tenantId != currentTenant.tenantId) {
                        XLogger.info("WXEntryActivity", "onReq switch tenant: ${extra.tenantId}")
                        TenantConfigManager.saveTenant(TenantInfo.fromQrCodeExtra(extra))
                        switchTenant = true
                    }
                }
            } catch (e: Exception) {
                // Malformed outer JSON only logs, and the flow continues without a tenant switch.
                XLogger.error("WXEntryActivity", "onReq parse deep link extra error: ${e.message}")
            }
        }
        XLogger.info("WXEntryActivity", "onReq ext: ${DeepLinkManager.pendingDeepLink}")
        // Example: with two activities on the stack and the same tenant, the deep link runs now;
        // with one activity or after a tenant switch, the splash screen starts and the pending
        // link waits.
        if (ActivityStack.size() > 1 && !switchTenant) {
            DeepLinkManager.handleDeepLink(this)
        } else {
            //跳转到启动页
            val context = AppConfig.context
            val intent = Intent(context, SplashActivity::class.java).apply {
                // NEW_TASK is required because the start uses the application context rather than
                // an activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
        finish()
    }

    override fun onResp(resp: BaseResp) {
        XLogger.info("WXEntryActivity", "onResp type: ${resp.type}, errCode: ${resp.errCode}, errStr: ${resp.errStr}, openId: ${resp.openId}, transaction: ${resp.transaction}")

        when (resp.type) {
            // Other response types skip local handling and reach only CommonWechat.
            ConstantsAPI.COMMAND_SENDAUTH -> handleSendAuthResponse(resp)

            ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM -> handleMiniProgramResponse(resp)
        }
        CommonWechat.onResp(resp)
        finish()
    }

    private fun handleSendAuthResponse(resp: BaseResp) {
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // An auth-type response is cast to SendAuth.Resp to read the code and state.
                val oauthResp = resp as SendAuth.Resp
                val code = oauthResp.code
                val state = oauthResp.state
                // The state echoed back by WeChat maps the result to the scene that started the
                // login.
                val s = WechatScene.fromState(state)
                EventStreams.post(WechatAuthEvent(code, s))
            }

            // Other error codes produce neither an event nor a toast.
            BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL -> {
                showToast("登录失败")
            }
        }
    }

    private fun handleMiniProgramResponse(resp: BaseResp) {
        // 0 is success; any other code posts a fixed failure text as the event payload.
        if (resp.errCode == 0) {
            val launchMiniProResp = resp as WXLaunchMiniProgram.Resp
            XLogger.info("WXEntryActivity", "onResp launchMiniProResp extMsg: ${launchMiniProResp.extMsg}")
            val extMsg = launchMiniProResp.extMsg
            EventStreams.post(WechatMpEvent(extMsg))
        }else{
            EventStreams.post(WechatMpEvent("小程序拉起失败"))
        }
    }
}
