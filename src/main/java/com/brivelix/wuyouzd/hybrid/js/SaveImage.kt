/*
 * Handles a JS bridge request to save an image to the device album. The string argument is decoded
 * into SaveImageParams, the image field is checked, and the type picks either the file/URL path or
 * the Base64 stream path. Both paths show the bridge's loading indicator and switch to the main
 * dispatcher. The helpers below then do the actual write on the IO dispatcher. A non-null Uri
 * produces a serialized success reply through the JsCallback, while bad input, an unsupported type
 * or a null Uri produces a failure message.
 */
package com.brivelix.wuyouzd.hybrid.js

import android.net.Uri
import com.brivelix.wuyouzd.bean.js.SaveImageParams
import com.meldatra.libbase.hybrid.jsbride.JsCallback
import com.meldatra.libbase.network.base.BaseResponse
import com.meldatra.libbase.view.base.BaseActivity
import app.util.JsonConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import app.log.XLogger
import image.ImageType
import com.meldatra.libbase.extensions.openImageStream
import com.meldatra.libbase.extensions.saveFileToAlbum
import com.meldatra.libbase.extensions.saveStreamToAlbum

class SaveImage(private val arg: Any?, private val handler: JsCallback, private val bridge: BriveLixJsBridge) {

    suspend operator fun invoke(activity: BaseActivity<*>) {
        XLogger.debug("BriveLixJsBridge", "saveImage: $arg")
        // A non-string argument is treated like malformed JSON: params becomes null and the
        // request ends in the empty-image failure below.
        val text = arg as? String
        val params: SaveImageParams? = if (text != null) {
            try {
                JsonConfig.json.decodeFromString(SaveImageParams.serializer(), text)
            } catch (e: SerializationException) {
                XLogger.error(
                    "SerializationUtils",
                    "Failed to deserialize ${SaveImageParams::class.simpleName}; error: ${e.message}"
                )
                null
            }
        } else {
            null
        }
        val url = params?.image
        // This check also covers a null params, so the params!! below cannot throw once it passes.
        if (url.isNullOrEmpty()) {
            XLogger.error("BriveLixJsBridge", "saveImage: url is null or empty")
            handler.onFailure(
                BaseResponse.toJson(msg = "图片不能为空"
                )
            )
            return
        }

        val uri: Uri? = when (params!!.type) {
            ImageType.URL -> {
                XLogger.debug("BriveLixJsBridge", "saveImage: 图片类型为URL")
                // Loading is shown only for the two supported types, so the unsupported-type
                // branch can return without hiding it.
                bridge.showLoading()
                withContext(Dispatchers.Main) {
                    // This uses bridge.activity, not the activity parameter.
                    saveImageViaStreamBlock(bridge.activity, url)
                }
            }
            ImageType.BASE64 -> {
                XLogger.debug("BriveLixJsBridge", "saveImage: 图片类型为BASE64")
                bridge.showLoading()
                withContext(Dispatchers.Main) {
                    saveImageDirectBlock(bridge.activity, url)
                }
            }
            else -> {
                XLogger.error("BriveLixJsBridge", "saveImage: 不支持的图片类型: ${params.type}")
                handler.onFailure(
                    BaseResponse.toJson(msg = "不支持的图片类型: ${params.type}"
                    )
                )
                return
            }
        }

        // 解除loading显示
        bridge.hideLoading()

        if (uri != null) {
            XLogger.debug("BriveLixJsBridge", "saveImage: 图片保存成功: $uri")
            val response = BaseResponse<Boolean>().apply {
                data = true
                code = 0
                msg = "success"
            }
            // If encoding fails, the JS side still gets onSuccess, with an empty JSON object
            // instead of the response body.
            val result = try {
                JsonConfig.json.encodeToString(BaseResponse.serializer(Boolean.serializer()), response)
            } catch (e: SerializationException) {
                XLogger.error(
                    "SerializationUtils",
                    "Failed to serialize ${BaseResponse::class.simpleName}; error: ${e.message}"
                )
                null
            }
            handler.onSuccess(result ?: "{}")
        } else {
            XLogger.error("BriveLixJsBridge", "saveImage: 图片保存失败")
            handler.onFailure(
                BaseResponse.toJson(msg = "图片保存失败"
                )
            )
        }
    }
}

/**
 * 保存网络或本地图片文件到相册
 */
private suspend fun saveImageViaStreamBlock(activity: BaseActivity<*>, image: String): Uri? {
    // The IO block assigns uri, and withContext suspends until that block finishes, so the value
    // returned is the one the block set.
    var uri: Uri? = null
    XLogger.debug("BriveLixJsBridge", "检测到普通图片文件，直接处理...")
    withContext(Dispatchers.IO) {
        try {
            // The file name is built from the current time in milliseconds, and the album folder
            // argument is BriveLix. Any exception is logged and turned into a null Uri, which the
            // caller reports as a save failure.
            uri = image.saveFileToAlbum(activity, "brivelix_${System.currentTimeMillis()}.jpg", "BriveLix")
        } catch (e: Exception) {
            XLogger.logException("saveImage: 保存图片失败: ${e.message}", e)
            uri = null
        }
    }
    return uri
}

/**
 * 保存多媒体到相册，支持Base64编码的数据保存
 */
private suspend fun saveImageDirectBlock(activity: BaseActivity<*>, image: String): Uri? {
    var uri: Uri? = null
    XLogger.debug("BriveLixJsBridge", "检测到Base64图片数据，开始转换为Bitmap...")
    withContext(Dispatchers.IO) {
        try {
            // A null stream from openImageStream skips the save and leaves uri null, which the
            // caller reports as a failure, the same as a thrown exception.
            uri = image.openImageStream()?.let {
                //保存到系统相册
                it.saveStreamToAlbum(activity, "brivelix_${System.currentTimeMillis()}.jpg", "BriveLix")
            }
        } catch (e: Exception) {
            XLogger.logException("saveImage: 保存图片失败: ${e.message}", e)
            uri = null
        }
    }
    return uri
}
