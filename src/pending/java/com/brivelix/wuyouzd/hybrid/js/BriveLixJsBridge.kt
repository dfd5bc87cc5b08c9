package com.brivelix.wuyouzd.hybrid.js

import android.annotation.SuppressLint
import android.net.Uri
import android.webkit.JavascriptInterface
import app.crop.ImageFileCompressEngine
import app.crop.ImageFileCropEngine
import app.log.XLogger
import app.requestStoragePermission
import app.util.FileUtils
import app.util.JsonConfig
import com.brivelix.wuyouzd.bean.js.SelectMedia
import com.luck.picture.lib.entity.LocalMedia
import com.meldatra.libbase.extensions.openImageStream
import com.meldatra.libbase.extensions.saveFileToAlbum
import com.meldatra.libbase.extensions.saveStreamToAlbum
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.hybrid.jsbride.JsCallback
import com.meldatra.libbase.network.base.BaseResponse
import com.meldatra.libbase.view.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

class BriveLixJsBridge : JsBridge() {


    //JS中调用
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    override fun selectMedia(media: Any?, callback: Any?, tag: String) {
        JsBridgeExceptionCatch.safeExecutePlatform(
            handler = callback as JsCallback,
            platformName = "示例",
            methodName = "selectMedia"
        ) {
            try {
                Utils.getApp().handler.post {
                    getActivity().startPictureSelector(ChooseMediaBlock(media, this, callback)::invoke)
                }
            } catch (e: Exception) {
                XLogger.logException("【示例】selectMedia: ${e.message}", e)
            }

        }
    }

    private class ChooseMediaBlock(
        private val arg: Any?,
        private val jsBridge: BriveLixJsBridge,
        private val handler: JsCallback
    ) {

        suspend fun invoke(activity: BaseActivity<*>) {
            var select: SelectMedia? = null
            if (arg is String) {
                select = try {
                    JsonConfig.json.decodeFromString(SelectMedia.serializer(), arg)
                } catch (e: SerializationException) {
                    XLogger.error(
                        "SerializationUtils",
                        "Failed to deserialize ${SelectMedia::class.simpleName}; error: ${e.message}"
                    )
                    null
                }
            }
            var chooser = jsBridge.chooser
            chooser?.selectionMode = select?.chooseMode ?: 0
            chooser?.selectionMode2 = if (select?.mode == 1) 1 else 2
            chooser?.gifEnabled = select?.isGift ?: false
            chooser?.maxSelectNum = select?.maxSelectNum ?: 9
            chooser?.setCropEngine2(if (select?.crop == true) ImageFileCropEngine().registerCropLauncher(jsBridge.getActivity()) else null)
            chooser?.setCompressEngine2(if (select?.compress ?: true) ImageFileCompressEngine() else null)
            chooser?.let {
                it.requestStoragePermission(jsBridge.getActivity()) { isSuccess, selectList, errorMsg ->
                    //发送图片到
                    sendSelectedMedia(jsBridge, handler, isSuccess, selectList, errorMsg)
                }
            }
        }

        companion object {
            /**
             * 发送选中的媒体文件到H5中，
             * isSuccess=true，selectList !=null，然后发送选中的图片列表到H5/js中
             * @param jsBridge 发送消息的jsBridge
             * @param handler  发送消息的handler
             * @param isSuccess 是否选择成功
             * @param selectList 选中的图片列表
             * @param errorMsg 错误信息
             */
            private inline fun sendSelectedMedia(
                jsBridge: BriveLixJsBridge,
                handler: JsCallback,
                isSuccess: Boolean,
                selectList: ArrayList<LocalMedia>?,
                errorMsg: String
            ) {
                if (isSuccess) {
                    if (selectList != null) {
                        var picList = ArrayList<String?>()
                        for (localMedia: LocalMedia in selectList) {
                            XLogger.info("BriveLixJsBridge", "availablePath-> ${localMedia.availablePath}")
                            picList.add(
                                //Content协议URI
                                if (localMedia.availablePath.startsWith("content:"))
                                    jsBridge.uriToBase64(jsBridge.getActivity(), Uri.parse(localMedia.availablePath))
                                else
                                //普通文件路径
                                    FileUtils.readFileBase64(localMedia.availablePath)
                            )
                        }
                        XLogger.debug("BriveLixJsBridge", "selectMedia: 选择了${picList.size}张图片")
                        val response = BaseResponse<List<String?>>().apply {
                            data = picList
                            code = 0
                            msg = "success"
                        }
                        val json = try {
                            JsonConfig.json.encodeToString(
                                BaseResponse.serializer(ListSerializer(String.serializer().nullable)),
                                response
                            )
                        } catch (e: SerializationException) {
                            XLogger.error(
                                "SerializationUtils",
                                "Failed to serialize ${BaseResponse::class.simpleName}; error: ${e.message}"
                            )
                            null
                        }
                        handler.onFailure(json ?: "{}")
                    } else {
                        XLogger.error("BriveLixJsBridge", "selectMedia: 选择图片失败")
                        handler.onFailure(BaseResponse.toJson(msg = "选择图片失败"))
                    }
                } else {
                    showToast(errorMsg)
                }
            }

        }

    }

    /**
     * 保存多媒体到相册，支持Base64编码的数据保存
     */
    @SuppressLint("JavascriptInterface")
    override fun saveImage(image: String, callback: Any?, tag: String) {

        JsBridgeExceptionCatch.safeExecutePlatform(
            handler = callback as JsCallback,
            platformName = "百岁",
            methodName = "saveImage"
        ) {

            var uri: Uri? = null
            if (image.startsWith("data:image/")) {
                XLogger.debug("BriveLixJsBridge", "检测到Base64图片数据，开始转换为Bitmap...")
                withContext(Dispatchers.IO) {
                    try {
                        uri = image.openImageStream()?.let {
                            //保存到系统相册
                            it.saveStreamToAlbum(getActivity(), "brivelix_${System.currentTimeMillis()}.jpg", "BriveLix")
                        }
                    } catch (e: Exception) {
                        XLogger.logException("saveImage: 保存图片失败: ${e.message}", e)
                        uri = null
                    }
                }
            } else {
                XLogger.debug("BriveLixJsBridge", "检测到普通图片文件，直接处理...")
                withContext(Dispatchers.IO) {
                    try {
                        uri = image.saveFileToAlbum(getActivity(), "brivelix_${System.currentTimeMillis()}.jpg", "BriveLix")
                    } catch (e: Exception) {
                        XLogger.logException("saveImage: 保存图片失败: ${e.message}", e)
                        uri = null
                    }
                }
            }
            if (uri != null) {
                XLogger.debug("BriveLixJsBridge", "saveImage: 图片已保存到系统相册: $uri", "SaveImage")
                callback?.onFailure("图片已保存到相册")
            } else {
                XLogger.error("BriveLixJsBridge", "saveImage: 保存图片到系统相册失败", "SaveImage")
                callback?.onFailure("保存图片到相册失败")
            }
        }

    }

}
