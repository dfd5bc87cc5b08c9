package toaststyle

import android.graphics.Color
import android.graphics.drawable.GradientDrawable

/** The rounded dark background of a toast. */
class ToastBackground(
    val color: Int = Color.parseColor("#CC000000"),
    val radius: Float = 16f,
) {
    fun create(): GradientDrawable = GradientDrawable().apply {
        setColor(color)
        cornerRadius = radius
    }
}

/** Where a toast shows: gravity, offsets in px and margins as parts of the screen. */
class ToastConfig(
    val background: ToastBackground,
    val gravity: Int,
    val xOffset: Int,
    val yOffset: Int,
    val horizontalMargin: Float,
    val verticalMargin: Float,
)
