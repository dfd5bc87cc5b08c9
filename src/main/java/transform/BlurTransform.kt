/*
 * Glide transformation that first downsamples a picture, then runs a horizontal and a vertical box
 * blur, which together average each pixel over a square window. Radius and sampling form the cache
 * key and equality.
 */
package transform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Blurs a picture: scaled down by sampling, then box-blurred with the radius in px. */
class BlurTransform(private val radius: Int, private val sampling: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Sampling 4 turns 800×600 into 200×150; the minimum of 1 keeps tiny sources from reaching
        // zero size.
        val w = (toTransform.width / sampling).coerceAtLeast(1)
        val h = (toTransform.height / sampling).coerceAtLeast(1)
        val small = Bitmap.createScaledBitmap(toTransform, w, h, true)
        val pixels = IntArray(w * h)
        small.getPixels(pixels, 0, w, 0, 0, w, h)
        // The radius shrinks by the same factor, so radius 20 at sampling 4 averages 5 px each way
        // on the small bitmap.
        val r = (radius / sampling).coerceAtLeast(1)
        blur(pixels, w, h, r, horizontal = true)
        blur(pixels, w, h, r, horizontal = false)
        // The result keeps the reduced w×h size, not the source size.
        val result = pool.get(w, h, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, w, 0, 0, w, h)
        return result
    }

    private fun blur(p: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val len = if (horizontal) w else h
        val out = IntArray(len)
        for (line in 0 until lines) {
            for (i in 0 until len) {
                var a = 0; var red = 0; var g = 0; var b = 0; var n = 0
                // The window is clipped at the line's ends, and n counts only the pixels inside
                // it; with radius 1, index 0 averages indices 0 and 1.
                for (k in (i - r).coerceAtLeast(0)..(i + r).coerceAtMost(len - 1)) {
                    val c = p[if (horizontal) line * w + k else k * w + line]
                    a += c ushr 24; red += (c shr 16) and 0xFF; g += (c shr 8) and 0xFF; b += c and 0xFF; n++
                }
                out[i] = ((a / n) shl 24) or ((red / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
            // Averages are collected in out and written back only after the whole line is done, so
            // later pixels in the line still read unblurred values.
            for (i in 0 until len) p[if (horizontal) line * w + i else i * w + line] = out[i]
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("BlurTransform$radius$sampling".toByteArray())
    }

    override fun equals(other: Any?) = other is BlurTransform && other.radius == radius && other.sampling == sampling

    override fun hashCode() = "BlurTransform$radius$sampling".hashCode()
}
