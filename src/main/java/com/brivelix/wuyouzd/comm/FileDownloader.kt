/*
 * Builds one download request from the page's URL, user agent and a guessed file name, enqueues it
 * and tells the user with a toast. Any exception along the way, from building the request to
 * enqueueing it, is logged and shown as a failure toast instead of propagating.
 */
package com.brivelix.wuyouzd.comm

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.URLUtil
import app.log.XLogger
import com.meldatra.libbase.extensions.showToast

/**
 * Downloads a file of a web page into the public Downloads folder through the system download
 * manager, which shows its progress and completion.
 */
object FileDownloader {

    fun downloadFile(
        activity: Activity,
        fileUrl: String,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?,
    ) {
        try {
            val request = DownloadManager.Request(Uri.parse(fileUrl))
            userAgent?.let { request.addRequestHeader("User-Agent", it) }
            // The name comes from the Content-Disposition header, or else from the URL path, with
            // an extension matched to the MIME type; it is also the saved file's name in
            // Downloads.
            val fileName =
                URLUtil.guessFileName(fileUrl, contentDisposition, mimeType)
            XLogger.info(
                "BriveLixWebActivity",
                "Download fileName: $fileName"
            )
            request.setTitle("下载文件")
            request.setDescription("正在下载 $fileName")
            request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                fileName
            )
            // Both mobile data and Wi-Fi are allowed, so the download does not wait for Wi-Fi.
            request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_MOBILE or
                        DownloadManager.Request.NETWORK_WIFI
            )
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            request.allowScanningByMediaScanner()

            // A hard cast: if the service is missing, the exception it throws lands in the catch
            // below.
            val downloadManager =
                activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val downloadId =
                downloadManager.enqueue(request)
            XLogger.info(
                "BriveLixWebActivity",
                "Download started with ID: $downloadId"
            )

            // Shown only after enqueue returned, so it means the request was queued, not that the
            // file has arrived.
            showToast("开始下载文件...")
        } catch (e: Exception) {
            e.printStackTrace()
            XLogger.error("BriveLixWebActivity", "Download failed: " + e.message)
            showToast("下载失败: " + e.message)
        }
    }
}
