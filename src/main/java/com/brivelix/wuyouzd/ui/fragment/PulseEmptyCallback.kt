/*
 * Shows an empty-state page that inflates the home empty layout, styles its toolbar and runs an
 * endless scale pulse on the scan view. onViewCreate sets up the toolbar, then posts restartPulse
 * onto the scan view so the pivot is computed once layout has given the view its size.
 * restartPulse cancels any running animator before building and starting a new one, so each
 * instance drives one pulse at a time. The host calls onPause and onResume to pause and resume it,
 * and onDetach cancels it.
 */
package com.brivelix.wuyouzd.ui.fragment

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.brivelix.wuyouzd.R
import com.kingja.loadsir.callback.Callback
import com.meldatra.libbase.extensions.getStatusBarHeight
import com.meldatra.libbase.extensions.setMargins
import com.meldatra.libbase.view.widget.ToolBar
import java.io.Serializable

class PulseEmptyCallback : Callback(), Serializable {

    companion object {
        /**
         * Cancelling first means repeated calls do not leave an older infinite animator still
         * scaling the same view.
         */
        fun restartPulse(pulseEmptyCallback: PulseEmptyCallback, loadLayout: View) {
            pulseEmptyCallback.animator?.cancel()
            pulseEmptyCallback.animator = pulseEmptyCallback.createPulseAnimator(loadLayout)
            pulseEmptyCallback.animator?.start()
        }
    }

    /**
     * Stays null until the first restartPulse, so pause, resume and detach do nothing before the
     * pulse has started.
     */
    private var animator: ObjectAnimator? = null

    /** 创建脉冲缩放动画器 */
    fun createPulseAnimator(view: View): ObjectAnimator {
        // The pivot is taken from the current size, so with width and height still 0 the view
        // would scale from its top-left corner instead of its centre.
        view.pivotX = view.width / 2f
        view.pivotY = view.height / 2f
        // One cycle goes 1 → 1.2 → 1 over 1000 ms, so the view is 20% larger midway through, at
        // 500 ms.
        return ObjectAnimator.ofPropertyValuesHolder(view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.2f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.2f, 1f)).apply {
            duration = 1000
            interpolator = AccelerateDecelerateInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            // Because the values end at 1, restarting from 1 makes each loop join the next without
            // a jump.
            repeatMode = ObjectAnimator.RESTART
        }
    }

    override fun onCreateView(): Int {
        return R.layout.view_home_empty
    }

    override fun onDetach() {
        super.onDetach()
        animator?.cancel()
    }

    fun onPause() {
        animator?.pause()
    }

    fun onResume() {
        animator?.resume()
    }

    override fun onReloadEvent(context: Context?, view: View?): Boolean {
        // Returning true consumes the tap, so LoadSir does not pass it on to the reload listener.
        return true
    }

    override fun onViewCreate(context: Context?, view: View?) {
        view?.run {
            val toolbar = findViewById<ToolBar>(R.id.toolbar)
            toolbar?.run {
                // Drops the toolbar by the status bar height so it sits below the status bar.
                setMargins(topMargin = getStatusBarHeight())
                setActionBarTitle("首页")
                setBackgroundColor(Color.TRANSPARENT)
                hideBackButton()
                setActionBarDividerVisible(true)
            }
        }
        view?.run {
            findViewById<View>(R.id.scan)?.let { scan ->
                scan.post {
                    // Runs after the scan view has been laid out, so createPulseAnimator sees its
                    // real width and height.
                    restartPulse(this@PulseEmptyCallback, scan)
                }
            }
        }
    }

}
