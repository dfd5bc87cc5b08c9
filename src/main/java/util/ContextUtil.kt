package util

import android.content.Context

/** Wraps the base context of every activity; the app applies no override of its own yet. */
class ContextUtil private constructor() {
    fun wrapContext(context: Context): Context = context

    companion object {
        val instance = ContextUtil()
    }
}
