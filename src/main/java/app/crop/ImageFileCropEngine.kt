/*
 * Crops pictures to their centred square. The fragment form crops one Uri into the destination and
 * answers through the fragment's onActivityResult. The selection form crops each picked image in
 * SelectedMediaCache into the cache folder. It then passes the selection to the chooser's compress
 * engine, or straight to the result listener when there is no engine. setChooser must run first,
 * or the selection form does nothing.
 */
package app.crop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import picker.engine.CropEngine
import picker.select.PictureChooser
import picker.select.SelectedMediaCache
import java.io.File

/** Crops each picked picture to its centred square, then hands the pick on to compression or to the result. */
class ImageFileCropEngine : CropEngine {
    private var chooser: PictureChooser? = null

    /** The crop runs in the app itself, so there is no crop screen to register: the engine is ready as it is. */
    fun registerCropLauncher(activity: FragmentActivity): CropEngine = this

    override fun setChooser(chooser: PictureChooser) {
        this.chooser = chooser
    }

    /**
     * Returns without any result when the destination Uri has no path; dataSource is not used.
     */
    override fun onStartCrop(fragment: Fragment, srcUri: Uri, destinationUri: Uri, dataSource: ArrayList<String>?, requestCode: Int) {
        val context = fragment.requireContext()
        val cropped = crop(context, srcUri, File(destinationUri.path ?: return))
        val result = if (cropped != null) Intent().putExtra(MediaStore.EXTRA_OUTPUT, destinationUri) else null
        @Suppress("DEPRECATION")
        fragment.onActivityResult(requestCode, if (cropped != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, result)
    }

    override fun onStartCrop(activity: FragmentActivity, list: List<Uri>) {
        val chooser = chooser ?: return
        for (item in SelectedMediaCache.getInstance().selectedMedia) {
            if (item.mimeType?.startsWith("image") != true) continue
            // nanoTime keeps the output names within one run distinct.
            val out = File(activity.cacheDir, "crop_${System.nanoTime()}.jpg")
            if (crop(activity, Uri.parse(item.availablePath), out) != null) {
                item.cutPath = out.absolutePath
                item.isCut = true
            }
        }
        val compress = chooser.compressEngine
        if (compress != null) {
            compress.onStartCompress(activity, chooser)
        } else {
            chooser.resultListener?.onResult(SelectedMediaCache.getInstance().selectedMedia)
        }
    }

    /**
     * A Uri without a scheme is read as a file path and any other Uri through the content
     * resolver; any exception ends as null.
     */
    private fun crop(context: Context, source: Uri, out: File): File? = runCatching {
        val bitmap = (if (source.scheme == null) BitmapFactory.decodeFile(source.path)
        else context.contentResolver.openInputStream(source)?.use { BitmapFactory.decodeStream(it) }) ?: return null
        val side = minOf(bitmap.width, bitmap.height)
        // Example: a 4000x3000 picture gives a side of 3000 and a left offset of 500, so the
        // middle square is kept.
        val square = Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
        out.outputStream().use { square.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        out
    }.getOrNull()
}
