/*
 * Shows a live-stream popup. A request loads entrance data on the IO dispatcher and handles the
 * result on the main thread. A usable summary is either held until the home tab and host activity
 * are both available, or handed to the popup scheduler as a LIVING request. The scheduler then
 * calls the bound LivingShower to show or preempt a dialog fragment on the host, and the dialog's
 * callbacks end the session and free the scheduler slot. Each terminal path checks and sets
 * terminalEmitted, so a presentation reports at most one ending through the outcome flow.
 * initialize must run first; until then requestEntrance only logs a warning and returns.
 */
package com.brivelix.popup.impl.capability

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.brivelix.aster.runtime.Aster
import com.brivelix.popup.api.LivePopupCapability
import com.brivelix.popup.api.LivePopupOutcome
import com.brivelix.popup.api.LivePopupSkipReason
import com.brivelix.popup.api.PopupDismissReason
import com.brivelix.popup.api.PopupSchedulerCapability
import com.brivelix.popup.api.PopupType
import com.brivelix.popup.api.model.LivePopupSummary
import com.brivelix.popup.impl.live.repository.LiveEntranceLoadResult
import com.brivelix.popup.impl.live.repository.LiveEntranceRepository
import com.brivelix.popup.impl.live.ui.LivePopupDialogCallback
import com.brivelix.popup.impl.live.ui.LivePopupDialogFragment
import com.brivelix.popup.impl.scheduler.LivingShower
import com.brivelix.quill.Quill
import com.brivelix.quill.QuillLevel
import com.bumptech.glide.Glide
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The repository defaults to a new LiveEntranceRepository; passing one in replaces the source that
 * requestEntrance loads from.
 */
internal class LivePopupCapabilityImpl(
    internal val repository: LiveEntranceRepository = LiveEntranceRepository(),
) : LivePopupCapability {
    /**
     * Used by LivingShowerImpl to move scheduler callbacks onto the main looper when they arrive
     * on another thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * No replay and 16 extra slots, so tryEmit fails only when collectors fall 16 outcomes behind;
     * with no collector at all, an emitted outcome is simply lost.
     */
    private val outcomeFlow = MutableSharedFlow<LivePopupOutcome>(extraBufferCapacity = 16)

    private var capabilityScope: CoroutineScope? = null
    private var application: Application? = null
    /**
     * Held weakly so a registered host that has finished can still be collected;
     * mainHostActivity() filters out a cleared, finishing or destroyed activity.
     */
    private var mainHostActivityRef: WeakReference<FragmentActivity>? = null
    private var dialogRef: WeakReference<LivePopupDialogFragment>? = null
    /**
     * The summary given to the scheduler and waiting for LivingShower.show; it is cleared by every
     * terminal path.
     */
    private var pendingSummary: LivePopupSummary? = null
    /**
     * A summary that arrived while home was unavailable; it is presented again by
     * presentPendingOnMainHome.
     */
    private var pendingShowOnHome: LivePopupSummary? = null
    /**
     * Starts true, so a result that arrives before any tab change can present at once.
     */
    private var homeTabActive: Boolean = true
    private var livingShowerBound: Boolean = false
    /**
     * Set after a user dismiss or after entering the live room; presentLiving drops summaries
     * until clearAutoPresentSuppression, and clearSession leaves it set.
     */
    private var autoPresentSuppressed: Boolean = false
    /**
     * presentedEmitted and terminalEmitted pair up so preempt reports Dismissed only for a
     * presentation that was announced and has not ended yet.
     */
    private var presentedEmitted: Boolean = false
    private var terminalEmitted: Boolean = false
    private var entranceJob: Job? = null

    override fun initialize(application: Application) {
        this.application = application
        // SupervisorJob keeps one failed launch from cancelling the scope; Main.immediate makes
        // handleLoadResult run on the main thread without a redispatch when it is already there.
        val job = SupervisorJob()
        capabilityScope = CoroutineScope(job + Dispatchers.Main.immediate)
        // Binding can fail if the scheduler cannot be resolved yet; ensureLivingShowerBound
        // retries before each presentation.
        bindLivingShower()
    }

    override fun requestEntrance(bypassThrottle: Boolean, forceRefresh: Boolean) {
        val scope = capabilityScope ?: run {
            Quill.warn(LOG_TAG) { "requestEntrance ignored: capability not initialized." }
            return
        }
        // Cancelling the previous load means only the latest request's result reaches
        // handleLoadResult.
        entranceJob?.cancel()
        entranceJob = scope.launch {
            Quill.info(LOG_TAG) { "requestEntrance bypassThrottle=$bypassThrottle forceRefresh=$forceRefresh" }
            val result = withContext(Dispatchers.IO) {
                repository.loadEntrance(
                    bypassThrottle = bypassThrottle,
                    forceRefresh = forceRefresh,
                )
            }
            handleLoadResult(result)
        }
    }

    override fun liveOutcomes(): Flow<LivePopupOutcome> = outcomeFlow.asSharedFlow()

    /**
     * A null activity or one that is not a FragmentActivity clears the host, which makes
     * presentLiving cache instead of showing.
     */
    internal fun setMainHostActivity(activity: Activity?) {
        if (activity == null) {
            mainHostActivityRef = null
            Quill.debug(LOG_TAG) { "Main host activity cleared." }
            return
        }
        val fragmentActivity = activity as? FragmentActivity
        if (fragmentActivity == null) {
            mainHostActivityRef = null
            Quill.warn(LOG_TAG) { "Main host is not a FragmentActivity." }
            return
        }
        mainHostActivityRef = WeakReference(fragmentActivity)
        Quill.debug(LOG_TAG) { "Main host activity registered." }
        presentPendingOnMainHome()
    }

    /**
     * Leaving the tab only records the state; a summary that arrives meanwhile goes to
     * pendingShowOnHome, and coming back presents it.
     */
    internal fun onHomeTabActiveChanged(active: Boolean) {
        homeTabActive = active
        if (!active) {
            Quill.debug(LOG_TAG) { "Left home tab; living show deferred to pending cache." }
            return
        }
        presentPendingOnMainHome()
    }

    internal fun clearAutoPresentSuppression() {
        autoPresentSuppressed = false
        Quill.debug(LOG_TAG) { "Auto-present suppression cleared." }
    }

    /**
     * Cancels loading, drops both pending summaries, removes any dialog and resets the outcome
     * flags without emitting an outcome; autoPresentSuppressed and the shower binding are kept.
     */
    internal fun clearSession() {
        entranceJob?.cancel()
        entranceJob = null
        pendingSummary = null
        pendingShowOnHome = null
        presentedEmitted = false
        terminalEmitted = false
        dismissDialogQuietly()
        repository.clearSession()
        Quill.debug(LOG_TAG) {
            "live session cleared; autoPresentSuppressed=$autoPresentSuppressed"
        }
    }

    /**
     * Both Failed and a Ready result with a null summary end as Skipped (FAILURE and NO_DATA);
     * only a non-null summary goes on to presentLiving.
     */
    private fun handleLoadResult(result: LiveEntranceLoadResult) {
        when (result) {
            is LiveEntranceLoadResult.Skipped -> {
                Quill.info(LOG_TAG) { "Entrance load skipped: reason=${result.reason}" }
                emitOutcome(LivePopupOutcome.Skipped(result.reason))
            }

            is LiveEntranceLoadResult.Failed -> {
                Quill.warn(LOG_TAG) { "Entrance load failed: ${result.message}" }
                emitOutcome(LivePopupOutcome.Skipped(LivePopupSkipReason.FAILURE))
            }

            is LiveEntranceLoadResult.Ready -> {
                val summary = result.summary
                Quill.info(LOG_TAG) {
                    "Entrance load ready: fromCache=${result.fromCache} hasSummary=${summary != null}"
                }
                if (summary == null) {
                    Quill.info(LOG_TAG) { "Entrance load skipped: reason=${LivePopupSkipReason.NO_DATA}" }
                    emitOutcome(LivePopupOutcome.Skipped(LivePopupSkipReason.NO_DATA))
                    return
                }
                presentLiving(summary)
            }
        }
    }

    /**
     * Checks run in order: suppression drops the summary silently, a missing home caches it, a
     * missing scheduler reports SHOW_FAILED, and an active LIVING popup ignores it.
     */
    private fun presentLiving(summary: LivePopupSummary) {
        if (autoPresentSuppressed) {
            Quill.info(LOG_TAG) {
                "Skip living present: auto-present suppressed after dismiss/enter. bannerId=${summary.bannerId}"
            }
            return
        }

        // Without an active home tab and live host the summary is kept until the home screen comes back.
        if (!homeTabActive || mainHostActivity() == null) {
            pendingShowOnHome = summary
            Quill.info(LOG_TAG) {
                "Main home unavailable; cache living summary for later show. bannerId=${summary.bannerId}"
            }
            return
        }

        ensureLivingShowerBound()
        val scheduler = resolveScheduler() ?: run {
            Quill.warn(LOG_TAG) { "Scheduler unavailable; skip living present." }
            emitOutcome(LivePopupOutcome.Skipped(LivePopupSkipReason.SHOW_FAILED))
            return
        }

        // A duplicate keeps the current pendingSummary, so the dialog already shown is not
        // replaced with the new data.
        if (scheduler.currentType() == PopupType.LIVING) {
            Quill.info(LOG_TAG) { "Living already occupied; ignore duplicate present." }
            return
        }

        // State is set before requestShow because the scheduler may call show() right away, and
        // showDialogOnHost reads pendingSummary.
        pendingSummary = summary
        pendingShowOnHome = null
        presentedEmitted = false
        terminalEmitted = false
        preloadCoverAsync(summary.coverUrl)
        // Presented goes out before the request, so it always comes before any terminal outcome
        // that show() may trigger.
        emitOutcome(LivePopupOutcome.Presented)
        presentedEmitted = true
        scheduler.requestShow(PopupType.LIVING)
    }

    private fun ensureLivingShowerBound() {
        if (livingShowerBound) return
        bindLivingShower()
    }

    private fun bindLivingShower() {
        // Only the concrete PopupSchedulerCapabilityImpl exposes scheduler(), so with any other
        // implementation the shower stays unbound.
        val scheduler = resolveScheduler() as? PopupSchedulerCapabilityImpl ?: run {
            Quill.warn(LOG_TAG) { "Cannot bind LivingShower: scheduler impl missing." }
            return
        }
        scheduler.scheduler().bindLivingShower(LivingShowerImpl())
        livingShowerBound = true
        Quill.info(LOG_TAG) { "LivingShower bound to PopupScheduler." }
    }

    /**
     * Conditions are checked again because the home tab or host may have changed between
     * requestShow and this callback; each failure frees the scheduler slot.
     */
    private fun showDialogOnHost() {
        val summary = pendingSummary ?: run {
            Quill.warn(LOG_TAG) { "LivingShower.show without pending summary." }
            completeShowFailed()
            return
        }
        if (!homeTabActive) {
            Quill.warn(LOG_TAG) { "Home tab inactive before live dialog show." }
            completeShowFailed()
            return
        }
        val host = mainHostActivity() ?: run {
            Quill.warn(LOG_TAG) { "No resumed Main host for live dialog." }
            completeShowFailed()
            return
        }
        val fragmentManager = host.supportFragmentManager
        val existing = fragmentManager.findFragmentByTag(DIALOG_TAG)
        // If a dialog with this tag is already attached, nothing is added and no terminal outcome
        // is sent.
        if (existing != null) {
            Quill.debug(LOG_TAG) { "Live dialog already in FragmentManager." }
            return
        }
        val fragment = LivePopupDialogFragment.newInstance(summary, DialogCallback())
        // commitAllowingStateLoss avoids the exception thrown after the host has saved its state;
        // any other throw is routed to completeShowFailed.
        runCatching {
            fragmentManager.beginTransaction()
                .add(fragment, DIALOG_TAG)
                .commitAllowingStateLoss()
        }.onSuccess {
            dialogRef = WeakReference(fragment)
            Quill.info(LOG_TAG) { "Live dialog show committed. bannerId=${summary.bannerId}" }
        }.onFailure { throwable ->
            Quill.error(LOG_TAG, throwable) { "Failed to show live dialog." }
            completeShowFailed()
        }
    }

    /**
     * The guard prevents a second SHOW_FAILED outcome and a second release for the same
     * presentation.
     */
    private fun completeShowFailed() {
        if (terminalEmitted) return
        terminalEmitted = true
        pendingSummary = null
        emitOutcome(LivePopupOutcome.Skipped(LivePopupSkipReason.SHOW_FAILED))
        resolveScheduler()?.releaseAndShowNext(
            type = PopupType.LIVING,
            reason = PopupDismissReason.SHOW_FAILED,
        )
    }

    /**
     * A user dismiss also drops any cached summary and turns on suppression, so later loads cannot
     * pop the dialog up again.
     */
    private fun handleUserDismissed(reason: PopupDismissReason) {
        if (terminalEmitted) return
        terminalEmitted = true
        autoPresentSuppressed = true
        pendingSummary = null
        pendingShowOnHome = null
        dialogRef = null
        emitOutcome(LivePopupOutcome.Dismissed(reason))
        resolveScheduler()?.releaseAndShowNext(PopupType.LIVING, reason)
    }

    /**
     * Same cleanup as a user dismiss, but it reports EnteredLiveRoom and frees the slot with
     * ENTERED_LIVE_ROOM as the reason.
     */
    private fun handleEnteredLiveRoom() {
        if (terminalEmitted) return
        terminalEmitted = true
        autoPresentSuppressed = true
        pendingSummary = null
        pendingShowOnHome = null
        dialogRef = null
        emitOutcome(LivePopupOutcome.EnteredLiveRoom)
        resolveScheduler()?.releaseAndShowNext(
            type = PopupType.LIVING,
            reason = PopupDismissReason.ENTERED_LIVE_ROOM,
        )
    }

    /**
     * Errors from dismissing are swallowed, and no outcome or scheduler release happens here.
     */
    private fun dismissDialogQuietly() {
        val fragment = dialogRef?.get()
        dialogRef = null
        if (fragment != null && fragment.isAdded) {
            runCatching {
                fragment.dismissAllowingStateLoss()
            }
        }
        // A dialog restored by the FragmentManager may not be the one referenced above.
        val host = mainHostActivity()
        val found = host?.supportFragmentManager?.findFragmentByTag(DIALOG_TAG)
        // The identity check keeps the fragment that was just dismissed from being dismissed a
        // second time.
        if (found is LivePopupDialogFragment && found !== fragment) {
            runCatching { found.dismissAllowingStateLoss() }
        }
    }

    /**
     * The cache is cleared before presenting; if suppression is on, presentLiving drops the
     * summary rather than caching it again.
     */
    private fun presentPendingOnMainHome() {
        if (!homeTabActive || mainHostActivity() == null) return
        val pending = pendingShowOnHome ?: return
        pendingShowOnHome = null
        Quill.info(LOG_TAG) { "Main home resumed; present cached living summary." }
        presentLiving(pending)
    }

    private fun mainHostActivity(): FragmentActivity? {
        val ref = mainHostActivityRef ?: return null
        val activity = ref.get() ?: return null
        if (activity.isFinishing || activity.isDestroyed) return null
        return activity
    }

    /**
     * Uses the application context so the preload is not tied to an activity lifecycle; an empty
     * URL is skipped.
     */
    private fun preloadCoverAsync(coverUrl: String) {
        val app = application ?: return
        if (coverUrl.isEmpty()) return
        runCatching {
            Glide.with(app.applicationContext)
                .load(coverUrl)
                .preload()
        }.onFailure { throwable ->
            Quill.warn(LOG_TAG, throwable) { "Cover preload failed; placeholder will be used." }
        }
    }

    /**
     * tryEmit does not suspend, so callers on the main thread never block; a full buffer only logs
     * a warning.
     */
    private fun emitOutcome(outcome: LivePopupOutcome) {
        val accepted = outcomeFlow.tryEmit(outcome)
        if (!accepted) {
            Quill.warn(LOG_TAG) { "Outcome buffer overflow, drop $outcome" }
        } else {
            Quill.debug(LOG_TAG) { "Emit outcome=$outcome" }
        }
    }

    /**
     * Any exception from Aster.resolve becomes null, which callers treat as "scheduler
     * unavailable".
     */
    private fun resolveScheduler(): PopupSchedulerCapability? =
        runCatching { Aster.resolve(PopupSchedulerCapability::class.java) }.getOrNull()

    /** The callback for a live dialog the FragmentManager recreated without the one it was given. */
    internal fun dialogCallback(): LivePopupDialogCallback = DialogCallback()

    /**
     * Forwards dialog events to the terminal handlers, whose terminalEmitted guard ignores
     * repeated calls.
     */
    private inner class DialogCallback : LivePopupDialogCallback {
        override fun onUserDismissed(reason: PopupDismissReason) {
            handleUserDismissed(reason)
        }

        override fun onEnteredLiveRoom() {
            handleEnteredLiveRoom()
        }
    }

    // Scheduler callbacks may arrive off the main thread; dialog work always runs on it.
    private inner class LivingShowerImpl : LivingShower {
        /**
         * Runs inline on the main thread; otherwise the dialog work is posted to mainHandler.
         */
        override fun show() {
            val runnable = Runnable { showDialogOnHost() }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run()
            } else {
                mainHandler.post(runnable)
            }
        }

        /**
         * The dialog is always removed, but Dismissed(CLEAR_SESSION) is sent only for a
         * presentation that was announced and not yet ended; unlike the other terminal paths, this
         * one does not call releaseAndShowNext.
         */
        override fun preempt() {
            val runnable = Runnable {
                dismissDialogQuietly()
                if (presentedEmitted && !terminalEmitted) {
                    terminalEmitted = true
                    pendingSummary = null
                    emitOutcome(LivePopupOutcome.Dismissed(PopupDismissReason.CLEAR_SESSION))
                }
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run()
            } else {
                mainHandler.post(runnable)
            }
        }
    }

    private companion object {
        private const val LOG_TAG = "LivePopup"
        private const val DIALOG_TAG = "LivePopupDialogFragment"
    }
}
