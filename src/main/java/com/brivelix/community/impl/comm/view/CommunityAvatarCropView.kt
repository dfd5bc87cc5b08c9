/*
 * A custom view that decodes an image from a file path or content URI, downsampled and
 * EXIF-rotated, and lets the user pan and pinch-zoom it under a dimmed mask with a circular hole.
 * It can then export the part under the circle as a square JPEG. setImagePath and onSizeChanged
 * both end in resetImageMatrix, which fits the bitmap to cropRect. Every move event changes
 * imageMatrix and then calls constrainImage, so the image keeps covering the crop square.
 * saveCroppedAvatar inverts that same matrix to map the circle back to bitmap pixels, and the view
 * recycles its bitmap when it is replaced or detached.
 */
package com.brivelix.community.impl.comm.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

class CommunityAvatarCropView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Maps bitmap pixels to view coordinates; it only ever receives uniform postScale and
     * postTranslate calls, so it never rotates or skews.
     */
    private val imageMatrix = Matrix()
    private val imageRect = RectF()
    /**
     * Scratch rect reused by constrainImage so move events allocate nothing.
     */
    private val mappedImageRect = RectF()
    /**
     * Square in view coordinates that bounds the crop circle; it stays empty until the first
     * non-zero onSizeChanged.
     */
    private val cropRect = RectF()
    private val matrixValues = FloatArray(9)
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val dimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Semi-transparent black drawn outside the circle.
        color = Color.parseColor("#99000000")
    }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = dp(2f)
    }
    private val maskPath = Path()

    private var bitmap: Bitmap? = null
    /**
     * Scale at which the bitmap just covers the crop square; constrainImage never lets zoom drop
     * below it.
     */
    private var minScale = 1f
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Finger spacing at the last applied zoom step, or 0 when there was no second pointer.
     */
    private var lastDistance = 0f
    private var isZooming = false

    /**
     * On a failed decode it returns false and keeps the current bitmap; the old one is recycled
     * only once the new one exists. If the view is not yet sized, resetImageMatrix does nothing
     * and onSizeChanged fits the image later.
     */
    fun setImagePath(path: String): Boolean {
        val nextBitmap = decodeDisplayBitmap(path) ?: return false
        bitmap?.recycle()
        bitmap = nextBitmap
        imageRect.set(0f, 0f, nextBitmap.width.toFloat(), nextBitmap.height.toFloat())
        resetImageMatrix()
        invalidate()
        return true
    }

    /**
     * Maps cropRect through the inverted display matrix into bitmap pixels. For example, at scale
     * 0.5 a 600px crop square covers 1200 source pixels, which are then scaled to outputSize
     * square.
     */
    fun saveCroppedAvatar(outputFile: File, outputSize: Int = 512): Boolean {
        val currentBitmap = bitmap ?: return false
        val inverseMatrix = Matrix()
        // Inversion fails only for a singular matrix, such as a zero scale.
        if (!imageMatrix.invert(inverseMatrix)) {
            return false
        }
        val sourceRect = RectF(cropRect)
        inverseMatrix.mapRect(sourceRect)

        // Clamps the region into the bitmap and keeps it at least 1px wide and tall, as
        // createBitmap rejects regions that fall outside the source.
        val left = sourceRect.left.coerceIn(0f, currentBitmap.width - 1f)
        val top = sourceRect.top.coerceIn(0f, currentBitmap.height - 1f)
        val right = sourceRect.right.coerceIn(left + 1f, currentBitmap.width.toFloat())
        val bottom = sourceRect.bottom.coerceIn(top + 1f, currentBitmap.height.toFloat())

        val cropped = Bitmap.createBitmap(
            currentBitmap,
            left.toInt(),
            top.toInt(),
            max(1, (right - left).toInt()),
            max(1, (bottom - top).toInt())
        )
        val scaled = Bitmap.createScaledBitmap(cropped, outputSize, outputSize, true)
        // createBitmap may return the source itself and createScaledBitmap may return its input,
        // so cropped is recycled only when it is a distinct intermediate.
        if (scaled != cropped && cropped != currentBitmap) {
            cropped.recycle()
        }

        // Any I/O failure returns false, and scaled is recycled on success or failure unless it is
        // the displayed bitmap.
        return runCatching {
            outputFile.parentFile?.mkdirs()
            FileOutputStream(outputFile).use { output ->
                scaled.compress(Bitmap.CompressFormat.JPEG, 92, output)
            }
            true
        }.getOrDefault(false).also {
            if (scaled != currentBitmap) {
                scaled.recycle()
            }
        }
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        // The crop rect has to be recomputed first, because resetImageMatrix reads it.
        updateCropRect(width, height)
        resetImageMatrix()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val currentBitmap = bitmap ?: return
        canvas.drawBitmap(currentBitmap, imageMatrix, bitmapPaint)
        drawCropMask(canvas)
    }

    override fun onDetachedFromWindow() {
        // After detaching, nothing is drawn until setImagePath is called again.
        bitmap?.recycle()
        bitmap = null
        super.onDetachedFromWindow()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returns true even without a bitmap, so the gesture is still consumed.
        if (bitmap == null) {
            return true
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps a scrolling parent from taking over the drag or pinch.
                parent?.requestDisallowInterceptTouchEvent(true)
                isZooming = false
                lastX = event.x
                lastY = event.y
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                if (event.pointerCount >= 2) {
                    isZooming = true
                    lastDistance = pointerDistance(event)
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                // pointerCount still includes the lifting finger, so 2 here means one finger
                // remains. Its position resets lastX/lastY so the next drag does not jump.
                isZooming = event.pointerCount > 2
                if (!isZooming && event.pointerCount > 1) {
                    val pointerIndex = if (event.actionIndex == 0) 1 else 0
                    lastX = event.getX(pointerIndex)
                    lastY = event.getY(pointerIndex)
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (isZooming && event.pointerCount >= 2) {
                    handleZoom(event)
                } else {
                    handleDrag(event)
                }
                // Runs after both drag and zoom so no move can expose a gap inside the circle.
                constrainImage()
                invalidate()
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                isZooming = false
            }
        }
        return true
    }

    private fun handleDrag(event: MotionEvent) {
        val deltaX = event.x - lastX
        val deltaY = event.y - lastY
        imageMatrix.postTranslate(deltaX, deltaY)
        lastX = event.x
        lastY = event.y
    }

    private fun handleZoom(event: MotionEvent) {
        val currentDistance = pointerDistance(event)
        // Skips changes under 1px, and lastDistance stays unchanged, so small movements build up
        // until they pass the threshold. The zero check also guards the division below.
        if (lastDistance <= 0f || abs(currentDistance - lastDistance) < 1f) {
            return
        }
        // For example, spacing going from 200 to 250 scales by 1.25 about the midpoint between the
        // fingers.
        val scaleFactor = currentDistance / lastDistance
        val centerX = (event.getX(0) + event.getX(1)) / 2f
        val centerY = (event.getY(0) + event.getY(1)) / 2f
        imageMatrix.postScale(scaleFactor, scaleFactor, centerX, centerY)
        lastDistance = currentDistance
    }

    private fun resetImageMatrix() {
        val currentBitmap = bitmap ?: return
        if (width == 0 || height == 0 || cropRect.isEmpty) {
            return
        }
        imageRect.set(0f, 0f, currentBitmap.width.toFloat(), currentBitmap.height.toFloat())
        // The larger ratio makes both sides cover the square. A 2000x1000 bitmap in a 600 square
        // gives max(0.3, 0.6) = 0.6, so it shows at 1200x600 and is then centred on the square.
        minScale = max(cropRect.width() / imageRect.width(), cropRect.height() / imageRect.height())
        imageMatrix.reset()
        imageMatrix.postScale(minScale, minScale)

        val scaledWidth = imageRect.width() * minScale
        val scaledHeight = imageRect.height() * minScale
        imageMatrix.postTranslate(
            cropRect.centerX() - scaledWidth / 2f,
            cropRect.centerY() - scaledHeight / 2f
        )
        constrainImage()
        invalidate()
    }

    private fun constrainImage() {
        val currentBitmap = bitmap ?: return
        imageMatrix.getValues(matrixValues)
        // Checking MSCALE_X alone is enough because scaling is always uniform. Too small a scale
        // is pushed back up around the crop centre.
        if (matrixValues[Matrix.MSCALE_X] < minScale) {
            val fixScale = minScale / matrixValues[Matrix.MSCALE_X]
            imageMatrix.postScale(fixScale, fixScale, cropRect.centerX(), cropRect.centerY())
        }

        mappedImageRect.set(0f, 0f, currentBitmap.width.toFloat(), currentBitmap.height.toFloat())
        imageMatrix.mapRect(mappedImageRect)

        // Since the image is at least as large as the crop square, only one edge per axis can lie
        // inside it, and that edge is shifted flush with the square.
        val deltaX = when {
            mappedImageRect.left > cropRect.left -> cropRect.left - mappedImageRect.left
            mappedImageRect.right < cropRect.right -> cropRect.right - mappedImageRect.right
            else -> 0f
        }
        val deltaY = when {
            mappedImageRect.top > cropRect.top -> cropRect.top - mappedImageRect.top
            mappedImageRect.bottom < cropRect.bottom -> cropRect.bottom - mappedImageRect.bottom
            else -> 0f
        }
        imageMatrix.postTranslate(deltaX, deltaY)
    }

    private fun updateCropRect(width: Int, height: Int) {
        if (width == 0 || height == 0) {
            return
        }
        // With density 2 and a 1080x1920 view, this is min(600, 984, 1824) = 600, giving left 240.
        // The top comes from 998.4, clamped to [300, 1620], minus 300, which is 698.4.
        val maxSize = dp(300f)
        val size = min(
            maxSize,
            min(
                width - dp(48f),
                height - dp(48f)
            )
        ).coerceAtLeast(1f).coerceAtMost(min(width, height).toFloat())
        val left = (width - size) / 2f
        // Centre the crop circle slightly below the middle, kept fully inside the view.
        val top = (height * 0.52f).coerceIn(size / 2f, height - size / 2f) - size / 2f
        cropRect.set(left, top, left + size, top + size)
    }

    private fun drawCropMask(canvas: Canvas) {
        maskPath.reset()
        // With even-odd filling, the circle inside the full rect is left unfilled, so only the
        // area outside it is dimmed.
        maskPath.fillType = Path.FillType.EVEN_ODD
        maskPath.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        maskPath.addCircle(cropRect.centerX(), cropRect.centerY(), cropRect.width() / 2f, Path.Direction.CCW)
        canvas.drawPath(maskPath, dimPaint)
        canvas.drawCircle(cropRect.centerX(), cropRect.centerY(), cropRect.width() / 2f, borderPaint)
    }

    private fun pointerDistance(event: MotionEvent): Float {
        if (event.pointerCount < 2) {
            return 0f
        }
        val deltaX = event.getX(0) - event.getX(1)
        val deltaY = event.getY(0) - event.getY(1)
        return sqrt(deltaX * deltaX + deltaY * deltaY)
    }

    private fun decodeDisplayBitmap(path: String): Bitmap? {
        val uri = path.takeIf { it.startsWith("content://") }?.let(Uri::parse)
        val bounds = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        // This first pass reads only the dimensions; non-positive bounds mean the source could not
        // be read.
        decodeBitmap(path, uri, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null
        }

        val options = BitmapFactory.Options().apply {
            inSampleSize = calculateSampleSize(bounds.outWidth, bounds.outHeight)
            inJustDecodeBounds = false
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        val decoded = decodeBitmap(path, uri, options) ?: return null
        val degrees = readExifRotation(path, uri)
        if (degrees == 0) {
            return decoded
        }

        val matrix = Matrix().apply {
            postRotate(degrees.toFloat())
        }
        // A 90 or 270 rotation swaps width and height. The unrotated bitmap is recycled only when
        // a new one was created.
        val rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true)
        if (rotated != decoded) {
            decoded.recycle()
        }
        return rotated
    }

    private fun calculateSampleSize(width: Int, height: Int): Int {
        var sampleSize = 1
        // Doubles until both sides are at most 2048. For 5000x3000, the size 1 gives 5000 and 2
        // gives 2500, both too large, so the result is 4, which gives 1250x750.
        while (width / sampleSize > 2048 || height / sampleSize > 2048) {
            sampleSize *= 2
        }
        return sampleSize
    }

    private fun decodeBitmap(path: String, uri: Uri?, options: BitmapFactory.Options): Bitmap? {
        return runCatching {
            if (uri != null) {
                // A null stream and any thrown exception both produce null.
                context.contentResolver.openInputStream(uri)?.use { input ->
                    BitmapFactory.decodeStream(input, null, options)
                }
            } else {
                BitmapFactory.decodeFile(path, options)
            }
        }.getOrNull()
    }

    /**
     * Opens its own stream for URIs. Only the three plain rotations are mapped; every other
     * orientation, including mirrored ones, yields 0.
     */
    private fun readExifRotation(path: String, uri: Uri?): Int {
        return runCatching {
            val exif = if (uri != null) {
                context.contentResolver.openInputStream(uri)?.use { input ->
                    ExifInterface(input)
                }
            } else {
                ExifInterface(path)
            }
            when (exif?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        }.getOrDefault(0)
    }

    /**
     * Converts dp to pixels using the current display density.
     */
    private fun dp(value: Float): Float {
        return value * resources.displayMetrics.density
    }
}
