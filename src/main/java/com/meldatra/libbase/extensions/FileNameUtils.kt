/*
 * Works out a file name for a download from its URL, an optional Content-Disposition value and an
 * optional MIME type. It tries URLUtil's guess first, then parts of the parsed URI, then
 * fallbackBase, and adds an extension from the MIME type when the name has none. sanitizeFileName
 * then cleans and caps the result. Also includes MIME-to-extension lookup, ellipsis truncation and
 * string-resource lookup through the app context.
 */
package com.meldatra.libbase.extensions

import android.net.Uri
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import config.AppConfig as AppContextHolder
import java.net.URLDecoder
import java.util.Locale

fun String.fileNameFromUrl(
    contentDisposition: String? = null,
    mimetype: String? = null,
    fallbackBase: String = "download",
    maxLength: Int = 120
): String {
    // data: URLs carry no usable path, so the name is fallbackBase plus the MIME extension, e.g.
    // "download.png" for image/png.
    if (startsWith("data:", ignoreCase = true)) {
        val ext = mimetype?.let { mimeToExtension(it) }?.let { ".$it" } ?: ""
        return (fallbackBase + ext).sanitizeFileName(maxLength)
    }

    var name: String? = runCatching {
        URLUtil.guessFileName(this, contentDisposition, mimetype)?.trim()
    }.getOrNull()

    // Fall back to the last path segment, then the host of the URL
    if (name.isNullOrBlank()) {
        name = runCatching {
            val uri = Uri.parse(this)
            var lastSeg = uri.lastPathSegment ?: ""
            if (lastSeg.isBlank()) {
                // A URL whose path is only "/" has no segments, so the trimmed path is empty too
                // and the host becomes the name.
                lastSeg = uri.path?.trim('/')?.substringAfterLast('/') ?: ""
            }
            if (lastSeg.isBlank()) {
                lastSeg = uri.host ?: ""
            }
            // A malformed percent escape makes decode throw, which leaves name null so
            // fallbackBase is used.
            URLDecoder.decode(lastSeg, "UTF-8")
        }.getOrNull()
    }

    // Drops any query or fragment, e.g. "a.pdf?x=1#p" becomes "a.pdf".
    var safeBase = (if (name.isNullOrBlank()) fallbackBase else name)
        .substringBefore('?')
        .substringBefore('#')

    if (!safeBase.contains('.')) {
        val ext = mimetype?.let { mimeToExtension(it) }
        if (!ext.isNullOrBlank()) {
            safeBase += ".$ext"
        }
    }

    var taskName = safeBase.sanitizeFileName(maxLength)
    // Sanitizing can leave only dots or nothing, which are not usable names, so fallbackBase plus
    // the MIME extension is used instead.
    if (taskName.isBlank() || taskName == "." || taskName == "..") {
        val ext = mimetype?.let { mimeToExtension(it) }?.let { ".$it" } ?: ""
        taskName = fallbackBase + ext
    }
    return taskName
}

/**
 * Returns null when the MIME type is unknown to the platform map.
 */
fun mimeToExtension(mime: String): String? {
    val map = MimeTypeMap.getSingleton()
    return map.getExtensionFromMimeType(mime.lowercase(Locale.US))?.lowercase(Locale.US)
}

// Replaces characters not allowed in file names and caps the name length, keeping a short extension.
fun String.sanitizeFileName(maxLength: Int): String {
    val invalidCharsRegex = Regex("[\\\\/:*?\"<>|]+")
    // The split happens only when the last dot is neither the first nor the last character, so
    // ".bashrc" and "notes." are treated as having no extension.
    val dotIndex = lastIndexOf('.')
    val (namePartRaw, extPartRaw) =
        if (dotIndex > 0 && dotIndex < length - 1) substring(0, dotIndex) to substring(dotIndex)
        else this to ""

    var namePart = namePartRaw
        .replace(invalidCharsRegex, "_")
        .replace(Regex("\\s+"), " ")
        .trim()

    // A name made only of spaces or removed characters becomes "file".
    if (namePart.isEmpty()) namePart = "file"

    val extPart = extPartRaw
        .replace(invalidCharsRegex, "_")
        .trim()
        .let { ext ->
            if (ext.matches(Regex("\\.[A-Za-z0-9]{1,8}")))
                ext
            else ""
        }

    val minNameLen = 8
    // With maxLength 120 and ".pdf", the name part is capped at 116 characters. A maxLength below
    // 8 is treated as 8.
    val maxNameLen = (maxOf(minNameLen, maxLength) - extPart.length).coerceAtLeast(1)
    val capped = if (namePart.length > maxNameLen)
        namePart.substring(0, maxNameLen)
    else namePart

    val taskName = capped + extPart
    // Leading or trailing dots are removed from the joined result.
    return taskName.trim('.')
}

/**
 * Returns the text unchanged when limit is not positive or the text already fits. Otherwise it
 * keeps the first limit characters, trimmed, and adds "...", so "hello world" with limit 6 becomes
 * "hello...".
 */
fun String.truncateWithEllipsis(limit: Int): String =
    if (limit <= 0 || length <= limit)
        this
    else
        buildString{
            append(substring(0, limit).trim())
            append("...")
        }

/**
 * Resolves a string resource through the application context held by AppContextHolder.
 */
fun getStringRes(id : Int): String = AppContextHolder.appContext.getString(id)
