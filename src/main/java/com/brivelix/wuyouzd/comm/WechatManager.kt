/*
 * Wraps the WeChat Open SDK for sign-in, web page sharing and mini-program launch. init must run
 * once before the other calls: it creates and registers the api object and sets the registered
 * flag. Every request method first goes through checkReady, which stops with a toast when init has
 * not run or WeChat is not installed. Sharing builds a web page message whose thumbnail is
 * downloaded or taken from the app logo, then shrunk by compressBitmap to fit a byte limit before
 * the request is sent.
 */
package com.brivelix.wuyouzd.comm

import analytics.event.WechatScene as AuthScene
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.log.XLogger
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.bean.js.WechatMpBean
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.meldatra.libbase.extensions.openUrlStream
import com.meldatra.libbase.extensions.showToast
import config.AppConfig
import java.io.ByteArrayOutputStream

object WechatManager {
    var api: IWXAPI? = null
        private set
    /**
     * Guards init so that repeated calls do not create a second api object; checkReady reads it to
     * tell the uninitialized case apart from the not-installed case.
     */
    private var registered = false

    fun init() {
        if (registered) {
            return
        }

        api = WXAPIFactory.createWXAPI(AppConfig.application, "YOUR_WECHAT_APP_ID", false)
        api!!.registerApp("YOUR_WECHAT_APP_ID");
        registered = true
    }

    @Suppress("unused")
    fun sendAuth(scene: AuthScene) {
        if (!checkReady()) {
            return
        }

        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // The scene's enum name is sent along with the request as the state string.
        req.state = scene.name
        api?.sendReq(req)//发送请求给微信
    }

    /**
     * @param context
     * @param title 标题
     * @param description 描述
     * @param imageUrl 缩略图地址
     * @param url 网页地址
     */
    fun shareWebpage(
        context: Context,
        title: String,
        description: String,
        imageUrl: String,
        scene: Int,
        url: String,
    ) {
        if (!checkReady()) {
            return
        }

        //初始化一个WXWebpageObject，填写url
        val webpage = WXWebpageObject()
        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        webpage.webpageUrl = url

        val msg = WXMediaMessage(webpage)
        msg.title = title //标题
        msg.description = description //描述
        var bmp: Bitmap? = null

        // An empty imageUrl, a failed download and an undecodable stream all fall back to the app
        // logo, which is then capped at 32768 bytes within 150x150, and the decoded bitmap is
        // recycled after encoding.
        bmp = if (imageUrl.isEmpty()) {
            BitmapFactory.decodeResource(context.resources, R.drawable.app_logo)
        } else {
            imageUrl.openUrlStream()?.use { BitmapFactory.decodeStream(it) }
                ?: BitmapFactory.decodeResource(context.resources, R.drawable.app_logo)
        }
        //设置缩略图

        msg.thumbData = compressBitmap(bmp!!, 32768, true, 150, 150)

        //构造一个Req
        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        //transaction字段用于唯一标识一个请求
        req.message = msg
        req.scene = scene

        //调用api接口，发送数据到微信
        api?.sendReq(req)
    }

    /**
     * @param bmp   原始位图
     * @param size1      最大字节数
     * @param needRecycle   是否回收位图
     * @param maxWidth      最大宽
     * @param maxHeight     最大高
     * @return 压缩后的JPEG字节数据
     */
    private fun compressBitmap(
        bmp: Bitmap,
        size1: Int,
        needRecycle: Boolean,
        maxWidth: Int,
        maxHeight: Int
    ): ByteArray? {
        var scaledBmp = bmp
        var width = bmp.width //获取位图的宽
        var height = bmp.height //获取位图的高
        // Fits the image inside maxWidth x maxHeight while keeping its aspect ratio, e.g. 600x300
        // (ratio 2) becomes 150x75 and 300x600 (ratio 0.5) becomes 75x150; a square larger than
        // the box takes the else branch and becomes 150x150.
        if (width > maxWidth || height > maxHeight) {
            val ratio = width.toFloat() / height
            if (ratio > 1) {
                width = maxWidth
                height = (width / ratio).toInt()
            } else {
                height = maxHeight
                width = (height * ratio).toInt()
            }
            scaledBmp = Bitmap.createScaledBitmap(bmp, width, height, true)
        }
        val maxByteSize = size1
        val output = ByteArrayOutputStream()
        // Best quality is tried first and kept when it already fits under maxByteSize.
        scaledBmp.compress(Bitmap.CompressFormat.JPEG, 100, output)
        if (output.size() > maxByteSize) {
            output.reset()
            // If even quality 0 is not below the limit, that quality-0 output is returned as is
            // and no search runs.
            scaledBmp.compress(Bitmap.CompressFormat.JPEG, 0, output)
            if (output.size() < maxByteSize) {
                var lb = 0
                var hb = 100
                var qb = -1 //二分搜索最佳质量
                // Binary search on quality: a size under the limit raises lb, a size over it
                // lowers hb, and an exact hit stops early.
                while (lb < hb) {
                    qb = (lb + hb) / 2
                    output.reset()
                    scaledBmp.compress(Bitmap.CompressFormat.JPEG, qb, output)
                    val byteSize = output.size()
                    if (byteSize == maxByteSize) {
                        break
                    } else if (byteSize < maxByteSize) {
                        lb = qb + 1
                    } else {
                        hb = qb - 1
                    }
                }
                // A loop that last lowered hb leaves output from an oversized try, so the image is
                // encoded again at the lower of lb and hb.
                if (hb == qb - 1) {
                    output.reset()
                    scaledBmp.compress(Bitmap.CompressFormat.JPEG, minOf(lb, hb), output)
                }
            }
        }
        val result = output.toByteArray()
        // Recycling frees the caller's bitmap as well as any scaled copy, so with needRecycle true
        // the input must not be used afterwards; the bytes are copied out before this.
        if (needRecycle && !bmp.isRecycled) {
            bmp.recycle()
        }
        if (needRecycle && scaledBmp != bmp && !scaledBmp.isRecycled) {
            scaledBmp.recycle()
        }
        return result
    }

    fun launchMiniProgram(bean: WechatMpBean) {
        if (!checkReady()) {
            return
        }

        val req = WXLaunchMiniProgram.Req()
        req.userName = bean.userName // 填小程序原始id
        req.path = bean.path // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.extData = bean.extraData // 可选打开 开发者服务器透传的数据

        // Always opens the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 可选打开 开发者版、体验版和正式版
        api?.sendReq(req)
    }

    private fun checkReady(): Boolean {
        // 检查微信sdk是否初始化了
        if (!registered) {
            XLogger.error("WechatManager", "WechatManager not initialized")
            showToast("微信sdk未初始化")
            return false
        }
        // 检查手机是否安装了微信
        if (api == null || !api!!.isWXAppInstalled) {
            showToast("请先安装微信")
            return false
        }

        return true
    }
}
