package com.brivelix.wuyouzd.comm

import analytics.event.AnalyticsEvent
import android.content.Context
import app.log.XLogger
import com.brivelix.wuyouzd.bean.response.UserInfoBean

/**
 * Statistics of the app: events, the signed-in user and the bound store. No analytics service is
 * reached; events are written to the log once the full init (after the privacy agreement) ran.
 */
object AnalyticsTracker {
    private const val TAG = "AnalyticsTracker"

    @Volatile
    var initialized = false
        private set
    var userId: String? = null
        private set
    var storeId: String? = null
        private set

    fun preInitUmeng(context: Context) {
        XLogger.debug(TAG, "pre-init")
    }

    fun initUmeng(context: Context) {
        initialized = true
        XLogger.debug(TAG, "init")
    }

    fun trackCustomEvent(event: AnalyticsEvent) {
        trackEvent(event.eventName, event.params)
    }

    fun trackEvent(eventId: String, params: Map<String, Any?>?) {
        if (initialized) {
            XLogger.info(TAG, "event $eventId $params")
        }
    }

    fun onUserSignIn(userInfo: UserInfoBean?) {
        userId = userInfo?.id?.toString()
    }

    fun onUserSignOff() {
        userId = null
    }

    fun setStoreProfile(storeId: String) {
        this.storeId = storeId
    }
}
