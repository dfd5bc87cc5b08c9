/*
 * Supplies the picker's compression step in two forms. The per-Uri form reports each source with
 * its compressed path. The selection form compresses the shared selected media on a background
 * thread and then delivers the result on the main thread.
 */
package app.crop

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import picker.engine.CompressEngine
import picker.select.PictureChooser
import picker.select.SelectedMediaCache
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener
import java.io.File

/** The picker's compression engine (PictureSelectorHelper's ImageCompressEngine is the same). */
typealias ImageCompressEngine = ImageFileCompressEngine

/** Compresses picked pictures with Luban; pictures under 100 KB, and videos, stay as they are. */
open class ImageFileCompressEngine : CompressEngine {

    override fun onStartCompress(context: Context, source: ArrayList<Uri>, call: OnKeyValueResultCallbackListener?) {
        // ignoreBy(100) leaves files under 100 KB uncompressed, and a failure reports the source
        // with a null path.
        Luban.with(context).load(source).ignoreBy(100).setCompressListener(object : OnNewCompressListener {
            override fun onStart() {}

            override fun onSuccess(source: String, compressFile: File) {
                call?.onCallback(source, compressFile.absolutePath)
            }

            override fun onError(source: String, e: Throwable?) {
                call?.onCallback(source, null)
            }
        }).launch()
    }

    override fun onStartCompress(activity: FragmentActivity, chooser: PictureChooser) {
        val media = SelectedMediaCache.getInstance().selectedMedia
        Thread {
            for (item in media) {
                // A picture that was cut is compressed from its crop output rather than from the
                // original.
                val path = item.cutPath?.takeIf { item.isCut } ?: item.availablePath
                if (item.mimeType?.startsWith("image") != true || path == null) continue
                // A failure leaves the item marked uncompressed, and the loop moves on to the next
                // item.
                val file = runCatching { Luban.with(activity).load(Uri.parse(path)).ignoreBy(100).get(path) }.getOrNull()
                if (file != null) {
                    item.compressPath = file.absolutePath
                    item.isCompressed = true
                }
            }
            // The result is posted back even when every compression failed.
            Handler(Looper.getMainLooper()).post { chooser.resultListener?.onResult(media) }
        }.start()
    }
}
