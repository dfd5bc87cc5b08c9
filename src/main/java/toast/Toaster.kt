/*
 * ToastBuilder carries the text and an optional ToastConfig. Toaster.show turns them into a
 * TextView toast on the main thread and keeps the live toast for each gravity in a map, so that
 * cancel, or the next show at the same gravity, can dismiss it.
 */
package toast

import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import config.AppConfig
import toaststyle.ToastConfig

/** The text and placement of one toast. */
class ToastBuilder {
    var text: CharSequence? = null
    var toastConfig: ToastConfig? = null
}

/** Shows toasts on the main thread; one toast per gravity, a new one replacing the last. */
object Toaster {
    /**
     * Read and written only inside mainHandler posts, which keeps all access on one thread.
     */
    private val shown = HashMap<Int, Toast>()

    fun show(builder: ToastBuilder) {
        val text = builder.text
        // Null or empty text shows nothing and is never posted.
        if (text.isNullOrEmpty()) return
        AppConfig.mainHandler.post {
            val config = builder.toastConfig
            val gravity = config?.gravity ?: Gravity.CENTER
            // Only the earlier toast at this same gravity is cancelled; toasts at other gravities
            // stay up.
            shown.remove(gravity)?.cancel()
            val context = AppConfig.appContext
            val view = TextView(context).apply {
                this.text = text
                setTextColor(0xFFFFFFFF.toInt())
                textSize = 14f
                val pad = (12 * resources.displayMetrics.density).toInt()
                setPadding(pad * 2, pad, pad * 2, pad)
                // Without a config, no background drawable is set and the offsets default to 0.
                config?.background?.let { background = it.create() }
            }
            @Suppress("DEPRECATION")
            val toast = Toast(context).apply {
                duration = Toast.LENGTH_SHORT
                this.view = view
                setGravity(gravity, config?.xOffset ?: 0, config?.yOffset ?: 0)
                if (config != null) setMargin(config.horizontalMargin, config.verticalMargin)
            }
            shown[gravity] = toast
            toast.show()
        }
    }

    fun cancel(gravity: Int) {
        AppConfig.mainHandler.post { shown.remove(gravity)?.cancel() }
    }
}
