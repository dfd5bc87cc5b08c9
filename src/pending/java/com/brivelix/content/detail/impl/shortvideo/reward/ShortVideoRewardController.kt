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

class ShortVideoRewardController(
  private val scope: CoroutineScope,
) {
  private val mutableState = MutableStateFlow(ShortVideoRewardState())
  val state = mutableState.asStateFlow()
  /**
   * tryEmit buffers up to 4 undelivered effects for slow collectors. Past that, it returns false
   * and the effect is lost.
   */
  internal val mutableEffects = MutableSharedFlow<ShortVideoRewardEffect>(extraBufferCapacity = 4)
  val effects = mutableEffects.asSharedFlow()
  private val gson = Gson()
  private val runningKeys = mutableSetOf<String>()
  private val persistenceMutex = Mutex()
  private var context: RewardContext? = null
  private var playback: PlaybackEvidence? = null
  private var record: OrderRecord? = null
  private var order: ShortVideoRewardOrderResp? = null
  private var countdownEligible = false
  private var dailyLimitReached = false
  private var dailyLimitNoticeKey: String? = null
  private var active = false
  private var foreground = false
  private var foregroundExplicit = false
  private var generation = 0L
  private var grantFeedbackAllowed = false
  private var refreshPending = false
  private var playbackEnded = false
  private var waitingForMetadata = false
  private var serverReadyElapsed: Long? = null
  private var nextQueryElapsed = 0L
  private var nextClaimElapsed = 0L
  private var quota: ShortVideoRewardStatusResp? = null
  private var budgetDate: String? = null
  private var inputContext: Triple<Long?, String, Long?>? = null
  private var watchProgress: WatchProgress? = null
  private var hasValidContext = false
  private val records = mutableMapOf<String, OrderRecord>()
  private val grantedDays = mutableMapOf<String, Long>()
  private val storageOwners = mutableMapOf<String, RewardContext>()
  private val initializedKeys = mutableSetOf<String>()
  private val startedRequestIds = mutableSetOf<String>()
  private val dirtyKeys = mutableSetOf<String>()
  private val checkpointKeys = mutableSetOf<String>()
  private val checkpointDirtyKeys = mutableSetOf<String>()
  private val notifiedDailyLimitKeys = mutableSetOf<String>()
  private val exhaustedBudgetKeys = mutableSetOf<String>()
  private val pendingBudgetNoticeKeys = mutableSetOf<String>()
  private val notifiedBudgetKeys = mutableSetOf<String>()

  fun setContext(userId: Long?, environmentKey: String, videoId: Long?) {
    val input = Triple(userId, environmentKey, videoId)
    // Repeating the same user, environment and video keeps all state and skips the reset below.
    if (inputContext == input) return
    // Progress is settled before the context changes, so watch time is credited to the old video.
    settleWatchProgress()
    val oldContext = context
    watchProgress = null
    inputContext = input
    generation += 1
    // A context exists only for a positive user id, a non-blank environment key and a positive
    // video id. Otherwise it is null and rewards stay off.
    val next = if (userId != null && userId > 0L && environmentKey.isNotBlank() && videoId != null && videoId > 0L) {
      // The last flag is true only for the first valid context this controller ever sees.
      RewardContext(userId, environmentKey, videoId, generation, !hasValidContext).also {
        hasValidContext = true
        storageOwners[it.storageKey] = it
      }
    } else null
    context = next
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
          withContext(NonCancellable) { setContextStorage(owner) }
        } catch (error: Exception) {
          // A storage failure is reported only while this owner is still the current context.
          if (isCurrent(owner)) mutableEffects.tryEmit(ShortVideoRewardEffect.STORAGE_UNAVAILABLE)
        }
      }
    }
    if (foreground) {
      refresh()
    }
    publish()
  }

  fun setActive(value: Boolean) {
    if (active == value) return
    settleWatchProgress()
    active = value
    // Foreground follows active until setForeground is first called. After that, only
    // setForeground changes it.
    if (!foregroundExplicit) {
      if (value && !foreground) dailyLimitNoticeKey = null
      foreground = value
    }
    // The started flag is sticky. Activating while in the foreground marks the current playback as
    // started.
    if (value) playback = playback?.copy(started = playback?.started == true || foreground)
    if (value) quota = null
    publish()
    if (value) refresh()
  }

  fun setForeground(value: Boolean) {
    // This is set before the equality check, so a no-op call still stops setActive from driving
    // foreground.
    foregroundExplicit = true
    if (foreground == value) return
    settleWatchProgress()
    foreground = value
    if (value) dailyLimitNoticeKey = null
    if (value) refresh()
    publish()
  }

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
        withContext(NonCancellable) { rememberDailyLimitNotice(key) }
      } catch (error: CancellationException) {
        throw error
      } catch (error: Exception) {
        if (isCurrent(owner)) mutableEffects.tryEmit(ShortVideoRewardEffect.STORAGE_UNAVAILABLE)
      }
    }
  }

  fun onBudgetNoticeShown() {
    val owner = context ?: return
    // The remove succeeds only once per identity, so each budget notice is acknowledged once.
    if (foreground && pendingBudgetNoticeKeys.remove(owner.identityKey)) {
      notifiedBudgetKeys += owner.identityKey
      publish()
    }
  }

  fun onPlaybackPrepared(mediaKey: String, startPositionMs: Long, durationMs: Long) {
    if (context == null || mediaKey.isBlank()) return
    settleWatchProgress()
    val digest = Companion.digest(mediaKey)
    val previous = playback
    playback = PlaybackEvidence(
      mediaKey = digest,
      durationSeconds = Companion.durationSeconds(durationMs),
      fromStart = startPositionMs == 0L || (previous?.mediaKey == digest && previous.fromStart),
      started = (active && foreground) || (previous?.mediaKey == digest && previous.started),
    )
    playbackEnded = false
    publish()
    if (waitingForMetadata && active && foreground) refresh()
  }

  fun onPlaybackCompleted(): Boolean {
    // The end of playback is recorded even when no reward follows.
    playbackEnded = true
    val owner = context ?: return false
    val current = record ?: return false
    val evidence = playback ?: return false
    if (current.orderStatus == "GRANTED" || wasGrantedToday()) {
      return false
    }
    // Only threshold type 1 qualifies, and only for the same media. It must have been watched from
    // the start unless completion was already recorded. Without an order number, its start request
    // must already have been sent.
    if (!foreground || !evidence.started || current.thresholdType != 1 || current.mediaKey != evidence.mediaKey ||
      (current.playbackCompleted != true && !evidence.fromStart) ||
      current.startRejected || dailyLimitReached || isBudgetExhausted() || !countdownEligible ||
      current.orderNo == null && current.startRequestId !in startedRequestIds
    ) return false
    // The record is updated and marked dirty before the asynchronous persist runs.
    val completed = current.copy(playbackCompleted = true)
    records[owner.key] = completed
    record = completed
    dirtyKeys += owner.key
    publish()
    scope.launch {
      persist(owner)
      if (isCurrent(owner)) {
        publish()
        tick()
      }
    }
    return true
  }

}

private const val GRANTED = "GRANTED"
private const val DAILY_LIMIT = 1090020003
private const val BUDGET_EXHAUSTED = 1090020007
private const val PENDING = "GRANT_PENDING"
private const val STARTED = "STARTED"
private const val TOO_EARLY = 1090020002
private const val CASH_UNKNOWN = 1090020006

private const val DAY_MS = 86_400_000L
/**
 * 8 h = 28,800,000 ms.
 */
private const val BEIJING_OFFSET_MS = 8L * 60L * 60L * 1_000L
private const val QUERY_INTERVAL_MS = 15_000L
private const val STORE = "content.short_video.reward"
