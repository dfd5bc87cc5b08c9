package com.brivelix.wuyouzd.hybrid.js

import analytics.event.WechatAuthEvent
import analytics.event.WechatScene
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.meldatra.libbase.eventbus.EventStreams
import com.meldatra.libbase.hybrid.jsbride.JsCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class ProfileH5Collector(
	private val owner: LifecycleOwner,
	private val state: Lifecycle.State,
	private val context: CoroutineContext,
	private val sticky: Boolean,
	private val eventName: String,
	private val scope: CoroutineScope,
	private val bridge: BriveLixJsBridge,
	private val handler: JsCallback,
) : FlowCollector<Any?> {
	override suspend fun emit(value: Any?) {
		// Values arriving while the owner is below the required state are dropped, not queued.
		if (!owner.lifecycle.currentState.isAtLeast(state)) {
			return
		}

		// Values of other types, and auth events of other scenes, are skipped and do not end collection.
		if (value !is WechatAuthEvent || value.scene != WechatScene.PROFILE_H5) {
			return
		}

		withContext(context) {
			ProfileH5Flow(value, bridge, handler)(this)
		}

		// The event is removed from the stream matching how it was delivered, so it isn't handled
		// again.
		if (sticky) {
			EventStreams.removeSticky(eventName)
		} else {
			EventStreams.remove(eventName)
		}

		// One event is enough: stop collecting once it has been handled
		scope.cancel()
	}
}
