/*
 * Zips a folder's files recursively, naming each entry by its path relative to the folder.
 */
package app.util

import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object ZipUtils {
    /** Packs every file under the folder into one zip file. */
    fun zip(folder: String, zipFile: String) {
        val root = File(folder)
        ZipOutputStream(FileOutputStream(zipFile)).use { out ->
            root.walkTopDown().filter { it.isFile }.forEach { file ->
                out.putNextEntry(ZipEntry(file.relativeTo(root).path))
                // Closing the file stream here leaves the zip stream open for the next entry.
                file.inputStream().use { it.copyTo(out) }
                out.closeEntry()
            }
        }
    }
}
