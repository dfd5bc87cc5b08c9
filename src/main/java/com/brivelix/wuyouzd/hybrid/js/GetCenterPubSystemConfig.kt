/*
 * Answers a JavaScript bridge request for one centrally published system config. The string
 * argument is decoded into a request, and its config key is passed to ConfigManager.fetchConfig.
 * Whichever callback that call invokes then replies through the JsCallback, either as a failure
 * message or as a serialized BaseResponse.
 */
package com.brivelix.wuyouzd.hybrid.js

import app.log.XLogger
import app.util.JsonConfig
import com.brivelix.wuyouzd.bean.js.SystemConfigReq
import com.brivelix.wuyouzd.bean.response.CenterPubSystemConfig
import com.brivelix.wuyouzd.comm.ConfigManager
import com.meldatra.libbase.hybrid.jsbride.JsCallback
import com.meldatra.libbase.network.base.BaseResponse
import com.meldatra.libbase.view.base.BaseActivity
import kotlinx.serialization.SerializationException

class GetCenterPubSystemConfig(
	private val arg: Any?,
	private val bridge: BriveLixJsBridge,
	private val handler: JsCallback,
) {
	/**
	 * A non-String argument, JSON that fails to decode, or a request without a configKey all end
	 * in the same parse-failure reply, and no fetch is made.
	 */
	operator fun invoke(activity: BaseActivity<*>) {
		val request = kotlin.run {
			val jsonString = (arg as? String) ?: return@run null
			try {
				JsonConfig.anyJson.decodeFromString(SystemConfigReq.serializer(), jsonString)
			} catch (e: SerializationException) {
				XLogger.error("SerializationUtils", "Failed to deserialize ${SystemConfigReq::class.simpleName}; error: ${e.message}")
				null
			}
		}

		val key = request?.configKey
		if (key == null) {
			XLogger.error("BriveLixJsBridge", "getCenterPubSystemConfigs: 参数解析失败")
			handler.onFailure(BaseResponse.toJson(msg = "参数解析失败"))
			return
		}

		ConfigManager.fetchConfig(key, error = ::sendConfigString, success = ::sendConfigResponse)

	}

	/**
	 * Error path of fetchConfig: the error text is passed unchanged as the msg of the failure
	 * JSON.
	 */
	private fun sendConfigString(s: String) {
		XLogger.error("BriveLixJsBridge", "getCenterPubSystemConfigs: $s")
		handler.onFailure(BaseResponse.toJson(msg = s))
	}

	private fun sendConfigResponse(config: CenterPubSystemConfig) {

		// This encoding only feeds the log line below, so a failure here does not stop the reply.
		val config1 = try {
			JsonConfig.anyJson.encodeToString(CenterPubSystemConfig.serializer(), config)
		} catch (e: SerializationException) {
			XLogger.error("SerializationUtils", "Failed to serialize ${config::class.simpleName}; error: ${e.message}")
			null
		}
		XLogger.info("BriveLixJsBridge", "getCenterPubSystemConfigs: $config1")

		val baseResponse = BaseResponse<CenterPubSystemConfig>().apply {
			data = config
			code = 0
			msg = "success"
		}

		val responseJson = try {
			JsonConfig.anyJson.encodeToString(
				BaseResponse.serializer(CenterPubSystemConfig.serializer()),
				baseResponse
			)
		} catch (e: SerializationException) {
			XLogger.error("SerializationUtils", "Failed to serialize ${BaseResponse::class.simpleName}; error: ${e.message}")
			null
		}

		// If encoding the envelope failed, the page still gets onSuccess, but with an empty JSON
		// object.
		handler.onSuccess(responseJson ?: "{}")
		return
	}
}
