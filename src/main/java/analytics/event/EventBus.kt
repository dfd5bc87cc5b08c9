/*
 * Passes each analytics event straight to the tracker's custom-event call and keeps no state of
 * its own.
 */
package analytics.event

import com.brivelix.wuyouzd.comm.AnalyticsTracker

object EventBus {
    /**
     * 发送事件
     */
    fun dispatch(event: AnalyticsEvent) {
        AnalyticsTracker.trackCustomEvent(event)
    }
}
