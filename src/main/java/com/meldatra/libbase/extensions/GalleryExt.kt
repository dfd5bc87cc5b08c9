package com.meldatra.libbase.extensions

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.OutputStream

/** Saves bitmap as a JPEG into the pictures album, in folder dir; the saved image's uri, or null. */
fun saveBitmapToGallery(bitmap: Bitmap, context: Context, fileName: String, dir: String): Uri? =
    insertAlbumImage(context, fileName, dir) { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }

/** A new JPEG in the pictures album, in folder dir, filled by write; its uri, or null. */
internal fun insertAlbumImage(context: Context, fileName: String, dir: String, write: (OutputStream) -> Unit): Uri? {
    val values = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + dir)
    }
    val resolver = context.contentResolver
    val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
    val written = try {
        resolver.openOutputStream(uri)?.use(write)
    } catch (e: Exception) {
        resolver.delete(uri, null, null)
        throw e
    }
    if (written == null) {
        resolver.delete(uri, null, null)
        return null
    }
    return uri
}
