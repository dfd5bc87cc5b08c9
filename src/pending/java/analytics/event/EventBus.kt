package analytics.event

import com.brivelix.wuyouzd.comm.AnalyticsTracker

/**
 * 发送事件
 */
fun AnalyticsEvent.dispatch() {
    // Passes this event to the tracker as a custom event, with no filtering.
    AnalyticsTracker.trackCustomEvent(this)
}
