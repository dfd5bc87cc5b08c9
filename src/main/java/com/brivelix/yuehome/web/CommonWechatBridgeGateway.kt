/*
 * Implements WechatBridgeGateway by forwarding every call unchanged to the CommonWechat singleton
 * and returning its result as is. The two result flows are read from CommonWechat once, when this
 * object is initialized, and exposed directly, so collectors observe the same flows CommonWechat
 * publishes.
 */
package com.brivelix.yuehome.web

import com.brivelix.common.wechat.CommonWechat
import kotlinx.coroutines.flow.Flow

internal object CommonWechatBridgeGateway : WechatBridgeGateway {
  override val authResults: Flow<CommonWechat.AuthResult> = CommonWechat.authResults
  override val miniProgramResults: Flow<CommonWechat.MiniProgramResult> = CommonWechat.miniProgramResults

  override fun requestAuth(state: String): Boolean {
    return CommonWechat.requestAuth(state)
  }

  override fun shareWebpage(request: CommonWechat.WebpageShareRequest): Boolean {
    return CommonWechat.shareWebpage(request)
  }

  override fun launchMiniProgram(request: CommonWechat.MiniProgramRequest): CommonWechat.LaunchMiniProgramResult {
    return CommonWechat.launchMiniProgram(request)
  }

  override fun openCustomerServiceChat(corpId: String, url: String): CommonWechat.CustomerServiceLaunchResult {
    return CommonWechat.openCustomerServiceChat(corpId, url)
  }
}
