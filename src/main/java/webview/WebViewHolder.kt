/*
 * Keeps only a weak reference to the latest BSWebView, so holding it here does not stop that view
 * from being garbage collected.
 */
package webview

import com.brivelix.wuyouzd.hybrid.view.BSWebView
import java.lang.ref.WeakReference

object WebViewHolder {
    private var webViewRef: WeakReference<BSWebView>? = null

    fun setWebView(webView: BSWebView) {
        webViewRef = WeakReference(webView)
    }
}
