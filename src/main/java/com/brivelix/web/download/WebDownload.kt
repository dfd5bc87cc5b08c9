/*
 * Declares the hook through which the web container hands off downloads, a global holder for the
 * installed handler, and a handler that queues the file with the system download manager. The
 * handler saves into the public Downloads folder and keeps its notification after completion. It
 * copies the page's user agent and the last-active-tab header onto the request.
 */
package com.brivelix.web.download

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.URLUtil
import com.brivelix.common.network.header.LastActiveMainTabHeader

/** Takes over the files a web page asks to download. */
fun interface WebDownloadHandler {
    fun onDownload(activity: Activity, url: String, userAgent: String?, contentDisposition: String?, mimeType: String?)
}

object WebDownloadHandlerStore {
    @Volatile
    var handler: WebDownloadHandler? = null
}

/** Hands the file to the system download manager, into the public downloads folder. */
class BrivelixWebDownloadHandler : WebDownloadHandler {
    override fun onDownload(activity: Activity, url: String, userAgent: String?, contentDisposition: String?, mimeType: String?) {
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager ?: return
        val fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
        val uri = Uri.parse(url)
        // Only http and https are queued; any other scheme, such as a data or blob URL, is dropped
        // silently.
        if (uri.scheme != "http" && uri.scheme != "https") return
        val request = DownloadManager.Request(uri)
            .setMimeType(mimeType)
            .setTitle(fileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        userAgent?.let { request.addRequestHeader("User-Agent", it) }
        LastActiveMainTabHeader.addTo(request)
        manager.enqueue(request)
    }
}
