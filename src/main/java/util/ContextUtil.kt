package util

import android.content.Context

/** Wraps the base context of every activity with the text size chosen in the font settings. */
class ContextUtil private constructor() {
    fun wrapContext(context: Context): Context =
        context.createConfigurationContext(android.content.res.Configuration(context.resources.configuration).apply { fontScale = font.FontSizeManager.load().scale })

    companion object {
        val instance = ContextUtil()
    }
}
