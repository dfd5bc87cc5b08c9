/*
 * Opens the camera or a gallery picker and reports the outcome through one callback with three
 * values: a success flag, the chosen media and an error text. On API 33 and above the gallery goes
 * through PicChooser with a custom gallery engine; on older versions it goes through
 * PictureSelector. Both paths share resultListener. An exception thrown while building or
 * launching a picker becomes a failure carrying a string-resource message.
 */
package com.brivelix.community.impl.publishsupport

import android.os.Build

import androidx.fragment.app.FragmentActivity

import com.brivelix.community.impl.R
import com.brivelix.web.media.WebGlideImageEngine
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

import spa.lyh.cn.chooser.PicChooser

internal object MediaPickerHelper {

    fun takePhoto(
        activity: FragmentActivity,
        callback: (success: Boolean, medias: ArrayList<LocalMedia>?, desc: String) -> Unit
    ) {
        try {
            PictureSelector.create(activity)
                .openCamera(SelectMimeType.ofImage())
                .forResult(resultListener(callback))
        } catch (e: Exception) {
            // A launch exception is the only case in which desc is non-empty.
            callback(false, null, activity.getString(R.string.community_media_picker_host_error))
        }
    }

    /**
     * 此函数会自动适配api level选择调用sdk或者自己实现的多媒体选择器
     *
     * @param chooseMode 多媒体选择的类型
     * @param mode 结果回调单选多选
     * @param maxSelectNum 结果回调多选包含最大值
     */
    fun pickMedia(
        activity: FragmentActivity,
        chooseMode: Int,
        mode: Int = 1,
        maxSelectNum: Int = 1,
        callback: (success: Boolean, medias: ArrayList<LocalMedia>?, desc: String) -> Unit
    ) {
        try {
            // TIRAMISU is API 33.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PicChooser.with(activity)
                    .setImageEngine(WebGlideImageEngine.create())
                    .openGallery(chooseMode)
                    .isGif(false)
                    .setSelectionMode(mode)
                    .setMaxSelectNum(maxSelectNum)
                    .setSelectorUIStyle(UpPictureSelectorStyle())
                    .setOpenGalleryEngine(
                        AndroidGalleryEngine(
                            chooseMode == SelectMimeType.ofImage()
                        )
                    )
                    .forResult(resultListener(callback))
            } else {
                // The path for older versions hides the camera tile and returns a single pick
                // directly, without a confirm step.
                PictureSelector.create(activity)
                    .openGallery(chooseMode)
                    .setImageEngine(WebGlideImageEngine.create())
                    .isGif(false)
                    .setSelectionMode(mode)
                    .setMaxSelectNum(maxSelectNum)
                    .setSelectorUIStyle(UpPictureSelectorStyle())
                    .isDisplayCamera(false)
                    .isDirectReturnSingle(true)
                    .forResult(resultListener(callback))
            }
        } catch (e: Exception) {
            callback(
                false, null,
                activity.getString(R.string.community_media_picker_host_error)
            )
        }
    }

    /**
     * Wraps the callback in a listener for the selector result, shared by the camera and both
     * gallery paths.
     */
    private fun resultListener(
        callback: (success: Boolean, medias: ArrayList<LocalMedia>?, desc: String) -> Unit
    ): OnResultCallbackListener<LocalMedia> {
        return object : OnResultCallbackListener<LocalMedia> {
            /**
             * Reports success with whatever list the picker returns, which may be null, and an
             * empty desc.
             */
            override fun onResult(result: ArrayList<LocalMedia>?) {
                callback(true, result, "")
            }

            /**
             * Cancel is reported as failure with an empty desc, which tells it apart from a launch
             * error that carries a message.
             */
            override fun onCancel() {
                callback(false, null, "")
            }
        }
    }
}
