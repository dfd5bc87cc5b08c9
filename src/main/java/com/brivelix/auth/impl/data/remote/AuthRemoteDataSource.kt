/*
 * Sends SMS login codes and trades SMS or WeChat codes for center auth tokens through a
 * CenterAuthApi. Each call first checks LoginConfigManager.reviewMode: the two SMS calls run only
 * when it is true, and the WeChat call runs only when it is false. A null value therefore blocks
 * both paths. Mobile numbers and codes are trimmed before they are sent.
 */
package com.brivelix.auth.impl.data.remote

import com.brivelix.architecture.network.ApiFactory
import com.brivelix.auth.impl.api.CenterAuthApi
import com.brivelix.auth.impl.model.transmit.req.SendSmsCodeReq
import com.brivelix.auth.impl.model.transmit.req.SmsLoginReq
import com.brivelix.auth.impl.model.transmit.req.WechatLoginReq
import com.brivelix.auth.impl.model.transmit.resp.CenterAuthTokenResp
import com.brivelix.common.config.LoginConfigManager
import com.brivelix.common.model.transmit.ApiResponse

class AuthRemoteDataSource {

	/**
	 * The API client is built on first use, not when the data source is created.
	 */
	private val centerAuthApi: CenterAuthApi by lazy {
		ApiFactory.create(CenterAuthApi::class)
	}

	suspend fun sendLoginSmsCode(mobile: String): ApiResponse<Any?> {
		// check throws IllegalStateException unless the flag is exactly true, so null counts as
		// off.
		check(LoginConfigManager.reviewMode.value == true) { "SMS login is not enabled." }
		return centerAuthApi.sendSmsCode(
			SendSmsCodeReq(
				type = "1",
				mobile = mobile.trim(),
			)
		)
	}

	suspend fun loginWithSmsCode(mobile: String, code: String): ApiResponse<CenterAuthTokenResp> {
		check(LoginConfigManager.reviewMode.value == true) { "SMS login is not enabled." }
		return centerAuthApi.loginWithSmsCode(
			SmsLoginReq(
				mobile = mobile.trim(),
				code = code.trim(),
			)
		)
	}

	suspend fun loginWithWechatCode(code: String): ApiResponse<CenterAuthTokenResp> {
		// Needs exactly false, so a null flag rejects WeChat login too.
		check(LoginConfigManager.reviewMode.value == false) { "Wechat login is not enabled." }
		return centerAuthApi.loginWithWechatCode(WechatLoginReq(code = code.trim()))
	}
}
