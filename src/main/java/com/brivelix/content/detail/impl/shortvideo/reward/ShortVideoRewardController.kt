/*
 * Runs a watch-to-earn reward flow for one short video at a time. The caller supplies the user,
 * environment and video, visibility changes and playback events. From these it creates, polls and
 * claims a reward order through ShortVideoRewardApi, and publishes a ShortVideoRewardState plus
 * one-off effects. Each setContext builds a generation-tagged RewardContext, and suspending steps
 * recheck isCurrent before updating the current record, order or quota. Order records live in an
 * in-memory map and are written as JSON to a LocalStore space under a hashed storage key, with a
 * mutex serializing the writes. A countdown anchored to server time is folded into the record as a
 * checkpoint on each state change, and tick moves the order on through its save, start, poll or
 * claim step.
 */
package com.brivelix.content.detail.impl.shortvideo.reward

import com.google.gson.Gson
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import android.os.SystemClock
import com.brivelix.architecture.network.ApiFactory
import com.brivelix.auth.api.network.CentralRequestIdentity
import com.brivelix.common.model.transmit.ApiResponse
import com.brivelix.common.storage.LocalStore
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import java.security.MessageDigest
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.sync.withLock
import com.brivelix.content.detail.impl.shortvideo.reward.launchOperation as runOperation

/**
 * State lives in plain fields and collections that are read and changed both from the public entry
 * points and from coroutines launched on scope. Results of network calls are applied only after
 * comparing the captured RewardContext with the current one.
 */
class ShortVideoRewardController(
  private val scope: CoroutineScope,
) {
  /**
   * setContext replaces this with a state holding only the video id, and publish rebuilds it whole
   * from the fields below.
   */
  private val mutableState = MutableStateFlow(ShortVideoRewardState())
  val state = mutableState.asStateFlow()
  /**
   * Effects are sent with tryEmit. An effect is dropped when nobody is collecting, or when a
   * collector is attached and the four-slot buffer is full.
   */
  internal val mutableEffects = MutableSharedFlow<ShortVideoRewardEffect>(extraBufferCapacity = 4)
  val effects = mutableEffects.asSharedFlow()
  private val gson = Gson()
  /**
   * Keys of contexts with an operation in flight. launchOperation refuses to start a second one
   * for the same key, and refresh turns a refused call into refreshPending.
   */
  internal val runningKeys = mutableSetOf<String>()
  /**
   * Serializes initialize, persist and rememberGrantedDay, so reads and writes of one storage key
   * never interleave.
   */
  private val persistenceMutex = Mutex()
  /**
   * Null whenever the last inputs were not all valid; most entry points then return early.
   */
  private var context: RewardContext? = null
  private var playback: PlaybackEvidence? = null
  /**
   * The current context's entry from records. save, consume, claim and settleWatchProgress keep
   * the two in step.
   */
  private var record: OrderRecord? = null
  /**
   * Last order response accepted for the current video; consume clears it before handling a reply
   * unless the record is already granted.
   */
  internal var order: ShortVideoRewardOrderResp? = null
  /**
   * Set by refreshQuota from the status response and cleared by the daily-limit and budget reply
   * codes; publish hides the countdown while it is false.
   */
  private var countdownEligible = false
  private var dailyLimitReached = false
  /**
   * Storage key of a daily-limit notice waiting to be shown; publish reports the notice as shown
   * while this is non-null.
   */
  private var dailyLimitNoticeKey: String? = null
  private var active = false
  internal var foreground = false
  /**
   * Once setForeground has been called, setActive stops copying its value into foreground.
   */
  private var foregroundExplicit = false
  /**
   * Bumped on every changed setContext, so returning to the same video still yields a context
   * whose key differs from the earlier one.
   */
  private var generation = 0L
  /**
   * True only after this context has seen a STARTED or GRANT_PENDING order. An order that is
   * already GRANTED on first load therefore never shows a reward amount.
   */
  private var grantFeedbackAllowed = false
  internal var refreshPending = false
  private var playbackEnded = false
  private var waitingForMetadata = false
  /**
   * elapsedRealtime value at which the server's claimableAt is reached; null until consume accepts
   * an order, and serverWaitFinished is false while it is null.
   */
  private var serverReadyElapsed: Long? = null
  /**
   * tick skips save, start and query until elapsedRealtime reaches this value; a new context
   * resets it to zero.
   */
  internal var nextQueryElapsed = 0L
  /**
   * claim sets this 15 seconds ahead before sending, so tick does not resend a claim inside that
   * window.
   */
  private var nextClaimElapsed = 0L
  /**
   * Latest status response; it is kept only while in foreground. hasClaimQuota needs it non-null
   * with a positive remaining count.
   */
  private var quota: ShortVideoRewardStatusResp? = null
  /**
   * A yyyy-MM-dd string from the status response, kept only when dateDay can parse it. A null
   * value blocks claims and makes wasGrantedToday false.
   */
  private var budgetDate: String? = null
  /**
   * Raw inputs, invalid ones included, so a repeated identical call is a no-op even when it
   * produced no context.
   */
  private var inputContext: Triple<Long?, String, Long?>? = null
  private var watchProgress: WatchProgress? = null
  /**
   * Only the first valid context in this controller's lifetime gets recoverExisting = true and so
   * resumes a stored order.
   */
  private var hasValidContext = false
  /**
   * Keyed by the generation-specific context key, so an earlier context's record stays apart until
   * releaseFinishedContext drops it.
   */
  internal val records = mutableMapOf<String, OrderRecord>()
  /**
   * Keyed by storage key. Values are day numbers and only ever rise, because writers keep the
   * maximum.
   */
  private val grantedDays = mutableMapOf<String, Long>()
  /**
   * Maps a storage key to the newest context for that user, environment and video. Only that owner
   * writes the main record, and initialize is skipped for any other context.
   */
  private val storageOwners = mutableMapOf<String, RewardContext>()
  private val initializedKeys = mutableSetOf<String>()
  /**
   * Start request ids that have been sent. start adds an id before the call returns, and publish
   * and onPlaybackCompleted treat such a record as started even without an order number.
   */
  private val startedRequestIds = mutableSetOf<String>()
  /**
   * Context keys whose record changed in memory but is not yet written. While set, tick saves
   * instead of polling and claim refuses to run.
   */
  internal val dirtyKeys = mutableSetOf<String>()
  /**
   * Context keys with a checkpoint coroutine running; settleWatchProgress allows one per key.
   */
  private val checkpointKeys = mutableSetOf<String>()
  /**
   * Context keys with an unwritten watch checkpoint. tick and claim do nothing while their key is
   * here.
   */
  private val checkpointDirtyKeys = mutableSetOf<String>()
  /**
   * Daily-limit notice keys already shown in this process, checked before the stored flag is read.
   */
  private val notifiedDailyLimitKeys = mutableSetOf<String>()
  /**
   * Budget states are keyed by identityKey (user and environment), so they carry over between
   * videos.
   */
  private val exhaustedBudgetKeys = mutableSetOf<String>()
  private val pendingBudgetNoticeKeys = mutableSetOf<String>()
  private val notifiedBudgetKeys = mutableSetOf<String>()

  /**
   * Changing any input settles the old countdown, releases the old context when it has no pending
   * work, resets all per-video fields and starts a fresh context.
   */
  fun setContext(userId: Long?, environmentKey: String, videoId: Long?) {
    val input = Triple(userId, environmentKey, videoId)
    if (inputContext == input) return
    settleWatchProgress()
    val oldContext = context
    watchProgress = null
    inputContext = input
    generation += 1
    // A context needs a positive user id, a non-blank environment and a positive video id;
    // anything else leaves context null and the state empty.
    val next = if (userId != null && userId > 0L && environmentKey.isNotBlank() && videoId != null && videoId > 0L) {
      RewardContext(userId, environmentKey, videoId, generation, !hasValidContext).also {
        hasValidContext = true
        // The new context becomes storage owner, replacing any earlier context for the same video.
        // releaseFinishedContext then leaves this entry in place, because it compares owners by
        // equality.
        storageOwners[it.storageKey] = it
      }
    } else null
    context = next
    // The old context is released only if it has no running operation, unsaved record or pending
    // checkpoint; otherwise its cache stays until that work ends.
    if (oldContext != null) releaseFinishedContext(oldContext)
    record = null
    playback = null
    playbackEnded = false
    waitingForMetadata = false
    serverReadyElapsed = null
    order = null
    countdownEligible = false
    dailyLimitReached = false
    dailyLimitNoticeKey = null
    grantFeedbackAllowed = false
    refreshPending = false
    nextQueryElapsed = 0L
    nextClaimElapsed = 0L
    quota = null
    budgetDate = null
    mutableState.value = ShortVideoRewardState(videoId = videoId)
    next?.let { owner ->
      scope.launch(start = CoroutineStart.UNDISPATCHED) {
        try {
          withContext(NonCancellable) { initializeContext(owner) }
        } catch (error: Exception) {
          // A failure is reported only while the owner is still current.
          if (isCurrent(owner)) mutableEffects.tryEmit(ShortVideoRewardEffect.STORAGE_UNAVAILABLE)
        }
      }
    }
    // In background nothing is fetched now; a later setForeground(true) or setActive(true)
    // triggers refresh.
    if (foreground) {
      refresh()
    }
    publish()
  }

  /**
   * Settles the countdown before the flag flips, so time watched while active is counted up to
   * this moment.
   */
  fun setActive(value: Boolean) {
    if (active == value) return
    settleWatchProgress()
    active = value
    if (!foregroundExplicit) {
      // When foreground follows active, becoming visible clears a pending daily-limit notice so
      // that notifyDailyLimit decides it again.
      if (value && !foreground) dailyLimitNoticeKey = null
      foreground = value
    }
    // Playback evidence counts as started once the view is active while in foreground; an earlier
    // true value is never cleared.
    if (value) playback = playback?.copy(started = playback?.started == true || foreground)
    // Dropping quota makes hasClaimQuota false until refresh fetches a new status.
    if (value) quota = null
    publish()
    if (value) refresh()
  }

  fun setForeground(value: Boolean) {
    // Set even when the value is unchanged, so one call permanently stops setActive from driving
    // foreground.
    foregroundExplicit = true
    if (foreground == value) return
    settleWatchProgress()
    foreground = value
    if (value) dailyLimitNoticeKey = null
    if (value) refresh()
    publish()
  }

  /**
   * Acts only in foreground with a pending notice. The key goes into the in-memory set at once, so
   * notifyDailyLimit will not raise it again while the write runs.
   */
  fun onDailyLimitNoticeShown() {
    val owner = context ?: return
    val key = dailyLimitNoticeKey ?: return
    if (!foreground) return
    dailyLimitNoticeKey = null
    notifiedDailyLimitKeys += key
    publish()
    scope.launch(start = CoroutineStart.UNDISPATCHED) {
      try {
        // The shown notice is stored even if the caller's scope is cancelled.
        withContext(NonCancellable) { writeDailyLimitNotice(key) }
      } catch (error: CancellationException) {
        throw error
      } catch (error: Exception) {
        if (isCurrent(owner)) mutableEffects.tryEmit(ShortVideoRewardEffect.STORAGE_UNAVAILABLE)
      }
    }
  }

  fun onBudgetNoticeShown() {
    val owner = context ?: return
    // Moves the identity from pending to notified in memory only, so markBudgetExhausted will not
    // re-raise it for this identity while the controller lives.
    if (foreground && pendingBudgetNoticeKeys.remove(owner.identityKey)) {
      notifiedBudgetKeys += owner.identityKey
      publish()
    }
  }

  /**
   * The media key is stored only as its SHA-256 hex digest, and records compare against that
   * digest.
   */
  fun onPlaybackPrepared(mediaKey: String, startPositionMs: Long, durationMs: Long) {
    if (context == null || mediaKey.isBlank()) return
    settleWatchProgress()
    val digest = Companion.digest(mediaKey)
    val previous = playback
    // fromStart and started carry over when the same media is prepared again. For example, a start
    // at 0 ms followed by a re-prepare of the same key at 30_000 ms keeps fromStart true.
    playback = PlaybackEvidence(
      mediaKey = digest,
      durationSeconds = Companion.durationSeconds(durationMs),
      fromStart = startPositionMs == 0L || (previous?.mediaKey == digest && previous.fromStart),
      started = (active && foreground) || (previous?.mediaKey == digest && previous.started),
    )
    playbackEnded = false
    publish()
    // Resumes the order creation that startIfEligible paused while it waited for the video
    // duration.
    if (waitingForMetadata && active && foreground) refresh()
  }

  /**
   * Returns true only when this completion was recorded on a duration-threshold record.
   * playbackEnded is set first, even when there is no context.
   */
  fun onPlaybackCompleted(): Boolean {
    playbackEnded = true
    val owner = context ?: return false
    val current = record ?: return false
    val evidence = playback ?: return false
    if (current.orderStatus == "GRANTED" || wasGrantedToday()) {
      return false
    }
    // The completion counts only for thresholdType 1, on the same media, played from the start
    // unless already marked, with quota and countdown still allowed, and with an order number or a
    // start request already sent.
    if (!foreground || !evidence.started || current.thresholdType != 1 || current.mediaKey != evidence.mediaKey ||
      (current.playbackCompleted != true && !evidence.fromStart) ||
      current.startRejected || dailyLimitReached || isBudgetExhausted() || !countdownEligible ||
      current.orderNo == null && current.startRequestId !in startedRequestIds
    ) return false
    val completed = current.copy(playbackCompleted = true)
    records[owner.key] = completed
    record = completed
    dirtyKeys += owner.key
    publish()
    // Persists on the default launch and then ticks, so the completed record is written before a
    // claim can be tried.
    scope.launch {
      persist(owner)
      if (isCurrent(owner)) {
        publish()
        tick()
      }
    }
    return true
  }


    /**
     * Returns early if there is no context. If an operation is already running for the context,
     * refresh only sets refreshPending.
     */
    fun refresh() {
        val target = context ?: return
        if (target.key in runningKeys) {
            refreshPending = true
            return
        }
        refreshPending = false
        // Sequence: load storage once, fetch config, read the record, then poll a known order,
        // restart a saved record, or create a new order when there is none.
        launchOperation(target) {
            initialize(target)
            if (!isCurrent(target)) return@launchOperation
            quota = null
            publish()
            val config = refreshConfig(target)
            if (!isCurrent(target)) return@launchOperation
            val saved = read(target)
            if (!isCurrent(target)) return@launchOperation
            record = saved
            // A record without an order under an exhausted budget re-reads status, which can clear
            // the exhausted flag before start checks it.
            if (saved != null && saved.orderNo == null && isBudgetExhausted()) {
                refreshQuota(target)
            }
            when {
                saved?.orderNo != null -> query(target, saved)
                foreground &&
                    saved != null &&
                    !saved.startRejected &&
                    (active || saved.playbackCompleted == true) -> start(target, saved)
                saved == null && active && foreground && config != null -> {
                    startIfEligible(target, config)
                }
            }
            // An order that is STARTED but not yet claimed needs a fresh quota, since
            // hasClaimQuota reads quota and this refresh cleared it.
            if (saved != null && isCurrent(target) && foreground) {
                val currentOrder = order
                if (currentOrder?.status == "STARTED" && record?.claimSubmitted == false) {
                    refreshQuota(target)
                }
            }
        }
    }

    /**
     * Publishes first so the countdown updates on every call. It then launches at most one step,
     * chosen in order: write unsaved changes, start, poll, claim.
     */
    fun tick() {
        publish()
        val target = context ?: return
        val saved = record ?: return
        if (!foreground ||
            saved.orderStatus == "GRANTED" ||
            target.key in checkpointDirtyKeys
        ) {
            return
        }
        val now = SystemClock.elapsedRealtime()
        when {
            target.key in dirtyKeys -> {
                if (now >= nextQueryElapsed) {
                    launchOperation(target) { save(target, saved) }
                }
            }

            saved.orderNo == null &&
                !saved.startRejected &&
                (active || saved.playbackCompleted == true) &&
                now >= nextQueryElapsed -> {
                launchOperation(target) { start(target, saved) }
            }

            // Poll the order while a claim is in flight, a grant is pending, or a known order is not yet loaded.
            (saved.claimSubmitted ||
                order?.status == "GRANT_PENDING" ||
                (order == null && saved.orderNo != null)) &&
                now >= nextQueryElapsed -> {
                launchOperation(target) { query(target, saved) }
            }

            !saved.claimSubmitted &&
                order?.status == "STARTED" &&
                hasClaimQuota() &&
                now >= nextClaimElapsed &&
                watchingSatisfied(saved) &&
                serverWaitFinished() -> {
                launchOperation(target) { claim(target, saved) }
            }
        }
    }

    private fun launchOperation(
        target: RewardContext,
        operation: suspend () -> Unit,
    ) {
        // add returns false when the key is already running, so overlapping ticks launch nothing.
        if (!runningKeys.add(target.key)) return
        // Publishing here lets notificationPreparing show the operation as running.
        publish()
        // LaunchOperation.kt runs the operation, reports failures and schedules the next query.
        scope.launch { runOperation(target, operation) }
    }

    /**
     * Returns null for a non-zero code, a stale target or any failure other than cancellation,
     * which is rethrown.
     */
    private suspend fun refreshConfig(target: RewardContext): ShortVideoRewardConfigResp? {
        return try {
            val response = ApiFactory.create(ShortVideoRewardApi::class).config(
                CentralRequestIdentity(target.userId),
            )
            if (response.code == 0 && isCurrent(target)) response.data else null
        } catch (error: CancellationException) {
            throw error
        } catch (_: Exception) {
            null
        }
    }

    private suspend fun startIfEligible(target: RewardContext, config: ShortVideoRewardConfigResp) {
        if (!isCurrent(target) || !active || !foreground) return
        val status = refreshQuota(target) ?: return
        // Rechecked because refreshQuota suspends and the view or context may have changed
        // meanwhile.
        if (!isCurrent(target) || !active || !foreground || !config.allowsNewOrder() || status.showCountdown != true) return
        // budgetDate is set only by a foreground refreshQuota, so a background status cannot
        // create an order.
        if ((status.remainingCount ?: 0) <= 0 || budgetDate == null) return
        // Duration-based thresholds need the video length before an order can be created.
        waitingForMetadata = config.thresholdType == 1 && playback?.durationSeconds == null
        // No order is created once the video has already ended.
        if (waitingForMetadata || playbackEnded) return
        // The new record is saved before start, so a later read finds the same startRequestId.
        if (!save(target, freshRecord(config)) || !isCurrent(target) || !active) return
        start(target, requireNotNull(record))
    }

    private suspend fun start(target: RewardContext, saved: OrderRecord) {
        // canStart is checked again after the save, against the merged record, because the save
        // suspends.
        if (!canStart(target, saved)) return
        if (target.key in dirtyKeys && !save(target, saved)) return
        if (!canStart(target, latest(target, saved))) return
        // The id is recorded before the request goes out, so it counts as sent even if the call
        // throws.
        startedRequestIds += saved.startRequestId
        // Exceptions from the call are not caught here and leave this operation.
        val response = ApiFactory.create(ShortVideoRewardApi::class).start(
            request = ShortVideoRewardApi.StartReq(
                videoId = target.videoId,
                startRequestId = saved.startRequestId,
                videoDurationSeconds = saved.videoDurationSeconds,
            ),
            identity = CentralRequestIdentity(userId = target.userId),
        )
        consume(target, saved, response)
    }

    private suspend fun query(target: RewardContext, saved: OrderRecord) {
        val orderNo = saved.orderNo ?: return
        if (!isCurrent(target)) return
        consume(
            target = target,
            saved = saved,
            response = ApiFactory.create(ShortVideoRewardApi::class).get(
                claimOrderNo = orderNo,
                identity = CentralRequestIdentity(userId = target.userId),
            ),
        )
    }

    // Marks the saved order as claim-submitted, sends the claim while the order is still
    // eligible and handles the server's response codes.
    private suspend fun claim(target: RewardContext, saved: OrderRecord) {
        // The guards match tick's claim branch, checked again because tick only launched this
        // asynchronously.
        val orderNo = saved.orderNo ?: return
        if (!isCurrent(target) || !foreground || saved.claimSubmitted || !hasClaimQuota()) return
        if (target.key in dirtyKeys) return
        if (target.key in checkpointDirtyKeys || !watchingSatisfied(saved) || !serverWaitFinished()) return
        val now = SystemClock.elapsedRealtime()
        nextClaimElapsed = now + 15_000L
        // claimSubmitted is written before the request, so a restarted flow sees a claim in flight
        // and polls instead of claiming twice.
        val claimed = saved.copy(claimSubmitted = true)
        if (!save(target, claimed)) {
            // On a failed write, the in-memory record goes back to the unsubmitted version that
            // save had replaced.
            val latest = latest(target, saved)
            records[target.key] = latest
            if (isCurrent(target)) record = latest
            return
        }
        if (isCurrent(target)) {
            record = records[target.key]
            publish()
        }
        // Every claim condition is checked once more after the save, including that the order is
        // still STARTED.
        if (isCurrent(target) && foreground && hasClaimQuota() && target.key !in dirtyKeys &&
            target.key !in checkpointDirtyKeys && watchingSatisfied(latest(target, saved)) &&
            serverWaitFinished() && order?.status == "STARTED"
        ) {
            val api = ApiFactory.create(ShortVideoRewardApi::class)
            val response = api.claim(
                ShortVideoRewardApi.ClaimReq(orderNo),
                CentralRequestIdentity(target.userId),
            )
            // On TOO_EARLY the unsubmitted record is restored and the order queried again, which
            // refreshes claimableAt and serverReadyElapsed.
            if (response.code == TOO_EARLY) {
                if (save(target, saved) && isCurrent(target)) {
                    val current = records[target.key]
                    record = current
                    query(target, requireNotNull(current))
                }
                return
            }
            // For daily-limit and budget codes the unsubmitted record is restored, and consume
            // then sets the limit or budget flags.
            if (response.code == DAILY_LIMIT || response.code == BUDGET_EXHAUSTED) {
                if (save(target, saved) && isCurrent(target)) record = records[target.key]
                consume(target, saved, response)
                if (isCurrent(target)) quota = null
                return
            }
            consume(target, claimed, response)
            return
        }
        // Reached when a recheck failed after the save; the claimed mark is undone so a later tick
        // can try again.
        save(target, saved)
        if (isCurrent(target)) record = records[target.key]
    }

    private suspend fun consume(
        target: RewardContext,
        saved: OrderRecord,
        response: ApiResponse<ShortVideoRewardOrderResp>,
    ) {
        // The previous order is dropped before the reply is read. A failed or mismatched reply
        // therefore leaves no stale order, except on granted records.
        if (isCurrent(target) && saved.orderStatus != "GRANTED") {
            order = null
        }
        if (response.code == 0) {
            // For a granted record a success only records the granted day and refreshes quota; the
            // record itself is not rewritten.
            if (saved.orderStatus == "GRANTED") {
                val valid = response.data
                    ?.takeIf {
                        it.status == "GRANTED" &&
                            it.isValidFor(target.videoId, saved.orderNo)
                    }
                if (valid != null) {
                    rememberGrantedDay(target, valid)
                }
                if (isCurrent(target) && foreground) {
                    refreshQuota(target)
                }
                return
            }
            val data = response.data ?: return
            // Replies for another video, with a blank order number, or with a different order
            // number than the saved one are ignored.
            if (data.videoId != target.videoId) {
                return
            }
            val orderNo = data.claimOrderNo?.takeIf { it.isNotBlank() } ?: return
            if (saved.orderNo != null && saved.orderNo != orderNo) {
                return
            }
            if (isCurrent(target)) {
                // The countdown is settled and discarded; it is rebuilt below from the server's
                // watchSeconds.
                settleWatchProgress()
                watchProgress = null
            }
            val current = latest(target, saved)
            // claimSubmitted never goes back to false here and becomes true once the server
            // reports GRANT_PENDING or GRANTED. orderStatus stays null unless the reply is valid
            // for this video and order.
            val next = current.copy(
                orderNo = orderNo,
                claimSubmitted = saved.claimSubmitted ||
                    data.status == "GRANT_PENDING" ||
                    data.status == "GRANTED",
                orderStatus = orderNo.takeIf {
                    data.isValidFor(target.videoId, it)
                }?.let { data.status },
                watchSeconds = data.watchSeconds,
                claimableAt = data.claimableAt,
            )
            if (!save(target, next)) {
                return
            }
            if (next.orderStatus == "GRANTED") {
                rememberGrantedDay(target, data)
            }
            if (!isCurrent(target)) {
                return
            }
            record = records[target.key]
            order = data.takeIf { it.isValidFor(target.videoId, next.orderNo) }
            // Requires serverTime and claimableAt on an accepted order. With serverTime 1_000_000
            // and claimableAt 1_030_000, readiness is 30_000 ms from now; a past claimableAt gives
            // zero. The cap keeps the sum from overflowing.
            serverReadyElapsed = order?.let {
                val now = requireNotNull(it.serverTime)
                val ready = requireNotNull(it.claimableAt)
                val delay = if (ready > now) ready - now else 0L
                val localNow = SystemClock.elapsedRealtime()
                localNow + delay.coerceAtMost(Long.MAX_VALUE - localNow)
            }
            when {
                order?.status == "STARTED" -> grantFeedbackAllowed = true
                order?.status == "GRANT_PENDING" -> grantFeedbackAllowed = true
            }
            // A STARTED order restarts the countdown from watchSeconds. A stored remainder is
            // reused if it lies within range and is from today, or is zero from an earlier day.
            // With watchSeconds 30: 12_000 from today resumes at 12_000, 12_000 from yesterday
            // restarts at 30_000, and 0 from yesterday stays 0.
            if (order?.status == "STARTED") {
                val elapsed = SystemClock.elapsedRealtime()
                val serverNow = requireNotNull(data.serverTime)
                val today = watchDay(serverNow)
                val eligible = requireNotNull(data.watchSeconds) * 1_000L
                val checkpoint = requireNotNull(record)
                val restored = checkpoint.watchRemainingMillis
                    ?.takeIf { remaining ->
                        remaining in 0L..eligible && (
                            checkpoint.watchDay == today ||
                                (remaining == 0L && checkpoint.watchDay?.let { it in 0..today } == true)
                            )
                    } ?: eligible
                watchProgress = WatchProgress(
                    remainingMillis = restored,
                    day = today,
                    thresholdMillis = eligible,
                    serverTime = serverNow,
                    serverElapsed = elapsed,
                )
            }
            if (order?.status == "GRANTED" && foreground) {
                refreshQuota(target)
            }
            return
        }
        // Code 400 marks the start as rejected and stores that, which stops later start attempts
        // in refresh, tick and canStart.
        if (response.code == 400 && saved.orderStatus != "GRANTED") {
            val stopped = latest(target, saved).copy(startRejected = true)
            save(target, stopped)
        }
        // Both limit codes clear budgetDate and re-read status, so claims stay blocked until a
        // valid date comes back.
        if (isCurrent(target) && foreground &&
            (response.code == 1_090_020_003 || response.code == 1_090_020_007)
        ) {
            budgetDate = null
            refreshQuota(target)
        }
        if (!isCurrent(target)) {
            return
        }
        when (response.code) {
            1_090_020_003 -> {
                countdownEligible = false
                dailyLimitReached = true
                notifyDailyLimit(target)
            }
            1_090_020_007 -> {
                countdownEligible = false
                markBudgetExhausted(target)
            }
            // The duration effect is chosen when the message contains the fixed substring shown;
            // any other 400 is reported as an invalid request.
            400 -> mutableEffects.tryEmit(
                if (response.message?.contains("时长") == true) {
                    ShortVideoRewardEffect.DURATION_NOT_READY
                } else {
                    ShortVideoRewardEffect.INVALID_REQUEST
                },
            )
            // This value equals CASH_UNKNOWN and, like unlisted codes, needs no action.
            1_090_020_006 -> Unit
            else -> Unit
        }
    }

    /**
     * Clears quota first, so claims stay blocked while the request runs. Returns null on a
     * failure, a non-zero code, a stale target or background.
     */
    private suspend fun refreshQuota(target: RewardContext): ShortVideoRewardStatusResp? {
        if (isCurrent(target)) quota = null
        val response = try {
            ApiFactory.create(ShortVideoRewardApi::class).status(CentralRequestIdentity(target.userId))
        } catch (cause: CancellationException) {
            throw cause
        } catch (_: Exception) {
            return null
        }
        if (!isCurrent(target)) return null
        val status = response.data?.takeIf { response.code == 0 } ?: return null
        // The server reports a spent budget through this exact message.
        if (status.showCountdown == false && status.unavailableMessage == "本轮红包已发完，继续看看其他内容") {
            markBudgetExhausted(target)
        } else if (
            status.showCountdown == true &&
            status.unavailableMessage.isNullOrBlank() &&
            dateDay(status.budgetDate) != null &&
            (status.remainingCount ?: -1) >= 0
        ) {
            exhaustedBudgetKeys.remove(target.identityKey)
            pendingBudgetNoticeKeys.remove(target.identityKey)
        }
        // For example, remainingCount 3 with a valid date and showCountdown true allows the
        // countdown. A count of 0 disallows it and sets dailyLimitReached. A null count disallows
        // it but leaves dailyLimitReached false.
        countdownEligible = dateDay(status.budgetDate) != null &&
            (status.remainingCount ?: 0) > 0 &&
            status.showCountdown == true
        dailyLimitReached = status.remainingCount == 0
        if (!dailyLimitReached) dailyLimitNoticeKey = null
        // In background the flags above still update, but quota and budgetDate keep their cleared
        // or earlier values and callers receive null.
        if (!foreground) return null
        quota = status
        budgetDate = status.budgetDate?.takeIf { dateDay(it) != null }
        if (dailyLimitReached) notifyDailyLimit(target)
        return status
    }

    private fun markBudgetExhausted(target: RewardContext) {
        exhaustedBudgetKeys += target.identityKey
        // The pending notice is raised only once per identity; after onBudgetNoticeShown, only the
        // exhausted flag is set.
        if (target.identityKey !in notifiedBudgetKeys) {
            pendingBudgetNoticeKeys += target.identityKey
        }
        publish()
    }

    private suspend fun notifyDailyLimit(target: RewardContext) {
        if (!foreground || !isCurrent(target)) return
        // Without a known budget date, ask the server for it.
        val day = budgetDate ?: run {
            val response = try {
                ApiFactory.create(ShortVideoRewardApi::class).status(CentralRequestIdentity(target.userId))
            } catch (cause: CancellationException) {
                throw cause
            } catch (_: Exception) {
                return
            }
            response.data
                ?.takeIf { response.code == 0 }
                ?.budgetDate
                ?.takeIf { dateDay(it) != null }
        } ?: return
        if (!isCurrent(target) || !foreground) return
        // The key hashes user, environment and budget day, so each user sees at most one notice
        // per budget day once its flag is stored.
        val identity = digest("${target.userId}|${target.environment}|$day")
        val key = "limit.$identity"
        if (key in notifiedDailyLimitKeys) return
        try {
            val space = LocalStore.space("content.short_video.reward")
            // The stored flag is checked after the other guards are rechecked, because reading
            // storage may suspend.
            if (space.readBoolean(key) == true || !isCurrent(target) || !foreground || key in notifiedDailyLimitKeys) return
            dailyLimitNoticeKey = key
            publish()
        } catch (cause: CancellationException) {
            throw cause
        } catch (_: Exception) {
            mutableEffects.tryEmit(ShortVideoRewardEffect.STORAGE_UNAVAILABLE)
        }
    }

    internal suspend fun initialize(target: RewardContext) {
        persistenceMutex.withLock {
            // Runs once per context key and only for the current storage owner; an owner replaced
            // meanwhile skips it entirely.
            if (target.key in initializedKeys || storageOwners[target.storageKey] != target) return
            val store = LocalStore.space("content.short_video.reward")
            var granted: Boolean? = null
            try {
                // Granted-day read failures only emit an effect; failures in reading or parsing
                // the main record below propagate to the caller.
                store.readString("${target.storageKey}.granted-day")?.toLongOrNull()?.takeIf { it >= 0 }?.let {
                    grantedDays[target.storageKey] = maxOf(it, grantedDays[target.storageKey] ?: it)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (isCurrent(target)) mutableEffects.tryEmit(ShortVideoRewardEffect.STORAGE_UNAVAILABLE)
            }
            val raw = store.readString(target.storageKey)
            if (raw != null) {
                val values = JsonParser.parseString(raw).asJsonObject
                // A non-empty stored object without startRequestId throws instead of being treated
                // as empty.
                if (values.entrySet().isNotEmpty() && values.get("startRequestId")?.asString.isNullOrBlank()) {
                    error("Invalid persisted reward order.")
                }
                // A granted record adds its claimableAt converted to a UTC+8 day, and the later of
                // that and the cached day is stored.
                val watchedDay = values.takeIf { it.get("orderStatus")?.asString == "GRANTED" }
                    ?.get("claimableAt")
                    ?.asString
                    ?.toLongOrNull()
                    ?.takeIf { it > 0 }
                    ?.let { watchDay(it) }
                listOfNotNull(grantedDays[target.storageKey], watchedDay).maxOrNull()?.let { granted = saveGrantedDay(target, it) }
                // A context that does not recover moves a claim-submitted record into the archive
                // before the main slot is reset.
                if (!target.recoverExisting && values["claimSubmitted"]?.asBoolean == true) {
                    archive(target, gson.fromJson(values, OrderRecord::class.java))
                }
            }
            // Contexts other than the first start from an empty object, unless the granted-day
            // write just failed.
            if (!target.recoverExisting && granted != false) store.writeString(target.storageKey, "{}")
            if (storageOwners[target.storageKey] == target) initializedKeys += target.key
        }
    }

    /**
     * The archive is a JSON object mapping startRequestId to record. Granted records remove their
     * entry, and nothing is created just to hold a granted one.
     */
    private suspend fun archive(target: RewardContext, value: OrderRecord) {
        val store = LocalStore.space("content.short_video.reward")
        val key = "${target.storageKey}.submitted"
        val existing = store.readString(key)
        if (existing == null && value.orderStatus == "GRANTED") return
        val values = if (existing == null) JsonObject() else JsonParser.parseString(existing).asJsonObject ?: JsonObject()
        if (value.orderStatus == "GRANTED") {
            values.remove(value.startRequestId)
        } else {
            values.add(value.startRequestId, gson.toJsonTree(value))
        }
        store.writeString(key, gson.toJson(values))
    }

    private suspend fun read(target: RewardContext): OrderRecord? {
        // An in-memory record always wins over storage, even if the stored copy changed.
        target.let { if (records.containsKey(it.key)) return records[it.key] }
        return LocalStore.space("content.short_video.reward").readString(target.storageKey)
            ?.let { text ->
                val object_ = JsonParser.parseString(text).asJsonObject
                // An empty object, as written by initialize, means no record.
                if (object_.entrySet().isEmpty()) return null
                // Drop watch fields that are not plain long numbers before deserializing.
                listOf("watchRemainingMillis", "watchDay").forEach { key ->
                    object_.get(key)?.takeIf {
                        !it.isJsonPrimitive || !it.asJsonPrimitive.isNumber || it.asString.toLongOrNull() == null
                    }?.let { object_.remove(key) }
                }
                gson.fromJson(object_, OrderRecord::class.java)
                    ?.takeIf { !it.startRequestId.isNullOrBlank() && (it.orderNo == null || it.orderNo.isNotBlank()) }
                    ?.also { records[target.key] = it }
                    ?: error("Invalid persisted reward order.")
            }
    }

    /**
     * Merges with the cached record, marks it dirty and writes it. It returns false when the write
     * fails, and the key then stays dirty for tick to retry.
     */
    internal suspend fun save(target: RewardContext, value: OrderRecord): Boolean {
        val latest = latest(target, value)
        records[target.key] = latest
        dirtyKeys += target.key
        if (isCurrent(target)) record = latest
        return persist(target)
    }

    internal suspend fun persist(target: RewardContext): Boolean =
        persistenceMutex.withLock {
            try {
                // Loops because records can change while a write suspends. Dirty marks are cleared
                // only when the written snapshot is still the latest, so a newer change is written
                // on the next pass.
                while (target.key in dirtyKeys || target.key in checkpointDirtyKeys) {
                    val snapshot = records[target.key] ?: return@withLock false
                    if (storageOwners[target.storageKey] == target) {
                        LocalStore.space("content.short_video.reward")
                            .writeString(target.storageKey, gson.toJson(snapshot))
                    } else if (snapshot.claimSubmitted) {
                        // Another context owns the storage key: a granted claim is only rewritten
                        // while the stored order still carries the same start request.
                        if (snapshot.orderStatus == "GRANTED") {
                            val space = LocalStore.space("content.short_video.reward")
                            val current =
                                space.readString(target.storageKey)
                                    ?.let { cached ->
                                        JsonParser.parseString(cached).asJsonObject.get("startRequestId")?.asString
                                    }
                            if (current == snapshot.startRequestId) {
                                space.writeString(target.storageKey, gson.toJson(snapshot))
                            }
                        }
                        archive(target, snapshot)
                    }
                    if (records[target.key] == snapshot) {
                        dirtyKeys -= target.key
                        checkpointDirtyKeys -= target.key
                    }
                }
                true
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                if (isCurrent(target)) mutableEffects.tryEmit(ShortVideoRewardEffect.STORAGE_UNAVAILABLE)
                false
            }
        }

    internal fun releaseFinishedContext(target: RewardContext) {
        // A context stays cached while it is current or has running work, unsaved changes or a
        // checkpoint; its checkpoint coroutine calls this again when it ends.
        if (isCurrent(target) || target.key in runningKeys || target.key in dirtyKeys ||
            target.key in checkpointKeys || target.key in checkpointDirtyKeys
        ) return
        records.remove(target.key)?.startRequestId?.let(startedRequestIds::remove)
        initializedKeys -= target.key
        if (storageOwners[target.storageKey] == target) storageOwners -= target.storageKey
    }

    internal fun isCurrent(target: RewardContext): Boolean =
        target == context

    private fun isBudgetExhausted(): Boolean =
        context?.identityKey in exhaustedBudgetKeys

    private fun wasGrantedToday(): Boolean {
        // False without a parsable budgetDate; otherwise the stored granted day must equal the
        // budget day.
        return context?.let { activeContext ->
            dateDay(budgetDate)?.let { currentDay -> grantedDays[activeContext.storageKey] == currentDay }
        } ?: false
    }

    private suspend fun rememberGrantedDay(
        target: RewardContext,
        received: ShortVideoRewardOrderResp
    ) {
        // Prefers the reply's quotaDate. Otherwise it uses the UTC+8 day of serverTime, which then
        // must be present.
        val day = dateDay(received.quotaDate) ?: watchDay(requireNotNull(received.serverTime))
        persistenceMutex.withLock {
            saveGrantedDay(target, day)
        }
    }

    private suspend fun saveGrantedDay(target: RewardContext, day: Long): Boolean {
        // Day numbers only rise: cached 19_800 with 19_801 on disk keeps 19_801, and the larger
        // value is written back.
        grantedDays[target.storageKey] = maxOf(day, grantedDays[target.storageKey] ?: day)
        return try {
            val space = LocalStore.space("content.short_video.reward")
            val key = "${target.storageKey}.granted-day"
            val cached = requireNotNull(grantedDays[target.storageKey])
            // Keep the later of the cached day and the day already on disk.
            val disk = space.readString(key)?.toLongOrNull() ?: day
            val latestDay = maxOf(cached, disk)
            grantedDays[target.storageKey] = latestDay
            space.writeString(key, latestDay.toString())
            true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (isCurrent(target)) {
                mutableEffects.tryEmit(ShortVideoRewardEffect.STORAGE_UNAVAILABLE)
            }
            false
        }
    }

    private fun hasClaimQuota(): Boolean {
        // Needs a loaded quota with a positive count, a known budget date and no limit or
        // exhausted budget.
        return !dailyLimitReached && !isBudgetExhausted() && budgetDate != null &&
            (quota?.remainingCount ?: 0) > 0
    }

    internal fun publish() {
        // Settling first stops the live window. It restarts below only while active, in foreground
        // and on the record's media, so the countdown runs only while watched.
        settleWatchProgress()
        if (active && foreground) {
            val saved = record
            if (
                saved?.mediaKey == null ||
                saved.mediaKey == playback?.mediaKey
            ) {
                watchProgress?.startedElapsed = SystemClock.elapsedRealtime()
            }
        }
        val key = context ?: return
        val currentOrder = order
        val currentRecord = record
        // A duration-type claim is ready once playback completed on a non-rejected, not-granted
        // record that has an order or a sent start.
        val readyOfflineClaim = currentRecord?.thresholdType == 1 &&
            currentRecord.playbackCompleted == true &&
            currentRecord.startRejected == false &&
            (
                currentRecord.orderNo != null || startedRequestIds.contains(currentRecord.startRequestId)
                ) &&
            currentRecord.orderStatus != "GRANTED"
        val activeOrderClaim = currentOrder?.status == "STARTED" &&
            currentRecord?.claimSubmitted == false && currentRecord.startRejected != true
        // Everything the countdown shows depends on hasClaim. After playback ends, a grant
        // recorded for the current budget day hides it.
        val hasClaim =
            countdownEligible && !dailyLimitReached && !isBudgetExhausted() &&
                (!playbackEnded || !wasGrantedToday()) &&
                (activeOrderClaim || readyOfflineClaim)
        val countdownVisible = hasClaim
        val countdownSeconds =
            currentOrder?.takeIf { hasClaim }?.let(::remainingSeconds)
        val currentWatchSeconds = currentOrder?.takeIf { hasClaim }?.watchSeconds
        val rewardAmountCent = currentOrder
            ?.takeIf { grantFeedbackAllowed && it.status == "GRANTED" }
            ?.exactPositiveAmountCent()
        val serverTiming = currentRecord?.thresholdType == 1
        // Counts as submitted only after the completed record has been written.
        val startSubmitted = currentRecord?.playbackCompleted == true && key.key !in dirtyKeys
        val notificationPreparing = key.key in runningKeys
        val dailyLimitNoticeShown = dailyLimitNoticeKey != null
        val budgetExhausted = isBudgetExhausted()
        val budgetUnavailable = key.identityKey in pendingBudgetNoticeKeys
        // The arguments are positional, so their order must match ShortVideoRewardState's
        // parameters.
        mutableState.value = ShortVideoRewardState(
            key.videoId,
            countdownVisible,
            countdownSeconds,
            currentWatchSeconds,
            rewardAmountCent,
            serverTiming,
            startSubmitted,
            notificationPreparing,
            dailyLimitReached,
            dailyLimitNoticeShown,
            budgetExhausted,
            budgetUnavailable
        )
    }

    /**
     * A new record gets a random UUID as its start request id and captures the current duration
     * and media digest.
     */
    private fun freshRecord(config: ShortVideoRewardConfigResp) = OrderRecord(
        UUID.randomUUID().toString(),
        null,
        false,
        videoDurationSeconds = playback?.durationSeconds,
        thresholdType = config.thresholdType,
        mediaKey = playback?.mediaKey
    )

    /**
     * playbackCompleted stays true once any copy with the same start request had it. The watch
     * checkpoint always comes from the cached record, never from value, and only when order, watch
     * seconds, threshold and media all match.
     */
    private fun latest(target: RewardContext, value: OrderRecord): OrderRecord {
        val sameRequest = records[target.key]
            ?.takeIf { it.startRequestId == value.startRequestId }
        val cached = sameRequest
            ?.takeIf {
                it.orderNo == value.orderNo &&
                    it.watchSeconds == value.watchSeconds &&
                    it.thresholdType == value.thresholdType &&
                    it.mediaKey == value.mediaKey
            }
        return value.copy(
            playbackCompleted = value.playbackCompleted == true ||
                sameRequest?.playbackCompleted == true,
            watchRemainingMillis = cached?.watchRemainingMillis,
            watchDay = cached?.watchDay
        )
    }

    /**
     * Besides current context, foreground, budget and rejection, a start after playback ended
     * needs completion or an earlier sent start, and the media must match.
     */
    private fun canStart(target: RewardContext, saved: OrderRecord): Boolean {
        return isCurrent(target) && foreground && !isBudgetExhausted() && !saved.startRejected &&
            (active || saved.playbackCompleted == true) &&
            (
                !playbackEnded || saved.playbackCompleted == true ||
                    saved.startRequestId in startedRequestIds
                ) &&
            (saved.mediaKey == null || playback?.mediaKey == saved.mediaKey)
    }

    /**
     * Duration-type records need completed playback of the same media. Others need the view
     * active, the same media, and an order countdown at zero; with no order they are never
     * satisfied.
     */
    private fun watchingSatisfied(saved: OrderRecord): Boolean {
            return when (saved.thresholdType) {
                1 -> saved.playbackCompleted == true &&
                    playback?.mediaKey == saved.mediaKey
                else -> active &&
                    (saved.mediaKey == null || playback?.mediaKey == saved.mediaKey) &&
                    order?.let(::remainingSeconds) == 0
            }
    }

    private fun serverWaitFinished() =
        serverReadyElapsed?.let { SystemClock.elapsedRealtime() >= it } == true

    /**
     * Uses the stored remainder, or the full watchSeconds before any progress exists, minus the
     * live window, rounded up. 12_001 ms remaining with 2_000 ms live gives 10_001 ms, which is 11
     * seconds.
     */
    private fun remainingSeconds(value: ShortVideoRewardOrderResp): Int {
        val progress = watchProgress
        val serverRemaining = progress?.remainingMillis
            ?: requireNotNull(value.watchSeconds).toLong() * 1_000L
        val elapsedRealtime = progress?.startedElapsed
        val liveWindow = if (progress == null || elapsedRealtime == null) {
            0L
        } else {
            (SystemClock.elapsedRealtime() - elapsedRealtime).coerceAtLeast(0L)
        }
        val remaining = (serverRemaining - liveWindow).coerceAtLeast(0L)
        val seconds = remaining / 1_000L + if (remaining % 1_000L == 0L) 0L else 1L
        return seconds.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
    }

    /**
     * Folds the live window into remainingMillis and estimates server time as serverTime plus the
     * local time elapsed since that reply.
     */
    private fun settleWatchProgress() {
        val progress = watchProgress ?: return
        val currentElapsed = SystemClock.elapsedRealtime()
        val elapsedSinceRefresh = (currentElapsed - progress.serverElapsed)
            .coerceIn(0L, Long.MAX_VALUE - progress.serverTime)
        val currentTime = progress.serverTime + elapsedSinceRefresh
        val currentDay = watchDay(currentTime)
        val playbackWindow = progress.startedElapsed
            ?.let { (currentElapsed - it).coerceAtLeast(0L) } ?: 0L
        val previousTime = currentTime - playbackWindow
        val currentMillis = currentTime % DAY_MS
        val windowMillis = previousTime % DAY_MS
        val beijingTime = (currentMillis + BEIJING_OFFSET_MS) % DAY_MS
        val windowStartTime = (windowMillis + BEIJING_OFFSET_MS) % DAY_MS
        val playbackWindowBeforeReset = DAY_MS - windowStartTime
        // 跨过北京时间零点后，按当日已播放时长从阈值重新扣减。
        val rolledOverWithinWindow = currentDay != progress.day &&
            progress.remainingMillis > 0L &&
            (
                progress.startedElapsed == null ||
                    progress.remainingMillis > playbackWindowBeforeReset
                )
        val remainingBeforeReset = if (rolledOverWithinWindow) {
            val resetElapsed = minOf(playbackWindow, beijingTime)
            (progress.thresholdMillis - resetElapsed).coerceAtLeast(0L)
        } else {
            (progress.remainingMillis - playbackWindow).coerceAtLeast(0L)
        }
        // The live window is closed here; publish reopens it when watching continues.
        progress.day = currentDay
        progress.startedElapsed = null
        progress.remainingMillis = remainingBeforeReset

        val capturedContext = context ?: return
        val capturedRecord = record ?: return
        // Only countdown-type records with an order number carry a watch checkpoint.
        if (capturedRecord.thresholdType == 1 || capturedRecord.orderNo == null) return
        val visualRecord = capturedRecord.copy(
            watchRemainingMillis = remainingBeforeReset,
            watchDay = currentDay,
        )
        // A changed checkpoint is written into records directly, bypassing save, and marked
        // checkpoint-dirty, which holds back tick and claim.
        if (visualRecord != records[capturedContext.key]) {
            records[capturedContext.key] = visualRecord
            record = visualRecord
            checkpointDirtyKeys += capturedContext.key
        }
        // 每条记录同一时间只保存一个检查点。
        if (capturedContext.key !in checkpointDirtyKeys || !checkpointKeys.add(capturedContext.key)) return
        // The write runs in NonCancellable, and the finally block frees the slot even when it
        // fails.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            try {
                withContext(NonCancellable) {
                    settleWatchProgress(capturedContext)
                }
            } finally {
                checkpointKeys -= capturedContext.key
                releaseFinishedContext(capturedContext)
                // 当前记录剩余观看时间已归零且没有未保存的变更时，立即刷新。
                if (isCurrent(capturedContext) && record?.watchRemainingMillis == 0L && capturedContext.key !in checkpointDirtyKeys) tick()
            }
        }
    }

    private companion object {
        /**
         * 按北京时间（UTC+8）计算日序号。
         */
        private fun watchDay(serverTime: Long): Long =
            serverTime / DAY_MS +
                (serverTime % DAY_MS + BEIJING_OFFSET_MS) / DAY_MS

        /**
         * Rounds up to whole seconds: 90_500 ms gives 91. Non-positive durations and results above
         * Int.MAX_VALUE give null.
         */
        fun durationSeconds(durationMs: Long): Int? {
            val seconds = durationMs.takeIf { it > 0L }?.let { it / 1_000L + if (it % 1_000L == 0L) 0L else 1L }
            return seconds?.takeIf { it <= Int.MAX_VALUE.toLong() }?.toInt()
        }
        /**
         * Lowercase hex of the SHA-256 hash, 64 characters.
         */
        private fun digest(value: String): String =
            MessageDigest.getInstance("SHA-256")
                .digest(value.toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }

        /**
         * Returns the epoch-day count of a strict yyyy-MM-dd string parsed as UTC midnight, so its
         * numbers line up with watchDay. An impossible day of month fails the non-lenient parse
         * and gives null.
         */
        private fun dateDay(value: String?): Long? {
            if (value == null || !Regex("""\d{4}-\d{2}-\d{2}""").matches(value)) return null
            return try {
                SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).apply {
                    isLenient = false
                    timeZone = TimeZone.getTimeZone("UTC")
                }.parse(value)?.time?.div(DAY_MS)
            } catch (e: ParseException) {
                null
            }
        }
    }

    /**
     * Equality includes generation and recoverExisting, so two contexts for the same video are
     * distinct unless built by the same setContext call.
     */
    internal data class RewardContext(
        val userId: Long,
        val environment: String,
        val videoId: Long,
        val generation: Long,
        val recoverExisting: Boolean,
    ) {
        /**
         * identityKey groups budget state by user and environment, storageKey names the stored
         * record per video, and key adds the generation for in-memory maps.
         */
        val identityKey: String = digest("$userId|$environment")
        val storageKey: String = "order.${digest("$userId|$environment|$videoId")}"
        val key: String = "$storageKey.$generation"
    }

    /**
     * Stored as JSON under these names; read and initialize check startRequestId because Gson does
     * not enforce Kotlin nullability.
     */
    internal data class OrderRecord(
        @SerializedName("startRequestId")
        val startRequestId: String,
        @SerializedName("orderNo")
        val orderNo: String?,
        @SerializedName("claimSubmitted")
        val claimSubmitted: Boolean,
        @SerializedName("orderStatus")
        val orderStatus: String? = null,
        @SerializedName("videoDurationSeconds")
        val videoDurationSeconds: Int? = null,
        @SerializedName("thresholdType")
        val thresholdType: Int? = null,
        @SerializedName("mediaKey")
        val mediaKey: String? = null,
        @SerializedName("watchSeconds")
        val watchSeconds: Int? = null,
        @SerializedName("claimableAt")
        val claimableAt: Long? = null,
        @SerializedName("playbackCompleted")
        val playbackCompleted: Boolean? = null,
        @SerializedName("startRejected")
        val startRejected: Boolean = false,
        @SerializedName("watchRemainingMillis")
        val watchRemainingMillis: Long? = null,
        @SerializedName("watchDay")
        val watchDay: Long? = null,
    )

    /**
     * mediaKey holds the digest produced in onPlaybackPrepared, not the raw key.
     */
    internal data class PlaybackEvidence(
        val mediaKey: String,
        val durationSeconds: Int?,
        val fromStart: Boolean,
        val started: Boolean,
    )

    /**
     * serverTime and serverElapsed anchor server time to elapsedRealtime. startedElapsed marks an
     * open live window, and settling clears it.
     */
    internal data class WatchProgress(
        var remainingMillis: Long,
        var day: Long,
        val thresholdMillis: Long,
        val serverTime: Long,
        val serverElapsed: Long,
        var startedElapsed: Long? = null,
    )
}

private const val GRANTED = "GRANTED"
/**
 * claim compares reply codes with these; consume matches the same values as literals.
 */
private const val DAILY_LIMIT = 1090020003
private const val BUDGET_EXHAUSTED = 1090020007
private const val PENDING = "GRANT_PENDING"
private const val STARTED = "STARTED"
private const val TOO_EARLY = 1090020002
private const val CASH_UNKNOWN = 1090020006

/**
 * Milliseconds per day, used for both day numbering and time-of-day arithmetic.
 */
private const val DAY_MS = 86_400_000L
/**
 * The 8-hour UTC+8 offset in milliseconds, 28_800_000.
 */
private const val BEIJING_OFFSET_MS = 8L * 60L * 60L * 1_000L
private const val QUERY_INTERVAL_MS = 15_000L
private const val STORE = "content.short_video.reward"
