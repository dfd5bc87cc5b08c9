/*
 * Fetches one URL per call with a shared OkHttp client and streams the response body into a file
 * on coroutines in an IO scope. download creates the task it hands back, wraps it with the
 * listener in a DownloadJob and launches runDownload. execute then calls the listener's start and
 * progress callbacks, followed by either the completed or an error callback, all on the IO
 * dispatcher rather than the caller's thread.
 */
package com.brivelix.wuyouzd.comm

import app.log.XLogger
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

/** Downloads a file to a path on a background thread, reporting start, progress and the end. */
object Downloader {
    private val client by lazy { OkHttpClient() }
    /**
     * SupervisorJob keeps one failed download from cancelling the scope, so later downloads still
     * launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * NETWORK means the request itself failed, HTTP means a non-success status or no body, IO
     * means reading or writing the file failed, and UNKNOWN covers anything else thrown, including
     * exceptions from listener callbacks.
     */
    enum class DownloadError { NETWORK, HTTP, IO, UNKNOWN }

    class DownloadTask(val url: String, val path: String) {
        /** Percent done, 0 to 100. */
        @Volatile
        var progress: Int = 0
    }

    interface DownloadListener {
        fun onDownloadStarted(download: DownloadTask) {}
        fun onDownloadProgress(download: DownloadTask, downloadedBytes: Long, totalBytes: Long)
        fun onDownloadCompleted(download: DownloadTask)
        fun onDownloadError(download: DownloadTask, error: DownloadError, e: Throwable?)
    }

    class DownloadJob(val task: DownloadTask, val listener: DownloadListener) {
        fun onError(error: DownloadError, e: Throwable?) = listener.onDownloadError(task, error, e)
    }

    /**
     * Returns at once, and the caller can read progress on the returned task while the transfer
     * runs on the scope.
     */
    fun download(url: String, path: String, listener: DownloadListener): DownloadTask {
        val task = DownloadTask(url, path)
        scope.launch { runDownload(DownloadJob(task, listener)) }
        return task
    }

    /**
     * Catches whatever escapes execute, including exceptions thrown by listener callbacks, and
     * reports it as UNKNOWN. Errors that execute has already reported are not reported twice,
     * because execute returns instead of throwing.
     */
    suspend fun runDownload(task: DownloadJob) {
        try {
            execute(task)
        } catch (e: Exception) {
            XLogger.logException("Download execution error: ${e.message}", e)
            task.onError(DownloadError.UNKNOWN, e)
        }
    }

    private fun execute(job: DownloadJob) {
        val task = job.task
        job.listener.onDownloadStarted(task)
        val response = try {
            client.newCall(Request.Builder().url(task.url).build()).execute()
        } catch (e: IOException) {
            job.onError(DownloadError.NETWORK, e)
            return
        }
        response.use {
            val body = it.body
            if (!it.isSuccessful || body == null) {
                job.onError(DownloadError.HTTP, IOException("HTTP ${it.code}"))
                return
            }
            // contentLength is -1 when the server sends no length. In that case progress stays 0
            // until the end sets it to 100, while onDownloadProgress still fires with a total of
            // -1.
            val total = body.contentLength()
            val file = File(task.path)
            file.parentFile?.mkdirs()
            try {
                file.outputStream().use { out ->
                    val input = body.byteStream()
                    val buffer = ByteArray(8192)
                    var done = 0L
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        out.write(buffer, 0, n)
                        done += n
                        // Example: 4096 of 10000 bytes gives 4096*100/10000 = 40. Multiplying as a
                        // Long before dividing keeps integer division from truncating the value to
                        // 0.
                        if (total > 0) task.progress = (done * 100 / total).toInt()
                        job.listener.onDownloadProgress(task, done, total)
                    }
                }
            } catch (e: IOException) {
                // A partly written file is left on disk when this branch is taken.
                job.onError(DownloadError.IO, e)
                return
            }
            task.progress = 100
            job.listener.onDownloadCompleted(task)
        }
    }
}
