/*
 * Assembles a picture chooser with a shared image engine, window style and permission handler.
 * Callers choose the mime type, selection mode, GIF support, count limit, cropping and
 * compression. The crop and compress engines are set to null when they are disabled.
 */
package app

import androidx.fragment.app.FragmentActivity
import app.crop.ChooserLauncher
import app.crop.GlideImageEngine
import app.crop.ImageCompressEngine
import app.crop.ImageFileCropEngine
import app.crop.WindowAnimStyle
import com.luck.picture.lib.config.SelectMimeType
import picker.select.PictureChooser

object PictureSelectorHelper {

    fun buildSelector(
        activity: FragmentActivity,
        mimeType: Int = SelectMimeType.ofImage(),
        selectionMode: Int = 1,
        gif: Boolean = false,
        maxSelectNum: Int = 9,
        enableCrop: Boolean = true,
        enableCompress: Boolean = true
    ): PictureChooser {
        val selector = PictureChooser.with(activity)
            .setImageEngine2(GlideImageEngine.getInstance())
            .setMimeType(mimeType)
            .setGif(gif)
            .setSelectionMode2(selectionMode)
            .setMaxSelectNum(maxSelectNum)
            .setStyle(WindowAnimStyle())
            .setSdkPermissionHandler(ChooserLauncher())
            .setCropEngine2(
                if (enableCrop) ImageFileCropEngine()
                    .registerCropLauncher(activity) else null
            )
            .setCompressEngine2(
                if (enableCompress) ImageCompressEngine() else null
            )

        return selector
    }

}
