/*
 * Exposes native features to the web page shown in the activity. Most @JavascriptInterface methods
 * receive the page's raw argument, and sometimes a JsCallback, and pass the work to
 * launchInLifecycleScope. That helper logs the call and starts a coroutine on the activity's
 * lifecycleScope, on IO by default or on Main where a method asks for it. Many methods hand off to
 * small action classes that are given this bridge and call back into its shared helpers:
 * getSafeActivity, uriToBase64, the loading dialog and the picture selector in bridgeHelper.
 * Results reach the page as BaseResponse JSON through onSuccess or onFailure. Camera, location and
 * storage features request permissions first.
 */
package com.brivelix.wuyouzd.hybrid.js

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Base64
import android.webkit.JavascriptInterface
import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.PermissionHelper
import app.PictureSelectorHelper
import com.amap.api.location.AMapLocation
import com.brivelix.wuyouzd.bean.js.LbsInfo
import com.brivelix.wuyouzd.comm.LbsLocationManager
import api.ApiServiceHolder
import com.brivelix.wuyouzd.comm.UserManager
import com.brivelix.wuyouzd.comm.UserManager2
import com.brivelix.wuyouzd.comm.WechatManager
import com.brivelix.wuyouzd.ui.activity.home.QRCodeScanActivity
import com.meldatra.libbase.R
import com.meldatra.libbase.eventbus.EventStreams
import com.meldatra.libbase.eventbus.FlowEventBus
import com.meldatra.libbase.extensions.showToast
import com.meldatra.libbase.extensions.startForResult
import com.meldatra.libbase.hybrid.jsbride.JsCallback
import com.meldatra.libbase.network.base.BaseResponse
import com.meldatra.libbase.view.base.BaseActivity
import analytics.event.WechatScene as AuthSource
import analytics.event.WechatAuthEvent
import java.io.InputStream
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.SerializationException
import app.log.XLogger
import permission.PermissionList
import app.util.JsonConfig
import app.crop.ImageFileCompressEngine
import app.crop.ImageFileCropEngine
import app.requestStoragePermission
import app.util.FileUtils
import com.brivelix.wuyouzd.bean.js.SelectMedia
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * 项目专用的 JS Bridge 类。
 */
class BriveLixJsBridge(val activity: BaseActivity<*>) {

    /**
     * 公共的协程作用域，用于处理unsafe的请求或者其他
     * 需要使用 LifecycleScope,确保在页面销毁时自动取消。
     *
     * 每次调用 JS 方法时，都会执行该方法内的任务。
     *
     * @param block 需要在作用域内执行的代码块
     **/
    private fun launchInLifecycleScope(
        funName:String,
        context: CoroutineContext = Dispatchers.IO,
        block: suspend BaseActivity<*>.() -> Unit
    ) {
        XLogger.info(TAG, "launchInLifecycleScope: Executing function:$funName")
        // The finishing/destroyed check runs only once, when the call is launched. If it fails,
        // the block never runs and only an error is logged, so a page callback handled inside the
        // block gets no reply.
        val safeActivity = getSafeActivity()
        // Using lifecycleScope means a coroutine that is still running when the activity is
        // destroyed is cancelled. The block gets the activity as its receiver, so calls inside it
        // such as finish() act on the hosting page.
        safeActivity?.lifecycleScope?.launch(context,
            block = { block(activity) }
        ) ?: XLogger.error(TAG, "launchInLifecycleScope: Activity is not safe to use.")
    }

    /**
     * 显示一个Loading弹框
     */
    fun showLoading(@StringRes stringId: Int = R.string.waiting, cancelable: Boolean = true) {
        // No dialog is shown if the activity is finishing or destroyed.
        // The page's calls run off the main thread; the dialog is shown on it.
        getSafeActivity()?.let { it.runOnUiThread { it.showPbDialog(stringId, cancelable) } }
    }

    /**
     * Built once, when the bridge is constructed, and shared by every selectMedia call.
     * ChooseMediaBlock reassigns its six options on each call, so a request that omits an option
     * gets the default instead of the previous request's value.
     */
    internal val bridgeHelper = PictureSelectorHelper.buildSelector(activity)

    /**
     * 关闭Loading弹框
     */
    fun hideLoading() {
        // Dismisses the dialog on the UI thread, the same way showLoading shows it. When the
        // activity is finishing or destroyed, this does nothing.
        getSafeActivity()?.let { it.runOnUiThread { it.dismissPbDialog() } }
    }

    /**
     * 获取一个安全的Activity实例。
     * 如果当前Activity已销毁，则返回null。 防止Activity销毁后继续使用导致的异常。
     * @return 如果Activity不是 finishing 或 destroyed 状态，则返回Activity实例；否则返回null。
     */
    internal fun getSafeActivity(): BaseActivity<*>? {
        // Callers treat null as a signal to stop quietly. Checking both flags covers the window
        // after finish() is called as well as the time after onDestroy.
        return if (activity.isFinishing || activity.isDestroyed) {
            XLogger.error(TAG, "getSafeActivity: Activity is not safe to use.")
            null
        } else {
            activity
        }
    }

    /**
     * TAG
     */
    companion object {
        /**
         * Tag used in this class's log lines. The nested media block writes the same text
         * literally.
         */
        private const val TAG = "BriveLixJsBridge"



    }


    /**
     * 分享链接到微信。
     * @param arg 参数。
     */
    @JavascriptInterface
    fun shareLinkToWechat( arg: Any) {
        // No callback is taken here, so the page gets no reply from this method. ShareLinkToWechat
        // gets the raw argument and this bridge so it can reach the shared helpers.
        launchInLifecycleScope("shareLinkToWechat") {
            ShareLinkToWechat(arg, this@BriveLixJsBridge).invoke(this)
        }
    }



    /**
     * 保存文件。
     * @param arg 参数。
     * @param handler 回调。
     */
    @JavascriptInterface
    fun saveFile( arg: Any, handler: JsCallback) {
        // The raw argument and this bridge are handed to SaveFileHandler, which runs on the IO
        // dispatcher.
        launchInLifecycleScope("saveFile") {
            SaveFileHandler(arg, this@BriveLixJsBridge).invoke(this)
        }
    }



    /**
     * 扫描二维码
     * @param arg 参数
     * @param handler JS 回调
     */
    @JavascriptInterface
    fun scanQrCode( arg: Any, handler: JsCallback) {
        launchInLifecycleScope("scanQrCode") {
            // The activity is checked again inside the coroutine, because it may have begun
            // finishing between the launch and this point. In that case the call returns without
            // answering the page.
            val safeActivity = getSafeActivity() ?: return@launchInLifecycleScope
            // Only the granted branch opens the scanner and passes its result to ScanResultHandler
            // with the page's callback. The denied branch shows a toast and never calls the
            // callback.
            PermissionHelper.request(
                activity = safeActivity,
                permissions = listOf(PermissionList.camera()),
                reason = "为了更好的为您提供服务，请先同意相机权限以便使用扫码功能。",
                onGranted = {
                    val intent = Intent(safeActivity, QRCodeScanActivity::class.java)
                    safeActivity.startForResult(intent) { result ->
                        ScanResultHandler(result, handler).handle()
                    }
                },
                onDenied = {
                    showToast("请先同意相机权限")
                }
            )
        }
    }

    /**
     * 文件转BASE64
     */
    internal fun uriToBase64(context: Context, uri: Uri): String? {
        // Reads the whole stream into memory and encodes it with NO_WRAP, so the result has no
        // line breaks and sits on one line in JSON. For example, 3 bytes become 4 Base64
        // characters.
        try {
            val inputStream: InputStream? = context.contentResolver.openInputStream(uri)
            // If openInputStream returns null, the elvis-free chain yields null. If any exception
            // is thrown, it is logged and the method falls through to return null.
            return inputStream?.use { stream ->
                val bytes = stream.readBytes()
                // use is inline, so this return leaves uriToBase64 itself, after use has closed
                // the stream.
                return Base64.encodeToString(bytes, Base64.NO_WRAP)
            }
        } catch (e: Exception) {
            XLogger.error(TAG, "Failed to convert content URI to base64: ${e.message}")
        }
        return null
    }

    /**
     * 关闭webcontainer
     * @param arg
     */
    @JavascriptInterface
    fun closeWebContainer(arg: Any) {
        launchInLifecycleScope(funName = "closeWebContainer") {
            // Ends the hosting activity, which closes the web page along with it.
            activity.finish()
        }
    }

    /**
     * H5主动跳转native主页
     */
    @JavascriptInterface
    fun jumpToMain(arg: Any) {
        launchInLifecycleScope(funName = "jumpToMain") {
            JumpToMainAction(arg, this@BriveLixJsBridge).invoke(this)
        }
    }

    /**
     * 获取当前位置信息
     */
    @JavascriptInterface
    fun getLocationInfo( arg: Any, handler: JsCallback) {
        launchInLifecycleScope(funName = "getLocationInfo") {
            // Asks for fine and coarse location together. The page is answered in both branches,
            // through onSuccess.
            PermissionHelper.request(
                activity = activity,
                permissions = listOf(
                    PermissionList.accessFineLocation(),
                    PermissionList.accessCoarseLocation(),
                ),
                reason = "为了提供更好的服务，需要获取您的位置信息，我们承诺保护您的隐私安全。",
                onGranted = {
                    LbsLocationManager.requestLocation { isSuccess: Boolean, message: String?, locationInfo: AMapLocation? ->
                        if (isSuccess) {
                            // Fields missing from the location fall back to zero or empty values.
                            // A success with a null location therefore yields latitude 0.0,
                            // longitude 0.0 and empty text fields.
                            val info = LbsInfo(
                                latitude = locationInfo?.latitude ?: 0.0,
                                longitude = locationInfo?.longitude ?: 0.0,
                                address = locationInfo?.address ?: "",
                                city = locationInfo?.city ?: "",
                                district = locationInfo?.district ?: "",
                                province = locationInfo?.province ?: ""
                            )
                            // This copy is encoded only for the log line below. If encoding fails,
                            // the log shows "{}".
                            val logResponse = BaseResponse<LbsInfo>().apply {
                                data = info
                                code = 0
                                msg = "success"
                            }
                            val logJson = try {
                                JsonConfig.anyJson.encodeToString(
                                    BaseResponse.serializer(LbsInfo.serializer()),
                                    logResponse
                                )
                            } catch (e: SerializationException) {
                                XLogger.error(
                                    "SerializationUtils",
                                    "Failed to serialize ${BaseResponse::class.simpleName}; error: ${e.message}"
                                )
                                null
                            }
                            XLogger.info(TAG, "getLocationInfo: ${logJson ?: "{}"}")
                            val response = BaseResponse<LbsInfo>().apply {
                                data = info
                                code = 0
                                msg = "success"
                            }
                            // If encoding fails, the page receives "{}" instead of a response with
                            // code 0.
                            val json = try {
                                JsonConfig.anyJson.encodeToString(
                                    BaseResponse.serializer(LbsInfo.serializer()),
                                    response
                                )
                            } catch (e: SerializationException) {
                                XLogger.error(
                                    "SerializationUtils",
                                    "Failed to serialize ${BaseResponse::class.simpleName}; error: ${e.message}"
                                )
                                null
                            }
                            handler.onSuccess(json ?: "{}")
                        } else {
                            // Failures are also delivered through onSuccess, so the page must read
                            // the body to tell them apart. A null message is sent as an empty
                            // string.
                            handler.onSuccess(
                                BaseResponse.toJson(msg = message.orEmpty()
                                )
                            )
                        }
                    }
                },
                onDenied = {
                    handler.onSuccess(
                        BaseResponse.toJson(msg = "定位权限未开启"
                        )
                    )
                }
            )
        }
    }

    /**
     * H5主动跳转登录
     */
    @JavascriptInterface
    fun jumpToLogin(arg: Any) {
        launchInLifecycleScope(funName = "jumpToLogin") {
            // The hosting activity is passed so the login requirement is handled in its context.
            UserManager.requireLogin(activity)
        }
    }

    /**
     * 调起支付
     * @param arg 下单信息
     * @param handler 回调
     */
    @JavascriptInterface
    fun pay(arg: Any, handler: JsCallback) {
        // Watching for WeChat's answer observes the page's lifecycle, which only the main thread may do.
        launchInLifecycleScope(funName = "pay", context = Dispatchers.Main) {
            // handlePay is called on this bridge, with the page's argument and callback.
            this@BriveLixJsBridge.handlePay(arg, handler)
        }
    }

    /**
     * H5上报事件
     */
    @JavascriptInterface
    fun eventReport(arg: Any) {
        launchInLifecycleScope(funName = "eventReport") {
            // ReportEvent gets only the argument, so no reply goes back to the page.
            ReportEvent(arg).invoke(this)
        }
    }

    /**
     * 获取平台配置
     */
    @JavascriptInterface
    fun getCenterPubSystemConfigs(arg: Any, handler: JsCallback) {
        launchInLifecycleScope(funName = "getCenterPubSystemConfigs") {
            // The page's callback is passed on, so GetCenterPubSystemConfig is the one that
            // answers.
            GetCenterPubSystemConfig(arg, this@BriveLixJsBridge, handler).invoke(this)
        }
    }

    /**
     * 保存图片
     * @param args 参数
     * @param cb 回调
     */
    @JavascriptInterface
    fun saveImage(args: Any, cb: JsCallback) {
        // Wrapping the launch lets the permission path and the direct path start the same work.
        val saveAction: (Any, JsCallback) -> Unit = { arg, handler ->
            launchInLifecycleScope(funName = "saveImage") {
                SaveImage(arg, handler, this@BriveLixJsBridge).invoke(this)
            }
        }
        // Android 10 以下保存图片需要存储权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            // This request runs on the calling thread, before any coroutine starts, and also lists
            // the media-read permissions. If it is denied, only a toast is shown and the page's
            // callback is never answered.
            PermissionHelper.request(activity,
                listOf(
                    PermissionList.readExternalStorage(),
                    PermissionList.writeExternalStorage(),
                    PermissionList.readMediaImages(),
                    PermissionList.readMediaVideo()
                ),
                "为了更好的为您提供服务，请先同意储存权限以便保存图片。",
                onGranted = {
                    saveAction(args, cb)
                },
                onDenied = {
                    showToast("请先同意储存权限")
                })
        }else {
            // On Android 10 and later, no permission is requested before saving.
            saveAction(args, cb)
        }
    }


    /**
     * 选择媒体文件
     * @param arg 参数
     * @param handler 回调
     */
    @JavascriptInterface
    fun selectMedia(arg: Any,handler: JsCallback) {
        launchInLifecycleScope(funName = "selectMedia") {
            // The chooser block is given the callback so it can answer with the selected files.
            ChooseMediaBlock(arg, this@BriveLixJsBridge, handler).invoke(this)
        }
    }


    /**
     * 重新拉取会员信息并保存，页面更新资料后调用
     */
    internal fun loadUserInfo() {
        // Runs on the scope's default Main dispatcher. runCatching absorbs any network or parsing
        // failure, and in that case, as with a response whose success is not true, the stored user
        // is left unchanged.
        activity.lifecycleScope.launch {
            val response = runCatching { ApiServiceHolder.service.getMemberUser() }.getOrNull()
            if (response?.success == true) {
                UserManager2.updateUserInfo(response.data)
            }
        }
    }

    /**
     * 微信授权后刷新用户信息
     */
    @JavascriptInterface
    fun refreshUserInfo( arg: Any, handler: JsCallback) {
        // The observer is registered before sendAuth is called, so the authorization result cannot
        // arrive before anyone is listening. Events are delivered on IO and handled by
        // ProfileH5Flow in the activity's scope.
        launchInLifecycleScope(funName = "refreshUserInfo", context = Dispatchers.Main) {
            // 监听微信授权结果
            FlowEventBus.observe<WechatAuthEvent>(activity, false, Lifecycle.State.CREATED, Dispatchers.IO) {
                ProfileH5Flow(it, this@BriveLixJsBridge, handler)(activity.lifecycleScope)
            }

            // 微信授权
            WechatManager.sendAuth(AuthSource.PROFILE_H5)
        }
    }



    /**
     * Turns the page's JSON options into settings on the shared selector, lets the user pick media
     * after the storage permission check, and returns the picks to the page as Base64 strings.
     */
    private class ChooseMediaBlock(
        private val arg: Any?,
        private val jsBridge: BriveLixJsBridge,
        private val handler: JsCallback
    ) {

        suspend fun invoke(activity: BaseActivity<*>) {
            var select: SelectMedia? = null
            // Only a String argument is parsed. Any other argument, or a parse failure, leaves
            // select null, so every default below applies: mimeType 0, selectionMode 2, no GIF, 9
            // items, no crop and compression on.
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
            var chooser = jsBridge.bridgeHelper
            chooser?.mimeType = select?.chooseMode ?: 0
            // Only mode 1 maps to 1. Anything else, including a missing mode or mode 0, maps to 2.
            chooser?.selectionMode = if (select?.mode == 1) 1 else 2
            chooser?.isGif = select?.isGift ?: false
            chooser?.maxSelectNum = select?.maxSelectNum ?: 9
            // A crop engine is registered against the bridge's activity only when crop is exactly
            // true.
            chooser?.setCropEngine2(if (select?.crop == true) ImageFileCropEngine().registerCropLauncher(jsBridge.activity) else null)
            // Compression is on unless the page sends compress: false explicitly.
            chooser?.setCompressEngine2(if (select?.compress ?: true) ImageFileCompressEngine() else null)
            chooser?.let {
                // Picking happens behind the storage permission check, and its outcome, including
                // the error text, is forwarded to sendSelectedMedia.
                it.requestStoragePermission(jsBridge.activity) { isSuccess, selectList, errorMsg ->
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
                // There are three outcomes. Success with a list answers through onSuccess. Success
                // with a null list answers through onFailure. No success only shows a toast, and
                // the page gets no reply.
                if (isSuccess) {
                    if (selectList != null) {
                        var picList = ArrayList<String?>()
                        for (localMedia: LocalMedia in selectList) {
                            XLogger.info("BriveLixJsBridge", "availablePath-> ${localMedia.availablePath}")
                            // content: URIs are read through the ContentResolver and other values
                            // are read as file paths. A content item that cannot be read adds
                            // null, so positions stay aligned with the selection: three picks with
                            // the second unreadable give [a, null, c].
                            picList.add(
                                //Content协议URI
                                if (localMedia.availablePath.startsWith("content:"))
                                    jsBridge.uriToBase64(jsBridge.activity, Uri.parse(localMedia.availablePath))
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
                        // The nullable element serializer is needed because entries can be null.
                        // If encoding fails, the page receives "{}".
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
                        handler.onSuccess(json ?: "{}")
                    } else {
                        XLogger.error("BriveLixJsBridge", "selectMedia: 选择图片失败")
                        handler.onFailure(BaseResponse.toJson(msg = "选择图片失败"))
                    }
                } else {
                    // Shows the picker's error text to the user instead of answering the page.
                    showToast(errorMsg)
                }
            }

        }

    }
}
