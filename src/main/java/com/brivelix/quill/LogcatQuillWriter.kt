package com.brivelix.quill

import android.util.Log

/** Writes entries at [minLevel] or above to logcat; a blank tag is replaced by [defaultTag]. */
class LogcatQuillWriter(
    private val minLevel: QuillLevel = QuillLevel.DEBUG,
    private val defaultTag: String,
) : QuillWriter {

    override fun accepts(level: QuillLevel, tag: String): Boolean = level >= minLevel

    override fun write(level: QuillLevel, tag: String, throwable: Throwable?, message: String) {
        val text = if (throwable == null) message else message + '\n' + Log.getStackTraceString(throwable)
        Log.println(level.priority, tag.ifBlank { defaultTag }, text)
    }
}
