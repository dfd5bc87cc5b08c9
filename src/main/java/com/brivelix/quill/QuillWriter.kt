package com.brivelix.quill

/** A destination for log entries. */
interface QuillWriter {
    /** Whether this writer takes entries of [level] under [tag]. */
    fun accepts(level: QuillLevel, tag: String): Boolean

    fun write(level: QuillLevel, tag: String, throwable: Throwable?, message: String)
}
