/*
 * Glide transformation that resizes a picture to a fixed width. Its disk cache key, equals and
 * hashCode are all built from width and height, so identical settings share cached results.
 */
package sizing

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Scales a picture to width px; a height of 0 or less keeps its aspect ratio. */
class SizeTransform(private val width: Int, private val height: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // With height 0, a 400×300 source at width 200 gives 300·200/400 = 150. The Long product
        // keeps large sizes from overflowing Int, and the result is at least 1; Glide's outWidth
        // and outHeight play no part.
        val h = if (height > 0) height else (toTransform.height.toLong() * width / toTransform.width).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(toTransform, width, h, true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("SizeTransform$width$height".toByteArray())
    }

    override fun equals(other: Any?) = other is SizeTransform && other.width == width && other.height == height

    override fun hashCode() = "SizeTransform$width$height".hashCode()
}
