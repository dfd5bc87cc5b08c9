/*
 * Finds a Uri's file extension by scheme and decodes a Uri's content into a Bitmap. For content
 * URIs, the resolver's MIME type is mapped through MimeTypeMap, and the display name from a
 * provider query is the fallback. File URIs are parsed as a URL string. Other schemes take the
 * text after the last dot of the path. Exceptions in the query and in the decode are caught and
 * produce null.
 */
package com.meldatra.libbase.extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import config.AppConfig as AppContextHolder
import java.io.InputStream

fun Uri.getFileExtension(context: Context): String? {
    return when (scheme) {
        "content" -> {
            // 先尝试通过 MIME 类型获取
            val mimeType = context.contentResolver.getType(this)
            val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
            // A non-empty mapped extension returns straight from the function, so the provider
            // query is skipped.
            if (!extension.isNullOrEmpty()) return extension

            // 如果 MIME 类型无效，尝试从文件名获取
            getDisplayName(this, context)
        }

        "file" -> {
            // 文件路径直接解析
            MimeTypeMap.getFileExtensionFromUrl(toString())
        }

        else -> {
            // 其他协议（如 http）尝试从路径解析
            path?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() }
        }
    }
}

// 从 ContentResolver 提供的文件名中获取扩展名
private fun getDisplayName(uri: Uri, context: Context): String? {
    return try {
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME).takeIf { it != -1 }?.let {
                    // A display name of photo.jpg yields jpg. A name with no dot gives an empty
                    // string, which takeIf turns into null.
                    cursor.getString(it)?.substringAfterLast('.', "")?.takeIf { ext -> ext.isNotEmpty() }
                }
            } else{
                null
            }
        }
    } catch (e: Exception) {
        null
    }
}
fun Uri.decodeUriToBitmap() :Bitmap? {
    var bitmap: Bitmap? = null
    try {
        // This uses the app-wide context from AppConfig, not one from the caller. The use block
        // closes the stream after decoding, and a null stream or an undecodable image leaves
        // bitmap null.
        val context = AppContextHolder.context
        val resolver = context.contentResolver
        val inputStream: InputStream? = resolver.openInputStream(this)
        bitmap = inputStream?.use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return bitmap
}
