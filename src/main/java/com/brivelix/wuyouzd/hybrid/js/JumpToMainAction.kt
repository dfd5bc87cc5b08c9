/*
 * Handles a bridge request to open MainActivity. The string argument is decoded into a JumpToMain
 * request, and its tab name is put into the intent extras under "tab". A non-String argument or
 * failed decoding opens nothing.
 */
package com.brivelix.wuyouzd.hybrid.js

import android.content.Intent
import app.log.XLogger
import app.util.JsonConfig
import com.brivelix.wuyouzd.bean.js.JumpToMain
import com.brivelix.wuyouzd.ui.activity.main.MainActivity
import com.meldatra.libbase.extensions.toBundle
import com.meldatra.libbase.view.base.BaseActivity
import kotlinx.serialization.SerializationException

class JumpToMainAction(
	private val arg: Any?,
	private val bridge: BriveLixJsBridge,
) {
	operator fun invoke(activity: BaseActivity<*>) {
		kotlin.run {
			val jsonString = (arg as? String) ?: return@run null
			val data = try {
				JsonConfig.anyJson.decodeFromString(JumpToMain.serializer(), jsonString)
			} catch (e: SerializationException) {
				XLogger.error("SerializationUtils", "Failed to deserialize ${JumpToMain::class.simpleName}; error: ${e.message}")
				null
			}
			data
		}?.let { request ->

			val context = bridge.activity
			// A request without a tab opens the HOME tab, so an empty JSON object yields tab =
			// "HOME".
			val tab = request.tab?.name ?: "HOME"

			val params = arrayOf<Pair<String, Any?>>("tab" to tab)

			val intent = Intent(context, MainActivity::class.java)
			if (context == null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			}

			intent.putExtras(params.toBundle()!!)
			context.startActivity(intent)
		}
	}
}
