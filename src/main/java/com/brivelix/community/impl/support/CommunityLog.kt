/*
 * Logs tag-labelled messages at four Quill levels, one method per level, with identical bodies
 * apart from the QuillLevel used. Each method asks Quill for the writers enabled for its level and
 * tag and skips all work when there are none. Otherwise it joins the values into one
 * space-separated message and publishes it to those writers. If building the message throws, the
 * caught throwable is published through Quill's failure helpers instead of propagating from the
 * join.
 */
package com.brivelix.community.impl.support

import com.brivelix.quill.Quill
import com.brivelix.quill.QuillLevel
import com.brivelix.quill.QuillWriter

internal object CommunityLog {
    fun d(tag: String, vararg values: Any?) {
        val level = QuillLevel.DEBUG
        val writers: List<QuillWriter> = Quill.selectWriters(level, tag)
        // Returning here means the values' toString is never called when nothing would be written.
        if (writers.isEmpty()) return
        val message = try {
            // For example, d("Feed", "page", 2, null) gives the message "page 2 null".
            values.joinToString(" ")
        } catch (e: Throwable) {
            Quill.publish(
                writers, level, tag,
                Quill.preserveOriginalThrowable(e, null),
                Quill.messageSupplierFailureMessage(null)
            )
            // The failure record takes the message's place, so this call publishes nothing else.
            return
        }
        Quill.publish(writers, level, tag, null, message)
    }

    fun i(tag: String, vararg values: Any?) {
        val level = QuillLevel.INFO
        val writers: List<QuillWriter> = Quill.selectWriters(level, tag)
        if (writers.isEmpty()) return
        val message = try {
            values.joinToString(" ")
        } catch (e: Throwable) {
            Quill.publish(
                writers, level, tag,
                Quill.preserveOriginalThrowable(e, null),
                Quill.messageSupplierFailureMessage(null)
            )
            return
        }
        Quill.publish(writers, level, tag, null, message)
    }

    fun w(tag: String, vararg values: Any?) {
        val level = QuillLevel.WARN
        val writers: List<QuillWriter> = Quill.selectWriters(level, tag)
        if (writers.isEmpty()) return
        val message = try {
            values.joinToString(" ")
        } catch (e: Throwable) {
            Quill.publish(
                writers, level, tag,
                Quill.preserveOriginalThrowable(e, null),
                Quill.messageSupplierFailureMessage(null)
            )
            return
        }
        Quill.publish(writers, level, tag, null, message)
    }

    fun e(tag: String, vararg values: Any?) {
        val level = QuillLevel.ERROR
        val writers: List<QuillWriter> = Quill.selectWriters(level, tag)
        if (writers.isEmpty()) return
        val message = try {
            values.joinToString(" ")
        } catch (e: Throwable) {
            Quill.publish(
                writers, level, tag,
                Quill.preserveOriginalThrowable(e, null),
                Quill.messageSupplierFailureMessage(null)
            )
            return
        }
        Quill.publish(writers, level, tag, null, message)
    }
}
