/*
 * Forwards an analytics event from the page to AnalyticsTracker.trackEvent after decoding the
 * string argument into an EventReport. Input that does not decode reports nothing.
 */
package com.brivelix.wuyouzd.hybrid.js

import app.log.XLogger
import app.util.JsonConfig
import com.brivelix.wuyouzd.bean.js.EventReport
import com.brivelix.wuyouzd.comm.AnalyticsTracker
import com.meldatra.libbase.view.base.BaseActivity
import kotlinx.serialization.SerializationException

class ReportEvent(private val arg: Any?) {

	fun invoke(activity: BaseActivity<*>) {
		kotlin.run {
			val jsonString = (arg as? String) ?: return@run null
			val data = try {
				JsonConfig.anyJson.decodeFromString(EventReport.serializer(), jsonString)
			} catch (e: SerializationException) {
				XLogger.error("SerializationUtils", "Failed to deserialize ${EventReport::class.simpleName}; error: ${e.message}")
				null
			}
			data
		}?.let { request ->
			kotlin.run {
				val eventId = request.eventId
				// A null or empty params map is passed on as null.
				val params = request.params.takeIf { it?.isNotEmpty() == true }
				// A null eventId leaves the run block early, so nothing is tracked.
				AnalyticsTracker.trackEvent(eventId ?: return@run activity, params)

			}
			activity
		}
	}
}
