/*
 * Receives WeChat pay results through handleIntent and, for pay responses, posts a WechatPayEvent
 * on success or shows a toast on cancel or failure before finishing. Unlike WXEntryActivity, it
 * does not call WechatManager.init first.
 */
package com.brivelix.wuyouzd.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import analytics.event.WechatPayEvent
import com.brivelix.wuyouzd.comm.WechatManager
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.meldatra.libbase.eventbus.EventStreams
import com.meldatra.libbase.extensions.showToast

class WXPayEntryActivity: AppCompatActivity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WechatManager.api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        WechatManager.api?.handleIntent(intent, this)
    }

    /**
     * Requests from WeChat are ignored on this entry.
     */
    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        // Only pay responses reach the branch that finishes the activity.
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            when(resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    // 支付成功
                    EventStreams.post(WechatPayEvent())
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    // 用户取消支付
                    showToast("支付取消")
                }
                BaseResp.ErrCode.ERR_COMM -> {
                    // 支付失败
                    showToast("支付失败，请稍后再试")
                }
            }
            // Runs for every pay error code, including codes with no toast.
            finish()
        }
    }

}
