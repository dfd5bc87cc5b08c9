/*
 * Extends the picture chooser so it opens only once storage access is settled, and reports every
 * outcome through one BlockSupplier callback as (success, media list, message). Below Android 13
 * the storage permissions are requested first, and on 13 or later the chooser opens at once.
 * PictureResultListener maps the chooser's cancel and result events onto the same callback.
 */
package app

import android.os.Build
import androidx.fragment.app.FragmentActivity
import callback.BlockSupplier
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import permission.StoragePermissions
import picker.select.PictureChooser

fun PictureChooser.requestStoragePermission(
    activity: FragmentActivity,
    sceneTip: String = "为了更好的为您提供服务，请先同意储存权限以便访问您的图片。",
    callback: BlockSupplier
) {
    val request = {
        this.forResult(PictureResultListener(callback))
    }
    // Android 13 以下需先申请存储权限再打开选择器
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        PermissionRequester.request(
            activity,
            listOf(
                StoragePermissions.readMedia(),
                StoragePermissions.writeStorage(),
                StoragePermissions.readStorage()
            ),
            reason = sceneTip,
            onGranted = {
                request()
            },
            onDenied = { permanently ->
                callback.invoke(false, null, "请先同意储存权限")
            }
        )
    } else {
        request()
    }
}

class PictureResultListener(
    val callback: BlockSupplier
) : OnResultCallbackListener<LocalMedia> {
    override fun onCancel() {
        callback.invoke(false, null, "")
    }

    override fun onResult(result: ArrayList<LocalMedia>) {
        callback.invoke(true, result, "")
    }
}
