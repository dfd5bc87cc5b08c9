package com.brivelix.quill

import java.util.concurrent.CopyOnWriteArrayList

/** Logging front: entries go to the writers added with [addWriter] that accept their level and tag. */
object Quill {

    private val installed = CopyOnWriteArrayList<QuillWriter>()

    fun addWriter(writer: QuillWriter) {
        installed.addIfAbsent(writer)
    }

    /** The writers that take [level] under [tag]; empty when none does, so callers can skip building a message. */
    fun selectWriters(level: QuillLevel, tag: String): List<QuillWriter> =
        installed.filter { it.accepts(level, tag) }

    /** The writers for [level] and [tag], to publish a message built by [Selection.diffuse]. */
    fun writers(level: QuillLevel, tag: String): Selection = Selection(level, tag, selectWriters(level, tag))

    fun publish(writers: List<QuillWriter>, level: QuillLevel, tag: String, throwable: Throwable?, message: String) {
        writers.forEach { writer -> runCatching { writer.write(level, tag, throwable, message) } }
    }

    /** The failure of a message supplier, with the entry's own throwable kept as suppressed. */
    fun preserveOriginalThrowable(failure: Throwable, original: Throwable?): Throwable {
        if (original != null && original !== failure) {
            failure.addSuppressed(original)
        }
        return failure
    }

    /** The text logged in place of a message whose supplier failed. */
    fun messageSupplierFailureMessage(original: Throwable?): String =
        if (original == null) {
            "Log message supplier failed."
        } else {
            "Log message supplier failed; original error: ${original::class.java.name}."
        }

    fun debug(tag: String, throwable: Throwable? = null, message: () -> String) = log(QuillLevel.DEBUG, tag, throwable, message)

    fun info(tag: String, throwable: Throwable? = null, message: () -> String) = log(QuillLevel.INFO, tag, throwable, message)

    fun warn(tag: String, throwable: Throwable? = null, message: () -> String) = log(QuillLevel.WARN, tag, throwable, message)

    fun error(tag: String, throwable: Throwable? = null, message: () -> String) = log(QuillLevel.ERROR, tag, throwable, message)

    fun i(tag: String, message: String) = log(QuillLevel.INFO, tag, null) { message }

    fun debug(tag: String, message: String) = log(QuillLevel.DEBUG, tag, null) { message }

    /** Entry builder: `internal().info(tag).msg(...).emit()`. */
    fun internal(): EntryStart = EntryStart

    private fun log(level: QuillLevel, tag: String, throwable: Throwable?, message: () -> String) {
        val writers = selectWriters(level, tag)
        if (writers.isEmpty()) return
        val text = try {
            message()
        } catch (failure: Throwable) {
            publish(writers, level, tag, preserveOriginalThrowable(failure, throwable), messageSupplierFailureMessage(throwable))
            return
        }
        publish(writers, level, tag, throwable, text)
    }

    object EntryStart {
        fun debug(tag: String) = Entry(QuillLevel.DEBUG, tag)
        fun info(tag: String) = Entry(QuillLevel.INFO, tag)
        fun warn(tag: String) = Entry(QuillLevel.WARN, tag)
        fun error(tag: String) = Entry(QuillLevel.ERROR, tag)
    }

    class Entry internal constructor(private val level: QuillLevel, private val tag: String) {
        private var throwable: Throwable? = null
        private var message: () -> String = { "" }

        fun error(throwable: Throwable?) = apply { this.throwable = throwable }

        fun msg(text: String) = apply { message = { text } }

        fun msg(supplier: () -> String) = apply { message = supplier }

        fun emit() = log(level, tag, throwable, message)
    }

    /** A message and the error that raised it. */
    class Message(val text: String, val throwable: Throwable?)

    class Selection internal constructor(
        private val level: QuillLevel,
        private val tag: String,
        private val writers: List<QuillWriter>,
    ) {
        /** Builds the message only when a writer takes it, then publishes it. */
        fun diffuse(message: Selection.() -> Message) {
            if (writers.isEmpty()) return
            val built = try {
                message()
            } catch (failure: Throwable) {
                publish(writers, level, tag, failure, messageSupplierFailureMessage(null))
                return
            }
            publish(writers, level, tag, built.throwable, built.text)
        }

        infix fun String.raisedBy(throwable: Throwable?): Message = Message(this, throwable)
    }
}
