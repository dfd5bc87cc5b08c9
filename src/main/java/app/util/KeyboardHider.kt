/*
 * Clears focus and hides the keyboard when a touch lands outside the focused EditText's visible
 * screen bounds; other focused views are ignored.
 */
package app.util

import android.app.Activity
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/** Hides the soft keyboard when a touch lands outside the focused input field. */
object KeyboardHider {
    fun hideKeyboardIfOutside(activity: Activity, event: MotionEvent, focusView: View) {
        if (focusView !is EditText) return
        val rect = Rect()
        focusView.getGlobalVisibleRect(rect)
        // Raw coordinates and the global visible rect are both in screen space, so they compare
        // directly.
        if (!rect.contains(event.rawX.toInt(), event.rawY.toInt())) {
            val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(focusView.windowToken, 0)
            focusView.clearFocus()
        }
    }
}
