/*
 * A vertical A–Z plus "#" index bar that splits its height into equal rows and draws one centred
 * letter in each. When a finger goes down or moves, its Y position is mapped to a row. If that row
 * differs from the last one, the letter is highlighted, shown in touchView and passed to
 * letterTouchAction. Lifting or cancelling clears the highlight and hides touchView. Its own width
 * and height fields shadow the View getters and are set in onSizeChanged, where height never drops
 * below the first measured height.
 */
package com.meldatra.libbase.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import com.meldatra.libbase.R
import com.meldatra.libbase.extensions.setGone
import com.meldatra.libbase.extensions.setVisible
import kotlin.math.max
import app.util.DensityUtil

class SideIndexBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * 27 entries, and rows are indexed by position in this list.
     */
    private val letters = listOf(
        "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
        "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
        "W", "X", "Y", "Z", "#"
    )

    /**
     * These shadow View.getWidth and getHeight inside this class; onSizeChanged keeps them filled.
     */
    private var width = 0
    private var height = 0
    private var minHeight = 0
    private var itemHeight = 0

    /**
     * -1 means no letter is highlighted.
     */
    private var currentIndex = -1

    var touchView: TextView? = null
    var letterTouchAction: ((String, Int) -> Unit)? = null
    private var topOffset = 0

    /**
     * Lazy, so the colour and text size are read on first draw or measure, after init has loaded
     * them from the attributes.
     */
    private val normalPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = normalColor
            textSize = this@SideIndexBar.textSize
        }
    }
    private val touchPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = touchColor
            textSize = this@SideIndexBar.textSize
        }
    }



    //字体颜色
    @ColorInt
    private var normalColor: Int = Color.WHITE

    @ColorInt
    private var touchColor: Int = Color.WHITE

    private var textSize = DensityUtil.dpToPx(14f)

    /**
     * Unset attributes fall back to white text at 14 dp.
     */
    init {
        context.obtainStyledAttributes(attrs, R.styleable.SideIndexBar).also {
            normalColor =
                it.getColor(R.styleable.SideIndexBar_index_bar_text_normal_color, Color.WHITE)
            touchColor =
                it.getColor(R.styleable.SideIndexBar_index_bar_text_touch_color, Color.WHITE)
            textSize = it.getDimension(
                R.styleable.SideIndexBar_index_bar_text_size,
                DensityUtil.dpToPx(14f)
            )
            it.recycle()
        }
    }


    override fun onDraw(canvas: Canvas) {
        // Unlike onSizeChanged, this subtracts padding. With a height of 540 and no padding, each
        // row is 540 / 27 = 20 px.
        itemHeight = (height - paddingTop - paddingBottom) / letters.size

        for (i in letters.indices) {
            // Row centre plus a font-metrics shift that centres the glyphs on the baseline. With
            // top -15 and bottom 4, the shift is 9.5 - 4 = 5.5, truncated to 5.
            val letterY =
                itemHeight * i + itemHeight / 2 + paddingTop + topOffset + (normalPaint.fontMetrics.let { fontMetric ->
                    ((fontMetric.bottom - fontMetric.top) / 2f - fontMetric.bottom).toInt()
                })
            val letterWidth = normalPaint.measureText(letters[i]).toInt()
            // Centres each letter horizontally using its own measured width.
            val letterX = width / 2 - letterWidth / 2
            canvas.drawText(
                letters[i],
                letterX.toFloat(),
                letterY.toFloat(),
                if (currentIndex == i) touchPaint else normalPaint
            )
        }
    }

    /**
     * The width fits the letter "A" plus horizontal padding. The height is the spec size whatever
     * its mode.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val finalHeightMeasureSpec = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(
            (paddingLeft + paddingRight + normalPaint.measureText(letters[0])).toInt(),
            finalHeightMeasureSpec
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        this.width = super.getWidth()
        // The first size change fixes minHeight, so later smaller sizes, such as a keyboard
        // shrinking the window, keep the rows at their first height.
        if (this.minHeight == 0) {
            this.minHeight = max(h, oldh)
        }
        this.height = max(this.minHeight, max(h, oldh))

        itemHeight = this.height / letters.size
        // Splits the integer-division remainder over top and bottom. For 550 px, rows are 20 px,
        // which uses 540 px, so the offset is 5.
        topOffset = (this.height - itemHeight * letters.size) / 2
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {

        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val offset = event.y - paddingTop - topOffset
                // Y minus top padding and topOffset, as in onDraw. Clamping below maps drags past either end
                // to the first or last letter, and also catches an itemHeight of 0.
                var index = (offset / itemHeight).toInt()
                val itemCount = letters.size
                index = when {
                    index < 0 -> 0
                    index > itemCount - 1 -> itemCount - 1
                    else -> index
                }

                val indexInt = index
                // The highlight and touchView change only when a listener is set and the row
                // differs from the current one, so holding on one letter fires the callback once.
                if (letterTouchAction != null && indexInt in letters.indices && indexInt != currentIndex) {
                    currentIndex = indexInt
                    touchView?.apply {
                        setVisible(this)
                        text = letters[currentIndex]
                    }
                    letterTouchAction?.invoke(letters[currentIndex],indexInt)
                    invalidate()
                }

                // Consuming DOWN keeps the MOVE and UP events coming to this view.
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Resetting to -1 lets a new touch on the same letter fire the callback again.
                currentIndex = -1
                touchView?.apply {
                    setGone(this)
                }
                invalidate()
                return true
            }
            else -> {

            }
        }
        // Every other action is consumed without any change.
        return true
    }


}
