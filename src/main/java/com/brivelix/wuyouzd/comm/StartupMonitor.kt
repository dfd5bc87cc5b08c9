package com.brivelix.wuyouzd.comm

import android.os.SystemClock
import app.log.XLogger

/**
 * Times the start of the app: named phases (which may nest) and milestones, each measured from
 * the last resetStartTime. printReport logs them in the order they happened.
 */
object StartupMonitor {
    private const val TAG = "StartupMonitor"

    private var startTime = SystemClock.elapsedRealtime()
    private val openPhases = LinkedHashMap<String, Long>()
    private val finishedPhases = LinkedHashMap<String, Long>()
    private val milestones = LinkedHashMap<String, Long>()

    @Synchronized
    fun resetStartTime() {
        startTime = SystemClock.elapsedRealtime()
        openPhases.clear()
        finishedPhases.clear()
        milestones.clear()
    }

    @Synchronized
    fun startPhase(name: String) {
        openPhases[name] = SystemClock.elapsedRealtime()
    }

    /** Ends a phase and returns its length in ms, or -1 when it was not started. */
    @Synchronized
    fun endPhase(name: String): Long {
        val start = openPhases.remove(name) ?: return -1
        val duration = SystemClock.elapsedRealtime() - start
        finishedPhases[name] = duration
        XLogger.debug(TAG, "phase $name: ${duration}ms")
        return duration
    }

    /** Records a milestone at the time since start and returns that time in ms. */
    @Synchronized
    fun logMilestone(name: String): Long {
        val elapsed = SystemClock.elapsedRealtime() - startTime
        milestones[name] = elapsed
        XLogger.debug(TAG, "milestone $name at ${elapsed}ms")
        return elapsed
    }

    @Synchronized
    fun printReport(): String {
        val report = buildString {
            append("startup report\n")
            finishedPhases.forEach { (name, ms) -> append("phase ").append(name).append(": ").append(ms).append("ms\n") }
            openPhases.keys.forEach { append("phase ").append(it).append(": not ended\n") }
            milestones.forEach { (name, ms) -> append("milestone ").append(name).append(": ").append(ms).append("ms\n") }
        }
        XLogger.info(TAG, report)
        return report
    }
}
