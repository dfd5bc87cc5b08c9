package com.brivelix.wuyouzd.comm

import app.log.XLogger

object Downloader {

    suspend fun runDownload(task: DownloadJob) {
        try {
            execute(task)
        } catch (e: Exception) {
            XLogger.logException("Download execution error: ${e.message}", e)
            task.onError(DownloadError.UNKNOWN, e)
        }
    }
}
