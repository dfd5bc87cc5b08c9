/*
 * Declares the WeChat operations the web layer calls through: four request methods with immediate
 * results, plus flows of auth and mini-program results. CommonWechatBridgeGateway supplies the
 * CommonWechat-backed implementation.
 */
package com.brivelix.yuehome.web

import com.brivelix.common.wechat.CommonWechat
import kotlinx.coroutines.flow.Flow

interface WechatBridgeGateway {
  val authResults: Flow<CommonWechat.AuthResult>
  val miniProgramResults: Flow<CommonWechat.MiniProgramResult>

  fun requestAuth(state: String): Boolean

  fun shareWebpage(request: CommonWechat.WebpageShareRequest): Boolean

  fun launchMiniProgram(request: CommonWechat.MiniProgramRequest): CommonWechat.LaunchMiniProgramResult

  fun openCustomerServiceChat(corpId: String, url: String): CommonWechat.CustomerServiceLaunchResult
}
