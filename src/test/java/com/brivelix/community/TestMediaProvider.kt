/*
 * Serves files of the app's cache directory under content URIs of its own authority, so tests can
 * hand back URIs like those a photo picker returns. Each URI maps to a cache file by its last path
 * segment. getType picks a MIME type from the extension, query reports name, size, path and type
 * columns, and openFile opens the file read-only. Writes are refused: insert gives null, and
 * delete and update touch no rows.
 */
package com.brivelix.community

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import java.io.File

/**
 * Stands in for the system photo picker's provider: content://community.test.media/<file> serves
 * a file of the app's cache directory, as the picker hands back pictures and videos.
 */
class TestMediaProvider : ContentProvider() {
    companion object {
        const val AUTHORITY = "community.test.media"
        /**
         * Only the file's name is kept; file() resolves it against the cache root, so the file
         * must sit directly in the cache directory.
         */
        fun uri(file: File): Uri = Uri.parse("content://$AUTHORITY/${file.name}")
    }

    private fun file(uri: Uri) = File(context!!.cacheDir, uri.lastPathSegment!!)

    override fun onCreate() = true

    /**
     * For example, clip.mp4 gives video/mp4, photo.png gives image/png, and any other extension,
     * or a name without a dot, gives image/jpeg.
     */
    override fun getType(uri: Uri): String = when (uri.lastPathSegment!!.substringAfterLast('.')) {
        "mp4" -> "video/mp4"
        "png" -> "image/png"
        else -> "image/jpeg"
    }

    /**
     * The mode is ignored; every open is read-only.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY)

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val f = file(uri)
        // With no projection, only display name and size are returned.
        val columns = projection ?: arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)
        return MatrixCursor(columns).apply {
            // One row, with values in projection order; unknown columns get null.
            addRow(columns.map { column ->
                when (column) {
                    // _data gives the absolute path, and display name gives just the file name.
                    OpenableColumns.DISPLAY_NAME, "_data" -> if (column == "_data") f.absolutePath else f.name
                    OpenableColumns.SIZE -> f.length()
                    "mime_type" -> getType(uri)
                    else -> null
                }
            }.toTypedArray())
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
