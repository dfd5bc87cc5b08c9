/*
 * Handles a pay request from the web page by decoding the string argument into PayParams and
 * acting on its payType. For WECHAT_MP it launches a coroutine in the activity's lifecycle scope
 * that collects WechatMpEvent items from EventStreams with WechatMpEventCollector, which receives
 * the JsCallback. It then decodes payInfo and launches the mini program. The top-level job
 * reference is shared by every call, so each WECHAT_MP request cancels the previous collector
 * before starting its own. Other pay types and failed decoding report failure straight away
 * through handler.onFailure.
 */
package com.brivelix.wuyouzd.hybrid.js

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.brivelix.wuyouzd.bean.event.WechatMpEvent
import com.brivelix.wuyouzd.bean.js.PayParams
import com.brivelix.wuyouzd.bean.js.PayType
import com.brivelix.wuyouzd.bean.js.WechatMpBean
import com.brivelix.wuyouzd.comm.WechatManager
import com.meldatra.libbase.eventbus.EventStreams
import com.meldatra.libbase.hybrid.jsbride.JsCallback
import com.meldatra.libbase.network.base.BaseResponse
import app.util.JsonConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.serialization.SerializationException
import app.log.XLogger


private const val TAG = "BriveLixJsBridge"

/**
 * Holds the collecting coroutine of the most recent WECHAT_MP call; being top-level, it is shared
 * by all bridge instances in the process.
 */
private var wechatMpCollectJob: Job? = null

/**
 * 处理支付相关的功能
 */
suspend fun BriveLixJsBridge.handlePay(arg: Any?, handler: JsCallback) {
    // A non-String arg and malformed JSON both end as null, which reaches the failure branch at
    // the bottom.
    val payParams: PayParams? = (arg as? String)?.let { text ->
        try {
            JsonConfig.json.decodeFromString(PayParams.serializer(), text)
        } catch (e: SerializationException) {
            XLogger.error(
                "SerializationUtils",
                "Failed to deserialize ${PayParams::class.simpleName}; error: ${e.message}"
            )
            null
        }
    }
    if (payParams != null) {
        XLogger.error(TAG, "支付方式:${payParams.payType.desc}")
        when (payParams.payType) {
            PayType.WECHAT_MP -> {
                val owner: LifecycleOwner = activity
                val state = Lifecycle.State.CREATED
                val dispatcher = Dispatchers.Main
                val expectedKey = WechatMpEvent::class.java.simpleName
                // Launched without waiting, so handlePay returns while collection goes on until
                // the job is cancelled or the lifecycle scope ends.
                owner.lifecycleScope.launch {
                    // cancelAndJoin waits until the old collector has fully stopped, so its
                    // subscription is gone before the count check below.
                    wechatMpCollectJob?.cancelAndJoin()
                    // coroutineContext[Job] is this launched coroutine's own job, stored so the
                    // next call can cancel it.
                    wechatMpCollectJob = coroutineContext[Job]
                    val eventFlow = EventStreams.getEventFlow(expectedKey)
                    // Only one collector per key; the previous call's collector is cancelled first
                    if (eventFlow.subscriptionCount.value <= 0) {
                        eventFlow.collect(WechatMpEventCollector(owner, state, dispatcher, handler))
                    }
                }
                // A new observer is added on every WECHAT_MP call and none is ever removed; on
                // ON_DESTROY the flow for the key is dropped from EventStreams.
                owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    run {
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            EventStreams.remove(expectedKey)
                        }
                    }
                })
                XLogger.debug(TAG, "微信小程序支付: ${payParams.payInfo}")
                // A null payInfo or one that fails to decode gives null here; the collector
                // launched above stays active either way.
                val wechatMpBean: WechatMpBean? =
                    payParams.payInfo?.let { info ->
                        try {
                            JsonConfig.json.decodeFromString(WechatMpBean.serializer(), info)
                        } catch (e: SerializationException) {
                            XLogger.error(
                                "SerializationUtils",
                                "Failed to deserialize ${WechatMpBean::class.simpleName}; error: ${e.message}"
                            )
                            null
                        }
                    }
                if (wechatMpBean != null) {
                    // No success is reported here; the handler was passed only to the collector
                    // launched above.
                    WechatManager.launchMiniProgram(wechatMpBean)
                } else {
                    XLogger.error(TAG, "微信小程序支付参数解析失败: ${payParams.payInfo}")
                    handler.onFailure(
                        BaseResponse.toJson(msg = "微信小程序支付参数解析失败"
                        )
                    )
                }
            }

            else -> {
                val msg = "暂不支持的支付方式: ${payParams.payType.desc}"
                XLogger.error(TAG, msg)
                handler.onFailure(
                    BaseResponse.toJson(msg = msg
                    )
                )
            }
        }
    } else {
        val msg = "支付参数解析失败"
        XLogger.error(TAG, msg)
        handler.onFailure(
            BaseResponse.toJson(msg = msg
            )
        )
    }
}
