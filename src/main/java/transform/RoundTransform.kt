/*
 * Glide transformation that rounds all four corners through TransformationUtils, keyed by radius
 * for caching and equality.
 */
package transform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** Rounds every corner of a picture by radius px. */
class RoundTransform(private val radius: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.roundedCorners(pool, toTransform, radius)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Changing this string makes results already in the disk cache unreachable.
        messageDigest.update("transform.RoundTransform$radius".toByteArray())
    }

    override fun equals(other: Any?) = other is RoundTransform && other.radius == radius

    /**
     * Agrees with equals, since equal radii give equal hashes.
     */
    override fun hashCode() = radius
}
