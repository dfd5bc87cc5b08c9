package com.meldatra.libbase.extensions

import android.content.Context
import android.net.Uri
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream

/** The image of a "data:image/…;base64,…" string as a stream; null when it carries none. */
fun String.openImageStream(): InputStream? {
    val data = substringAfter("base64,", "")
    return if (data.isEmpty()) null else ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT))
}

/** Saves this image into the pictures album, in folder dir; the saved image's uri, or null. */
fun InputStream.saveStreamToAlbum(context: Context, fileName: String, dir: String): Uri? = use { input ->
    insertAlbumImage(context, fileName, dir) { input.copyTo(it) }
}

/** Saves the image at this web address or file path into the album. */
fun String.saveFileToAlbum(context: Context, fileName: String, dir: String): Uri? {
    val stream = if (startsWith("http://") || startsWith("https://")) openUrlStream() else File(this).takeIf { it.isFile }?.inputStream()
    return stream?.saveStreamToAlbum(context, fileName, dir)
}

