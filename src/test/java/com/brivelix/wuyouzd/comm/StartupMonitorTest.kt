/*
 * Checks StartupMonitor's phase and milestone timing against Robolectric's shadow clock, which
 * moves only when advanceBy is called, so the lengths come out exact. StartupMonitor is used
 * without an instance, so its state is shared between tests. Each test therefore calls
 * resetStartTime first.
 */
package com.brivelix.wuyouzd.comm

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The start-up timing that App, the splash and the main screen record. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StartupMonitorTest {
    @Test
    fun nestedPhasesAndMilestonesAreTimedFromTheReset() {
        StartupMonitor.resetStartTime()
        // The outer phase opens at 0 ms, and the inner one opens 30 ms later.
        StartupMonitor.startPhase("Application.onCreate")
        ShadowSystemClock.advanceBy(Duration.ofMillis(30))
        StartupMonitor.startPhase("CriticalInit")
        ShadowSystemClock.advanceBy(Duration.ofMillis(20))
        // The inner phase runs from 30 to 50 ms, giving 20. The outer phase runs from 0 to 50 ms,
        // giving 50. The milestone is timed from the reset, also 50.
        assertEquals(20, StartupMonitor.endPhase("CriticalInit"))
        assertEquals(50, StartupMonitor.endPhase("Application.onCreate"))
        assertEquals(50, StartupMonitor.logMilestone("Application Ready"))

        val report = StartupMonitor.printReport()
        // The report lists the inner phase, which ended first, before the outer one.
        assertTrue(report.indexOf("phase CriticalInit: 20ms") < report.indexOf("phase Application.onCreate: 50ms"))
        assertTrue(report.contains("milestone Application Ready: 50ms"))
    }

    @Test
    fun unstartedPhaseHasNoLengthAndOpenPhasesAreReported() {
        StartupMonitor.resetStartTime()
        // Ending a phase that was never started returns -1 instead of a length.
        assertEquals(-1, StartupMonitor.endPhase("SplashActivity"))
        StartupMonitor.startPhase("MainActivity")
        val report = StartupMonitor.printReport()
        assertTrue(report.contains("phase MainActivity: not ended"))

        StartupMonitor.resetStartTime()
        // A reset also drops phases that are still open.
        assertFalse(StartupMonitor.printReport().contains("MainActivity"))
    }
}
