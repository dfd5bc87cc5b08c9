/*
 * Reads the APK's distribution channel once through VasDolly's ChannelReaderUtil and exposes it as
 * current. current reads official until initialize has finished, and stays official if the read
 * gives null, blank text or throws. A failed read is logged at WARN through Quill.
 */
package com.brivelix.yuehome.channel

import android.content.Context
import com.brivelix.quill.Quill
import com.brivelix.quill.QuillLevel
import com.brivelix.quill.QuillWriter
import com.tencent.vasdolly.helper.ChannelReaderUtil
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 应用渠道配置器.
 *
 * 调用 [initialize] 读取渠道，读取完成前及读取失败时使用 `official`.
 */
object YueAppChannel {

    private const val TAG: String = "YueAppChannel"
    private const val DEFAULT_CHANNEL: String = "official"

    /**
     * Volatile so that threads reading current see the value written by the thread that ran
     * initialize.
     */
    @Volatile
    private var resolvedChannel: String = DEFAULT_CHANNEL

    private val initializationStarted: AtomicBoolean = AtomicBoolean()

    /**
     * 当前 APK 渠道.
     */
    val current: String
        get() = resolvedChannel

    /**
     * 启动 APK 渠道读取.
     *
     * @param context Android 上下文
     */
    fun initialize(context: Context) {
        // Only the first caller reads the channel. Later calls return at once and never retry,
        // even after a failed read.
        if (!initializationStarted.compareAndSet(false, true)) {
            return
        }
        resolvedChannel = try {
            // A null or blank result such as "  " becomes official.
            ChannelReaderUtil.getChannel(context.applicationContext)?.takeIf(String::isNotBlank) ?: DEFAULT_CHANNEL
        } catch (throwable: Exception) {
            val level: QuillLevel = QuillLevel.WARN
            val writers: List<QuillWriter> = Quill.selectWriters(level, TAG)
            if (writers.isNotEmpty()) {
                // 消息构造失败时改为上报构造异常
                val message: String? = try {
                    "Read APK channel failed: ${throwable::class.java.simpleName}."
                } catch (failure: Throwable) {
                    // If building the text throws, that failure is published instead and message
                    // stays null, so nothing is published twice.
                    Quill.publish(
                        writers,
                        level,
                        TAG,
                        Quill.preserveOriginalThrowable(failure, null),
                        Quill.messageSupplierFailureMessage(null),
                    )
                    null
                }
                if (message != null) {
                    Quill.publish(writers, level, TAG, null, message)
                }
            }
            DEFAULT_CHANNEL
        }
    }

}
