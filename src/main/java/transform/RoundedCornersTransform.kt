/*
 * Glide transformation that paints the source through a BitmapShader into a rounded-rect path.
 * Only the chosen corners are rounded, and pixels outside the path stay transparent. Radius,
 * margin and corner type form the cache key and equality.
 */
package transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Rounds the chosen corners of a picture by radius px, inset by margin px. */
class RoundedCornersTransform(
    private val radius: Int,
    private val margin: Int,
    private val cornerType: CornerType = CornerType.ALL,
) : BitmapTransformation() {

    enum class CornerType { ALL, TOP, BOTTOM, LEFT, RIGHT }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // The output has the same size as the source, and alpha is enabled so the cut corners and
        // margin can be transparent.
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        val r = radius.toFloat()
        // Radii go clockwise from the top-left. TOP with radius 16 gives 16, 16, 0, 0, which
        // rounds only the upper corners.
        val (tl, tr, br, bl) = when (cornerType) {
            CornerType.ALL -> listOf(r, r, r, r)
            CornerType.TOP -> listOf(r, r, 0f, 0f)
            CornerType.BOTTOM -> listOf(0f, 0f, r, r)
            CornerType.LEFT -> listOf(r, 0f, 0f, r)
            CornerType.RIGHT -> listOf(0f, r, r, 0f)
        }
        // The margin insets every side but does not move the image; margin 8 on a 100×100 source
        // draws within 8..92.
        val rect = RectF(margin.toFloat(), margin.toFloat(), (width - margin).toFloat(), (height - margin).toFloat())
        val path = Path().apply {
            // Each corner takes an x and a y radius, so the doubled entries make circular corners.
            addRoundRect(rect, floatArrayOf(tl, tl, tr, tr, br, br, bl, bl), Path.Direction.CW)
        }
        Canvas(result).drawPath(path, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // cornerType prints as its enum name, so each corner type gets its own key.
        messageDigest.update("RoundedCornersTransform$radius$margin$cornerType".toByteArray())
    }

    override fun equals(other: Any?) = other is RoundedCornersTransform &&
        other.radius == radius && other.margin == margin && other.cornerType == cornerType

    override fun hashCode() = "RoundedCornersTransform$radius$margin$cornerType".hashCode()
}
