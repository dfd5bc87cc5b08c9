package com.meldatra.libbase.extensions

import java.io.IOException
import java.io.InputStream
import java.net.URL

/** Opens this URL for reading; null when it cannot be reached. The caller closes the stream. */
fun String.openUrlStream(): InputStream? = try {
    URL(this).openStream()
} catch (e: IOException) {
    null
}
