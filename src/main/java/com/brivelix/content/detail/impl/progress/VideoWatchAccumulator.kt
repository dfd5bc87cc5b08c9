/*
 * Turns player position and clock samples into counted play time per Beijing calendar day, and
 * tracks which position ranges were played so complete can tell a full watch from one with skips.
 * update is fed repeatedly and counts elapsed time only for steady forward progress. When the wall
 * clock enters a new day, it resets that day's totals. After seek or pause, nothing is counted
 * until a sample shows playing again. takeSeconds drains whole seconds.
 */
package com.brivelix.content.detail.impl.progress

// 按北京时间自然日累计视频的连续播放时长，并记录已播放过的位置区间。
class VideoWatchAccumulator(
    positionMs: Long,
    elapsedMs: Long,
    wallMs: Long,
) {
    var positionMs: Long = positionMs.coerceAtLeast(0L)
        private set
    private var playing: Boolean = false
    private var finished: Boolean = false
    private var lastElapsed: Long = elapsedMs
    var day: Long = dayOf(wallMs)
        private set

    var pendingMs: Long = 0L
        private set

    // 已播放覆盖的位置区间，按起点排序。
    private val coverage = mutableListOf<LongRange>()

    fun update(positionMs: Long, playing: Boolean, elapsedMs: Long, wallMs: Long) {
        val delta = positionMs.coerceAtLeast(0L) - this.positionMs
        val elapsedDelta = (elapsedMs - lastElapsed).coerceAtLeast(0L)
        val wallDay = dayOf(wallMs)
        val crossedDay = wallDay != day
        if (crossedDay) {
            // Unclaimed pendingMs from the previous day is dropped here.
            pendingMs = 0L
            coverage.clear()
            finished = false
            day = wallDay
        }

        // 从暂停转为播放时，位置小幅前移仍视为连续播放。
        if (!this.playing && playing && delta in 0L until 251L) {
            cover(this.positionMs, positionMs.coerceAtLeast(0L))
        } else if (
            this.playing && !finished && elapsedDelta > 0L &&
            delta > 0L && delta <= 2L * elapsedDelta + 250L
        ) {
            // 跨日时只计入新一天零点之后的时长，覆盖区间按比例截取。
            val valid = if (crossedDay) {
                (wallMs - (wallDay * DAY_MS - BEIJING_OFFSET_MS)).coerceIn(0L, elapsedDelta)
            } else {
                elapsedDelta
            }
            // This runs only when the previous sample was playing and the position rose by at most
            // twice the elapsed time plus 250 ms. With 1000 ms elapsed, a gain of up to 2250 ms
            // counts, while a 5000 ms jump adds nothing.
            pendingMs += valid
            // After midnight, with 1000 ms elapsed, a sample 300 ms into the new day and a 1000 ms
            // gain, valid is 300 and coverage starts 300 ms before the new position.
            cover(
                startMs = if (crossedDay) positionMs.coerceAtLeast(0L) - delta * valid / elapsedDelta else this.positionMs,
                endMs = positionMs.coerceAtLeast(0L),
            )
        }
        this.positionMs = positionMs.coerceAtLeast(0L)
        this.playing = playing
        lastElapsed = elapsedMs
    }

    fun startCounting(elapsedMs: Long, wallMs: Long) {
        val wallDay = dayOf(wallMs)
        if (day != wallDay) {
            coverage.clear()
            finished = false
        }
        day = wallDay
        pendingMs = 0L
        lastElapsed = elapsedMs
    }

    fun pause() {
        playing = false
    }

    fun seek(positionMs: Long, elapsedMs: Long, wallMs: Long) {
        // 播完后回到开头视为重新观看。
        if (finished && positionMs == 0L) {
            finished = false
            coverage.clear()
        }
        this.positionMs = positionMs.coerceAtLeast(0L)
        playing = false
        lastElapsed = elapsedMs
    }

    // 只有覆盖区间为从 0 到时长末尾的单一连续区间才算完整播完。
    fun complete(durationMs: Long): Boolean {
        if (finished || durationMs <= 0L) return false
        // finished is set even when coverage has gaps, so update stops counting until a new day or
        // a seek back to 0.
        finished = true
        playing = false
        val range = coverage.singleOrNull()
        // Ranges merge only when they overlap or share an endpoint, so 0..1000 and 1001..60000
        // stay separate and fail this check.
        return range != null && range.first == 0L && range.last >= durationMs
    }

    // 取出整秒数，不足一秒的余数留待下次。
    fun takeSeconds(): Long {
        val seconds = pendingMs / 1000L
        pendingMs %= 1000L
        return seconds
    }

    private fun cover(startMs: Long, endMs: Long) {
        var start = startMs
        var end = endMs
        val iterator = coverage.iterator()
        while (iterator.hasNext()) {
            val range = iterator.next()
            if (range.first > end || range.last < start) continue
            start = minOf(start, range.first)
            end = maxOf(end, range.last)
            iterator.remove()
        }
        coverage.add(start..end)
        if (coverage.size > 1) coverage.sortBy { it.first }
    }

    companion object {
        const val DAY_MS = 86_400_000L
        const val BEIJING_OFFSET_MS = 28_800_000L

        /**
         * A wallMs of 57600000 (16:00 UTC on epoch day 0) becomes 86400000 after the shift, which
         * gives day 1.
         */
        fun dayOf(wallMs: Long): Long = Math.floorDiv(wallMs + BEIJING_OFFSET_MS, DAY_MS)
    }
}
