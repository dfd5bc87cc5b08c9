/*
 * Handles a JS request to save a file. invoke decodes the argument as a JSON SaveFile and stops
 * with a logged error and a toast when decoding fails or the URL is empty. Otherwise it requests
 * storage permission, and FileDownloader fetches the file only once permission is granted.
 */
package com.brivelix.wuyouzd.hybrid.js

import app.PermissionHelper
import com.brivelix.wuyouzd.bean.js.SaveFile
import com.brivelix.wuyouzd.comm.FileDownloader
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.view.base.BaseActivity
import permission.PermissionConstants
import kotlinx.serialization.SerializationException
import app.log.XLogger
import app.util.JsonConfig

internal class SaveFileHandler(
    private val arg: Any?,
    private val bridge: BriveLixJsBridge
) {
    companion object {
        private fun downloadFile(
            bridge: BriveLixJsBridge,
            saveFile: SaveFile
        ) {
            FileDownloader.downloadFile(
                activity = bridge.activity,
                fileUrl = saveFile.url!!,
                null,
                null,
                null
            )
        }

        private fun showStoragePermissionTip(granted: Boolean) {
            showToast("需要存储权限才能下载文件")
        }
    }

    suspend operator fun invoke(activity: BaseActivity<*>) {
        // Any non-String argument, including null, yields a null saveFile and takes the
        // parse-failure path.
        val json = arg as? String
        val saveFile = if (json != null) {
            try {
                JsonConfig.json.decodeFromString(SaveFile.serializer(), json)
            } catch (e: SerializationException) {
                XLogger.error(
                    "SerializationUtils",
                    "Failed to deserialize ${SaveFile::class.simpleName}; error: ${e.message}"
                )
                // Decoding errors become null here, so they share the parse-failure handling
                // below.
                null
            }
        } else {
            null
        }
        if (saveFile == null) {
            XLogger.error("BriveLixJsBridge", "saveFile: 参数解析失败")
            showToast("下载失败: 参数解析失败")
            return
        }

        // Both a null and an empty URL stop here. That is why downloadFile can use url!! later.
        if (saveFile.url.isNullOrEmpty()) {
            XLogger.error("BriveLixJsBridge", "saveFile: URL为空")
            showToast("下载失败: 文件地址不能为空")
            return
        }

        // 请求存储权限
        PermissionHelper.request(
            activity = bridge.activity,
            permissions = listOf(PermissionConstants.storagePermissions()),
            reason = "为了更好的为您提供服务，请先同意储存权限以便保存文件。",
            onGranted = {
                downloadFile(
                    bridge = bridge,
                    saveFile = saveFile
                )
            },
            onDenied = { granted ->
                showStoragePermissionTip(granted)
            }
        )
    }

}
