/*
 * Turns a bitmap into the text of a QR code by running ZXing decoders in a fixed order until one
 * succeeds. It also shows a dialog whose QR code carries the current user's id as JSON.
 * decodeScaled and decodeQrCode are the entry points. decodeQrCode tries the hybrid and then the
 * global-histogram binarizer through decodeWithReader, then hands over to decodeWithFallbacks,
 * which tries looser hints and rotated copies. Each attempt catches and logs its own errors, so
 * callers see a failure only as a null result.
 */
package app

import android.graphics.Bitmap
import android.graphics.Matrix

import androidx.fragment.app.FragmentManager

import app.log.XLogger
import app.util.JsonConfig

import com.google.zxing.common.GlobalHistogramBinarizer
import com.google.zxing.common.HybridBinarizer

import com.brivelix.wuyouzd.bean.other.QrCodeBusiness
import com.brivelix.wuyouzd.comm.UserManager2
import com.brivelix.wuyouzd.ui.dialog.PickupCodeDialog
import com.google.zxing.Binarizer
import com.google.zxing.BinaryBitmap
import com.google.zxing.ChecksumException
import com.google.zxing.FormatException
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource

import com.google.zxing.qrcode.QRCodeReader

import com.king.zxing.DecodeFormatManager

import serial.codec.SerializationException

/**
 * 二维码处理工具类
 */
object QrCodeHelper {
    
    /**
     * 二维码解码方法
     */
    fun decodeQrCode(bitmap: Bitmap): String? {
        // HybridBinarizer is tried first. Any decode failure returns null instead of throwing, so
        // control falls through to the next attempt.
        val result = decodeWithReader(bitmap, HybridBinarizer::class.java)
        if (result != null) return result
        
        // 尝试使用备用二值化器
        try {
            // The name is resolved back to a Class object so it can be passed to decodeWithReader
            // like the first attempt. A ClassNotFoundException skips straight to the fallbacks
            // below.
            val fallbackBinarizer = Class.forName(GlobalHistogramBinarizer::class.java.name)
            val fallbackResult = decodeWithReader(bitmap, fallbackBinarizer)
            if (fallbackResult != null) return fallbackResult
        } catch (e: ClassNotFoundException) {
            // 备用二值化器不可用时继续
        }
        
        // Reached only when both binarizers returned null.
        return decodeWithFallbacks(bitmap)
    }

    /**
     * Reads every pixel into an RGB luminance source, builds the binarizer given by readerClass
     * through reflection, and decodes with a plain QRCodeReader. readerClass must be a Binarizer
     * subclass with a public constructor taking one LuminanceSource; anything else throws inside
     * the try and ends as a logged null.
     */
    fun decodeWithReader(
        bitmap: Bitmap,
        readerClass: Class<*>
    ): String? {
        return try {
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
            val reader = readerClass.getConstructor(LuminanceSource::class.java).newInstance(source) as Binarizer
            val binaryBitmap = BinaryBitmap(reader)
            val result = QRCodeReader().decode(binaryBitmap)
            result.text
        } catch (e: Exception) {
            // Every exception, whether from ZXing or from reflection, is logged at debug level and
            // turned into null so the caller can move on to its next strategy.
            when (e) {
                is NotFoundException -> XLogger.debug("QrCodeHelper", "二维码未找到: ${e.message}")
                is ChecksumException -> XLogger.debug("QrCodeHelper", "校验失败: ${e.message}")
                is FormatException -> XLogger.debug("QrCodeHelper", "格式错误: ${e.message}")
                else -> XLogger.debug("QrCodeHelper", "解码异常: ${e.message}")
            }
            null
        }
    }

    /**
     * Tries looser decoding on one hybrid-binarized image in this order: QR hints, all-format
     * hints, no hints, then the default reader on copies rotated by 90, 180 and 270 degrees. The
     * first success returns at once, so from the second step on the text may come from a non-QR
     * format. The outer catch covers failures while reading pixels or building the source.
     */
    fun decodeWithFallbacks(bitmap: Bitmap): String? {
        try {
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
            val binarized = HybridBinarizer(source)
            val binaryBitmap = BinaryBitmap(binarized)

            try {
                val formatReader = MultiFormatReader()
                formatReader.setHints(DecodeFormatManager.QR_CODE_HINTS)
                return formatReader.decodeWithState(binaryBitmap).text
            } catch (e: Exception) {
                XLogger.debug("QrCodeHelper", "QR码格式解码失败: ${e.message}")
            }

            try {
                val formatReader = MultiFormatReader()
                formatReader.setHints(DecodeFormatManager.ALL_HINTS)
                return formatReader.decodeWithState(binaryBitmap).text
            } catch (e: Exception) {
                XLogger.debug("QrCodeHelper", "全格式解码失败: ${e.message}")
            }

            try {
                // No hints are set here, so MultiFormatReader falls back to its own default
                // formats.
                return MultiFormatReader().decodeWithState(binaryBitmap).text
            } catch (e: Exception) {
                XLogger.debug("QrCodeHelper", "默认格式解码失败: ${e.message}")
            }

            val rotations = arrayOf(90f, 180f, 270f)
            for (rotation in rotations) {
                try {
                    // Each rotation is made from the original bitmap, not from the previous
                    // rotation, so the angles are absolute.
                    val rotated = rotateBitmap(bitmap, rotation)
                    val rotatedPixels = IntArray(rotated.width * rotated.height)
                    rotated.getPixels(rotatedPixels, 0, rotated.width, 0, 0, rotated.width, rotated.height)
                    val rotatedSource = RGBLuminanceSource(rotated.width, rotated.height, rotatedPixels)
                    val rotatedBinarized = HybridBinarizer(rotatedSource)
                    val rotatedBinaryBitmap = BinaryBitmap(rotatedBinarized)
                    return MultiFormatReader().decodeWithState(rotatedBinaryBitmap).text
                } catch (e: Exception) {
                    XLogger.debug("QrCodeHelper", "旋转${rotation}度解码失败: ${e.message}")
                }
            }
        } catch (e: Exception) {
            XLogger.debug("QrCodeHelper", "MultiFormatAnalyzer 解码失败: ${e.message}")
        }
        return null
    }

    /**
     * Decodes a copy shrunk to fit within 800 pixels first, and the full-size bitmap only when
     * that gives null. For a bitmap already within 800 by 800, scaleDown returns the same object,
     * so both calls get the same input.
     */
    fun decodeScaled(bitmap: Bitmap): String? {
        var result = decodeQrCode(scaleDown(bitmap))
        if (result == null) {
            result = decodeQrCode(bitmap)
        }
        return result
    }

    fun scaleDown(bitmap: Bitmap): Bitmap {
        if (bitmap.width <= 800 && bitmap.height <= 800) return bitmap
        // The smaller ratio keeps the aspect ratio and brings the longer side down to 800. For
        // example, 1600 by 1200 gives min(0.5, 0.667) = 0.5 and a result of 800 by 600.
        val scale = minOf(800f / bitmap.width, 800f / bitmap.height)
        return Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * scale).toInt(),
            (bitmap.height * scale).toInt(),
            true
        )
    }

    fun rotateBitmap(bitmap: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        // The matrix is applied to the whole source with filtering, so 90 and 270 degrees swap
        // width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
    
    /**
     * Shows the pickup code: a QrCodeBusiness of type 1 with the user id as text and no store id,
     * serialized to JSON through the shared JsonConfig instance.
     */
    fun showPickupCodeDialog(fragmentManager: FragmentManager) {
        PickupCodeDialog().apply {
            title = "提货码"
            subtitle = "向商家展示提货码\n长按保存二维码"
            var content: String? = null
            // If userInfo is null, the safe call gives null and toString turns it into the text
            // "null", so dataInfo is never a Kotlin null.
            val business = QrCodeBusiness(
                type = 1,
                dataInfo = UserManager2.user.userInfo?.id.toString(),
                storeId = null
            )
            val json = JsonConfig.json
            val serializer = QrCodeBusiness.serializer()
            // On a SerializationException the error is logged and content stays null, and that
            // null is still passed to the dialog as qrContent before it is shown.
            try {
                content = json.encodeToString(serializer, business)
            } catch (e: SerializationException) {
                XLogger.error(
                    "SerializationUtils",
                    "Failed to serialize ${QrCodeBusiness::class.simpleName}; error: ${e.message}"
                )
            }
            qrContent = content
            showIn(fragmentManager)
        }
    }
    
    /**
     * Same flow as the pickup dialog, with type 2, another title and a shorter subtitle.
     */
    fun showWelfareCodeDialog(fragmentManager: FragmentManager) {
        PickupCodeDialog().apply {
            title = "福利码"
            subtitle = "长按保存二维码"
            var content: String? = null
            val business = QrCodeBusiness(
                type = 2,
                dataInfo = UserManager2.user.userInfo?.id.toString(),
                storeId = null
            )
            val json = JsonConfig.json
            val serializer = QrCodeBusiness.serializer()
            try {
                content = json.encodeToString(serializer, business)
            } catch (e: SerializationException) {
                XLogger.error(
                    "SerializationUtils",
                    "Failed to serialize ${QrCodeBusiness::class.simpleName}; error: ${e.message}"
                )
            }
            qrContent = content
            showIn(fragmentManager)
        }
    }

    /**
     * Same flow with type 5. Unlike the other two dialogs it also sends the user's storeId, which
     * is null when userInfo is.
     */
    fun showDurationCodeDialog(fragmentManager: FragmentManager) {
        PickupCodeDialog().apply {
            title = "时长码"
            subtitle = "长按保存二维码"
            var content: String? = null
            val business = QrCodeBusiness(
                type = 5,
                dataInfo = UserManager2.user.userInfo?.id.toString(),
                storeId = UserManager2.user.userInfo?.storeId
            )
            val json = JsonConfig.json
            val serializer = QrCodeBusiness.serializer()
            try {
                content = json.encodeToString(serializer, business)
            } catch (e: SerializationException) {
                XLogger.error(
                    "SerializationUtils",
                    "Failed to serialize ${QrCodeBusiness::class.simpleName}; error: ${e.message}"
                )
            }
            qrContent = content
            showIn(fragmentManager)
        }
    }
}
