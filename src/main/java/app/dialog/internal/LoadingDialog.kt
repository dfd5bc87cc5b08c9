/*
 * Builds a loading dialog: the Builder collects the message and cancel settings through chained
 * setters. Then create inflates the loading layout, fills or hides its tip text, and applies those
 * settings to a new LoadingDialog that uses the loading style. Each create call makes a fresh
 * dialog from the current settings.
 */
package app.dialog.internal

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.meldatra.libbase.R
import com.meldatra.libbase.view.base.BaseDialog

/**
 * Loading样式窗口
 */
class LoadingDialog(context: Context, theme: Int) : BaseDialog(context, theme) {



	/**负责构造LoadingDialog */
	class Builder(private val context: Context) {

		private var message: String? = null
		private var cancelable = false
		private var canceledOnTouchOutside = false
		private var showMessage = true

		/** 设置提示信息。 */
		fun setMessage(message: String?): Builder {
			this.message = message
			return this
		}

		/** 设置点击返回键或点击其他地方是否消失。 */
		fun setCancelable(cancelable: Boolean): Builder {
			this.cancelable = cancelable
			return this
		}

		/** 设置点击窗口外部是否消失 */
		fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder {
			this.canceledOnTouchOutside = canceledOnTouchOutside
			return this
		}

		/**
		 * The layout is inflated with a null root, so its root layout params are not applied until
		 * setContentView attaches it.
		 */
		@SuppressLint("InflateParams")
		fun create(): LoadingDialog {
			/*生成layout*/
			val layout = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
			/* 生成dialog。*/
			val dialog = LoadingDialog(context, R.style.DialogStyleLoading)

			// The `!!` makes create throw at once if the layout has no tipTextView.
			val tipTextView = layout.findViewById<TextView>(R.id.tipTextView)!!
			// 设置提示信息
			if (showMessage) tipTextView.text = message else tipTextView.visibility = View.GONE
			// 将layout设置到dialog
			dialog.setContentView(layout)
			dialog.setCancelable(cancelable)
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
			return dialog
		}
	}
}
