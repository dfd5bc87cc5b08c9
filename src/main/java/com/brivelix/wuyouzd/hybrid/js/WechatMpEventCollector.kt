/*
 * Collects flow values and forwards each WechatMpEvent to JS through WechatMpEventReply on the
 * given dispatcher, but only while the lifecycle owner is at least in the given state.
 */
package com.brivelix.wuyouzd.hybrid.js

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.brivelix.wuyouzd.bean.event.WechatMpEvent
import com.meldatra.libbase.hybrid.jsbride.JsCallback
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class WechatMpEventCollector(
    private val owner: LifecycleOwner,
    private val state: Lifecycle.State,
    private val context: CoroutineDispatcher,
    private val handler: JsCallback
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Values that arrive while the owner is below the state, or that are not a WechatMpEvent,
        // are dropped rather than queued for later.
        if (owner.lifecycle.currentState.isAtLeast(state)) { //如果处于这个状态认为页面存活，才能调用
            if (value is WechatMpEvent) {
                withContext(context) {
                    WechatMpEventReply(value, handler).reply()
                }
            }
        }
    }
}
