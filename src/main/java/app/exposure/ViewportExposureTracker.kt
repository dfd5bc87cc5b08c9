/*
 * Decides when a list position counts as exposed. The position must stay at or above
 * minVisibleRatio for minDurationMillis on the injected clock. It then fires once and stays
 * recorded in exposedPositions until reset, while pending start times live in exposureStartTimes.
 */
package app.exposure

import android.os.SystemClock

/**
 * 视口曝光追踪器。
 * 默认使用 [SystemClock.uptimeMillis] 作为时钟。
 */
class ViewportExposureTracker(
    private val minVisibleRatio: Float,
    private val minDurationMillis: Long,
    private val now: () -> Long = { SystemClock.uptimeMillis() },
) {
    private val exposureStartTimes = mutableMapOf<Int, Long>()
    private val exposedPositions = mutableSetOf<Int>()

    /** 移除不在 [visiblePositions] 中的追踪状态 */
    fun retainVisible(visiblePositions: Set<Int>) {
        // Leaves exposedPositions alone, so positions that have already fired never fire again.
        exposureStartTimes.keys.removeAll { it !in visiblePositions }
    }

    fun removePosition(position: Int) {
        exposureStartTimes.remove(position)
    }

    fun reset() {
        exposureStartTimes.clear()
        exposedPositions.clear()
    }

    /**
     * 返回 true 表示该 position 此刻应触发一次曝光回调。
     */
    fun checkExposure(position: Int, ratio: Float): Boolean {
        if (position in exposedPositions) {
            exposureStartTimes.remove(position)
            return false
        }

        if (ratio < minVisibleRatio) {
            exposureStartTimes.remove(position)
            return false
        }

        val currentTime = now()
        // Example: with minDurationMillis 1000 and first sight at t=5000, the call returns true at
        // the first check with t≥6000.
        val startTime = exposureStartTimes.getOrPut(position) { currentTime }
        val visibleDuration = currentTime - startTime

        if (visibleDuration >= minDurationMillis) {
            exposureStartTimes.remove(position)
            exposedPositions.add(position)
            return true
        }
        return false
    }
}
