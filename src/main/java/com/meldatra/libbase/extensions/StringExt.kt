/*
 * Forwards to EncodingUtils: base64 decoding to bytes, and URL decoding with a charset.
 */
package com.meldatra.libbase.extensions

import app.util.EncodingUtils

fun String.toByteArray(): ByteArray? {
    return EncodingUtils.base64Decode(this)
}

fun String.convertCharset(charset: String = "UTF-8") = EncodingUtils.urlDecode(this, charset)
