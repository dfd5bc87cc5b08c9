/*
 * Tracks one video playback session and reports playback position to a backend, plus accumulated
 * watch seconds when the server's configuration enables counting. prepare builds a Session and
 * fetches that configuration in the background; a usable threshold mode anchors wall time,
 * preferring the server's Date header, and starts the VideoWatchAccumulator. update, pause,
 * completed and seek feed samples into the accumulator and call send. send throttles position-only
 * reports and queues requests on a shared scope, serialized by one Mutex, rechecking that the
 * context is current and the day unchanged before each request. handoff and acquire pass a
 * reporter to a new owner through a short-lived token map.
 */
package com.brivelix.content.detail.impl.progress

import android.os.SystemClock
import com.brivelix.architecture.network.ApiFactory
import com.brivelix.auth.api.network.CentralRequestIdentity
import com.brivelix.common.storage.LocalStore
import com.brivelix.content.detail.impl.model.transmit.req.VideoProgressReq
import com.brivelix.quill.Quill
import com.brivelix.quill.QuillLevel
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class VideoWatchProgressReporter {
    /**
     * Per-video state. The anchor pair maps elapsedRealtime to wall time, so later wall times come
     * from the monotonic clock rather than the device clock.
     */
    private class Session(
        val videoId: Long,
        val mediaUrl: String,
        val identity: CentralRequestIdentity,
        val context: VideoProgressContext,
        positionMs: Long,
        durationMs: Long,
        now: Long
    ) {
        var durationMs = durationMs
        var anchorElapsed = now
        var anchorWall = System.currentTimeMillis()
        var deviceWall = anchorWall
        /**
         * Null disables watch counting. Only prepare sets it, to 1 or 2, and sample can clear it
         * again.
         */
        var mode: Int? = null
        var completionKey: String? = null
        /**
         * True when anchorWall came from the server's Date header, which makes sample skip the
         * device clock-jump check.
         */
        var serverAnchored: Boolean = false
        var counter = VideoWatchAccumulator(positionMs, now, anchorWall)
        /**
         * Compared in send to skip position-only reports whose position has not changed.
         */
        var lastSentPosition: Long? = null
        var lastPositionReport = now

        /**
         * Example: anchorWall 1_000_000, anchorElapsed 500, now 2_500 gives 1_002_000.
         */
        fun wall(now: Long) = anchorWall + now - anchorElapsed
    }

    private var session: Session? = null

    fun prepare(videoId: Long, mediaUrl: String, positionMs: Long, durationMs: Long) {
        val current = session
        // The same video, URL and current context keep the existing session and accumulator; only
        // the duration is refreshed.
        if (current != null && current.videoId == videoId && current.mediaUrl == mediaUrl && current.context.isCurrent()) {
            current.durationMs = durationMs.coerceAtLeast(0)
            return
        }
        // Flushes the old session before it is replaced.
        pause()
        session = null
        if (videoId <= 0 || mediaUrl.isBlank()) return
        val (identity, context) = VideoProgressContext.capture() ?: return
        val now = SystemClock.elapsedRealtime()
        val next = Session(videoId, mediaUrl, identity, context, positionMs, durationMs, now)
        session = next
        scope.launch {
            try {
                val response = api.config(next.identity)
                // session !== next stops a response from applying after a later prepare has
                // replaced this session.
                if (session !== next || !next.context.isCurrent() || !response.isSuccessful) return@launch
                val body = response.body() ?: return@launch
                if (body.code != 0) return@launch
                val config = body.data ?: return@launch
                // Type 1 is accepted as is, and type 2 only with positive watchSeconds. Any other
                // value returns with mode still null, so only positions are reported.
                val mode = config.thresholdType?.takeIf { type ->
                    when (type) {
                        1 -> true
                        2 -> (config.watchSeconds ?: 0) > 0
                        else -> false
                    }
                } ?: return@launch
                // Prefer the server clock from the Date header as the wall-clock anchor.
                val time = response.headers()["Date"]?.let {
                    runCatching {
                        // The header date format is parsed strictly with Locale.US, so day and
                        // month names parse whatever the device locale; a parse failure yields
                        // null and falls back to device time.
                        SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).apply {
                            isLenient = false
                        }.parse(it)?.time
                    }.getOrNull()
                }
                // The anchors are re-taken after the response arrives, so wall() counts from this
                // moment.
                val anchorElapsed = SystemClock.elapsedRealtime()
                next.anchorElapsed = anchorElapsed
                next.serverAnchored = time != null
                next.anchorWall = time ?: System.currentTimeMillis()
                // Recorded at the same moment as anchorElapsed, which lets sample predict the
                // device clock.
                next.deviceWall = System.currentTimeMillis()
                val url = response.raw().request.url
                val base = "${url.scheme}://${url.host}:${url.port}"
                // Key scoped to user, tenant, server and video.
                next.completionKey = MessageDigest.getInstance("SHA-256")
                    .digest(
                        "${next.identity.userId}|${next.context.tenantId.orEmpty().let { "${it.length}:$it" }}|$base|${next.videoId}"
                            .toByteArray()
                    )
                    .joinToString("") { byte-> "%02x".format(byte) }
                // Mode is set only after the anchors and completion key are in place, so a
                // non-null mode implies a key exists.
                next.mode = mode
                next.counter.startCounting(next.anchorElapsed, next.anchorWall)
            } catch (exception: CancellationException) {
                // Rethrown so that cancellation is not swallowed by the generic handler below.
                throw exception
            } catch (exception: Exception) {
                // Any other failure leaves mode null, so the session keeps reporting positions
                // only.
                val writers = Quill.selectWriters(QuillLevel.WARN, TAG)
                if (writers.isNotEmpty()) {
                    Quill.publish(
                        writers, QuillLevel.WARN, TAG, null,
                        "Watch configuration unavailable; reporting position only"
                    )
                }
            }
        }
    }

    fun update(positionMs: Long, durationMs: Long, playing: Boolean) {
        val current = validSession() ?: return
        val now = sample(current, positionMs, durationMs, playing)
        // Example: with a mode set, 5_000 ms pending triggers a seconds batch. Otherwise,
        // lastPositionReport 10_000 and now 15_000 trigger a position-only report.
        if (current.mode != null && current.counter.pendingMs >= 5_000L) {
            send(current, current.counter.takeSeconds())
        } else if (now - current.lastPositionReport >= 5_000L) {
            send(current, null)
        }
    }

    private fun sample(current: Session, positionMs: Long, durationMs: Long, playing: Boolean): Long {
        val now = SystemClock.elapsedRealtime()
        val wall = current.wall(now)
        // Example: deviceWall 1_000_000, anchorElapsed 0 and now 60_000 give expected 1_060_000; a
        // device clock reading 1_070_000 differs by 10_000, which exceeds 5_000 and resets
        // counting.
        val expected = current.deviceWall + now - current.anchorElapsed
        // Without a server anchor, a jump in the device clock drops the watch counting.
        if (!current.serverAnchored && abs(System.currentTimeMillis() - expected) > 5_000L) {
            current.mode = null
            // The fresh accumulator discards pending seconds, and mode stays null for the rest of
            // this session because only prepare assigns it.
            current.counter = VideoWatchAccumulator(positionMs, now, wall)
        }
        current.durationMs = durationMs.coerceAtLeast(0)
        current.counter.update(positionMs, playing, now, wall)
        return now
    }

    fun pause(allowRequests: Boolean = true) {
        val current = session ?: return
        current.counter.pause()
        // If requests are disallowed or the context is stale, the session is dropped without
        // sending.
        if (!allowRequests || !current.context.isCurrent()) {
            session = null
            return
        }
        // Seconds are sent only with a mode and a positive count. Otherwise the report is
        // position-only, which send skips when the position is unchanged.
        val seconds = current.mode?.let { current.counter.takeSeconds().takeIf { it > 0 } }
        send(current, seconds)
    }

    fun completed(positionMs: Long, durationMs: Long) {
        val current = validSession() ?: return
        sample(current, positionMs, durationMs, playing = false)
        val sourceComplete = current.counter.complete(durationMs)
        val seconds = current.mode?.let { mode ->
            current.counter.takeSeconds().takeIf { it > 0 || mode == 1 && sourceComplete }
        }
        // complete=true makes send persist the current day under the completion key.
        send(current, seconds, sourceComplete)
    }

    fun seek(positionMs: Long) {
        val current = validSession() ?: return
        // Pending time is flushed at the old position before the accumulator moves to the new one.
        pause()
        val now = SystemClock.elapsedRealtime()
        current.counter.seek(positionMs, now, current.wall(now))
    }

    fun handoff(): String {
        pause()
        val now = SystemClock.elapsedRealtime()
        // Tokens older than 60 seconds are pruned on each handoff; one stored at 10_000 is removed
        // once now exceeds 70_000.
        handoffs.entries.removeAll { now - it.value.second > 60_000L }
        // The token maps to this reporter and its creation time; acquire consumes it.
        return UUID.randomUUID().toString().also { handoffs[it] = this to now }
    }

    fun close() {
        pause()
        session = null
        // Drops tokens that point at this reporter, so acquire cannot return a closed reporter.
        handoffs.entries.removeAll { it.value.first === this }
    }

    private fun validSession(): Session? {
        // A stale context pauses the counter and clears the session before returning null.
        return session?.takeIf { it.context.isCurrent() } ?: null.also {
            if (session != null) {
                session?.counter?.pause()
                session = null
            }
        }
    }

    private fun send(current: Session, seconds: Long?, complete: Boolean = false) {
        if (!current.context.isCurrent()) return
        val counter = current.counter
        val now = SystemClock.elapsedRealtime()
        val day = counter.day
        if (seconds == null && current.lastSentPosition == counter.positionMs) return
        // A date is attached only to seconds reports. It formats the accumulator's day minus eight
        // hours in the Asia/Shanghai zone.
        val watchDate = seconds?.let {
            SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("Asia/Shanghai")
            }.format(Date(day * 86_400_000L - 8 * 3_600_000L))
        }
        val request = VideoProgressReq(current.videoId, counter.positionMs, null, seconds, watchDate)
        val completionKey = current.completionKey
        // Non-null only in mode 1 with seconds present, and then only if the completion key has
        // been computed.
        val storageKey = current.takeIf { it.mode == 1 }?.let { seconds?.let { completionKey } }
        // Updated before the request runs, so a failed request is not resent by the duplicate
        // check.
        current.lastSentPosition = counter.positionMs
        current.lastPositionReport = now
        scope.launch {
            // One Mutex shared by all reporters keeps their requests from overlapping and runs
            // them one at a time.
            sender.withLock {
                if (!current.context.isCurrent()) return@launch
                // Seconds batches are dropped if the wall-clock day has changed since they were
                // accumulated.
                if (seconds != null && VideoWatchAccumulator.dayOf(current.wall(SystemClock.elapsedRealtime())) != day) {
                    return@launch
                }
                try {
                    val completionRequest = storageKey?.let { key ->
                        try {
                            val store = LocalStore.space(STORE)
                            if (complete) store.writeLong(key, day)
                            // Confirmed is true when the stored completion day equals this batch's
                            // day, so later same-day batches after completion are flagged.
                            request.copy(confirmed = store.readLong(key) == day)
                        } catch (exception: CancellationException) {
                            throw exception
                        } catch (exception: Exception) {
                            val writers = Quill.selectWriters(QuillLevel.WARN, TAG)
                            if (writers.isNotEmpty()) {
                                Quill.publish(
                                    writers, QuillLevel.WARN, TAG, null,
                                    "Completion storage unavailable; reporting position only"
                                )
                            }
                            // A storage failure strips seconds and date, leaving a position-only
                            // request.
                            request.copy(effectiveWatchSeconds = null, watchDate = null)
                        }
                    } ?: request
                    // Rechecked after storage work, since the context or day may have changed
                    // meanwhile.
                    if (!current.context.isCurrent()) return@launch
                    if (seconds != null && VideoWatchAccumulator.dayOf(current.wall(SystemClock.elapsedRealtime())) != day) {
                        return@launch
                    }
                    val response = api.report(completionRequest, current.identity, current.context)
                    // Requires code 0 and positive data, and is used only in the debug log.
                    val confirmed = response.code == 0 && (response.data ?: 0L) > 0L
                    val writers = Quill.selectWriters(QuillLevel.DEBUG, TAG)
                    if (writers.isNotEmpty()) {
                        // The message is built inside try, so a failure while formatting is
                        // published through Quill instead of escaping.
                        val message = try {
                            "video=${completionRequest.videoId} progress=${completionRequest.progress} " +
                                "seconds=${completionRequest.effectiveWatchSeconds} " +
                                "date=${completionRequest.watchDate} confirmed=$confirmed"
                        } catch (throwable: Throwable) {
                            Quill.publish(
                                writers, QuillLevel.DEBUG, TAG,
                                Quill.preserveOriginalThrowable(throwable, null),
                                Quill.messageSupplierFailureMessage(null)
                            )
                            null
                        }
                        if (message != null) {
                            Quill.publish(writers, QuillLevel.DEBUG, TAG, null, message)
                        }
                    }
                } catch (exception: CancellationException) {
                    throw exception
                } catch (exception: Exception) {
                    // Any request failure is logged, and the batch's seconds are not kept for a
                    // later send.
                    val writers = Quill.selectWriters(QuillLevel.WARN, TAG)
                    if (writers.isNotEmpty()) {
                        Quill.publish(
                            writers, QuillLevel.WARN, TAG, null,
                            "Watch batch unconfirmed; batch will not be replayed"
                        )
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "VideoWatchProgress"
        private const val STORE = "content.video.watch_completion"
        /**
         * Main.immediate runs launched work at once when already on the main thread; SupervisorJob
         * keeps one failed launch from cancelling the others.
         */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        private val sender = Mutex()
        /**
         * Shared across all instances and keeps insertion order.
         */
        private val handoffs = linkedMapOf<String, Pair<VideoWatchProgressReporter, Long>>()
        /**
         * The getter calls ApiFactory.create on every access instead of caching an instance.
         */
        private val api: VideoProgressApi
            get() = ApiFactory.create(VideoProgressApi::class)

        fun acquire(token: String): VideoWatchProgressReporter? {
            // One-shot: removing the entry means a token yields a reporter at most once, and
            // unknown or pruned tokens yield null.
            return handoffs.remove(token)?.first
        }
    }
}
