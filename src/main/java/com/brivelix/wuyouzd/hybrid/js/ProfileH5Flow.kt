/*
 * Runs the user-info update for a WeChat auth event of the PROFILE_H5 scene by handing
 * UpdateUserInfoCall and the completion, failure and success handlers to collectFlow in the given
 * scope. Events of any other scene are ignored.
 */
package com.brivelix.wuyouzd.hybrid.js

import analytics.event.WechatScene as EventKind
import analytics.event.WechatAuthEvent
import com.meldatra.libbase.extensions.collectFlow
import com.meldatra.libbase.hybrid.jsbride.JsCallback
import kotlinx.coroutines.CoroutineScope

class ProfileH5Flow(
	private val event: WechatAuthEvent,
	private val bridge: BriveLixJsBridge,
	private val handler: JsCallback,
) {
	operator fun invoke(coroutineScope: CoroutineScope) {
		if (event.scene != EventKind.PROFILE_H5) {
			return
		}
		coroutineScope.collectFlow(
			call = UpdateUserInfoCall(event)::invoke,
			onComplete = RefreshUserInfoAction(bridge),
			onFailure = UpdateUserInfoErrorHandler(bridge),
			onSuccess = UpdateUserInfoSuccessHandler(bridge, handler)
		)
	}
}
